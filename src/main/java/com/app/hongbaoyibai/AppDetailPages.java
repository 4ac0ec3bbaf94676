/*
 * Shows one app's details and its task list. If the app is installed, it launches it; otherwise it
 * starts DownloadRecommdAppService to fetch the APK. onCreate reads the device id and the "app_id"
 * extra, binds views in initView, then calls getData. getData requests the detail using that id
 * and the LoginUtils user id, decrypts the reply with AES.resultAes, and fills the texts, both
 * images and the task ListView. The download button rechecks the installed state on each click.
 * startTime is set when the app is launched from here, endTime on the next onResume, and their
 * difference is logged.
 */
package com.app.hongbaoyibai;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.adapter.AppDetailPagesAdapter;
import com.app.hongbaoyibai.entity.AppDetailPagesItemEntity;
import com.app.hongbaoyibai.entity.SubTaskEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.DataUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailPages extends Activity implements View.OnClickListener {

	private ImageLoader imageLoader;
	private RequestQueue queue;
	private Gson gson;
	List<AppDetailPagesItemEntity> mlists;
	/**
	 * Tasks of the latest response, rebuilt on each reply before the status is checked.
	 */
	List<AppDetailPagesItemEntity> lists;
	private NetworkImageView iv_appicon;
	private NetworkImageView iv_appimage;
	private TextView tv_app_name;
	private TextView tv_downloadnum;
	private TextView tv_appsize;
	private TextView tv_price;
	private TextView tv_appnametitle;
	private TextView tv_downloadapp;

	private ListView lv_task;

	Intent intent;
	private ImageView iv_back;

	/**
	 * Holds the "id" field from the response, while id holds the intent extra used for the request
	 * and the download service.
	 */
	String app_id;

	String id;
	String app_name;
	String app_amount;
	String app_logo;
	String app_size;
	String app_introduce;
	String apk_url;
	/**
	 * Parsed from "task_num" on each successful response.
	 */
	int count;
	String package_name;
	String created_at;
	String price;

	Bitmap bm;

	private AppDetailPagesAdapter adapter;
	DownloadRecommdAppService service;
	/**
	 * Written by isInstalled and read by the download button's click handler; no line here sets it
	 * back to false, so once true it stays true for this activity.
	 */
	boolean hasInstalled = false;
	/**
	 * Sent to the download service as "unique_code".
	 */
	String szImei;

	/**
	 * startTime is set in doStartApplicationWithPackageName and endTime in onResume; time is their
	 * difference in milliseconds.
	 */
	Date startTime;
	Date endTime;
	Long time;

	SimpleDateFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetaipage_activity);

		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; the result is kept only for downloadapp.
		szImei = tm.getDeviceId();

		queue = UrlUtils.getRequestQueue(this);
		service = new DownloadRecommdAppService();
		gson = UrlUtils.getGson();

		imageLoader = new ImageLoader(queue, new BitmapCache());

		intent = this.getIntent();
		// Read with the same key that AllAPPListFragment uses when it opens this activity.
		id = intent.getStringExtra("app_id");

		// initView must run first, because the response handler in getData writes to the views it
		// looks up.
		initView();
		getData();
	}

	private void getData() {

		// With id "12" and a user id of "5", the query part is "?app_id=12&user_id=5"; the values
		// are joined as they are.
		String Url = UrlUtils.APPLIST_DETAILPAGES_URL + "?app_id="
				+ id + "&user_id=" + LoginUtils.getUserId(this);

		Log.e("devlog", "Url--" + Url);
		StringRequest request = new StringRequest(Request.Method.GET, Url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String final_response = AES.resultAes(response);
						try {
							JSONObject object = new JSONObject(final_response);
							lists = new ArrayList<AppDetailPagesItemEntity>();
							mlists = new ArrayList<AppDetailPagesItemEntity>();
							Log.e("devlog", " msg:" + object.toString());
							if (object.getString("status").equals("1")) {

								JSONObject data = object.getJSONObject("data");

								app_id = data.getString("id");
								app_name = data.getString("app_name");
								app_amount = data.getString("app_amount");
								app_logo = data.getString("app_logo");
								app_size = data.getString("app_size");
								// Called after app_logo is assigned, because savelogo reads that
								// field.
								savelogo();

								app_introduce = data.getString("app_introduce");
								// app_introduce is used as an image URL for iv_appimage, and
								// introduce reads it after the assignment above.
								introduce();
								apk_url = data.getString("apk_url");

								package_name = data.getString("package_name");
								Log.e("devlog", "taobao------" + package_name);
								// Sets the button label and hasInstalled as soon as the package
								// name is known, before the user can click.
								isInstalled(AppDetailPages.this, package_name);

								created_at = data.getString("created_at");

								price = data.getString("price");

								tv_appnametitle.setText(app_name);
								tv_app_name.setText(app_name);
								tv_downloadnum.setText(app_amount + "人下载");
								tv_appsize.setText(app_size + "M");
								tv_price.setText(price + "元");

								String num = data.getString("task_num");
								count = Integer.parseInt(num);

								JSONArray tasks = data.getJSONArray("task");

								for (int i = 0; i < tasks.length(); i++) {
									AppDetailPagesItemEntity entity = gson
											.fromJson(
													tasks.get(i).toString(),
													AppDetailPagesItemEntity.class);
									lists.add(entity);
								}

								Log.e("devlog", " msg----------:" + lists.size());
								// The first response creates the adapter with its own copy of
								// lists; a later response only notifies the existing adapter.
								if (adapter == null) {
									adapter = new AppDetailPagesAdapter(AppDetailPages.this, new ArrayList<SubTaskEntity>(lists));
									lv_task.setAdapter(adapter);
									// Runs after setAdapter because it measures rows through the
									// adapter; it fixes the ListView height to the sum of all
									// rows.
									setListViewHeightBasedOnChildren(lv_task);
								} else {
									adapter.notifyDataSetChanged();
									setListViewHeightBasedOnChildren(lv_task);
								}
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

	/**
	 * Sets the button to the "try now" label, then scans every installed package for an exact name
	 * match. On a match it sets hasInstalled, shows a toast and keeps that label; otherwise it
	 * switches the label to the download text. A null packageName never matches.
	 */
	private boolean isInstalled(Context context, String packageName) {

		tv_downloadapp.setText("马上去体验");

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		for (PackageInfo p : list) {
			if (packageName != null && packageName.equals(p.packageName)) {

				hasInstalled = true;
				break;
			}
		}
		if (hasInstalled) {

			Toast.makeText(this, "应用已安装", Toast.LENGTH_SHORT).show();

		} else {
			tv_downloadapp.setText("下載安裝");
		}
		return hasInstalled;
	}

	private void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_task = (ListView) findViewById(R.id.lv_task);
		iv_appicon = (NetworkImageView) findViewById(R.id.iv_appicon);
		iv_appimage = (NetworkImageView) findViewById(R.id.iv_appimage);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_downloadnum = (TextView) findViewById(R.id.tv_downloadnum);
		tv_appsize = (TextView) findViewById(R.id.tv_appsize);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_appnametitle = (TextView) findViewById(R.id.tv_appnametitle);
		tv_downloadapp = (TextView) findViewById(R.id.tv_downloadapp);
		tv_downloadapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Rechecks on each click, so an app installed after the page loaded is launched
				// instead of downloaded again.
				isInstalled(AppDetailPages.this, package_name);

				if (hasInstalled) {
					doStartApplicationWithPackageName(package_name);
				} else {
					downloadapp();
				}
			}
		});
	}

	// //////////////////////////////////////////////////直接点击安装APP///////////////////////////////////////////////////////////

	protected void downloadapp() {
		Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();
		// The service receives the app id, package name, device id and APK URL as extras; apk_url
		// is null until a detail response has arrived.
		Intent service_Intent = new Intent(this,
				DownloadRecommdAppService.class);
		Log.e("devlog", " msg:id:" + id + "  package_name:" + package_name
				+ "  szImei:" + szImei);
		service_Intent.putExtra("task_app_id", id);
		service_Intent.putExtra("package_name", package_name);
		service_Intent.putExtra("unique_code", szImei);
		service_Intent.putExtra("download_url", apk_url);
		startService(service_Intent);
	}

	protected void savelogo() {
		// A null or empty logo URL leaves the icon view as it is.
		if (app_logo != null && !app_logo.equals("")) {
			iv_appicon.setDefaultImageResId(R.drawable.ic_launcher);
			iv_appicon.setErrorImageResId(R.drawable.ic_launcher);
			iv_appicon.setImageUrl(app_logo, imageLoader);
		}
	}

	protected void introduce() {
		if (app_introduce != null && !app_introduce.equals("")) {
			iv_appimage.setDefaultImageResId(R.drawable.ic_launcher);
			iv_appimage.setErrorImageResId(R.drawable.ic_launcher);
			iv_appimage.setImageUrl(app_introduce, imageLoader);
		}
	}

	/**
	 * Adds up each row's measured height, plus one divider between each pair of rows. For 3 rows
	 * of 100 px with a 2 px divider, the height is 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totaHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row. measure(0, 0) passes
			// UNSPECIFIED specs, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);

			totaHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totaHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Skips the first onResume, which follows onCreate, so only returns to this screen are timed.
	 */
	boolean isOne = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isOne) {
			isOne = false;

		} else {
			// On each later resume, the button is reset to the "try now" label and the return time
			// is recorded.
			endTime = new Date(System.currentTimeMillis());
			tv_downloadapp.setText("马上去体验");
			Log.e("devlog", "---------跳转包名结束时间" + endTime);
			// startTime is only set once another app has been launched from here
			if (startTime == null) {
			} else {
				// The time away in milliseconds, e.g. a 45-second visit gives 45000; it is
				// formatted by DataUtils.formatTime only for the log.
				time = endTime.getTime() - startTime.getTime();
				Log.e("devlog", "---------时间差:" + DataUtils.formatTime(time));
			}
		}
	}

	private void doStartApplicationWithPackageName(String packagename) {

		Log.e("devlog", "---------跳转包名");

		// Recorded before the package lookup, so it is set even when nothing ends up being
		// launched.
		startTime = new Date(System.currentTimeMillis());
		Log.e("devlog", "---------跳转包名开始时间" + startTime);

		// 通过包名获取此APP信息
		PackageInfo packageinfo = null;
		try {
			packageinfo = getPackageManager().getPackageInfo(packagename, 0);
			Log.e("devlog", "---------packageinfo包名" + packageinfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package is not installed, getPackageInfo throws, packageinfo stays null and
		// nothing is launched.
		if (packageinfo == null) {
			return;
		}

		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);

		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = getPackageManager()
				.queryIntentActivities(resolveIntent, 0);

		// Only the first launcher activity found is used; if the package has none, nothing starts.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// packagename = 参数packname
			String packageName = resolveinfo.activityInfo.packageName;
			// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 设置ComponentName参数1:packagename参数2:MainActivity路径
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Closes this screen through MyApplication's finishActivity instead of calling
			// finish() here.
			MyApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
