/*
 * Binds a string array to type_text_item rows. Each row view keeps its TextView in a holder stored
 * in the view tag, so reused rows skip findViewById.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.R;

/**
 * One text row per array entry, in array order, so a clicked position indexes the same array.
 */
public class CreateTaskTypeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private and kept by reference. ShareEarnItemPopAdapter reuses this class unchanged.
	 */
	String[] lists;
	public CreateTaskTypeAdapter (Context context,String[] lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return lists.length;
	}
	@Override
	public Object getItem(int position) {
		return lists[position];
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so it matches the array index.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle hodle;
		// A row is inflated only when the ListView has no recycled view to offer.
		if(convertView == null){
			hodle = new ViewHodle();
			// Inflating with a null parent means the row root's layout_ parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.type_text_item, null);
			hodle.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		hodle.tv_text.setText(lists[position]);
		return convertView;
	}
	class ViewHodle{
		TextView tv_text;
	}
}
