/*
 * Shows the details of one task, fetched by the id passed in the launching intent. onCreate sets
 * up the request queue, Gson and image loader, binds the views in initView, then getData sends a
 * GET to UrlUtils.MY_RELEASETASK_INFO. The reply is decrypted with AES.resultAes and parsed as
 * JSON. When status is "1", the data object is mapped onto a UserMyTaskPassInfoEntity and its
 * fields are written into the text views. The numeric type and category are turned into labels
 * through the tasktype and group1 tables, and savelogo loads the task icon.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.UserMyTaskPassInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMyTaskPassInfoActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_back;
	private NetworkImageView iv_appIcon;
	private TextView tv_appName, tv_appTask, tv_price, tv_totalMoney,
			tv_taskCopies, tv_limit, tv_totalFinish, tv_surplus, tv_finishNum,
			tv_auditNum,tv_totalSurplusNum;
	/**
	 * task_id comes from the intent's "task_id" extra; img holds the icon URL taken from the
	 * response and read by savelogo.
	 */
	String task_id, img;
	/**
	 * The row index is the task type code and the column index is the category code. Rows have 2,
	 * 4, 2, 3 and 4 entries, so the valid category range depends on the type.
	 */
	String[][] group1 = {
			{ "下载登录激活", "下载登录激活+留存" },
			{ "H5注册", "H5注册+实名 ", "H5注册+实名+绑卡", "H5注册+实名+绑卡+回访" },
			{ "证券开户", "基金开户" }, { "P2P投资", "基金投资", "证券投资" },
			{ "微信加粉", "微博加粉", "微信阅读点赞", "微信阅读转发" } };
	/**
	 * Indexed by the same type code as the rows of group1, so both tables must keep the same order
	 * and the same count of five.
	 */
	String[] tasktype = { "下载类", "注册类", "开户类", "投资类", "吸粉类" };
	String[] data;
	private RequestQueue queue;
	private Gson gson;
	private ImageLoader imageLoader;
	UserMyTaskPassInfoEntity infoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskinfo_activity);
		queue = UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		// The image loader runs on the same queue as the data request, so icon fetches share its
		// threads.
		imageLoader = new ImageLoader(queue, new BitmapCache());

		// If the extra is missing, task_id is null and string concatenation later yields
		// "task_id=null" in the URL.
		task_id = getIntent().getStringExtra("task_id");
		System.out.println("------------" + task_id);
		// initView must run before getData, because the response listener writes into the views
		// that initView binds.
		initView();
		getData();
	}

	private void getData() {
		String url = UrlUtils.MY_RELEASETASK_INFO + "?task_id="
				+ task_id;
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The body arrives encrypted; JSON is parsed only from the decrypted text.
						String resultAes = AES.resultAes(response);
						Log.e("jack", "msg" + resultAes);
						try {
							JSONObject jsonObject = new JSONObject(resultAes);
							// getString throws JSONException when the key is absent, so a reply
							// without "msg" ends in the catch below before any view is changed.
							jsonObject.getString("msg");
							String status = jsonObject.getString("status");
							// Any status other than "1" leaves the screen as laid out and shows no
							// message.
							if (status.equals("1")) {
								infoEntity = gson.fromJson(
										jsonObject.getString("data"),
										UserMyTaskPassInfoEntity.class);
								// type and category arrive as strings. A non-numeric value throws
								// NumberFormatException, and an out-of-range type or category
								// throws ArrayIndexOutOfBoundsException. Neither is caught by the
								// JSONException handler.
								int type = Integer.parseInt(infoEntity
										.getType());
								int category = Integer.parseInt(infoEntity
										.getCategory());
								String Task_type = tasktype[type];
								// data is a copy of the group1 row for this type; the category
								// indexes into it.
								data = new String[group1[type].length];
								for (int i = 0; i < group1[type].length; i++) {
									data[i] = group1[type][i];
								}
								img = infoEntity.getTask_img();
								// savelogo only starts an asynchronous load, so the labels below
								// are set without waiting for the icon.
								savelogo();
								String Task_leiBie = data[category];
								tv_appName.setText(infoEntity.getTask_name());
								// The type and category labels are joined with ":". For example,
								// type 0 with category 1 gives "下载类:下载登录激活+留存".
								tv_appTask.setText(Task_type + ":"
										+ Task_leiBie);
								tv_price.setText(infoEntity.getTask_money());
								tv_totalMoney.setText(infoEntity.getTotal_amount());
								tv_taskCopies.setText(infoEntity.getTask_number());
								tv_limit.setText(infoEntity.getEveryday_number());
								tv_totalSurplusNum.setText(infoEntity.getSurplus_number());
								tv_surplus.setText(infoEntity.getSurplus());
								tv_totalFinish.setText(infoEntity.getComplete());
								tv_auditNum.setText(infoEntity.getTotal_number());
								tv_finishNum.setText(infoEntity.getToday_number());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("-----------" + error);
					}
				});
		// Volley runs the request in the background and delivers both listeners on the main
		// thread, which lets them touch views.
		queue.add(request);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_appIcon = (NetworkImageView) findViewById(R.id.iv_appIcon);
		tv_appName = (TextView) findViewById(R.id.tv_appName);
		tv_appTask = (TextView) findViewById(R.id.tv_appTask);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_taskCopies = (TextView) findViewById(R.id.tv_taskCopies);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		tv_totalFinish = (TextView) findViewById(R.id.tv_totalFinish);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_finishNum = (TextView) findViewById(R.id.tv_finishNum);
		tv_auditNum = (TextView) findViewById(R.id.tv_auditNum);
		tv_totalSurplusNum =(TextView) findViewById(R.id.tv_totalSurplusNum);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The screen is closed through MyApplication rather than by calling finish() directly.
			MyApplication.getInstance().finishActivity(this);
			break;

		default:
			break;
		}
	}

	// 图片下载
	protected void savelogo() {

		// A null or empty URL leaves the icon view untouched. Otherwise the launcher icon is used
		// as both the placeholder and the error image while the image loader fetches img.
		if (img == null || img.equals("")) {
		} else {
			iv_appIcon.setDefaultImageResId(R.drawable.ic_launcher);
			iv_appIcon.setErrorImageResId(R.drawable.ic_launcher);
			iv_appIcon.setImageUrl(img, imageLoader);
		}

	}

}
