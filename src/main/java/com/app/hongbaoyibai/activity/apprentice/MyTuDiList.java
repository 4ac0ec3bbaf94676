/*
 * Hosts two list fragments, ApprenticeListFragment and DiscipleListFragment, in one container with
 * two tab rows. onCreate builds both fragments once and shows the "apprentice" one; tapping a tab
 * row sets TYPE and calls showFragments, which replaces the container's fragment and recolours the
 * tab text and underline. getFragmentByTag maps the two tags to the stored fragments.
 */
package com.app.hongbaoyibai.activity.apprentice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hongbaoyibai.R;

/**
 * 我的徒弟与徒孙
 */
public class MyTuDiList extends FragmentActivity implements View.OnClickListener{
	private Fragment apprenticeFragment;
	private Fragment discipleFragment;
	private FragmentManager fragmentManager;
	private View wire1,wire2;
	private TextView tv_team_text1,tv_team_text2;
	private RelativeLayout ll_list_lin1,ll_list_lin2;
	
	/**
	 * Current tab tag, either "apprentice" or "disciple"; starts on "apprentice".
	 */
	String TYPE = "apprentice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprentice_mytudilist);
		fragmentManager = getSupportFragmentManager();
		// Both instances are kept and reused on every switch; replace removes the shown one, so
		// switching back rebuilds its view and DiscipleListFragment fetches again.
		apprenticeFragment = new ApprenticeListFragment();
		discipleFragment = new DiscipleListFragment();
		initView();	
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// This first transaction skips showFragments, so the tab colours here are the ones the
		// layout defines.
		trans.replace(R.id.fl_tudi_layout, getFragmentByTag(TYPE), TYPE);
		trans.commit();
	}

   private void initView() {
	    ll_list_lin1 = (RelativeLayout) findViewById(R.id.ll_list_lin1);
	    ll_list_lin1.setOnClickListener(this);
	    ll_list_lin2 = (RelativeLayout) findViewById(R.id.ll_list_lin2);
	    ll_list_lin2.setOnClickListener(this);
	    wire1=findViewById(R.id.wire1);
	    wire2=findViewById(R.id.wire2);
	    tv_team_text1=(TextView) findViewById(R.id.tv_team_text1);
	    tv_team_text2=(TextView) findViewById(R.id.tv_team_text2);
   }
   
   @Override
	public void onClick(View v) {
	   switch(v.getId()){
	   case R.id.ll_list_lin1:
		   TYPE = "apprentice";
		   showFragments(TYPE);
		   break;
	   case R.id.ll_list_lin2:
		   TYPE = "disciple";
		   showFragments(TYPE);
		   break;
	   }
	}

	/**
	 * Tag "apprentice" turns tab 1 black with a main_red underline and greys tab 2; "disciple"
	 * does the reverse. Any other tag changes no colours.
	 */
	private void showFragments(String tag) {
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.replace(R.id.fl_tudi_layout, getFragmentByTag(tag), tag);
		trans.commit();
		if(tag.equals("apprentice")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.black));
			wire1.setBackgroundColor(getResources().getColor(R.color.main_red));
			tv_team_text2.setTextColor(getResources().getColor(R.color.text_grey));
			wire2.setBackgroundColor(getResources().getColor(R.color.text_grey));
		}
		if(tag.equals("disciple")){
			tv_team_text1.setTextColor(getResources().getColor(R.color.text_grey));
			wire1.setBackgroundColor(getResources().getColor(R.color.text_grey));
			tv_team_text2.setTextColor(getResources().getColor(R.color.black));
			wire2.setBackgroundColor(getResources().getColor(R.color.main_red));
		}
	}

	/**
	 * Returns the stored instance for the two known tags and null for any other.
	 */
	private Fragment getFragmentByTag(String tag) {
		if ("apprentice".equals(tag)) {
			return apprenticeFragment;
		} else if ("disciple".equals(tag)) {
			return discipleFragment;
		}
		return null;
	}
	
	
}
