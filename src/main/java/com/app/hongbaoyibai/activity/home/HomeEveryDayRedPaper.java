/*
 * Shows a daily red-packet web page in a WebView and, when that page calls back through a
 * JavaScript bridge, opens a dialog describing a prize. On creation it posts the user id to the
 * draw endpoint, decrypts and parses the reply into string fields, then fetches the app logo into
 * a shared bitmap. The bridge method hops to the UI thread and builds the dialog from whatever
 * those fields hold at that moment. If the page calls back before the network replies arrive, the
 * dialog shows empty text, no check mark and no icon.
 */
package com.app.hongbaoyibai.activity.home;

import com.app.hongbaoyibai.utils.UrlUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.webViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back arrow; dialog buttons get their own anonymous
 * listeners.
 */
public class HomeEveryDayRedPaper extends Activity implements View.OnClickListener{
    private ImageView iv_back;
    WebView web_everyday_redpage;
    ImageView iv_appicon,iv_close,iv_gou;
    TextView tv_appname,tv_appprice,tv_nowdownload,tv_price;
    private RequestQueue queue;
    /**
     * Written only by the draw-response callback in getDate and read by createDialog; they stay
     * null until a reply with status "1" is parsed.
     */
    String status,price,app_name,app_logo,app_price;
    /**
     * Filled asynchronously by the logo request in savelogo, so it can still be null when the
     * dialog opens.
     */
    Bitmap bm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_everyday_redpaper);
        // The queue must exist before getDate runs, because getDate adds its request to it
        // straight away.
        queue =UrlUtils.getRequestQueue(this);
        MyApplication.getInstance().addActivity(HomeEveryDayRedPaper.this);
        // Starting the request before the views are looked up is harmless: the response handler
        // only stores strings and never touches views.
        getDate();
        iv_back =(ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        web_everyday_redpage = (WebView) findViewById(R.id.web_everyday_redpage);
        Log.e("jack", "msg来咩来"+LoginUtils.getUserId(this));
        WebSettings webSettings = web_everyday_redpage.getSettings();
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置可访问文件
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Page scripts can reach the inner class as the JavaScript object "apprentice", so a call
        // to apprentice.prize1(...) opens the prize dialog.
        web_everyday_redpage.addJavascriptInterface(new JavascriptInterface(), "apprentice");
        //加载特定的网址
        web_everyday_redpage.loadUrl(UrlUtils.EVERYDAY_REDPAPER_URL);
        //在WebView中特定加载新网页，不需要使用默认启动浏览器
        web_everyday_redpage.setWebViewClient(new webViewClient());
    }
    /**
     * 点开红包出来的对话框
     */
    private void createDialog() {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default alert layout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // With cancel disabled, back and outside taps do nothing; only the close icon dismisses
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.everyday_redpaper_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        iv_close = (ImageView) dialog.findViewById(R.id.iv_close);
        iv_appicon = (ImageView) dialog.findViewById(R.id.iv_appicon);
        tv_price = (TextView) dialog.findViewById(R.id.tv_price);
        tv_price.setText(price);
        // If the logo has not loaded yet, bm is null and the icon stays blank; a later load does
        // not update an already open dialog.
        iv_appicon.setImageBitmap(bm);
        iv_gou = (ImageView) dialog.findViewById(R.id.iv_gou);
        // A null status means no reply was parsed yet. Any value other than "0" shows the check
        // mark, so "1" shows it and "0" hides it.
        if (status == null || status.equals("0")) {//判断是否做过任务
            iv_gou.setVisibility(View.GONE);
        }else {
            iv_gou.setVisibility(View.VISIBLE);
        }
        tv_appname = (TextView) dialog.findViewById(R.id.tv_appname);
        tv_appname.setText(app_name);
        tv_appprice = (TextView) dialog.findViewById(R.id.tv_appprice);
        tv_appprice.setText(app_price);
        tv_nowdownload = (TextView) dialog.findViewById(R.id.tv_nowdownload);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_nowdownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * 获取数据
     */
    private void getDate() {
        // The POST body comes from getParams below, and the reply is handled on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.EVERYDAY_LUCK_DRAW_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server reply is ciphertext; only the decrypted text is JSON.
                String decrypted = AES.resultAes(response);
                try {
                    JSONObject obj = new JSONObject(decrypted);
                    Log.e("jack", "msg来咩来"+obj.toString());
                    // Only status "1" updates the fields. A missing key makes getString throw
                    // partway through, leaving earlier fields set and skipping savelogo.
                    if (obj.getString("status").equals("1")) {
                        JSONObject data = obj.getJSONObject("data");
                        status = data.getString("status");
                        price = data.getString("price");
                        app_name = data.getString("app_name");
                        app_logo = data.getString("app_logo");
                        app_price =data.getString("app_price");
                        // The logo is requested only after app_logo is assigned, because savelogo
                        // reads that field as its URL.
                        savelogo();
                        Log.e("jack", " status:"+status+"price:"+price+"app_name:"+app_name+"app_logo:"+app_logo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("-----------" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the single form field user_id.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", LoginUtils.getUserId(HomeEveryDayRedPaper.this));
                return map;
            }
        };
        queue.add(stringRequest);
    }
    protected void savelogo() {
        // A maximum width and height of 0 tell Volley not to downscale while decoding; RGB_565
        // halves memory per pixel compared with ARGB_8888.
        ImageRequest imageRequest = new ImageRequest(
                app_logo,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // The result replaces bm and is picked up the next time createDialog runs.
                        bm = ImageUtils.centerSquareScaleBitmap(response, 100);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 对话框尚未打开时图标控件还不存在
                        if (iv_appicon != null) {
                            iv_appicon.setImageResource(R.drawable.ic_launcher);
                        }
                    }
                });
        queue.add(imageRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // Closing goes through the application's activity list, the same list this activity
            // joined in onCreate.
            MyApplication.getInstance().finishActivity(this);

            break;

        default:
            break;
        }
    }

    class JavascriptInterface{
        
        @android.webkit.JavascriptInterface
        public void prize1(String value) {
            // Bridge methods are invoked on a WebView worker thread, not the main thread, so the
            // dialog must be created via runOnUiThread; the value argument is not used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog();
                }
            });
        }
    }

}
