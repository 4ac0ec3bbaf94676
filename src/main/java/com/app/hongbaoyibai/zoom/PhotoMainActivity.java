/*
 * Reads image paths from the MediaStore into lists before the grid adapter is built over them, so
 * getImages must run first. A tap toggles a path in selected and redraws the grid, whose rows show
 * a check mark for each path in selected. Back finishes without setting a result, so the caller
 * receives RESULT_CANCELED instead of a selection.
 */
package com.app.hongbaoyibai.zoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.TaskSubmitImageAdapter;
import com.app.hongbaoyibai.utils.PublicWay;

import java.util.ArrayList;

/**
 * 选择图片: 列出手机里的图片, 最多选 PublicWay.num 张, 以结果码 1 和 "img" 路径列表返回
 */
public class PhotoMainActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_ok;
	private GridView gv_photo;
	private PhotoAdapter adapter;
	// 手机里的图片路径
	ArrayList<String> lists = new ArrayList<String>();
	// 选中的图片路径
	ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main_activity);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// Runs on the main thread; a null cursor or no images leaves the grid empty.
		getImages();
		adapter = new PhotoAdapter(this, lists);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = lists.get(position);
				// A selected path is checked for removal first, so deselecting still works at the
				// limit; only adding is refused. If PublicWay.num were 3 with three paths chosen,
				// tapping a fourth would show the toast and change nothing, while tapping one of
				// the three would drop the count to two.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= PublicWay.num) {
					Toast.makeText(PhotoMainActivity.this, "最多选择" + PublicWay.num + "张", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// Redraws every visible row so its check mark matches the new selection.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void getImages() {
		// Only the DATA column is requested, so getString(0) below is the file path; DATE_ADDED
		// DESC puts the newest images first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			lists.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("img", selected);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	class PhotoAdapter extends TaskSubmitImageAdapter {

		public PhotoAdapter(Context context, ArrayList<String> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodle hodle;
			// A recycled row keeps its holder in the tag, so the two ImageViews are looked up once
			// per inflated row.
			if (convertView == null) {
				hodle = new ViewHodle();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, null);
				hodle.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				hodle.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				convertView.setTag(hodle);
			} else {
				hodle = (ViewHodle) convertView.getTag();
			}
			String path = lists.get(position);
			hodle.iv_img.setImageBitmap(decodeFile(path, 200));
			// Visibility is set both ways on every bind so a recycled row does not keep another
			// path's mark.
			hodle.iv_check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class ViewHodle {
			ImageView iv_img;
			ImageView iv_check;
		}
	}
}
