/*
 * Lists tasks the user has accepted, each with an icon, name, description, money and an audit
 * state taken from getIs_adopt(). Rows in the failed state show two icons. One fetches the
 * rejection reason from the server and shows it in a dialog, and the other opens
 * UserTaskAppealActivity for the task. getView records the parent's width for the dialog size.
 * task_id and noPassReason are shared between the click, dialogNO and the Volley response, which
 * arrives after the dialog is shown.
 */
package com.app.hongbaoyibai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.user.UserTaskAppealActivity;
import com.app.hongbaoyibai.entity.TaskAllAcceptEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAllAcceptAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The adapter reads this list on every bind and click and does not copy it.
	 */
	List<TaskAllAcceptEntity> lists;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	public TaskAllAcceptAdapter (Context context,List<TaskAllAcceptEntity> lists) {
		this.lists = lists;
		this.context = context;
		inflater = LayoutInflater.from(context);
		queue = UrlUtils.getRequestQueue(context);  
		imageLoader = new ImageLoader(queue, new BitmapCache());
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
	int width;
	int index;
	Intent intent;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recorded here so dialogNO can size its window to the list's width. A click can only come
		// from a row that getView has already bound, so the value is set by then.
		width = parent.getWidth();
		index = position;
		ViewHodle hodle;
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.task_acceptall_item, null);
			hodle.tv_appName = (TextView) convertView.findViewById(R.id.tv_appName);
			hodle.tv_appAudit = (TextView) convertView.findViewById(R.id.tv_appAudit);
			hodle.tv_appContent = (TextView) convertView.findViewById(R.id.tv_appContent);
			hodle.tv_appPrice= (TextView) convertView.findViewById(R.id.tv_appPrice);
			hodle.iv_editTask = (ImageView) convertView.findViewById(R.id.iv_editTask);
			hodle.iv_againCre= (ImageView) convertView.findViewById(R.id.iv_againCre);
			hodle.tv_success = (TextView) convertView.findViewById(R.id.tv_success);//成功
			hodle.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_view);
			hodle.iv_taskIcon = (NetworkImageView) convertView.findViewById(R.id.iv_taskIcon);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		String url = lists.get(position).getTask_img();
		// A null or an empty URL goes to the else branch, which clears the recycled icon.
		// Otherwise ic_launcher shows while the icon loads and if the load fails.
		if (url!=null&&!url.equals("")) {
			  hodle.iv_taskIcon.setDefaultImageResId(R.drawable.ic_launcher);
			  hodle.iv_taskIcon.setErrorImageResId(R.drawable.ic_launcher);
 			  hodle.iv_taskIcon.setImageUrl(url, imageLoader);
		}else{
			  hodle.iv_taskIcon.setImageUrl(null, imageLoader);
		}
		hodle.tv_appName.setText(lists.get(position).getTask_name());
		
		
		// getIs_adopt() must not be null. "1" and "0" map to two states, and any other value is
		// treated as a failed audit. A recycled row first gets the layout's state back.
		hodle.rl_view.setVisibility(View.GONE);
		hodle.tv_success.setVisibility(View.VISIBLE);
		if(lists.get(position).getIs_adopt().equals("1")){
			// Example: "1" shows 审核成功 ("audit passed") and "0" shows 代审核. A value such as "2"
			// shows 审核失败 ("audit failed") together with the two action icons.
			hodle.tv_appAudit.setText("审核成功");
		}else if(lists.get(position).getIs_adopt().equals("0")){
			hodle.tv_appAudit.setText("代审核");
		}else{
			hodle.tv_appAudit.setText("审核失败");
			hodle.rl_view.setVisibility(View.VISIBLE);
			hodle.tv_success.setVisibility(View.GONE);
			hodle.iv_editTask.setImageResource(R.drawable.task_reason);
			hodle.iv_againCre.setImageResource(R.drawable.task_accept);
		}
		
		hodle.tv_appContent.setText(lists.get(position).getTask_describe());
		hodle.tv_appPrice.setText(lists.get(position).getTask_money());
		hodle.iv_editTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field because getNotPassReason builds its URL from it, so it must be
				// set before dialogNO runs. The reason lookup uses the entry's getId(), while the
				// appeal below sends getTask_id().
				task_id = lists.get(position).getId();
				StringUtils.showToast(context, "查看理由"+task_id, Toast.LENGTH_SHORT);
				dialogNO();
				
			}
		});
		hodle.iv_againCre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent field is replaced on every click and carries only this row's task_id.
				intent = new Intent(context, UserTaskAppealActivity.class);
				intent.putExtra("task_id", lists.get(position).getTask_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	String task_id,noPassReason;
	private AlertDialog dlg;
	private void dialogNO(){
		// The request is asynchronous. The text set below is therefore empty, and the response
		// handler fills in the open dialog later.
		noPassReason = null;
		getNotPassReason();
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		// Uses the list width that getView recorded, so the dialog is as wide as the list.
		mLayoutParams.width = width;
		window.setAttributes(mLayoutParams);
		window.setContentView(R.layout.dialog_not_through_reasonjs);
		ImageView iv_cha = (ImageView) window.findViewById(R.id.iv_cha);
		TextView tv_noPassReason = (TextView) window.findViewById(R.id.tv_noPassReason);
		tv_noPassReason.setText(noPassReason);
		
		iv_cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	private void getNotPassReason() {
		// Example: a task_id of "42" gives JIESHOU_NOTPASS_REASON + "?task_id=42". The id is
		// appended as it is, with no URL encoding.
		String url = UrlUtils.JIESHOU_NOTPASS_REASON + "?task_id="+task_id;
		StringRequest request = new StringRequest(
				Request.Method.GET, 
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The response body goes through AES.resultAes, and its result is parsed
						// as JSON.
						String msg =AES.resultAes(response);
						try {
							JSONObject obj =new JSONObject(msg);
							Log.e("jack", "不通过理由msg"+obj);
							// Only status "1" updates the reason, and any other status leaves it
							// empty. A missing key throws JSONException, which is only
							// printed.
							if(obj.getString("status").equals("1")){
								JSONObject data = obj.getJSONObject("data");
								noPassReason = data.getString("reason");
								Log.e("jack", "不通过理由msg"+noPassReason);
								// the dialog is already open when the reason arrives
								if (dlg != null && dlg.isShowing()) {
									TextView tv_noPassReason = (TextView) dlg.getWindow().findViewById(R.id.tv_noPassReason);
									tv_noPassReason.setText(noPassReason);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Errors are only printed, and the dialog keeps its empty reason text.
						System.out.println("-----------"+volleyError);
					}
				})
				;
		queue.add(request);
	}
	
	/**
	 * Holds the looked-up row views so findViewById runs only when a row is first inflated.
	 */
	class ViewHodle{
		TextView tv_appName;//名字
		TextView tv_appAudit;//审核状态(审核成功，代审核。。。)
		TextView tv_appContent;//描述
		TextView tv_appPrice;//金额
		TextView tv_success;//成功
		RelativeLayout rl_view;
		ImageView iv_editTask;//修改写结果 （理由，编辑）
		ImageView iv_againCre;//申诉（申诉，查看）
		NetworkImageView iv_taskIcon;//图标
		
	}
}
