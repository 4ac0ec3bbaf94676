package com.app.hongbaoyibai.adapter;

import android.content.Context;

import com.app.hongbaoyibai.entity.UserIncomeEntity;

import java.util.ArrayList;

/**
 * The income records, shown in the same rows as the withdrawal records.
 */
public class UserIncomeAdapter extends UserTixianAdapter {
	public UserIncomeAdapter (Context context,ArrayList<UserIncomeEntity> lists) {
		// UserIncomeEntity extends UserTiXianEntity, so the parent's wildcard list accepts it.
		super(context, lists);
	}
}
