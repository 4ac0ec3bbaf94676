/*
 * Shows a recharge screen with an amount field and two payment rows, rl_wx and rl_alipay. Tapping
 * a row sets that row's indicator to the "yes" drawable and the other one to "no", and iv_wx
 * starts out selected. The back button finishes the screen through MyApplication.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;

public class UserRechargeActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back, iv_wx, iv_alipay;
	private EditText et_money;
	private RelativeLayout rl_alipay, rl_wx;
	private ImageView iv_qr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge_activity);

		initView();

		// Sets the initial selection; iv_alipay keeps its layout background until a row is tapped.
		iv_wx.setBackgroundResource(R.drawable.user_circle_yes);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_money = (EditText) findViewById(R.id.et_money);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_wx);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
		iv_wx = (ImageView) findViewById(R.id.iv_wx);
		iv_qr =(ImageView) findViewById(R.id.iv_qr);

		iv_back.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		iv_qr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyApplication.getInstance().finishActivity(this);
			break;
		// The two row cases always set both indicators, so after any tap exactly one shows the
		// "yes" drawable.
		case R.id.rl_alipay:
			iv_alipay.setBackgroundResource(R.drawable.user_circle_yes);
			iv_wx.setBackgroundResource(R.drawable.user_circle_no);
			break;
		case R.id.rl_wx:
			iv_wx.setBackgroundResource(R.drawable.user_circle_yes);
			iv_alipay.setBackgroundResource(R.drawable.user_circle_no);
			break;

		default:
			break;
		}
	}

}
