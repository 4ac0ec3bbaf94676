/*
 * Shows the signed-in user's income records in a pull-to-refresh list, fetched page by page from
 * UrlUtils.USER_EARNINGS_URL using the current type filter. initView wires the views and the
 * refresh listener, then sends the first request. Each response is passed through AES.resultAes
 * and parsed as JSON, and its data items become UserIncomeEntity objects through Gson, appended to
 * the shared entity list. Pull-down and the popup's four filter entries reset page, entity and
 * adapter before requesting, so the next response rebuilds the list; pull-up only requests the
 * next page and appends it.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.adapter.UserIncomeAdapter;
import com.app.hongbaoyibai.entity.UserIncomeEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIncomeActivity extends Activity implements View.OnClickListener {

	private RequestQueue queue;
	private Gson gson;
	private LinearLayout ll_pop;
	private PopupWindow popupwindow;
	private PullToRefreshListView lv_inconme;
	private Context context;
	private ImageView iv_back;
	private List<UserIncomeEntity> data;
	UserIncomeAdapter adapter;
	/**
	 * Filter code sent as the type query parameter: 0 from tv_all, 1 from tv_apply, 2 from
	 * tv_apprenticehb, 3 from tv_other.
	 */
	private int type = 0;
	/**
	 * Index of the next page to request. It starts at 0 and advances by one only after a response
	 * with num > 0, so an empty or failed response makes the next pull-up ask for the same page
	 * again.
	 */
	private int page = 0;
	/**
	 * Rows accumulated across pages; null means the next successful response starts a fresh list.
	 */
	private ArrayList<UserIncomeEntity> entity;
	private ListView list;
	/**
	 * Count reported by the last response; zero or less is treated as no data.
	 */
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_income_activity);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		queue = UrlUtils.getRequestQueue(this);
		gson = UrlUtils.getGson();
		context = this;
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		ll_pop.setOnClickListener(this);
		lv_inconme = (PullToRefreshListView) findViewById(R.id.lv_inconme);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		lv_inconme.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉
				page = 0;
				// Clearing entity and adapter together makes the next response build a new list
				// and a new adapter, so the rows are replaced instead of appended to.
				entity = null;
				adapter = null;
				getUserIcome(type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉
				getUserIcome(type);
			}
		});
		list = lv_inconme.getRefreshableView();
		registerForContextMenu(list);
		getUserIcome(type);
	}

	private void getUserIcome(int type) {
		// The query reads the current fields. For example, after choosing tv_apply the URL ends
		// with &type=1&page=0, and after one non-empty response a pull-up sends &page=1.
		String url = UrlUtils.USER_EARNINGS_URL + "?userid=" + LoginUtils.getUserId(this) + "&type="
				+ this.type + "&page=" + this.page;
		Log.e("jack", "url:" + url);
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				// The refresh indicator is stopped before parsing, so it also stops when parsing
				// throws.
				lv_inconme.onRefreshComplete();
				msg = AES.resultAes(msg);
				try {
					JSONObject jsonobj = new JSONObject(msg);
					Log.e("jack", "msg" + jsonobj.toString());
					// Only status "1" counts as success; any other status shows the server's msg
					// text as a toast and leaves the list and page unchanged.
					if (jsonobj.getString("status").equals("1")) {
						if (entity == null) {
							entity = new ArrayList<>();
						}
						num = jsonobj.getInt("num");
						Log.e("jack", "num:" + num);
						if (num > 0) {
							JSONArray array = jsonobj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								UserIncomeEntity ui = gson.fromJson(array.getString(i), UserIncomeEntity.class);
								entity.add(ui);
							}
							// A null adapter means a first page or a reset, so a new adapter is
							// created over entity and attached. Otherwise the existing adapter,
							// built over the same entity list, is told to redraw the appended
							// rows.
							if (adapter == null) {
								adapter = new UserIncomeAdapter(context, entity);
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							page++;
						} else {
							num = 0;
							// The list is cleared only when no adapter exists, which means a reset
							// whose first page is empty; an empty later page keeps the rows
							// already shown.
							if (adapter == null) {
								list.setAdapter(null);
							}
							StringUtils.showToast(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT);
						}
					} else {
						StringUtils.showToast(getApplicationContext(), jsonobj.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network failures also end the refresh animation, and page is not advanced.
				lv_inconme.onRefreshComplete();
				System.out.println("-----------" + arg0);
			}
		});
		queue.add(request);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MyApplication.getInstance().finishActivity(this);
			break;
		case R.id.ll_pop:
			// ll_pop toggles the popup. A tap while it is showing dismisses it; otherwise a new
			// popup is built each time and dropped below ll_pop.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView();
				popupwindow.showAsDropDown(ll_pop);
			}
			break;
		// Each filter entry sets its type code, resets paging the way a pull-down does, refetches
		// and closes the popup. The popup exists at this point because these views live only
		// inside it.
		case R.id.tv_all:
			type = 0;
			page = 0; entity = null; adapter = null;
			getUserIcome(type);
			popupwindow.dismiss();
			break;
		case R.id.tv_apply:
			type = 1;
			page = 0; entity = null; adapter = null;
			getUserIcome(type);
			popupwindow.dismiss();
			break;
		case R.id.tv_apprenticehb:
			type = 2;
			page = 0; entity = null; adapter = null;
			getUserIcome(type);
			popupwindow.dismiss();
			break;
		case R.id.tv_other:
			type = 3;
			page = 0; entity = null; adapter = null;
			getUserIcome(type);
			popupwindow.dismiss();
			break;
		}
	}

	TextView tv_all, tv_apply, tv_apprenticehb, tv_other;

	/**
	 * Inflates the filter layout into a popup as wide as the display and 335 pixels tall, and
	 * routes clicks on its four entries to onClick.
	 */
	public void initmPopupWindowView() {// 获取自定义布局文件的视图
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		View customView = getLayoutInflater().inflate(R.layout.user_income_popwindow, null, false);
		// 创建PopupWindow实例,宽度和高度
		popupwindow = new PopupWindow(customView, width, 335);
		tv_all = (TextView) customView.findViewById(R.id.tv_all);
		tv_apply = (TextView) customView.findViewById(R.id.tv_apply);
		tv_apprenticehb = (TextView) customView.findViewById(R.id.tv_apprenticehb);
		tv_other = (TextView) customView.findViewById(R.id.tv_other);
		tv_all.setOnClickListener(this);
		tv_apply.setOnClickListener(this);
		tv_apprenticehb.setOnClickListener(this);
		tv_other.setOnClickListener(this);
	}
}
