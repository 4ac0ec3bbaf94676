/*
 * Shows the new-user help page in a WebView with JavaScript, file access and built-in zoom turned
 * on, loading UrlUtils.NEWHAND_URL. The activity registers itself with MyApplication on creation,
 * and its back button asks that same object to finish it.
 */
package com.app.hongbaoyibai.activity.user;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.webViewClient;

public class UserNewHandActivtity extends Activity{
	private WebView web_newhand;
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_newhand_activity);
		web_newhand = (WebView) findViewById(R.id.web_newhand);
		
		// Registered with the same MyApplication instance that the back handler asks to finish
		// this screen.
		MyApplication.getInstance().addActivity(this);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().finishActivity(UserNewHandActivtity.this);
			}
		});
		
		WebSettings webSettings = web_newhand.getSettings();
        //使能JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置WebView是否能访问文件
        webSettings.setAllowFileAccess(true);
        //设置WebView是否支持多点触控缩放
        webSettings.setBuiltInZoomControls(true);
        //请求URL
		web_newhand.loadUrl(UrlUtils.NEWHAND_URL);
        // The page is handled by the app's own webViewClient from utils.
        web_newhand.setWebViewClient(new webViewClient());
		
	}
}
