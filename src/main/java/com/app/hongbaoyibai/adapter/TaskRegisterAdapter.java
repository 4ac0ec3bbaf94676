/*
 * Binds registration tasks to rows showing the name, the daily claim limit, an image and a
 * progress bar of successes against that limit. The success count as a share of the limit is shown
 * as a two-decimal percentage and sets the width of a red view relative to a grey view's measured
 * width. Images load through a NetworkImageView backed by the shared Volley queue and a
 * BitmapCache.
 */
package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.entity.TaskRegisterEntity;
import com.app.hongbaoyibai.utils.BitmapCache;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TaskRegisterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<TaskRegisterEntity> lists;
	/**
	 * Holds the current row's image URL and is replaced on each bind.
	 */
	String url;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	private Context context;

	public TaskRegisterAdapter(Context context, List<TaskRegisterEntity> lists) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodle hodle;
		// Only new rows inflate and cache their views. Recycled rows reuse the holder from the tag
		// and have every value below reset.
		if (convertView == null) {
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.taskregister_item, null);
			hodle.tv_taskName = (TextView) convertView.findViewById(R.id.tv_taskName);
			hodle.tv_taskNum = (TextView) convertView.findViewById(R.id.tv_taskNum);
			hodle.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			hodle.iv_taskImg = (NetworkImageView) convertView.findViewById(R.id.iv_taskImg);
			hodle.view_gary = convertView.findViewById(R.id.view_gary);
			hodle.view_red = convertView.findViewById(R.id.view_red);
			
			convertView.setTag(hodle);
		} else {
			hodle = (ViewHodle) convertView.getTag();
		}
		hodle.tv_taskName.setText(lists.get(position).getTask_name());
		hodle.tv_taskNum.setText("每日限领" + lists.get(position).getEveryday_number() + "次");
		
		// Both values must be integer strings, or NumberFormatException is thrown.
		int everyday_number = Integer.parseInt(lists.get(position).getEveryday_number());
		int success = Integer.parseInt(lists.get(position).getIs_success());
		
		// The arithmetic is in double, so a limit of 0 yields Infinity or NaN rather than an
		// exception. Example: 5 of 20 gives 25.0, shown as "25.00%".
		double percentage = (double) success * 100 / everyday_number;
		String percentText = new DecimalFormat("######0.00").format(percentage);
		System.out.println("---每天限制份数--" + percentText);
		hodle.tv_text.setText(percentText + "%");

		// Measuring with no constraint gives the grey view's own desired width, not its final
		// laid-out width.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 测量
		hodle.view_gary.measure(w, h);

		int measuredWidth = hodle.view_gary.getMeasuredWidth();

		System.out.println("-----控件宽度----" + measuredWidth);

		// The width is truncated to whole pixels. 25% of 240 gives 60, and a share above 100 makes
		// the red view wider than the grey one.
		int redWidth = (int) ((percentage / 100) * measuredWidth);

		System.out.println("-------redWidth--------" + redWidth);

		ViewGroup.LayoutParams params = hodle.view_red.getLayoutParams();
		params.width = redWidth;
		hodle.view_red.setLayoutParams(params);
		url = lists.get(position).getTask_img();
		// A missing URL clears the image so recycled rows do not show a stale picture.
		if (url != null && !url.equals("")) {
			hodle.iv_taskImg.setDefaultImageResId(R.drawable.ic_launcher);
			hodle.iv_taskImg.setErrorImageResId(R.drawable.ic_launcher);
			hodle.iv_taskImg.setImageUrl(url, imageLoader);
		} else {
			hodle.iv_taskImg.setImageUrl(null, imageLoader);
		}

		return convertView;
	}

	/**
	 * Per-row view cache stored in the row's tag.
	 */
	class ViewHodle {
		TextView tv_taskName;
		TextView tv_taskNum;
		NetworkImageView iv_taskImg;
		TextView tv_text;
		View view_gary;
		View view_red;
	}
}
