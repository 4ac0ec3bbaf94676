/*
 * Lets the user appeal one task, identified by the "task_id" intent extra. getData sends a GET to
 * UrlUtils.MY_APPEAL with the id in the query, decrypts the reply with AES.resultAes, and on
 * status "1" fills in the task name, the type label, the price and the icon. iv_affirm sends a
 * POST to the same URL with the id and the text from et_appeal, then shows the server's "msg" as a
 * toast. iv_addImg opens a dialog that starts the camera with request code 1 or the gallery picker
 * with request code 2.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.UserTaskAppealEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskAppealActivity extends Activity implements
		View.OnClickListener {

	private ImageView iv_back, iv_affirm, iv_addImg;
	private EditText et_appeal;
	private TextView tv_appName, tv_appTask, tv_price, tv_uploading;
	private NetworkImageView iv_appIcon;

	private RequestQueue queue;
	private Gson gson;
	private ImageLoader imageLoader;
	UserTaskAppealEntity entity;

	/**
	 * task_id is used by both the GET and the POST; img is the icon URL that savelogo reads.
	 */
	String task_id, img;
	// 任务类型
	String[][] group1 = {
			{ "下载登录激活", "下载登录激活+留存" },
			{ "H5注册", "H5注册+实名 ", "H5注册+实名+绑卡", "H5注册+实名+绑卡+回访" },
			{ "证券开户", "基金开户" }, { "P2P投资", "基金投资", "证券投资" },
			{ "微信加粉", "微博加粉", "微信阅读点赞", "微信阅读转发" } };
	/**
	 * Indexed by the same type code as the rows of group1 above, so the two tables must stay
	 * aligned in order and length.
	 */
	String[] tasktype = { "下载类", "注册类", "开户类", "投资类", "吸粉类" };
	String[] data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usertask_appeal_activity);

		queue = UrlUtils.getRequestQueue(this);
		// The image loader shares the data request queue, so icon fetches run on the same Volley
		// threads.
		imageLoader = new ImageLoader(queue, new BitmapCache());
		gson = UrlUtils.getGson();

		task_id = getIntent().getStringExtra("task_id");
		Log.e("jack", "任务ID:" + task_id);

		// initView must come first, because both the GET callback and the POST parameters read
		// views that it binds.
		initView();
		getData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_appIcon = (NetworkImageView) findViewById(R.id.iv_appIcon);
		tv_appName = (TextView) findViewById(R.id.tv_appName);
		tv_appTask = (TextView) findViewById(R.id.tv_appTask);
		tv_price = (TextView) findViewById(R.id.tv_price);
		et_appeal = (EditText) findViewById(R.id.et_appeal);
		tv_uploading = (TextView) findViewById(R.id.tv_uploading);
		iv_affirm = (ImageView) findViewById(R.id.iv_affirm);
		iv_addImg = (ImageView) findViewById(R.id.iv_addImg);

		iv_back.setOnClickListener(this);
		iv_addImg.setOnClickListener(this);
		iv_affirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyApplication.getInstance().finishActivity(this);
			break;
		case R.id.iv_addImg:
			// Hides the uploading hint as soon as the add-image button is tapped, before any
			// choice is made in the dialog.
			tv_uploading.setVisibility(View.GONE);
			addImg();
			break;
		case R.id.iv_affirm:
			affirmApplyFor();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加图片：拍照上传 相册选取 取消
	 */
	private void addImg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] strs = { "拍照上传", "相册选取", "取消" };
		// which is the index into strs. Index 0 starts the camera with request code 1, index 1
		// starts the gallery with request code 2, and index 2 only shows a toast. Tapping any item
		// dismisses the dialog.
		builder.setItems(strs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent camera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(camera, 1);
					break;
				case 1:
					Intent picture = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(picture, 2);
					break;
				case 2:
					Toast.makeText(UserTaskAppealActivity.this, "关闭对话框", 10)
							.show();
					break;
				}
			}
		});
		// Because the dialog is not cancelable, the back key and outside touches do not close it,
		// so the user must pick one of the three items.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();

		// dialog.show() returns at once, so this call runs before the user has chosen anything.
		uploadingImg();
	}

	private void uploadingImg() {
		new HttpUtils();
		new RequestParams();

	}

	/**
	 * 上诉信息提交
	 */
	private void affirmApplyFor() {
		// For a POST, Volley takes the form body from getParams below. The decrypted reply's "msg"
		// is shown whatever its status, and a network error shows a fixed toast instead.
		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST,
				UrlUtils.MY_APPEAL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String resultAes = AES.resultAes(response);
						try {
							JSONObject jsonObject = new JSONObject(resultAes);
							Log.e("jack", "msg" + jsonObject.toString());
							Toast.makeText(UserTaskAppealActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("-----------" + error);
						Toast.makeText(UserTaskAppealActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("task_id", task_id);
				// The keys are sent exactly as "task_id" and "Content" (with a capital C); an
				// empty text field is sent as an empty string.
				params.put("Content", et_appeal.getText().toString());
				return params;
			}
		};
		queue.add(request);
	}

	/*
	 * 根据任务ID提取信息
	 */
	private void getData() {
		// Same endpoint as the POST; here a GET with the id in the query fetches the task summary.
		String url = UrlUtils.MY_APPEAL + "?task_id="
				+ task_id;
		Log.e("jack", "msg" + url);
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String resultAes = AES.resultAes(response);
						try {
							JSONObject jsonObject = new JSONObject(resultAes);
							Log.e("jack", "msg结果" + jsonObject.toString());
							String status = jsonObject.getString("status");
							// Only status "1" fills the screen; any other status changes nothing
							// and shows no message.
							if (status.equals("1")) {
								entity = gson.fromJson(
										jsonObject.getString("data"),
										UserTaskAppealEntity.class);
								tv_appName.setText(entity.getTask_name());
								// A non-numeric type or category throws NumberFormatException, and
								// a type outside 0–4 or a category past its row throws
								// ArrayIndexOutOfBoundsException. Neither is caught by the
								// JSONException handler.
								int type = Integer.parseInt(entity.getType());
								int category = Integer.parseInt(entity
										.getCategory());
								String Task_type = tasktype[type];
								data = new String[group1[type].length];
								for (int i = 0; i < group1[type].length; i++) {
									data[i] = group1[type][i];
								}
								String Task_leiBie = data[category];
								// The parts are joined with "+". For example, type 2 and category
								// 1 give "开户类+基金开户".
								tv_appTask.setText(Task_type + "+" + Task_leiBie);
								tv_price.setText(entity.getTask_money());
								img = entity.getTask_img();
								// The icon load starts only after the text fields are set and runs
								// asynchronously.
								savelogo();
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
		queue.add(request);
	}

	// 图片下载
	protected void savelogo() {

		// A null or empty URL leaves the icon view untouched; otherwise the launcher icon serves
		// as both the placeholder and the error image.
		if (img == null || img.equals("")) {
		} else {
			iv_appIcon.setDefaultImageResId(R.drawable.ic_launcher);
			iv_appIcon.setErrorImageResId(R.drawable.ic_launcher);
			iv_appIcon.setImageUrl(img, imageLoader);
		}

	}

}
