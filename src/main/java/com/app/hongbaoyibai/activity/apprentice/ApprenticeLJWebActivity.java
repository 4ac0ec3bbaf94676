/*
 * Shows the link-recruiting web page with type 3 and lets the page copy text to the clipboard
 * through a JavaScript bridge named apprentice. When the page calls copy1, its first argument is
 * kept in the url field, and tishi, run on the UI thread, shows a confirmation toast and puts that
 * text on the system clipboard. The back button closes the activity through MyApplication.
 */
package com.app.hongbaoyibai.activity.apprentice;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.WebViewCreate;
import com.app.hongbaoyibai.utils.webViewClient;

public class ApprenticeLJWebActivity extends Activity implements View.OnClickListener{
	private WebView web_sdst;
	private TextView tv_text;
	int type = 3;
	private ImageView iv_back;
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprentice_sd_activity);
		web_sdst = (WebView) findViewById(R.id.web_sdst);
		tv_text = (TextView) findViewById(R.id.tv_text);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_text.setText("链接收徒");
		WebViewCreate.initWebSettings(web_sdst);
		// Adding the bridge before loadUrl makes copy1 reachable when the page loads.
		web_sdst.addJavascriptInterface(new JavascriptInterface(), "apprentice");
		String url = UrlUtils.APPRENTICE_FOUR_URL + "?user="+ LoginUtils.getUserId(this)+"&type="+type;
		web_sdst.loadUrl(url);
		web_sdst.setWebViewClient(new webViewClient());
	}
	/**
	 * This field is separate from the local url in onCreate; it holds the text last passed to
	 * copy1, which tishi reads.
	 */
	String url;
	public void tishi(){
		Toast.makeText(ApprenticeLJWebActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
        // The toast is shown first, then the clipboard's current clip is replaced with url.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
        // 将文本内容放到系统剪贴板里。  
        cmb.setText(url);
	}
	
	class JavascriptInterface {
	    @android.webkit.JavascriptInterface
	    public void copy1(String strA,String strB){
	    	url = strA;
	    	// strB is only logged; just strA is copied.
	    	Log.e("devlog", "strA:"+strA+"         strB:"+strB);
	    	// the bridge runs on the WebView's own thread; the toast is shown on the UI thread
	    	runOnUiThread(new Runnable() {
	    		public void run() {
	    			tishi();
	    		}
	    	});
	    	
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Closing goes through MyApplication's finishActivity rather than calling finish()
			// here.
			MyApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
		
	}
}
