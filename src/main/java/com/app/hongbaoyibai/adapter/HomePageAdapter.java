/*
 * Serves the views themselves as page keys. instantiateItem adds the view to the container and
 * returns it, isViewFromObject compares by identity, and destroyItem removes it again.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views, one page per view in list order.
 */
public class HomePageAdapter extends PagerAdapter {
	private Context context;
	List<View> lists;
	public HomePageAdapter (Context context,List<View> lists) {
		this.lists = lists;
		this.context = context;
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the pager must destroy a page before it instantiates
		// that same position again.
		container.addView(lists.get(position));
		return lists.get(position);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
