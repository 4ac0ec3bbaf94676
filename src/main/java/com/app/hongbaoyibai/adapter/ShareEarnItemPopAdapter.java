package com.app.hongbaoyibai.adapter;

import android.content.Context;

/**
 * The share categories in the pop-up grid, one cell per tab title in tab order.
 */
public class ShareEarnItemPopAdapter extends CreateTaskTypeAdapter {
	public ShareEarnItemPopAdapter (Context context,String[] lists) {
		// Same rows as CreateTaskTypeAdapter: one text cell per string, in array order.
		super(context, lists);
	}
}
