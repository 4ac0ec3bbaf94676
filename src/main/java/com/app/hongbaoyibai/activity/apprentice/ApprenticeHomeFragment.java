/*
 * Drives the recruiting home screen. It fetches the user's recruiting totals, fills the count and
 * income labels, and routes taps to the recruiting pages and info screens. onCreateView registers
 * the WeChat API, wires the click listeners in initView and then starts getData. getData's reply
 * supplies img_url, which saveImg downloads into img_response. The share-to-friends label opens a
 * dialog whose buttons pass that image to wechatShare, so sharing does nothing until both requests
 * have succeeded. Volley delivers the replies on the main thread, where they update the views
 * directly.
 */
package com.app.hongbaoyibai.activity.apprentice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.ShouTuDiAdapter;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprenticeHomeFragment extends Fragment implements View.OnClickListener{
	private Context context;
	private TextView tv_sharefriends;
	private LinearLayout ll_my_tudi;
	private RelativeLayout rl_shoutudi,rl_shoumoretudi,rl_makemoney;
	private LinearLayout ll_sdst,ll_hbst,ll_smst,ll_ljst;
	private View myview;
	private TextView tv_apprenticenum,tv_price,tv_apprenticenum1,tv_disciplenum;
	private RequestQueue queue;
	Intent intent;
	private ListView lv_tudi;
	ShouTuDiAdapter adapter;
	private IWXAPI wxApi;
	/**
	 * Side length in pixels of the square thumbnail sent with each WeChat share.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * Share image from saveImg; it stays null until the download succeeds, and wechatShare checks
	 * it.
	 */
	Bitmap img_response;
	String img_url;
	byte[] image;
	private AlertDialog dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.apprentice_fragment, container, false);
		// The queue and the views are set up before getData, because its request and callbacks use
		// them.
		queue = UrlUtils.getRequestQueue(myview.getContext());
		wxApi = WXAPIFactory.createWXAPI(myview.getContext(), WXEntryActivity.WXAPP_ID);  
		wxApi.registerApp(WXEntryActivity.WXAPP_ID);
		initView();
		getData();
		return myview;
	}
	
	private void getData() {
		// For example, user id 42 gives TOTALINCOME_URL?user=42.
		String url = UrlUtils.TOTALINCOME_URL + "?user="+LoginUtils.getUserId(myview.getContext());
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) { 
				// The body is decrypted by AES.resultAes before it is parsed as JSON.
				String s = AES.resultAes(result);
				try {
					JSONObject object = new JSONObject(s);
					Log.e("devlog", "msg"+object.toString()); 
					// Any status other than "1" leaves the labels unchanged without notice.
					if(object.getString("status").equals("1")){

						JSONObject data = object.getJSONObject("data");
						// Keys are read in this order, so a missing key throws before saveImg and
						// before any label is set; a missing img_url likewise skips both.
						String apprentice = data.getString("apprentice");
						String disciple = data.getString("disciple");
						String price = data.getString("price");
						img_url = data.getString("img_url");
						saveImg();
						// For apprentice "5", price "12.5" and disciple "3", the labels read
						// "(5人)", "12.5元", "5人" and "3人".
						tv_apprenticenum.setText("("+ apprentice + "人)");
						tv_price.setText(price+"元");
						tv_apprenticenum1.setText(apprentice+"人");
						tv_disciplenum.setText(disciple+"人");
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only printed; the screen keeps its layout
					// defaults.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(myview.getContext(), "网络无响应", Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(request);
	}
	
	protected void saveImg(){
		// Downloads img_url asynchronously; 0 for max width and height makes Volley decode at full
		// size, in RGB_565.
		ImageRequest imageRequest = new ImageRequest(
		        img_url,
		        new Response.Listener<Bitmap>() {
		            @Override
		            public void onResponse(Bitmap response) {
		            	img_response = response;
		            	// A 100-pixel centre-square copy is also kept as bytes in image.
		            	Bitmap bm = ImageUtils.centerSquareScaleBitmap(img_response, 100);
		            	image = ImageUtils.bmpToByteArray(bm);            	
		            }
		        }, 0, 0, Bitmap.Config.RGB_565, 
		        new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	// A failed download leaves img_response as it was, null on first load, so
		            	// the share buttons then do nothing.
		            	Toast.makeText(myview.getContext(), "网络无响应", Toast.LENGTH_SHORT).show();
		            }
		        });
		queue.add(imageRequest);
	}
	private void initView() {
		// Every clickable view registers this fragment as its listener, and onClick tells them
		// apart by view id.
		tv_sharefriends = (TextView) myview.findViewById(R.id.tv_sharefriends);
		tv_sharefriends.setOnClickListener(this);
		ll_my_tudi =  (LinearLayout) myview.findViewById(R.id.ll_my_tudi);
		ll_my_tudi.setOnClickListener(this);
		rl_makemoney = (RelativeLayout) myview.findViewById(R.id.rl_makemoney);
		rl_shoutudi = (RelativeLayout) myview.findViewById(R.id.rl_shoutudi);
		rl_shoumoretudi = (RelativeLayout) myview.findViewById(R.id.rl_shoumoretudi);
		rl_makemoney.setOnClickListener(this);
		rl_shoutudi.setOnClickListener(this);
		rl_shoumoretudi.setOnClickListener(this);
		// These four labels are filled in by getData's reply.
		tv_apprenticenum = (TextView) myview.findViewById(R.id.tv_apprenticenum);
		tv_price = (TextView) myview.findViewById(R.id.tv_price);
		tv_apprenticenum1 = (TextView) myview.findViewById(R.id.tv_apprenticenum1);
		tv_disciplenum = (TextView) myview.findViewById(R.id.tv_disciplenum);
		ll_sdst = (LinearLayout) myview.findViewById(R.id.ll_sdst);
		ll_sdst.setOnClickListener(this);
		ll_hbst = (LinearLayout) myview.findViewById(R.id.ll_hbst);
		ll_hbst.setOnClickListener(this);
		ll_smst = (LinearLayout) myview.findViewById(R.id.ll_smst);
		ll_smst.setOnClickListener(this);
		ll_ljst = (LinearLayout) myview.findViewById(R.id.ll_ljst);
		ll_ljst.setOnClickListener(this);
		
	}
	
	/**
	 * Sets a ListView's height to the sum of its row heights plus its dividers, so every row fits;
	 * 3 rows of 40 px with a 2 px divider give 120 + 2*2 = 124.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		// A null list, or a list with no adapter, is left unchanged.
		if(listView == null) return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		// pre-condition
		return;
		int totaHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
		// Each row is built fresh with no recycled view and measured with 0 specs, which mean
		// UNSPECIFIED, so it reports its natural height.
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(0, 0);
		totaHeight +=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params =listView.getLayoutParams();
		// Dividers sit only between rows, hence the row count minus one.
		params.height = totaHeight +(listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
		listView.setLayoutParams(params);
	}


	
	@Override
	public void onClick(View v) {
		// The four recruiting-method views open their web pages; the other ids open the share
		// dialog, the apprentice list or the info screens.
		switch (v.getId()) {
		case R.id.ll_sdst:
			startActivity(new Intent(myview.getContext(), ApprenticeSDWebActivity.class));
			break;
		case R.id.ll_hbst:
			startActivity(new Intent(myview.getContext(), ApprenticeHBWebActivity.class));
			break;
		case R.id.ll_smst:
			startActivity(new Intent(myview.getContext(), ApprenticeSMWebActivity.class));
			break;
		case R.id.ll_ljst:
			startActivity(new Intent(myview.getContext(), ApprenticeLJWebActivity.class));
			break;
		case R.id.tv_sharefriends:
			// The dialog shares img_response, the image downloaded after getData's reply.
			createDialog();
			break;
		case R.id.ll_my_tudi:
			startActivity(new Intent(myview.getContext(), MyTuDiList.class));
			break;
		case R.id.rl_makemoney:
			startActivity(new Intent(myview.getContext(), MakeMoneyActivity.class));
			break;
		case R.id.rl_shoutudi:
			startActivity(new Intent(myview.getContext(), WhyShouTuActivity.class));
			break;
		case R.id.rl_shoumoretudi:
			startActivity(new Intent(myview.getContext(), WhyShouMoreTuActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void createDialog() {
		// A new dialog replaces dlg on each call; its width comes from the host activity's
		// display, so the fragment must be attached.
		dlg = new AlertDialog.Builder(myview.getContext()).create();  
		dlg.show();  
		Window window = dlg.getWindow();  
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();  
		mLayoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();  
		window.setAttributes(mLayoutParams);
		// The layout is put on the window only after show(), once the dialog's window is set up.
		window.setContentView(R.layout.apprentice_share_dialog);  		
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		ImageView iv_wx = (ImageView) window.findViewById(R.id.iv_wx);
		ImageView iv_wxcircle = (ImageView) window.findViewById(R.id.iv_wxcircle);
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		iv_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0 sends to a WeChat chat session.
				wechatShare(0);
			}

			
		});
		
		iv_wxcircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1, like any nonzero value, sends to the WeChat timeline.
				wechatShare(1);
			}
		});  
	}
	
	private void wechatShare(int flag){
		// the share image is loaded asynchronously and may not be available yet
		if (img_response == null) {
			return;
		}
		WXImageObject imgObj = new WXImageObject(img_response);
		WXMediaMessage msg = new WXMediaMessage();  
	    msg.mediaObject = imgObj;  
	  
	    // Scales to exactly 150x150 without keeping the aspect ratio.
	    Bitmap thumbBmp = Bitmap.createScaledBitmap(img_response, THUMB_SIZE, THUMB_SIZE, true);
	    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  
	  
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // The current time in milliseconds serves as the transaction id.
	    req.transaction = String.valueOf(System.currentTimeMillis());  
	    req.message = msg; 
	    // flag 0 targets a chat session; any other value targets the timeline.
	    req.scene = flag == 0?
	    		SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline; 
	    wxApi.sendReq(req);  
		
		
	}
}
