/*
 * A ScrollView, inflated from layout XML through its only constructor, that reports each new
 * vertical scroll offset to at most one listener set through setOnScrollListener.
 */
package com.app.hongbaoyibai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置告诉监听者的 ScrollView (用于顶部悬浮栏)
 */
public class TopFloatScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public TopFloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener the scroll is handled by the superclass alone.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
