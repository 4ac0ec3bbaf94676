/*
 * Form screen that posts the user's name and ID number, with the logged-in user id, to the server
 * when the submit image is tapped. onCreate hides the title bar, gets the shared request queue and
 * binds the views. onClick routes taps to RegisterVip, which queues the request. The response is
 * decrypted and its message is shown when the status is "1".
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipRegisterActivity extends Activity implements View.OnClickListener {
	
	private TextView tv_userphone;
	private EditText et_idcard;
	private EditText et_name;
	private ImageView iv_tijiao;
	private ImageView iv_back;
	private RequestQueue queue;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_vipregisteractivity);
		queue = UrlUtils.getRequestQueue(this);
		initView();
	}

	private void initView() {
		
		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		et_name = (EditText) findViewById(R.id.et_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		iv_tijiao = (ImageView) findViewById(R.id.iv_tijiao);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_tijiao.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_back:
				MyApplication.getInstance().finishActivity(this);
				break;
			case R.id.iv_tijiao:
				// Each tap queues a separate request, so two quick taps send the form twice.
				RegisterVip();// 注册会员
				break;

			default:
				break;
			}
	}

	private void RegisterVip() {
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtils.VIP_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The body goes through AES.resultAes before JSON parsing; anything that is not a
				// JSON object lands in the catch and is only printed.
				String json = AES.resultAes(response);	
				try {

					JSONObject obj = new JSONObject(json);
					Log.e("rowan", "msg" + obj.toString());
					// Only status "1" shows the server's msg; other statuses end without any
					// message to the user.
					if(obj.getString("status").equals("1")){
						Toast.makeText(UserVipRegisterActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("-----------" + volleyError);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", LoginUtils.getUserId(UserVipRegisterActivity.this));
				map.put("user_name", et_name.getText().toString());
				map.put("id_number", et_idcard.getText().toString());
				return map;
			}

		};

		queue.add(request);
	}

}
