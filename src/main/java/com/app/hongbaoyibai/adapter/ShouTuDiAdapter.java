/*
 * Binds ApprenticeEntity rows to shoutudi_item. It reuses row views through a holder kept in the
 * view tag, and fills in phone and join time for each position.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.ApprenticeEntity;

import java.util.List;

/**
 * Lists apprentices (徒弟 or 徒孙), one row each with phone number and join time.
 */
public class ShouTuDiAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so the caller's changes to the list show after notifyDataSetChanged.
	 */
	List<ApprenticeEntity> lists;
	public ShouTuDiAdapter (Context context,List<ApprenticeEntity> lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The ListView asks for positions only below this count, so get(position) stays in range
		// while the list is unchanged.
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
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// in its tag is reused.
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.shoutudi_item, null);
			hodle.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			hodle.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		// Both texts are set on every call, including reused rows, so a recycled row never shows
		// the previous entry's values.
		hodle.tv_phone.setText(lists.get(position).getPhone());
		hodle.tv_time.setText(lists.get(position).getCreated_at());
		return convertView;
	}
	class ViewHodle{
		TextView tv_phone;
		TextView tv_time;
	}
}
