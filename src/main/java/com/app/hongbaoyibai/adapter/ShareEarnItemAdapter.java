/*
 * Lists share-to-earn items with an image, a title and a price, and lets the user share an item to
 * WeChat. Binding a row shows its image through NetworkImageView. It also enqueues a separate
 * ImageRequest, whose result is passed through ImageUtils with size 100 and stored as bytes in
 * thumbs, keyed by image URL. A click on a row's share text copies that row's URL, title and
 * stored thumbnail into shareUrl, shareTitle and image, then opens a dialog. The dialog's two
 * icons call wechatShare, which reads those fields.
 */
package com.app.hongbaoyibai.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.ShareListEntity;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareEarnItemAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * The adapter reads this list on every bind and click and does not copy it.
	 */
	private List<ShareListEntity> lists;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private Context context;
	public ShareEarnItemAdapter(Context context,List<ShareListEntity> lists) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.lists = lists;
		queue = UrlUtils.getRequestQueue(context);  
		// Only the NetworkImageView rows use this loader; the thumbnail requests go straight to
		// queue.
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// Created and registered in the constructor, so wxApi is ready before any click can reach
		// wechatShare.
		wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.WXAPP_ID);
		wxApi.registerApp(WXEntryActivity.WXAPP_ID);   
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.share_earnitem_item, null);
			viewHolder.iv_img = (NetworkImageView)convertView.findViewById(R.id.iv_img);
			viewHolder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_guanzhu = (TextView) convertView.findViewById(R.id.tv_guanzhu);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHoder) convertView.getTag();
		}
		viewHolder.tv_text1.setText(lists.get(position).getTitle());
		viewHolder.tv_price.setText(lists.get(position).getPrice());
		String url = lists.get(position).getImg();
		if (url!=null&&!url.equals("")) {
			  viewHolder.iv_img.setDefaultImageResId(R.drawable.ic_launcher);
			  viewHolder.iv_img.setErrorImageResId(R.drawable.ic_launcher);
 			  viewHolder.iv_img.setImageUrl(url, imageLoader);
		}else{
			  viewHolder.iv_img.setImageUrl(null, imageLoader);
		}

	final ViewHoder hoder = viewHolder;
		// This request is sent on every bind, including rebinds of the same row, and each success
		// overwrites the same thumbs entry. Width and height 0 ask Volley not to scale the image
		// down, and RGB_565 decodes it at two bytes per pixel.
		ImageRequest imageRequest = new ImageRequest(url,  

		        new Response.Listener<Bitmap>() {  
		            @Override  
		            public void onResponse(Bitmap response) {
	                   Bitmap bm = ImageUtils.centerSquareScaleBitmap(response, 100);
	                   // thumbs is filled only here. A row whose request has not yet succeeded has
	                   // no entry, so image is null when that row is shared.
	                   thumbs.put(url, ImageUtils.bmpToByteArray(bm));
		            }  
		        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {  
		            @Override  
		            public void onErrorResponse(VolleyError error) {  
		            	// On failure the row shows ic_launcher and no thumbnail is stored for that
		            	// URL.
		            	hoder.iv_img.setImageResource(R.drawable.ic_launcher);
		            }  
		        });  
		queue.add(imageRequest);
		viewHolder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// share the row that was clicked, not the last one bound
				shareUrl = lists.get(position).getShare_url();
				shareTitle = lists.get(position).getTitle();
				image = thumbs.get(lists.get(position).getImg());
				createDialog();
			}
		});
		// After a bind, these fields hold whichever row was bound last. The click handler
		// overwrites them just before the dialog opens.
		shareUrl = lists.get(position).getShare_url();
		shareTitle = lists.get(position).getTitle();
		return convertView;
	}
	/**
	 * thumbs keeps each loaded row image's thumbnail by its url. image is the thumbnail of the row
	 * being shared, null while that row's image has not loaded.
	 */
	Map<String, byte[]> thumbs = new HashMap<String, byte[]>();
	byte[] image;
	String shareUrl,shareTitle;
	private IWXAPI wxApi;
	/**
	 * A flag of 0 sends to a single chat (WXSceneSession), and any other value sends to the
	 * timeline. The transaction string is the current time in milliseconds, which tags the
	 * request. thumbData takes the image field as it is, which may be null.
	 */
	private void wechatShare(int flag) {
		System.out.println("----调微信-------");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareTitle;
		msg.thumbData = image;   //设置缩略图
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene =  ( flag == 0 ) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}
	private AlertDialog dlg;
	/**
	 * Each call builds and shows a new dialog stretched to the full display width. context must be
	 * an Activity, because its window manager is read through a cast. The content view is set
	 * after show(), since AlertDialog installs its own layout when first shown and would replace
	 * one set earlier.
	 */
	private void createDialog(){
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		mLayoutParams.width = width;
		window.setAttributes(mLayoutParams);
		window.setContentView(R.layout.apprentice_share_dialog);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
		ImageView iv_wxcircle = (ImageView) window.findViewById(R.id.iv_wxcircle);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this icon closes the dialog; the WeChat icons leave it open.
				dlg.dismiss();
			}
		});
		iv_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(0);
			}
		});
		iv_wxcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(1);
			}
		});
		
	}
	public class ViewHoder{
		NetworkImageView iv_img;
		TextView tv_text1;
		TextView tv_price;
		TextView tv_guanzhu;
	}
}
