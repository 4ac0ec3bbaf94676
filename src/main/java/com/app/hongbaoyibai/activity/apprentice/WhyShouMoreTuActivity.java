/*
 * Shows the page from WHY_SHOU_MORE_URL in a WebView with script, file access and zoom enabled. It
 * reuses apprentice_whyshoutu_activity, the same layout as WhyShouTuActivity, and the back button
 * closes it through MyApplication.
 */
package com.app.hongbaoyibai.activity.apprentice;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.webViewClient;

/**
 * 为什么应该收徒更多
 */
public class WhyShouMoreTuActivity extends Activity implements View.OnClickListener{
	private WebView web_whymoreshoutu;
	private ImageView iv_back;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprentice_whyshoutu_activity);
		// The view id web_whyshoutu comes from the shared layout, not from this screen's own field
		// name.
		web_whymoreshoutu = (WebView) findViewById(R.id.web_whyshoutu);
		iv_back =(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		// Settings go on before loadUrl so the first load already has script, file access and zoom
		// enabled.
		WebSettings webSettings = web_whymoreshoutu.getSettings();
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		// 支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 载入页面内容
		web_whymoreshoutu.loadUrl(UrlUtils.WHY_SHOU_MORE_URL);
		// 防止跳转外部浏览器
		web_whymoreshoutu.setWebViewClient(new webViewClient());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 关闭当前页
		case R.id.iv_back:
			// Closing goes through MyApplication's finishActivity instead of a direct finish().
			MyApplication.getInstance().finishActivity(this);
			break;
	  }
	}
}
