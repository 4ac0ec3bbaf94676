/*
 * Shows the details of one task whose id arrives as the "task_id" intent extra. onCreate sets up
 * the Volley queue, Gson and a BitmapCache-backed ImageLoader, binds the views in initView, then
 * getData sends one GET request carrying the task id and the logged-in user id. The response body
 * is decoded with AES.resultAes and parsed as JSON. When status is "1", it fills the header text,
 * the icon and the sub-task list from the "data" object. The back button closes the screen through
 * MyApplication.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.AppDetailPagesAdapter;
import com.app.hongbaoyibai.entity.SubTaskEntity;
import com.app.hongbaoyibai.entity.TaskRegisterInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务内容详情页面
 */
public class TaskDownloadInfoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private NetworkImageView iv_appIcon;
	private TextView tv_appName;
	// 子任务内容
	private ListView lv_tasklist;
	// 任务类型，价格，时间，任务说明
	private TextView tv_taskType;
	private TextView tv_price;
	private TextView tv_time;
	private TextView tv_taskExplain;
	// 请求队列
	private RequestQueue queue;
	// 数据解析封装类
	private Gson gson;
	// 加载图片
	private ImageLoader imageLoader;
	// 图片路径
	String img;
	// 子任务类
	List<SubTaskEntity> lists;
	//任务名称数据
	String[][] group1 ={{"下载登录激活","下载登录激活+留存"},
						{"H5注册","H5注册+实名 ","H5注册+实名+绑卡","H5注册+实名+绑卡+回访"},
						{"证券开户","基金开户"},
						{"P2P投资","基金投资","证券投资"},
						{"微信加粉","微博加粉","微信阅读点赞","微信阅读转发"}};
	/**
	 * Indexed by the task's numeric "type" from the server; the row of group1 at the same index
	 * holds the category names, and the task's "category" picks one entry from that row.
	 */
	String[] tasktype = {"下载类","注册类","开户类","投资类","吸粉类"};
	AppDetailPagesAdapter adapter;
	/**
	 * Copy of the group1 row chosen by the task's type, rebuilt on each successful response.
	 */
	String[] data;
	/**
	 * If the extra is absent this stays null, and the request URL then carries the text "null" as
	 * the id.
	 */
	String task_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mytaskinfo_activity);
		queue = UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		// The loader shares the request queue with the data request and keeps decoded bitmaps in
		// BitmapCache; both ImageUtils.savelogo and savelogo() pass it to the icon view.
		imageLoader = new ImageLoader(queue, new BitmapCache());
		Intent intent = getIntent();
		task_id  = intent.getStringExtra("task_id");
		lists = new ArrayList<SubTaskEntity>();
		Log.e("jack", "msg" + task_id);
		initView();
		// initView runs first so that every view field is already set when the asynchronous
		// response callback writes to it.
		getData();
	}

	private void getData() {
		// Parameters are joined as plain strings with no URL encoding.
		String url = UrlUtils.TASKREGISTER_INFO + "?task_id=" + task_id +"&user_id="+LoginUtils.getUserId(TaskDownloadInfoActivity.this);
		Log.e("jack", "msg" + url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The raw body is decoded by AES.resultAes before it is parsed as JSON.
				String result = AES.resultAes(response);
				try {
					JSONObject json = new JSONObject(result);
					json.getString("msg");
					Log.e("jack", "msg" + json);
					// Only status "1" changes the screen; any other status leaves the views as
					// they were.
					if(json.getString("status").equals("1")){
						String registerData = json.getString("data");
						TaskRegisterInfoEntity Register = gson.fromJson(registerData, TaskRegisterInfoEntity.class);
						String logo = Register.getTask_img();
						// Example: type "1" and category "2" pick tasktype[1] "注册类" and
						// group1[1][2] "H5注册+实名+绑卡". A value that is not numeric or is out of
						// range throws a RuntimeException, which the catch below swallows before
						// any view is set.
						int pos1 = Integer.parseInt(Register.getType());
						int pos2 = Integer.parseInt(Register.getCategory());
						String taskType = tasktype[pos1];
						data = new String[group1[pos1].length];
						for (int i = 0; i < group1[pos1].length; i++) {
							data[i] = group1[pos1][i];
						}
						String taskCategory = data[pos2];
						// Keeps the first ten characters, for example the date part of "2000-01-01
						// 12:00:00". A shorter string throws and is caught below.
						String starttime = Register.getStart_time().substring(0,10);
						String endtime = Register.getEnd_time().substring(0,10);
						ImageUtils.savelogo(logo, imageLoader, iv_appIcon);
						tv_appName.setText(Register.getApp_name());
						tv_taskType.setText(taskType+"---"+taskCategory);
						tv_price.setText(Register.getTask_money());
						tv_time.setText(starttime+"至"+ endtime);
						tv_taskExplain.setText(Register.getTask_describe());
						// "data" is read a second time as a JSONObject to reach its "sub" array,
						// and each element becomes one SubTaskEntity.
						JSONObject dataJson = json.getJSONObject("data");
						JSONArray sub = dataJson.getJSONArray("sub");
						Log.e("jack", "msg" + sub);
						for (int i = 0; i < sub.length(); i++) {
							String subTaskData = sub.getString(i);
							SubTaskEntity re = gson.fromJson(subTaskData, SubTaskEntity.class);
							// Rows are appended and never cleared, so a second successful load
							// would add them again.
							lists.add(re);
						}
						System.out.println("---------"+lists.size());
						// The first success creates the adapter over the same list; later
						// successes only notify it.
						if(adapter == null){
							adapter = new AppDetailPagesAdapter(TaskDownloadInfoActivity.this, lists);
							lv_tasklist.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only printed; nothing is shown to the user.
				System.out.println("-----------"+error);
			}
		});
		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread.
		queue.add(stringRequest);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_appIcon = (NetworkImageView) findViewById(R.id.iv_appIcon);
		tv_appName = (TextView) findViewById(R.id.tv_appName);
		tv_taskType = (TextView) findViewById(R.id.tv_taskType);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lv_tasklist = (ListView) findViewById(R.id.lv_tasklist);
		tv_taskExplain = (TextView) findViewById(R.id.tv_taskExplain);
		iv_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the URL in img into the icon with the launcher drawable as default and error image; a
	 * null or empty img leaves the icon untouched.
	 */
	protected void savelogo() {
		if(img != null && !img.equals("")){
			iv_appIcon.setDefaultImageResId(R.drawable.ic_launcher);
			iv_appIcon.setErrorImageResId(R.drawable.ic_launcher);
			iv_appIcon.setImageUrl(img, imageLoader);
		}
	}
}
