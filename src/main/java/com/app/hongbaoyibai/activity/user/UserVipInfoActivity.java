/*
 * Screen that binds its back button, edit label, phone label and name and ID-number fields from
 * the layout, and handles only the back button; it loads, shows and saves no data itself.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;

public class UserVipInfoActivity extends Activity implements View.OnClickListener {

	private TextView tv_name;
	private TextView tv_edit;
	private TextView tv_userphone;
	private EditText et_idcard;
	private EditText et_name;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uservipinfoactivity);
		initView();
	}

	private void initView() {
		
		iv_back =(ImageView) findViewById(R.id.iv_back);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_name = (EditText) findViewById(R.id.et_name);
		
		
		
		
		
		// Only the back button gets a listener; the other bound views have no behaviour here.
		iv_back.setOnClickListener(this);
		
		

	}

	@Override
	public void onClick(View v) {

			switch (v.getId()) {
			case R.id.iv_back:
				// Closes through the shared MyApplication instance rather than a direct finish()
				// call.
				MyApplication.getInstance().finishActivity(this);

				break;

			default:
				break;
			}
	}
}
