/*
 * Screen that WeChat returns to after a share. It builds an IWXAPI for the app id, hands it the
 * starting intent so the SDK can call onReq or onResp, and then closes. A response shows a success
 * or failure toast before finishing.
 */
package com.app.hongbaoyibai.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页: 把微信传来的 intent 交给 IWXAPI, 然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 微信开放平台的 AppID (占位)
	public static final String WXAPP_ID = "wx0000000000000000";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXAPP_ID);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a zero error code counts as a successful share; any other code shows the failure
		// toast.
		if (resp.errCode == 0) {
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
