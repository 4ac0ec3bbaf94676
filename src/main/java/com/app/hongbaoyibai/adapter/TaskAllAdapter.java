/*
 * Binds the user's released tasks to list rows and turns each task's audit state into row actions.
 * Each row shows icon, name, description and price, and its is_adopt value picks the audit label
 * and which two action icons appear. Clicks open the edit or create screen, fetch a rejection
 * reason into a dialog, or send a delete request. All network calls share one Volley queue, and
 * responses are decoded by AES.resultAes into JSON whose "status" must be "1". Click handlers pass
 * the chosen task through the task_id field, so it must be set before dialogNO or deleteTask
 * builds a URL.
 */
package com.app.hongbaoyibai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.user.UserCreatTaskActivity;
import com.app.hongbaoyibai.activity.user.UserEditMyTaskActivity;
import com.app.hongbaoyibai.entity.UserReleaseEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.ImageUtils;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布任务界面的Adapter
 *
 */
public class TaskAllAdapter extends BaseAdapter {

	/**
	 * Reused by every click handler for whichever screen is being started.
	 */
	Intent intent;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so a successful delete also removes the entity from the caller's list.
	 */
	List<UserReleaseEntity> lists;
	/**
	 * Reset to null each time the reason dialog opens, then filled in by the reason request's
	 * response.
	 */
	String noPassReason;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	/**
	 * Id of the task last clicked. Set just before dialogNO or deleteTask runs, because their URLs
	 * are built from it.
	 */
	String task_id;
	/**
	 * Parent list width, taken on every getView and used as the reason dialog's width.
	 */
	int width;
	int index;
	/**
	 * Bytes of the 100-pixel square thumbnail from whichever row's image request finished last.
	 * Each response overwrites it.
	 */
	byte[] image;
	private AlertDialog dlg;
	/**
	 * The queue comes from UrlUtils, so these requests run alongside the app's other traffic. The
	 * BitmapCache-backed ImageLoader lets every row's NetworkImageView share decoded icons.
	 */
	public TaskAllAdapter(Context context, List<UserReleaseEntity> lists) {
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

	/**
	 * The position serves as the id, so ids shift down by one for rows after a deleted task.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recorded here because dialogNO runs later from a click and has no parent of its own to
		// measure.
		width = parent.getWidth();
		index  = position;
		// Final so the image callbacks below can reach this row's views.
		final ViewHodle hodle;
		// Rows are recycled. A new row inflates and caches its views in a holder tag, and a
		// recycled row reuses that holder, so every field below must be set again for each
		// position.
		if (convertView == null) {
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.task_all_item, null);
			hodle.tv_appName = (TextView) convertView
					.findViewById(R.id.tv_appName);
			hodle.tv_appAudit = (TextView) convertView
					.findViewById(R.id.tv_appAudit);
			hodle.tv_appContent = (TextView) convertView
					.findViewById(R.id.tv_appContent);
			hodle.tv_appPrice = (TextView) convertView
					.findViewById(R.id.tv_appPrice);
			hodle.iv_editTask = (ImageView) convertView
					.findViewById(R.id.iv_editTask);
			hodle.iv_againCre = (ImageView) convertView
					.findViewById(R.id.iv_againCre);
			hodle.tv_success = (TextView) convertView
					.findViewById(R.id.tv_success);
			hodle.rl_view = (RelativeLayout) convertView
					.findViewById(R.id.rl_view);
			hodle.iv_taskIcon = (NetworkImageView) convertView
					.findViewById(R.id.iv_taskIcon);
			convertView.setTag(hodle);
		} else {
			hodle = (ViewHodle) convertView.getTag();
		}

		String url = lists.get(position).getTask_img();
		// Clearing the URL for a task with no image stops a recycled row from keeping the previous
		// task's icon.
		if (url != null && !url.equals("")) {
			hodle.iv_taskIcon.setDefaultImageResId(R.drawable.ic_launcher);
			hodle.iv_taskIcon.setErrorImageResId(R.drawable.ic_launcher);
			hodle.iv_taskIcon.setImageUrl(url, imageLoader);
		} else {
			hodle.iv_taskIcon.setImageUrl(null, imageLoader);
		}
		
		// A second download of the same URL, separate from the NetworkImageView. A max size of 0
		// by 0 decodes at full size in RGB_565, then the result is cropped and scaled to a
		// 100-pixel square and stored as bytes in image.
		ImageRequest imageRequest=new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				Bitmap bm=ImageUtils.centerSquareScaleBitmap(response,100);
				image=ImageUtils.bmpToByteArray(bm);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				hodle.iv_taskIcon.setImageResource(R.drawable.ic_launcher);
			}
		});
		queue.add(imageRequest);
		hodle.tv_appName.setText(lists.get(position).getTask_name());
		// getIs_adopt must not be null. "1" means passed: the success text shows and the action
		// row is hidden. "0" means under review, with edit and delete icons. Any other value means
		// failed, with reason and re-create icons.
		if (lists.get(position).getIs_adopt().equals("1")) {
			hodle.tv_appAudit.setText("审核通过");
			hodle.tv_success.setVisibility(View.VISIBLE);
			hodle.rl_view.setVisibility(View.GONE);
		} else if (lists.get(position).getIs_adopt().equals("0")) {
			hodle.tv_appAudit.setText("正在审核");
			hodle.rl_view.setVisibility(View.VISIBLE);
			hodle.tv_success.setVisibility(View.GONE);
			hodle.iv_editTask.setImageResource(R.drawable.task_edit_task);
			hodle.iv_againCre.setImageResource(R.drawable.task_delete_task);
		} else {
			hodle.tv_appAudit.setText("审核失败");
			hodle.rl_view.setVisibility(View.VISIBLE);
			hodle.tv_success.setVisibility(View.GONE);
			hodle.iv_editTask.setImageResource(R.drawable.task_reason);
			hodle.iv_againCre.setImageResource(R.drawable.task_recreate);
		}
		hodle.tv_appContent.setText(lists.get(position).getTask_describe());
		hodle.tv_appPrice.setText(lists.get(position).getTask_money());
		
		// Listeners are replaced on every bind so a recycled row acts on its current position, not
		// the one it was first built for.
		hodle.iv_editTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "0" opens the editor with the task id. Every other value, including "1",
				// shows a toast and the rejection-reason dialog for this task.
				if (lists.get(position).getIs_adopt().equals("0")) {
					intent = new Intent(context,UserEditMyTaskActivity.class);
					intent.putExtra("task_id", lists.get(position).getId().toString());
					context.startActivity(intent);
				}else{
					task_id = lists.get(position).getId();
					StringUtils.showToast(context, "查看理由"+task_id, Toast.LENGTH_SHORT);
					dialogNO();
				}
			}
		});
		
		// Under "0" this icon deletes the task, passing the entity itself. Any other state starts
		// a fresh task creation instead.
		hodle.iv_againCre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lists.get(position).getIs_adopt().equals("0")) {
					task_id = lists.get(position).getId();
					deleteTask(lists.get(position));
				}else{
					StringUtils.showToast(context, "创建任务", Toast.LENGTH_SHORT);
					intent = new Intent(context,UserCreatTaskActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's looked-up views so a recycled row skips findViewById.
	 */
	class ViewHodle {
		NetworkImageView iv_taskIcon;
		TextView tv_appName;
		TextView tv_appAudit;
		TextView tv_appContent;
		TextView tv_appPrice;
		ImageView iv_editTask;
		ImageView iv_againCre;
		TextView tv_success;
		RelativeLayout rl_view;
	}
	
	/**
	 * noPassReason is cleared first so the dialog never shows the previous task's reason. The
	 * request is only queued, so the text set below is normally still null, and the response
	 * handler fills the open dialog later. The dialog is shown before its window is resized to the
	 * list width and given the custom layout, and the views are then looked up in that window.
	 */
	private void dialogNO() {
		noPassReason = null;
		getNotPassReason();
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		mLayoutParams.width = width;
		window.setAttributes(mLayoutParams);
		window.setContentView(R.layout.dialog_not_through_reason);
		
		ImageView iv_cha = (ImageView) window.findViewById(R.id.iv_cha);
		ImageView iv_newCreate = (ImageView) window.findViewById(R.id.iv_newCreate);
		TextView tv_noPassReason = (TextView) window.findViewById(R.id.tv_noPassReason);
		tv_noPassReason.setText(noPassReason);
		
		iv_cha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
		
		// Starts task creation and closes the dialog, leaving the failed task in the list.
		iv_newCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(context,UserCreatTaskActivity.class);
				context.startActivity(intent);
				dlg.dismiss();
			}
		});
	}

	/**
	 * GETs the reason for the current task_id. Only a "status" of "1" with a data.reason string
	 * updates noPassReason. A missing key raises a JSONException, which is printed, and network
	 * errors are only printed, so the dialog stays blank in both cases.
	 */
	private void getNotPassReason(){
		String url = UrlUtils.TASK_NOTPASS_REASON + "?task_id="+task_id;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				String msg = AES.resultAes(s);
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					Log.e("jack", "不通过理由msg"+obj);
					if (obj.getString("status").equals("1")) {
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
				System.out.println("-----------" + volleyError);
			}
		});
		queue.add(request);
	}
	
	/**
	 * Sends the user id and the current task_id. On status "1" the clicked entity is removed by
	 * equality rather than by index, so the right task leaves the list even if positions shifted
	 * while the request was pending. The list is then refreshed. Any other status or a failed
	 * request leaves the list unchanged.
	 */
	private void deleteTask(final UserReleaseEntity row){
		String url = UrlUtils.DELETE_TASK + "?userid="+LoginUtils.getUserId(context)+"&task_id="+task_id;
		System.out.println("9--"+url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				String msg = AES.resultAes(s);
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					Log.e("jack", "删除msg"+obj);
					if (obj.getString("status").equals("1")) {
						if (lists.size() > 0) {
							lists.remove(row);
							Log.e("jack", "删除成功");
							notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("-----------" + volleyError);
			}
		});
		queue.add(request);
	}
}
