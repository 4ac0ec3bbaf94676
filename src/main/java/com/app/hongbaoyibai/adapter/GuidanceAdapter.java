package com.app.hongbaoyibai.adapter;

import android.view.View;

import java.util.List;

/**
 * The guidance pages, one per view in list order.
 */
public class GuidanceAdapter extends HomePageAdapter {
	public GuidanceAdapter (List<View> lists) {
		// A null context is accepted, because HomePageAdapter only stores it and never reads it.
		super(null, lists);
	}
}
