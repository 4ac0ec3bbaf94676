/*
 * Builds a three-page ViewPager of download, register and fans task lists, with three text tabs
 * above it. A tab click moves the pager to that page. Each page change recolours the tabs, so the
 * highlight follows both taps and swipes. initView must run before initPager because the page
 * listener uses the tab fields.
 */
package com.app.hongbaoyibai.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.hongbaoyibai.FragmentAdapter;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 高赏任务: 下载、注册、吸粉三个列表
 */
public class TaskHighTaskActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_download, tv_register, tv_fans;
	private ViewPager vp_pager;
	/**
	 * The position in this list is the page index that onClick and onPageSelected rely on.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_hightask_activity);
		initView();
		initPager();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_fans = (TextView) findViewById(R.id.tv_fans);
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		iv_back.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
	}

	private void initPager() {
		// 页序: 0 下载, 1 注册, 2 吸粉
		mFragmentList.add(new TaskDownloadFragment());
		mFragmentList.add(new TaskRegisterFragment());
		mFragmentList.add(new TaskFansFragment());
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		vp_pager.setAdapter(mFragmentAdapter);
		// A limit of 3 on each side is more than the two other pages, so all three fragments stay
		// alive and none is rebuilt when swiped away.
		vp_pager.setOffscreenPageLimit(3);
		vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every tab goes back to black first, so only the selected tab ends up red.
				resetTextView();
				switch (position) {
				case 0:
					tv_download.setTextColor(getResources().getColor(R.color.main_red));
					break;
				case 1:
					tv_register.setTextColor(getResources().getColor(R.color.main_red));
					break;
				case 2:
					tv_fans.setTextColor(getResources().getColor(R.color.main_red));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void resetTextView() {
		tv_download.setTextColor(getResources().getColor(R.color.main_black));
		tv_register.setTextColor(getResources().getColor(R.color.main_black));
		tv_fans.setTextColor(getResources().getColor(R.color.main_black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Goes through MyApplication so the activity is also removed from its list of open
			// activities.
			MyApplication.getInstance().finishActivity(this);
			break;
		case R.id.tv_download:
			// A real page change fires onPageSelected, which updates the tab colours. Tapping the
			// current tab changes nothing.
			vp_pager.setCurrentItem(0);
			break;
		case R.id.tv_register:
			vp_pager.setCurrentItem(1);
			break;
		case R.id.tv_fans:
			vp_pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
