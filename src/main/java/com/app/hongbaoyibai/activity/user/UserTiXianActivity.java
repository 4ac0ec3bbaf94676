/*
 * Loads the logged-in user's records page by page from the server and shows them in a
 * pull-to-refresh list. initView wires the list and sends the first request. Pull-down restarts
 * from page 0 with a fresh list and adapter, and pull-up asks for the next page. Each response is
 * decrypted with AES.resultAes and parsed as JSON, and its rows are appended to data, which the
 * adapter displays. page advances only after a response that contained rows.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.UserTixianAdapter;
import com.app.hongbaoyibai.entity.UserTiXianEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTiXianActivity extends Activity implements View.OnClickListener {
	/**
	 * Index of the next page to request; starts at 0 and grows by one after each page that
	 * returned rows.
	 */
	private int page = 0;
	/**
	 * Row count from the last successful response; zero means that page was empty.
	 */
	private int num = 0;
	private ImageView iv_back;
	private PullToRefreshListView lv_tixian;
	private UserTixianAdapter adapter;
	private List<UserTiXianEntity> data;
	private ListView list;
	private RequestQueue queue;
	private Context context;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tixian_activity);
		MyApplication.getInstance().addActivity(this);
		queue = UrlUtils.getRequestQueue(this);
		context = this;
		gson = UrlUtils.getGson();
		initView();

	}

	// 初始化view
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		lv_tixian = (PullToRefreshListView) findViewById(R.id.lv_tixian);
		lv_tixian.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nulling data and adapter makes the next response build a new list and a new
				// adapter instead of appending to the old rows.
				page = 0;
				data = null;
				adapter = null;
				getUserTixian();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Leaves page unchanged, so it fetches the page after the last one with rows;
				// after an empty reply it asks for the same page again.
				getUserTixian();
			}
		});

		list = lv_tixian.getRefreshableView();
		registerForContextMenu(list);
		getUserTixian();
	}

	// 获取用户的提现记录
	private void getUserTixian() {
		String url = UrlUtils.USER_TIXIAN_URL + "?userid=" + LoginUtils.getUserId(this) + "&page=" + page;
		Log.e("rowan", "url:"+url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Called before parsing so the pull indicator stops on every reply, even when
				// parsing then throws.
				lv_tixian.onRefreshComplete();
				String json = AES.resultAes(response);
				try {

					JSONObject obj = new JSONObject(json);
					Log.e("rowan", "msg" + obj.toString());
					if (obj.getString("status").equals("1")) {
						if (data == null) {
							data = new ArrayList<>();
						}
						num = obj.getInt("num");
						Log.e("rowan", "num:"+num);
						// First load example: page 0, num 10 and ten array items add ten entities,
						// create and set the adapter, and page becomes 1.
						if (num > 0) {
							JSONArray arr = obj.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++) {
								UserTiXianEntity tx = gson.fromJson(arr.getString(i), UserTiXianEntity.class);
								data.add(tx);
							}
							// The adapter keeps a reference to data, so later pages only need a
							// change notification.
							if (adapter == null) {
								adapter = new UserTixianAdapter(context, data);
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							page++;
						} else {
							num = 0;
							StringUtils.showToast(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT);

						}
					} else {
						// Any status other than "1" shows the server's msg text instead.
						StringUtils.showToast(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network failures also stop the indicator; page and data stay as they were, so
				// the next pull retries the same page.
				lv_tixian.onRefreshComplete();
				System.out.println("-----------" + volleyError);

			}
		});
		queue.add(request);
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
}
