/*
 * Serves UserTiXianEntity rows and any subclass of it. The wildcard type lets UserIncomeAdapter
 * pass a list of UserIncomeEntity through the same constructor. getView inflates user_tixian_item
 * only when no recycled view is offered, and keeps its three TextViews in a holder in the tag.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.UserTiXianEntity;

import java.util.List;

/**
 * One row per withdrawal or income record: name, amount and time. The list is kept by reference,
 * so the caller's additions show after notifyDataSetChanged.
 */
public class UserTixianAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The wildcard makes the list read-only here, so rows can only be added by the caller that
	 * owns the list.
	 */
	List<? extends UserTiXianEntity> lists;
	public UserTixianAdapter (Context context,List<? extends UserTiXianEntity> lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// With no recycled view, a row is inflated and its views are looked up once. A reused view
		// brings its holder back from the tag.
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.user_tixian_item, null);
			hodle.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hodle.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			hodle.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		// All three fields are set on every call, so a reused row shows only this position's
		// values.
		hodle.tv_name.setText(lists.get(position).getIncome_name());
		hodle.tv_money.setText(lists.get(position).getGold_Number());
		hodle.tv_time.setText(lists.get(position).getCreated_at());
		return convertView;
	}
	class ViewHodle{
		TextView tv_name;
		TextView tv_money;
		TextView tv_time;
	}
}
