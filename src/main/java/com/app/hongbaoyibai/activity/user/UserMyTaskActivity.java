/*
 * Shows two tabs, fabu and jieshou, that swap fragments from HomeFragmentFactory into fl_frame:
 * index 5 for fabu and index 6 for jieshou. initView shows index 5 first without changing the tab
 * icons or colors, so the layout's own initial look applies. Each tab click replaces the fragment
 * and swaps the red and gray icons and the text colors to mark the selected tab.
 */
package com.app.hongbaoyibai.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.factory.HomeFragmentFactory;

/**
 * @function 我的任务界面
 *
 */

public class UserMyTaskActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_jieshou;
	private LinearLayout ll_fabu;
	private ImageView iv_fabu;
	private ImageView iv_jieshou;
	private TextView tv_fabu;
	private TextView tv_jieshou;
	private FrameLayout fl_frame;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mytask_activity);
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		// 跳转布局
		ll_jieshou = (LinearLayout) findViewById(R.id.ll_jieshou);
		ll_fabu = (LinearLayout) findViewById(R.id.ll_fabu);
		// 容器布局
		fl_frame = (FrameLayout) findViewById(R.id.fl_frame);
		// 发布图片
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		// 接收图片
		iv_jieshou = (ImageView) findViewById(R.id.iv_jieshou);
		// 发布文本
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		// 接收文本
		tv_jieshou = (TextView) findViewById(R.id.tv_jieshou);

		ll_jieshou.setOnClickListener(this);
		ll_fabu.setOnClickListener(this);

		// The fabu fragment is placed in fl_frame at start, before any tab is clicked.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fabufragment = HomeFragmentFactory.getInstanceByIndex(5);
		transaction.replace(R.id.fl_frame, fabufragment);
		transaction.commit();
	}

	public void onClick(View v) {
		// A transaction is opened on every click, but it is committed only in the two tab cases.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.ll_fabu:
			// The factory is asked again on each click, and its result replaces whatever fragment
			// fl_frame currently holds.
			Fragment fabufragment = HomeFragmentFactory.getInstanceByIndex(5);
			transaction.replace(R.id.fl_frame, fabufragment);
			transaction.commit();
			iv_fabu.setImageResource(R.drawable.task_fabu_red);
			iv_jieshou.setImageResource(R.drawable.task_jieshou_gray);
			// The selected tab's text takes title_bg and the other tab's text takes task_text_db;
			// the jieshou case does the same with the roles swapped.
			tv_fabu.setTextColor(getResources().getColor(R.color.title_bg));
			tv_jieshou.setTextColor(getResources().getColor(R.color.task_text_db));
			break;
		case R.id.ll_jieshou:
			Fragment jiesouFragment = HomeFragmentFactory.getInstanceByIndex(6);
			transaction.replace(R.id.fl_frame, jiesouFragment);
			transaction.commit();
			iv_fabu.setImageResource(R.drawable.task_fabu_gray);
			iv_jieshou.setImageResource(R.drawable.task_jieshou_red);
			tv_jieshou.setTextColor(getResources().getColor(R.color.title_bg));
			tv_fabu.setTextColor(getResources().getColor(R.color.task_text_db));
			break;
		}
	}

	private void setTabBg(int index) {

	}
}
