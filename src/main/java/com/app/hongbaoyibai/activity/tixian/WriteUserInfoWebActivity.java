/*
 * Shows a web page for filling in personal details before withdrawing. It loads WRITE_USERINFO_URL
 * with the user's id as the id query parameter. JavaScript is enabled and an object is exposed to
 * the page as apprentice. When the page calls getData with the value in i, TiXianAliPayActivity
 * opens. The back icon closes this screen through MyApplication, where onCreate registered it.
 */
package com.app.hongbaoyibai.activity.tixian;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.webViewClient;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 *  提现前填写个人资料的网页
 */

public class WriteUserInfoWebActivity extends Activity {

    LayoutInflater mInflater;
    private WebView web_sdst;
    private ImageView iv_back;
    private TextView tv_text;
    private IWXAPI wxApi;
    /**
     * i is the id that getData must receive before it opens the withdrawal screen.
     */
    int type=1,i=1;
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apprentice_sd_activity);
        MyApplication.getInstance().addActivity(this);
        mInflater = LayoutInflater.from(this);
        web_sdst = (WebView) findViewById(R.id.web_sdst);
        tv_text = (TextView) findViewById(R.id.tv_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().finishActivity(WriteUserInfoWebActivity.this);
            }
        });
        tv_text.setText("填写个人资料");
        WebSettings webSettings = web_sdst.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持JS脚本
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 支持缩放
        // Added before loadUrl because an interface only becomes visible to pages loaded after it
        // is added.
        web_sdst.addJavascriptInterface(new JavascriptInterface(), "apprentice");
        Log.e("jack", "UrlUtils.WRITE_USERINFO_URL" + UrlUtils.WRITE_USERINFO_URL + "?id=" + LoginUtils.getUserId(this));
         // The id is appended with "?id=", so WRITE_USERINFO_URL must not already carry a query
         // string.
         String url = UrlUtils.WRITE_USERINFO_URL + "?id=" + LoginUtils.getUserId(this);
        web_sdst.loadUrl(url);
        web_sdst.setWebViewClient(new webViewClient());
    }

    class JavascriptInterface {

        /**
         * WebView calls this on its own background thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void getData(int id) {
            // Only an id equal to i (1) opens the screen; getData(2), for instance, does nothing.
            if(id==i){
                tiao();
            }

        }
    }

    /**
     * 跳转到支付宝提现
     */
    public void tiao(){
        Intent intent=new Intent(this, TiXianAliPayActivity.class);
        startActivity(intent);
    }
}
