/*
 * Shows a server page that produces a share image and lets the user send that image to WeChat as a
 * chat message or a Moments post. onCreate registers the WeChat API, builds the page address from
 * the logged-in user id and type 0, and exposes a bridge object to the page under the name
 * "apprentice". When page script calls share1 with an image address, the address goes into img_url
 * and the share dialog is built on the UI thread. Building the dialog starts the image download,
 * and the Volley callback fills img_response, which both share buttons read.
 */
package com.app.hongbaoyibai.activity.apprentice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.utils.WebViewCreate;
import com.app.hongbaoyibai.utils.webViewClient;
import com.app.hongbaoyibai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

/**
 * 收徒网页，支持将图片分享到微信
 */
public class ApprenticeSDWebActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_back;
	private WebView web_sdst;
	private RequestQueue queue;
	/**
	 * Sent as the type query parameter; this page uses 0, while ApprenticeSMWebActivity loads the
	 * same address with 2.
	 */
	int type = 0;
	private AlertDialog dlg;
	/**
	 * Set by share1 from page script and read by saveImg; each share1 call overwrites it before
	 * its download starts.
	 */
	String img_url;
	/**
	 * Full downloaded bitmap, null until a download succeeds; a later successful download replaces
	 * it.
	 */
	Bitmap img_response;
	/**
	 * Byte form of a centre-square crop of the download at size 100, filled in the same callback
	 * as img_response.
	 */
	byte[] image;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	// 微信分享缩略图大小
	private static final int THUMB_SIZE = 150;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprentice_sd_activity);
		// 此处的WX_APP_ID是应用的APPID
		wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.WXAPP_ID);
		// Registering the app id here, once per screen, means every later sendReq in wechatShare
		// goes out under that id.
		wxApi.registerApp(WXEntryActivity.WXAPP_ID);
		queue = UrlUtils.getRequestQueue(ApprenticeSDWebActivity.this);
		web_sdst = (WebView) findViewById(R.id.web_sdst);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		// 初始化webSettings
		WebViewCreate.initWebSettings(web_sdst);
		// 加入JS接口
		web_sdst.addJavascriptInterface(new JavascriptInterface(),
				"apprentice");
		// 获取链接内容
		Log.e("jack", "msg   :" + LoginUtils.getUserId(this));
		// Example: for user id 42 the page loads APPRENTICE_FOUR_URL + "?user=42&type=0"; the
		// bridge above is attached before this load so the page script can reach it.
		String url = UrlUtils.APPRENTICE_FOUR_URL + "?user="
				+ LoginUtils.getUserId(this) + "&type=" + type;
		web_sdst.loadUrl(url);
		// 防止跳转外部浏览器
		web_sdst.setWebViewClient(new webViewClient());
	}

	/**
	 * Starts the download and shows the dialog together, so the download runs while the user picks
	 * a target. On this page the dialog stays open after either share button, and only iv_close
	 * dismisses it.
	 */
	private void createDialog() {
		saveImg();
		dlg = new AlertDialog.Builder(this).create();
		// The layout and width are set after show(), since showing an AlertDialog installs its own
		// default content, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();

		// 对话框宽度撑满屏幕
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();

		// Full display width in pixels, e.g. 1080 on a 1080-wide screen; setAttributes applies it
		// to the dialog window.
		mLayoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(mLayoutParams);
		window.setContentView(R.layout.apprentice_share_dialog);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
		ImageView iv_wxcircle = (ImageView) window
				.findViewById(R.id.iv_wxcircle);

		// 关闭按钮与分享按钮的事件
		iv_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		iv_wx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wechatShare(0);
			}
		});
		iv_wxcircle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wechatShare(1);
			}
		});

	}

	/**
	 * flag 0 sends to a WeChat chat (WXSceneSession); any other value, here 1, posts to Moments
	 * (WXSceneTimeline).
	 */
	private void wechatShare(int flag) {
		// the share image is loaded asynchronously and may not be available yet
		if (img_response == null) {
			return;
		}
		WXImageObject imgObj = new WXImageObject(img_response);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is forced to 150 x 150, so a non-square image is stretched rather than
		// cropped.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(img_response, THUMB_SIZE,
				THUMB_SIZE, true);
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request, so shares made in different
		// milliseconds carry different tags.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	/**
	 * 下载要分享的图片
	 */
	protected void saveImg() {
		// Width and height 0 ask Volley for the image at its decoded size without downscaling;
		// RGB_565 uses 2 bytes a pixel and drops alpha.
		ImageRequest imageRequest = new ImageRequest(
				img_url, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// Volley delivers this on the main thread, the same thread the share
						// buttons run on.
						img_response=response;
						Bitmap bm=ImageUtils.centerSquareScaleBitmap(img_response,100);
						image=ImageUtils.bmpToByteArray(bm);					
				}
				},
				0, 0, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure img_response keeps its previous value, null on the first
						// share, so the buttons either do nothing or reuse an earlier image.
						Toast.makeText(ApprenticeSDWebActivity.this, "网络无响应", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(imageRequest);
	}

	/*
	 * JS调用的分享接口
	 */
	class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void share1(String url) {
			// Written on the bridge thread and read on the UI thread when createDialog calls
			// saveImg.
			img_url = url;
			Log.e("jack", "msg   :" + url);
			// the bridge runs on the WebView's own thread; the dialog is made on the UI thread
			runOnUiThread(new Runnable() {
				public void run() {
					createDialog();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyApplication.getInstance().finishActivity(this);
			break;
		}
	}

	// The share image stays for a second share while the page is open and is released with it.
	@Override
	protected void onDestroy() {
		// The null check covers a page where share1 never ran or every download failed.
		if (img_response != null) {
			img_response.recycle();
		}
		super.onDestroy();
	}
}
