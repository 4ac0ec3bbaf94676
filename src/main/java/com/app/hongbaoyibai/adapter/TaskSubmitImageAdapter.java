package com.app.hongbaoyibai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.hongbaoyibai.R;

import java.util.ArrayList;

/**
 * One grid cell per picked image. Each entry is a local file path, decoded scaled down by a power
 * of two that still leaves both sides at least 200 pixels.
 */
public class TaskSubmitImageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	ArrayList<String> lists;
	public TaskSubmitImageAdapter (Context context,ArrayList<String> lists) {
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
		// A recycled row keeps its holder as the view tag, so findViewById runs only once per
		// inflated row.
		if(convertView == null){
			hodle = new ViewHodle();
			convertView = inflater.inflate(R.layout.task_submit_image_item, null);
			hodle.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(hodle);
		}else{
			hodle = (ViewHodle) convertView.getTag();
		}
		// 200 is the minimum side, in pixels, of the decoded bitmap.
		hodle.iv_img.setImageBitmap(decodeFile(lists.get(position), 200));
		return convertView;
	}

	/**
	 * Reads the image size first, then decodes with the largest power-of-two inSampleSize that
	 * keeps both sides at least size pixels.
	 */
	public static Bitmap decodeFile(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass allocates no pixels; it only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubling stops before either side would fall below size. Example: for 3000x2000 and size
		// 200, the factors 2, 4 and 8 give 375x250 at 8, while 16 would give 187x125, so
		// inSampleSize is 8. Any side under 2*size keeps the factor at 1. If the file cannot be
		// decoded, outWidth is -1, so the loop does not run.
		while (options.outWidth / (inSampleSize * 2) >= size
				&& options.outHeight / (inSampleSize * 2) >= size) {
			inSampleSize *= 2;
		}
		// Must be cleared, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
	class ViewHodle{
		ImageView iv_img;
	}
}
