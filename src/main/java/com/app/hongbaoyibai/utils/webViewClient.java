package com.app.hongbaoyibai.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link inside the WebView instead of opening the external browser.
 */
public class webViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the url as handled here, so the WebView does not load it a second
		// time.
		return true;
	}
}
