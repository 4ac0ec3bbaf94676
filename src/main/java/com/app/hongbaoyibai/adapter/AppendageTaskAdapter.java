/*
 * Lists editable task entries, each with a name field and a delete icon, backed by the caller's
 * list. A watcher is added once per inflated view and writes typed text into that row's entry. It
 * finds the entry through the position stored in the holder, which getView updates on every bind.
 * Deleting removes the entry from the shared list and redraws the rows.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.AppendTaskEntity;

import java.util.List;

public class AppendageTaskAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<AppendTaskEntity> data;
	public AppendageTaskAdapter (Context context,List<AppendTaskEntity> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	int index;
	String id,sort;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		index = position;
		ViewHodle hodle;
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.user_addedit_view, null);
			hodle.et_addTaskName = (EditText) convertView.findViewById(R.id.et_addTaskName);
			hodle.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			// The watcher is attached only once per view. It therefore reads the position from the
			// holder when the text changes, because the position passed to this call would go
			// stale after recycling.
			final ViewHodle typed = hodle;
			// What the user types is kept in the row's entry, so a rebind shows it again.
			hodle.et_addTaskName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					data.get(typed.position).setSub_name(s.toString());
				}
			});
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		// This must run before the setText below. setText fires afterTextChanged, and with the old
		// position the bound name would be written into the entry this view showed before.
		hodle.position = position;
		hodle.et_addTaskName.setText(data.get(position).getAddTaskName());
		id = data.get(position).getAddTaskId();
		sort = data.get(position).getSort();
		hodle.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Example: with two entries, deleting row 0 leaves size 1. A click on row 1's icon
				// before the rows rebind then finds 1 > 1 false and does nothing.
				if(data.size()>position){
					// Removes the entry from the caller's own list, so the caller sees the
					// deletion too. notifyDataSetChanged then rebinds every row with shifted
					// positions.
					data.remove(position);
					Log.e("jack", "删除成功");
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	 class ViewHodle{
		EditText et_addTaskName;
		ImageView iv_delete;
		/**
		 * Position of the entry this view currently shows, rewritten on each bind.
		 */
		int position;
	}
}
