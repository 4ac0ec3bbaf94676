/*
 * Turns on JavaScript, file access and built-in zoom in a WebView's settings, and keeps the last
 * settings object in a static field.
 */
package com.app.hongbaoyibai.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCreate {
    static WebSettings webSettings;
    public static void initWebSettings(WebView mWebView) {
        webSettings = mWebView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);

    }

}
