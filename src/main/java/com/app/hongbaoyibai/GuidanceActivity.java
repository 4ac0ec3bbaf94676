/*
 * Shows a three-page swipeable introduction, then opens the login home screen from a button that
 * appears only on the last page. onCreate stores isone=false in the "guidance" preferences and
 * inflates each layout in pics into the views list. That list is handed to GuidanceAdapter, and
 * the activity registers itself as the pager's page listener, so onPageSelected can show or hide
 * the button as pages change.
 */
package com.app.hongbaoyibai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.hongbaoyibai.activity.login.LoginHomeActivity;
import com.app.hongbaoyibai.adapter.GuidanceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页，最后一页显示立即体验按钮
 */
public class GuidanceActivity extends Activity implements ViewPager.OnPageChangeListener {

	private List<View> views; // 用来放各种图片
	private static final int[] pics = { R.layout.guidance_img1,
			R.layout.guidance_img2, R.layout.guidance_img3 }; // 放图片的地址
	private ViewPager vp;
	private GuidanceAdapter vpAdapter;

	private boolean misScrolled = false;
	private int currentIndex;
	private SharedPreferences sp; // 记录是否进第一次

	private ImageView iv_experience; // 立即体验

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidance_activity);
		// Private preferences file named "guidance"; init writes the isone flag into it.
		sp = getSharedPreferences("guidance", MODE_PRIVATE);
		initView();

		init();
	}

	/*新的安装Guidance*/
	private void init() {
		SharedPreferences.Editor editor = sp.edit();
		// Written before any page is shown, so the flag is stored even if the user leaves before
		// reaching the last page; commit writes it synchronously.
		editor.putBoolean("isone", false);// false代表不是一次
		editor.commit();
		iv_experience = (ImageView) findViewById(R.id.iv_experience);
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();

		// One page per layout id, and the order of pics is the swipe order.
		for (int i = 0; i < pics.length; i++) {
			View view = inflater.inflate(pics[i], null);
			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			views.add(view);
		}

		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new GuidanceAdapter(views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	

	private void initView() {
		vp = (ViewPager) findViewById(R.id.viewpager);
	}

	// 启动放大动画
	@SuppressLint("NewApi")
	private void setAnimation(View view) {
		Animation  animation2 = AnimationUtils.loadAnimation(this, R.anim.amplify);
		animation2.setFillAfter(true);
		view.startAnimation(animation2);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:// 状态0是滑动结束

			misScrolled = true;

			break;
		case ViewPager.SCROLL_STATE_DRAGGING:// 状态1正在滑动

			misScrolled = false;

			break;
		case ViewPager.SCROLL_STATE_SETTLING:// 状态2滑动了一点看见下个界面

			misScrolled = true;

			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	

	@Override
	public void onPageSelected(int position) {
		// With three layouts pics.length - 1 is 2, so only the third page shows the button.
		// Swiping back to page 0 or 1 hides it again with GONE, which also removes it from layout.
		if (position == pics.length - 1) {
			iv_experience.setVisibility(View.VISIBLE);
			
			// A new listener is attached on each visit to the last page and replaces the previous
			// one, so repeat visits still leave a single click action.
			iv_experience.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(GuidanceActivity.this,LoginHomeActivity.class));
											
					// Finishing removes the guidance screen from the back stack, so pressing back
					// from the login screen does not return here.
					finish();
					
				}
			});
			
		} else {
			iv_experience.setVisibility(View.GONE);
		}

	}

	

}
