// Small stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): only the members this app calls.
// WeChat is another app: the API accepts every request and keeps the last one sent in lastReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** The last request passed to any IWXAPI.sendReq (for tests). */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Never calls the handler back, unlike the SDK's.
				return false;
			}
		};
	}
}
