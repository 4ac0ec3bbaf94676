/*
 * Requests page 0 of the signed-in user's messages from UrlUtils.USER_MESSAGE as soon as the
 * screen is created, passes the response through AES.resultAes and logs it as JSON.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 我的消息界面
 *
 */

public class UserMessageActivity extends Activity implements View.OnClickListener {

	private ListView lv_message;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_message_activity);
		// The queue must be set before getData runs, because getData adds its request to it.
		queue = UrlUtils.getRequestQueue(this);
		initView();
		getData();
	}

	private void getData() {
		Log.e("jack","url---" + UrlUtils.USER_MESSAGE + "?user_id=" + LoginUtils.getUserId(this)
				+ "&page=0");
		// This is the same URL that is logged above. Page is fixed at 0, so only the first page is
		// requested.
		StringRequest sr = new StringRequest(Method.GET, UrlUtils.USER_MESSAGE + "?user_id=" + LoginUtils.getUserId(this)
				+ "&page=0",new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				msg = AES.resultAes(msg);
				try {
					JSONObject jsonobj = new JSONObject(msg);
					Log.i("jack", jsonobj.toString());
				} catch (JSONException e) {
					// A body that is not valid JSON only prints a stack trace.
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		queue.add(sr);

	}

	private void initView() {
		lv_message = (ListView) findViewById(R.id.lv_message);
	}

	public void onClick(View v) {

	}
}
