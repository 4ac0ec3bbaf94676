/*
 * Shows four accepted-task lists as child-fragment pages in a ViewPager, under four header tabs
 * that both move the pager and follow it. It inflates the same layout as UserTaskFaBuFragment, so
 * it relies on the same view ids. onCreateView calls initView to bind tabs, labels and underlines,
 * then initTitle to build the pages and attach the pager listener. Tab clicks go through onClick
 * to the pager. Each page change reaches onPageSelected, which clears all tabs and highlights one.
 * Page order, tab indices and switch cases must agree: 0 all, 1 audit, 2 success, 3 fail.
 */
package com.app.hongbaoyibai.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hongbaoyibai.FragmentAdapter;
import com.app.hongbaoyibai.R;

import java.util.ArrayList;
import java.util.List;

public class UserTaskJieShouFragment extends Fragment implements  View.OnClickListener{
	
    ViewPager id_viewpager;   //存放每个Fragment的容器
    private PagerAdapter mAdapter;  
   
    /**
     * The adapter reads this list; it survives view recreation, so initTitle empties it before
     * adding pages.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();  
    private FragmentAdapter mFragmentAdapter;  
    private FragmentManager fragmentManager;  
    private LayoutInflater mInflater;
    private Fragment taskAll,taskFail,taskSuccess,taskaudit;  //四个Fragment对象
    private View myview;
    private int currentIndex; 
	private RelativeLayout  rl_alltask,rl_audit,rl_success,rl_fail;
	private View  v_view1,v_view2,v_view3,v_view4;
	private TextView tv_ad1,tv_ad2,tv_ad3,tv_ad4;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
     myview = inflater.inflate(R.layout.user_taskfabu_fragment, container, false);   //实例化一个布局
     mInflater = LayoutInflater.from(myview.getContext());  
     fragmentManager = getChildFragmentManager();
     // initView must come first, since initTitle and the page listener use the fields it fills.
     initView();
     initTitle();  
     return myview;  
 }  
  
	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return void
	 */
  private void initView(){
	  id_viewpager = (ViewPager) myview.findViewById(R.id.id_viewpager);
	  rl_alltask = (RelativeLayout) myview.findViewById(R.id.rl_alltask);
	  rl_audit = (RelativeLayout) myview.findViewById(R.id.rl_audit);
	  rl_success = (RelativeLayout) myview.findViewById(R.id.rl_success);
	  rl_fail = (RelativeLayout) myview.findViewById(R.id.rl_fail);
	  rl_alltask.setOnClickListener(this);
	  rl_audit.setOnClickListener(this);
	  rl_success.setOnClickListener(this);
	  rl_fail.setOnClickListener(this);
	  
	  v_view1 = myview.findViewById(R.id.v_view1);
	  v_view2 = myview.findViewById(R.id.v_view2);
	  v_view3 = myview.findViewById(R.id.v_view3);
	  v_view4 = myview.findViewById(R.id.v_view4);
	  
	  tv_ad1=(TextView) myview.findViewById(R.id.tv_ad1);
	  tv_ad2=(TextView) myview.findViewById(R.id.tv_ad2);
	  tv_ad3=(TextView) myview.findViewById(R.id.tv_ad3);
	  tv_ad4=(TextView) myview.findViewById(R.id.tv_ad4);
	  
  }
	/**
	 * @Title: initTitle
	 * @Description: 初始化Fragment与adatper
	 * @return void
	 */
  private void initTitle(){  
	  taskAll = new TaskAllAcceptFragment();
	  taskaudit = new TaskAuditAcceptFragment();  
	  taskSuccess = new TaskSuccessAcceptFragment();
	  taskFail = new TaskFailAcceptFragment();
	  
	  
      // A second onCreateView call would otherwise append four more pages to the retained list.
      mFragmentList.clear();
      // The order here defines page indices 0 to 3, matched by onClick and onPageSelected.
      mFragmentList.add(taskAll);  
      mFragmentList.add(taskaudit);  
      mFragmentList.add(taskSuccess);  
      mFragmentList.add(taskFail);  
      // Uses the child fragment manager because these pages live inside this fragment.
      mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),mFragmentList);  
      id_viewpager.setAdapter(mFragmentAdapter);  
      id_viewpager.setCurrentItem(0);
      // Attached after setCurrentItem(0), so the initial tab styling comes from the layout rather
      // than this listener.
      id_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Clear-then-set keeps a single red label and underline; swiping from page 3 to 1
			// hides v_view4 and shows v_view2.
			resetTextView();
			switch (position) {
			case 0:
				tv_ad1.setTextColor(getResources().getColor(R.color.main_red));
				v_view1.setVisibility(View.VISIBLE);
				break;
	         case 1:
	        	 tv_ad2.setTextColor(getResources().getColor(R.color.main_red));
	        	 v_view2.setVisibility(View.VISIBLE);
	        	 break;
			case 2:
				tv_ad3.setTextColor(getResources().getColor(R.color.main_red));
				v_view3.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_ad4.setTextColor(getResources().getColor(R.color.main_red));
				v_view4.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Logs the in-between scroll fraction on every frame of a swipe.
			Log.e("offset:", offset+"");
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
			
		}
	});
      // A limit of 5 exceeds the four pages, so none are destroyed when the user switches tabs.
      id_viewpager.setOffscreenPageLimit(5);
  }
	/**
	 * @Title: resetTextView
	 * @Description: 重置所有的下划线
	 * @return void
	 */
	private void resetTextView() {
		// Returns every label to black and hides every underline, ready for onPageSelected to mark
		// the active tab.
		tv_ad1.setTextColor(getResources().getColor(R.color.main_black));
		tv_ad2.setTextColor(getResources().getColor(R.color.main_black));
		tv_ad3.setTextColor(getResources().getColor(R.color.main_black));
		tv_ad4.setTextColor(getResources().getColor(R.color.main_black));
		v_view1.setVisibility(View.GONE);
		v_view2.setVisibility(View.GONE);
		v_view3.setVisibility(View.GONE);
		v_view4.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {

		// Each case only sets the pager index; a click on the tab already shown changes nothing,
		// because setCurrentItem then does not call onPageSelected.
		switch (v.getId()) {
		case R.id.rl_alltask:
			id_viewpager.setCurrentItem(0);
			break;
			
		case R.id.rl_audit:
			id_viewpager.setCurrentItem(1);
			break;
			
		case R.id.rl_success:
			id_viewpager.setCurrentItem(2);
			break;		
		case R.id.rl_fail:
			id_viewpager.setCurrentItem(3);
			break;
		}
	}
   
  
  
}
