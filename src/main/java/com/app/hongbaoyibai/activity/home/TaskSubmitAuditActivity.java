/*
 * Shows the details of one task and lets the user pick images and send them for audit. onCreate
 * reads task_id and sub_id from the launching intent, binds the views, then calls getData, which
 * decrypts the server reply with AES.resultAes and fills the views. Picked image paths come back
 * through onActivityResult into imgList and the grid. Tapping submit uploads each path on its own
 * through submitImg, whose callbacks collect returned URLs in the shared urlData list. Once
 * urlData is as long as imgList, submitAudit posts the comma-joined URLs together with the task,
 * user and sub ids.
 */
package com.app.hongbaoyibai.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.AppDetailPagesAdapter;
import com.app.hongbaoyibai.adapter.TaskSubmitImageAdapter;
import com.app.hongbaoyibai.entity.TaskRegisterInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.zoom.PhotoMainActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSubmitAuditActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Volley queue from UrlUtils, shared by getData's request and by imageLoader when it loads the
	 * app icon.
	 */
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private Gson gson;
	
	private ImageView iv_back;		//返回
	private ImageView iv_add;			//添加图片
	private ImageView iv_submit;		//提交
	private GridView id_gridView;	//图片表
	
	private NetworkImageView iv_appIcon;		//图标	
	private TextView tv_uploading;	//没有图片路径时显示
	private TextView tv_appName;		//软件名字
	private TextView tv_taskType;		//绑定任务类型--子分类
	private TextView tv_price;			//赏金
	private TextView tv_time;			//时间
	private TextView tv_taskExplain;	//任务说明
	private ImageView iv_onAdd;
	private LinearLayout ll_popup;
	private TextView tv_packUp;
	
	private PopupWindow pop = null;
	
	private ListView lv_tasklist;
	
    /**
     * Local paths of the picked images. onActivityResult replaces the whole list, and its size is
     * the count urlData must reach before the audit is sent.
     */
    ArrayList<String> imgList=new ArrayList<String>();
	AppDetailPagesAdapter adapter;
	String sub_id;
	String task_id;
	String img;
	TaskSubmitImageAdapter imgAdapter;
	public static Bitmap bimap ;
	/**
	 * Rebuilt from scratch on each call of submitAudit or submit, so no joined text carries over
	 * between calls.
	 */
	StringBuffer buffer;
	/**
	 * URLs returned by finished image uploads, appended in callback order, which need not match
	 * the order of imgList.
	 */
	List<String> urlData;
	
	/**
	 * Each row lines up with the same index in tasktype, and each entry in a row is chosen by the
	 * server's category index.
	 */
	String[][] group1 = new String[][]{ {"下载登录激活", "下载登录激活+留存"},
			{"H5注册", "H5注册+实名 ", "H5注册+实名+绑卡", "H5注册+实名+绑卡+回访" },
			{"证券开户", "基金开户"},
			{"P2P投资", "基金投资", "证券投资"},
			{"微信加粉", "微博加粉", "微信阅读点赞", "微信阅读转发"}};
	
	/**
	 * Copy of the group1 row picked by the server's type index, filled in getData.
	 */
	String[] data;
	
	String[] tasktype = {"下载类", "注册类", "开户类", "投资类", "吸粉类"};
	/**
	 * Marks the picker launch so onActivityResult can tell its result apart.
	 */
	private static final int REQUEST_CODE = 0x1;
	
	/**
	 * Set to true in submitImg when every upload has a URL, and to false when some are still
	 * missing.
	 */
	Boolean isUp = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_submitaudit_activity);
		
		queue = UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		imageLoader = new ImageLoader(queue, new BitmapCache());
		
		// Either id is null if the extra is absent; it is then sent as-is in the query string and
		// request bodies.
		task_id = getIntent().getStringExtra("task_id");
		sub_id = getIntent().getStringExtra("sub_id");
		System.out.println("------------"+task_id);
		isUp = false;
		// initView must run before getData so the response callback finds the text and image views
		// already bound.
		initView();
		getData();
		
	}
	
	private void getData() {
		// For task_id "5" the URL becomes TASKREGISTER_INFO followed by "?task_id=5&user_id=" and
		// the logged-in user's id.
		String url = UrlUtils.TASKREGISTER_INFO + "?task_id="
				+ task_id+"&user_id="
						+LoginUtils.getUserId(TaskSubmitAuditActivity.this);
		Log.e("dev", "msg" + url);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The body arrives encrypted and must be decrypted before it can be parsed
						// as JSON.
						String result = AES.resultAes(response);
						try {
							JSONObject obj = new JSONObject(result);
							// Throws JSONException if the reply has no "msg" key, which skips the
							// status check and leaves the views empty.
							obj.getString("msg");
							Log.e("dev", "msg" + obj);
							String status = obj.getString("status");
							// Any status other than "1" leaves every view unchanged and shows
							// nothing to the user.
							if (status.equals("1")) {
								String Date = obj.getString("data");
								TaskRegisterInfoEntity Register = gson.fromJson(
										Date, TaskRegisterInfoEntity.class);

								String img = Register.getTask_img();
								// type and category are zero-based indexes into tasktype and a
								// group1 row. For example, type "1" and category "2" show
								// "注册类---H5注册+实名+绑卡". A non-numeric or out-of-range value throws
								// an unchecked exception, which the catch below takes, leaving the
								// views empty.
								int pos1 = Integer.parseInt(Register.getType());
								int pos2 = Integer.parseInt(Register.getCategory());
								String taskType = tasktype[pos1];
								// Copies the chosen row into data entry by entry; taskCategory is
								// then read from the copy.
								data = new String[group1[pos1].length];
								for (int i = 0; i < group1[pos1].length; i++) {
									data[i] = group1[pos1][i];
								}
								String taskCategory = data[pos2];
								// Keeps the first ten characters of each time string. A string
								// shorter than ten characters throws
								// StringIndexOutOfBoundsException, taken by the same catch.
								String startTime = Register.getStart_time().substring(0, 10);
								String endTime = Register.getEnd_time().substring(0, 10);
								

								// Loads the icon URL into the NetworkImageView through the shared
								// imageLoader and its bitmap cache.
								ImageUtils.savelogo(img, imageLoader, iv_appIcon);
								tv_appName.setText(Register.getApp_name());
								tv_taskType.setText(taskType+"---"+taskCategory);
								tv_price.setText(Register.getTask_money());
								tv_time.setText(startTime+"至"+endTime);
								tv_taskExplain.setText(Register.getTask_describe());

							}
						} catch (JSONException | RuntimeException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						
						// Network errors are only printed; the screen keeps its empty views.
						System.out.println("-----------"+volleyError);
					}
				});
		queue.add(request);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_appIcon = (NetworkImageView) findViewById(R.id.iv_appIcon);
		tv_appName = (TextView) findViewById(R.id.tv_appName);
		tv_taskType = (TextView) findViewById(R.id.tv_taskType);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lv_tasklist = (ListView) findViewById(R.id.lv_tasklist);
		tv_taskExplain = (TextView) findViewById(R.id.tv_taskExplain);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		id_gridView = (GridView) findViewById(R.id.id_gridView);
		tv_uploading = (TextView) findViewById(R.id.tv_uploading);
		iv_submit = (ImageView) findViewById(R.id.iv_submit);
		
		
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//返回
			case R.id.iv_back:
				// Closes this screen through the application's own activity tracking instead of
				// calling finish() directly.
				MyApplication.getInstance().finishActivity(this);
				break;
			case R.id.iv_add:
				Intent intent = new Intent(TaskSubmitAuditActivity.this,PhotoMainActivity.class);
				// The picked paths come back in onActivityResult and only count there if the
				// result code is 1.
				startActivityForResult(intent,REQUEST_CODE);
				break;
			//提交
			case R.id.iv_submit:
				
				// This guard keeps submitAudit() from ever being reached with an empty list.
				if(imgList.size()==0){
					Log.e("dev", "msg111111111111111");
					Toast.makeText(this, "请选择一张图片", Toast.LENGTH_SHORT).show();
					break;
				}
				Log.e("dev", "msg2   :"+imgList.size());
				// Each upload runs on its own, so the audit is sent from whichever callback finds
				// the counts equal, not from this loop.
				for (int i = 0; i < imgList.size(); i++) {
					String imgPath = imgList.get(i);
					submitImg(imgPath);
				}
				
				break;
		}
	}
	
	private void submitAudit(List<String> list) {
		Log.e("dev", "msg提交");
		// Joins the URLs with commas; ["a", "b"] gives "a,b" once the trailing comma is removed.
		buffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String imgUrl = list.get(i);
			buffer.append(imgUrl + ",");
		}
		// Drops the trailing comma. The list must not be empty, since deleteCharAt(-1) would
		// throw.
		buffer.deleteCharAt(buffer.length() - 1);
		// Starts a new empty list, so a later round of uploads counts up from zero again.
		urlData = new ArrayList<String>();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("task_id", task_id);
		// The platform field is always sent as "1".
		params.addBodyParameter("platform", "1");
		params.addBodyParameter("userid",
				LoginUtils.getUserId(TaskSubmitAuditActivity.this));
		params.addBodyParameter("sub_id", sub_id);
		params.addBodyParameter("auditing", buffer.toString());
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.MY_SUBMIT_AUDIT, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(TaskSubmitAuditActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("dev", "msg"+arg0.result);
						String result =AES.resultAes(arg0.result.toString());
						try {
							JSONObject mJson = new JSONObject(result);
							Log.e("dev", "msg"+mJson.getString("msg"));
							String msg = mJson.getString("msg");
							// Shows the server's msg text whatever the status is, so both success
							// and refusal reach the user.
							Toast.makeText(TaskSubmitAuditActivity.this, msg, Toast.LENGTH_SHORT).show();
							mJson.getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	private void submit(List<String> list) {
		
		Log.e("dev", "msg提交");
		// Builds the same comma-joined list as submitAudit, with the same need for a non-empty
		// list.
		buffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String imgUrl = list.get(i);
			buffer.append(imgUrl + ",");
		}
		buffer.deleteCharAt(buffer.length() - 1);
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Unlike submitAudit(), this request is sent as multipart/form-data; the fields are otherwise the
		// same.
		params.setContentType("multipart/form-data");
		params.addBodyParameter("task_id", task_id);
		params.addBodyParameter("platform", "1");
		params.addBodyParameter("userid",
				LoginUtils.getUserId(TaskSubmitAuditActivity.this));
		params.addBodyParameter("sub_id", sub_id);
		params.addBodyParameter("auditing", buffer.toString());
		System.out.println("-url-: " + UrlUtils.MY_SUBMIT_AUDIT);
		
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.MY_SUBMIT_AUDIT, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("dev", "msg失败"+arg1);
						
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result =AES.resultAes(arg0.result.toString());
						try {
							JSONObject mJson = new JSONObject(result);
							Log.e("dev", "msg"+mJson);
							// The status is read but not acted on; only the JSON is logged.
							mJson.getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// For 512 of 2048 bytes, num is 0.25 and the percent formatter gives
						// "25%", in the format of the default locale.
						double num = (double)current/total;
						NumberFormat nf = NumberFormat.getPercentInstance();
						String percent = nf.format(num);
						System.out.println("--------正在上传成功----"+percent);
					}
					
				});

	}
	/**
	 * Posts one file under the field "img" to MY_APPEAL_IMG. On success the URL the server returns
	 * is added to urlData.
	 */
	private void submitImg(String path) {
		// Each call replaces urlData with a new empty list before the request is sent, so the
		// callbacks add to the latest list.
		urlData = new ArrayList<String>();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The path comes straight from the picker; this method does not check that the file
		// exists.
		params.addBodyParameter("img", new File(path));
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.MY_APPEAL_IMG, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(TaskSubmitAuditActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result =AES.resultAes(arg0.result.toString());
						try {
							JSONObject mJson = new JSONObject(result);
							Log.e("dev", "msg"+mJson);
							String status = mJson.getString("status");
							if(status.equals("1")){
								Log.e("dev", "返回图片这里没有来么？？？");
								// The "data" field holds the stored image's URL, which later goes
								// into the audit request.
								String data = mJson.getString("data");
								urlData.add(data);
								
							}
							Log.e("dev", "imgList:"+imgList.size()+"urlData:"+urlData.size());
							
							// submitAudit() runs only once every selected image has a returned URL; an
							// upload whose status is not "1" adds nothing, so the counts never
							// match and no audit is sent.
							if (imgList.size()==urlData.size()) {
								isUp = true;
								submitAudit(urlData);
							}else{
								isUp = false;
								// Shown after each upload that leaves the counts unequal, so
								// several images can bring up several toasts.
								Toast.makeText(TaskSubmitAuditActivity.this, "等在上传", Toast.LENGTH_SHORT).show();
								Log.e("dev", "imgList:否");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
        // A cancelled pick or any result code other than 1 leaves imgList and the grid as they
        // were.
        if (requestCode == REQUEST_CODE&&resultCode==1) {
        	// Replaces the earlier selection instead of adding to it, so only the latest pick is
        	// uploaded.
        	imgList = data.getExtras().getStringArrayList("img");
        	System.out.println("-----返回的结果---"+imgList.size());
        	setImg();
        }
	}

	/**
	 * Shows the grid and hides the placeholder text, then builds a new adapter over the current
	 * imgList on each call.
	 */
	private void setImg() {
		id_gridView.setVisibility(View.VISIBLE);
		tv_uploading.setVisibility(View.GONE);
		imgAdapter = new TaskSubmitImageAdapter(this, imgList);
		id_gridView.setAdapter(imgAdapter);
	}
}
