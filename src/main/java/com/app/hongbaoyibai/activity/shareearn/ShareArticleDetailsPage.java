/*
 * Article detail page: the article address, thumbnail address, share link and title all arrive as
 * Intent extras. The article is loaded into a WebView while the thumbnail is fetched with Volley.
 * Tapping the share text or the bottom bar opens a full-width dialog that offers WeChat chat or
 * WeChat Moments. The chosen button calls wechatShare, which sends the share link, the title and
 * the thumbnail bytes through the WeChat API registered in onCreate.
 */
package com.app.hongbaoyibai.activity.shareearn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.utils.WebViewCreate;
import com.app.hongbaoyibai.utils.webViewClient;
import com.app.hongbaoyibai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 好文章详情页
 *
 */
public class ShareArticleDetailsPage extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_shareurl;
    private WebView webview;
    private RelativeLayout rl_bottom;
    Intent intent;
    private RequestQueue queue;
    /**
     * Thumbnail bytes for the share message. The field is null until the image request succeeds,
     * so a share sent earlier, or after the request fails, carries no thumbnail.
     */
    byte[] image;
    private AlertDialog dlg;
    private IWXAPI wxApi;// 微信分享接口类
    String title;
    String url;
    String imgurl;
    String shareUrl;
    Intent intent1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_articledetailspage);
        MyApplication.getInstance().addActivity(this);
        queue = UrlUtils.getRequestQueue(this);
        // The API is created and registered with WXAPP_ID here, once per activity, before any
        // share can be sent through it.
        wxApi = WXAPIFactory.createWXAPI(this,
                WXEntryActivity.WXAPP_ID);
        wxApi.registerApp(WXEntryActivity.WXAPP_ID);
        intent1 = getIntent();
        url = intent1.getStringExtra("url");
        imgurl = intent1.getStringExtra("imgurl");
        shareUrl = intent1.getStringExtra("shareUrl");
        title = intent1.getStringExtra("title");
        // the thumbnail request in initView needs imgurl
        initView();
        System.out.println("-----详情页url----" + url);
        // WebView settings from WebViewCreate are applied before the page is requested.
        WebViewCreate.initWebSettings(webview);
        webview.loadUrl(url);
        webview.setWebViewClient(new webViewClient());
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_shareurl = (TextView) findViewById(R.id.tv_shareurl);
        webview = (WebView) findViewById(R.id.webview_share);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tv_shareurl.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);
        // A maxWidth and maxHeight of 0 tell Volley not to downscale, and RGB_565 uses two bytes
        // per pixel. The decoded bitmap is then passed through ImageUtils with size 100 and
        // converted to bytes.
        ImageRequest imageRequest = new ImageRequest(
                imgurl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        Bitmap btp = ImageUtils.centerSquareScaleBitmap(
                                response, 100);
                        image = ImageUtils.bmpToByteArray(btp);
                    }
                },
                0,
                0,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(imageRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyApplication.getInstance().finishActivity(this);
                break;
            // Both the share text and the bottom bar open the same dialog; each tap builds a new
            // one and overwrites dlg.
            case R.id.tv_shareurl:
                createDialog();
                break;
            case R.id.rl_bottom:
                createDialog();
                break;
            default:
                break;
        }
    }

    private void createDialog() {
        dlg = new AlertDialog.Builder(this).create();
        // show() runs before the window is adjusted, so the dialog's own layout is already
        // installed. The custom layout set afterwards then replaces it instead of being
        // overwritten.
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        // Width is set to the full display width; the height is left as it was.
        mLayoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(mLayoutParams);
        window.setContentView(R.layout.apprentice_share_dialog);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
        ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
        ImageView iv_wxcircle = (ImageView) window.findViewById(R.id.iv_wxcircle);
        iv_close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever dialog dlg currently refers to, which is the one just built.
                dlg.dismiss();
            }
        });
        iv_wx.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing does not dismiss the dialog; only the close button does.
                wechatShare(0);
            }
        });
        iv_wxcircle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShare(1);
            }
        });
    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl =shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = title;
        msg.thumbData = image;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A flag of 0 selects a chat (WXSceneSession); any other flag, here 1, selects Moments
        // (WXSceneTimeline).
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
