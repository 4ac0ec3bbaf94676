/*
 * Loads page 0 of the signed-in user's appeals from UrlUtils.MYAPPEAL_LIST and shows them in
 * lv_myAppeal through UserMyAppealAdapter. onCreate sets the queue and the Gson instance before
 * getData runs, because the request and its response handler use both. Each response is passed
 * through AES.resultAes and parsed as JSON, and each item of data becomes a
 * UserTaskAppealListEntity.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.UserMyAppealAdapter;
import com.app.hongbaoyibai.entity.UserTaskAppealListEntity;
import com.app.hongbaoyibai.utils.AES;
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
 * @function 我的申诉界面
 *
 */

public class UserMyAppealActivity extends Activity implements View.OnClickListener {

	private ListView lv_myAppeal;
	private ImageView iv_back;
	private UserMyAppealAdapter adapter;
	List<UserTaskAppealListEntity> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermy_appeal_activity);
		queue = UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		initView();
		getData();
	}

	private void getData() {
		String url = UrlUtils.MYAPPEAL_LIST + "?user_id="
				+ LoginUtils.getUserId(this) + "&page=0";
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				msg = AES.resultAes(msg);
				try {
					JSONObject jsonObj = new JSONObject(msg);
					Log.e("jack", "msg结果" + jsonObj.toString());
					// A fresh list is built for every response. When status is not "1" the list
					// stays empty and no adapter is created, so nothing is shown.
					lists = new ArrayList<>();
					if (jsonObj.getString("status").equals("1")) {
						JSONArray array = jsonObj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							UserTaskAppealListEntity re = gson.fromJson(array.getString(i),
									UserTaskAppealListEntity.class);
							lists.add(re);
						}
						// The first successful response creates the adapter over lists and
						// attaches it to the list view.
						if (adapter == null) {
							adapter = new UserMyAppealAdapter(UserMyAppealActivity.this, lists);
							lv_myAppeal.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing data key only prints the stack trace.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		queue.add(request);
	}

	private RequestQueue queue;
	private Gson gson;

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		lv_myAppeal = (ListView) findViewById(R.id.lv_myAppeal);
		// adapter is still null here, so the list view has no adapter until the first successful
		// response arrives.
		lv_myAppeal.setAdapter(adapter);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			// Back closes the screen through MyApplication.
			MyApplication.getInstance().finishActivity(this);
			break;
		}

	}
}
