/*
 * Shows the phone number passed in the "phone" intent extra and closes when the back icon is
 * tapped. The activity registers itself with the MyApplication registry on create and is finished
 * through that same registry.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;

// 个人信息绑定
public class UserBindingActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_binging_num;
	private Intent intent;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_binding_activity);
		intent = getIntent();
		phone = intent.getStringExtra("phone");
		MyApplication.getInstance().addActivity(UserBindingActivity.this);
		tv_binging_num = findViewById(R.id.tv_binging_num);
		tv_binging_num.setText(phone);
		iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the same registry the activity was added to in onCreate.
				MyApplication.getInstance().finishActivity(UserBindingActivity.this);
			}
		});
	}
}
