/*
 * Shares a bitmap as a WeChat image message through a single, lazily created IWXAPI. getwxApi must
 * run before WeiChatSharImage, which sends through that stored instance.
 */
package com.app.hongbaoyibai.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.app.hongbaoyibai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

public class WeiChatShare {
	private static final int THUMB_SIZE = 150;
	private static IWXAPI wxApi;
	public static IWXAPI getwxApi(Context activity,String appId){
		// Created only once: later calls return the first instance whatever appId they pass, and
		// registration uses WXEntryActivity.WXAPP_ID, not the appId argument.
		if (wxApi==null) {
			wxApi= WXAPIFactory.createWXAPI(activity, appId);
			wxApi.registerApp(WXEntryActivity.WXAPP_ID);
		}
		return wxApi;
	}
	public static void WeiChatSharImage(int flag,Bitmap img_response){
		WXImageObject imgObj = new WXImageObject(img_response);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is scaled to 150x150 before the source is recycled.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(img_response, THUMB_SIZE, THUMB_SIZE, true);
		// The caller's bitmap is recycled here, so it must not be drawn afterwards.
		img_response.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A flag of 0 sends to a chat session, and any other value posts to the timeline.
		req.scene =flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

}
