/*
 * Shows a task's sub-steps as rows, each with its sort number, name and an action button. The
 * first row is labelled for download and install, and its button does nothing when clicked. The
 * button on every later row opens TaskSubmitAuditActivity for that sub-task. Rows are recycled
 * through a ViewHodle kept in the view's tag.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.home.TaskSubmitAuditActivity;
import com.app.hongbaoyibai.entity.SubTaskEntity;

import java.util.List;

public class AppDetailPagesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter reads this list on every bind and click and does not copy it, so changes the
	 * caller makes show up after notifyDataSetChanged.
	 */
	List<SubTaskEntity> lists;
	public AppDetailPagesAdapter (Context context,List<SubTaskEntity> lists) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodle hodle;
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.appdetaipage_item, null);
			hodle.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			hodle.tv_taskContent = (TextView) convertView.findViewById(R.id.tv_taskContent);
			hodle.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		
		// A new listener replaces the old one on each bind, so a recycled row acts on the position
		// it shows now.
		hodle.tv_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(position != 0){
					Intent intent = new Intent(context, TaskSubmitAuditActivity.class);
					String task_id = lists.get(position).getTask_id();
					String sub_id = lists.get(position).getId();
					// Example: a row whose entry has task_id "7" and id "15" starts the activity
					// with the extras task_id=7 and sub_id=15.
					intent.putExtra("task_id", task_id);
					intent.putExtra("sub_id", sub_id);
					context.startActivity(intent);
				}
			}
		});
		hodle.tv_num.setText(lists.get(position).getSort());
		Log.e("jack", "msg"+lists.get(position).toString());
		hodle.tv_taskContent.setText(lists.get(position).getSub_name());
		// Both branches set the label because a recycled row keeps its last text. Row 0 reads 下载安装
		// ("download and install") and every other row reads 提交审核 ("submit for review").
		if(position == 0){
			hodle.tv_task.setText("下载安装");
		}else{
			hodle.tv_task.setText("提交审核");
		}
		return convertView;
	}
	/**
	 * Keeps the three looked-up views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodle{
		TextView tv_num;
		TextView tv_taskContent;	
		TextView tv_task;		
	}
}
