/*
 * Binds home-screen app rows: the icon is loaded by URL through Volley, and the name, download
 * count, size and price are shown with unit suffixes. Rows are recycled through a ViewHodle kept
 * in the view's tag, and setLists can swap the whole list.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.HomeAPPListEntity;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.List;

/**
 * Each instance builds its own bitmap cache for the app icons, on the app's shared Volley queue.
 */
public class HomeAPPListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	List<HomeAPPListEntity> lists;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	/**
	 * Only replaces the reference and does not call notifyDataSetChanged. The list shows the new
	 * data once the caller triggers a refresh.
	 */
	public void setLists(List<HomeAPPListEntity> lists) {
		this.lists = lists;
	}
	public HomeAPPListAdapter (Context context,List<HomeAPPListEntity> lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		queue = UrlUtils.getRequestQueue(context);  
		imageLoader = new ImageLoader(queue, new BitmapCache());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle hodle;
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.homeapp_list_item, null);
			hodle.iv_appicon = (NetworkImageView) convertView.findViewById(R.id.iv_appicon);
			hodle.tv_appname = (TextView) convertView.findViewById(R.id.tv_app_name);
			hodle.tv_downloadnum = (TextView) convertView.findViewById(R.id.tv_downloadnum);
			hodle.tv_appsize= (TextView) convertView.findViewById(R.id.tv_appsize);
			hodle.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		String url = lists.get(position).getApp_logo();
		// A null or an empty URL goes to the else branch. A non-empty URL shows ic_launcher while
		// the icon loads and again if the load fails.
		if (url!=null&&!url.equals("")) {
			  hodle.iv_appicon.setDefaultImageResId(R.drawable.ic_launcher);
			  hodle.iv_appicon.setErrorImageResId(R.drawable.ic_launcher);
			  hodle.iv_appicon.setImageUrl(url, imageLoader);
		}else{
			  // With a null URL, NetworkImageView cancels any load still pending from the row this
			  // view showed before and clears its image, so a recycled row does not keep another
			  // app's icon.
			  hodle.iv_appicon.setImageUrl(null, imageLoader);
		}
		hodle.tv_appname.setText(lists.get(position).getApp_name());
		// Each number gets its unit appended as text. For example, an amount of 120, a size of 15
		// and a price of 2 show as 120人下载 ("120 downloads"), 15M and 2元.
		hodle.tv_downloadnum.setText(lists.get(position).getApp_amount()+"人下载");
		hodle.tv_appsize.setText(lists.get(position).getApp_size()+"M");
		hodle.tv_price.setText(lists.get(position).getPrice()+"元");
		return convertView;
	}
	/**
	 * Holds the five looked-up views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodle{
		NetworkImageView iv_appicon;
		TextView tv_appname ;
		TextView tv_downloadnum;
		TextView tv_appsize;
		TextView tv_price;
	}
}
