/*
 * Hosts the app's five-tab main screen. onCreate registers the activity with MyApplication and
 * sets the user id as the JPush alias. When LoginUtils.getRelation returns "0", it shows an
 * invitation-code dialog whose confirm button posts the code through writeInviterId. Tab clicks
 * and the public onClick… methods each replace fl_frame with a fragment from HomeFragmentFactory
 * and call setTabBg. setTabBg paints the chosen icon red and the others gray, using the static
 * imgList and tabType. A "yq" intent extra opens the third tab first, and back exits only when
 * pressed twice within two seconds.
 */
package com.app.hongbaoyibai.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.factory.HomeFragmentFactory;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.StringUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout ll_maintab1, ll_maintab2, ll_maintab3, ll_maintab4,
			ll_maintab5;
	private ImageView iv_home,iv_match,iv_find;
	private ImageView iv_circle;
	private ImageView iv_user;
	/**
	 * Static so that the static setTabBg can reach the icons; initView rebuilds the list each time
	 * it runs.
	 */
	private static List<ImageView> imgList;
	private FragmentManager fragmentManager;
	/**
	 * img_on and img_off are index-aligned with imgList: index j holds the red and gray icons for
	 * tab j.
	 */
	private static int[] img_on = { R.drawable.ic_home_red,
			R.drawable.ic_shareearn_red, R.drawable.ic_apprentice_red,
			R.drawable.ic_tixian_red, R.drawable.ic_user_red };

	private static int[] img_off = {R.drawable.ic_home_gray,
			R.drawable.ic_shareearn_gray, R.drawable.ic_apprentice_gray,
			R.drawable.ic_tixian_gray, R.drawable.ic_user_gray };

	/**
	 * Index of the highlighted tab; -1 means none, so the next setTabBg call always repaints.
	 */
	private static int tabType = -1;
	/**
	 * Set on the first back press and cleared by a timer two seconds later.
	 */
	private static Boolean isExit = false;

	private AlertDialog dlg;
	private Button bt_quxiao, bt_receive;
	private EditText et_invitationCode;
	private RequestQueue queue;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_activity);

		MyApplication.getInstance().addActivity(this);

		fragmentManager = getSupportFragmentManager();

		// Request queue used later by writeInviterId.
		queue = UrlUtils.getRequestQueue(this);

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// Registers LoginUtils.getUserId as the JPush alias; the callback only logs the result
		// code and alias.
		JPushInterface.setAlias(this, LoginUtils.getUserId(this), new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.e("jack", "返回的请求" + arg0);
				Log.e("jack", "返回的请求" + arg1);
			}
		});

		String is_first = LoginUtils.getRelation(this);
		System.out.println("-------------" + is_first);
		// "1" goes straight to initView. "0" first shows the invitation dialog. Any other value
		// shows no dialog.
		if (is_first.equals("1")) {
			initView();
		} else if (is_first.equals("0")) {
			// The dialog is shown first, and its window content is replaced afterwards with the
			// custom invitation layout.
			dlg = new AlertDialog.Builder(MainActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.login_yqcode_dialog);
			ImageView bt_quxiao = (ImageView) window
					.findViewById(R.id.bt_quxiao);
			ImageView bt_receive = (ImageView) window
					.findViewById(R.id.bt_receive);
			et_invitationCode = (EditText) window
					.findViewById(R.id.et_invitationCode);
			bt_quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog, and no request is sent.
					dlg.dismiss();

				}
			});

			bt_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dlg.dismiss();
					// getParams reads et_invitationCode when Volley builds the request body, so
					// the text typed before the dismiss is what gets sent.
					writeInviterId();

				}
			});

		}

		initView();
	}

	protected void writeInviterId() {

		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtils.INVITATIONID_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The msg field of the converted reply is shown as a toast whatever the
						// outcome; a body that is not JSON is only printed.
						String msg = AES.resultAes(response);
						Log.e("jack", "msg" + msg);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(msg);
							String message = jsonObject.getString("msg");
							StringUtils.showToast(MainActivity.this, message,
									Toast.LENGTH_SHORT);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("-----------" + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// POST form fields: invitation_code from the dialog and user_id from LoginUtils.
				Map<String, String> map = new HashMap<String, String>();
				Log.e("jack",
						"inviterid:"
								+ et_invitationCode.getText().toString());
				Log.e("jack", "user_id:" + LoginUtils.getUserId(MainActivity.this));
				map.put("invitation_code", et_invitationCode.getText()
						.toString());
				map.put("user_id", LoginUtils.getUserId(MainActivity.this));
				return map;
			};
		};

		queue.add(request);

	}

	private void initView() {
		ll_maintab1 = (LinearLayout) findViewById(R.id.ll_maintab1);
		ll_maintab2 = (LinearLayout) findViewById(R.id.ll_maintab2);
		ll_maintab3 = (LinearLayout) findViewById(R.id.ll_maintab3);
		ll_maintab4 = (LinearLayout) findViewById(R.id.ll_maintab4);
		ll_maintab5 = (LinearLayout) findViewById(R.id.ll_maintab5);

		ll_maintab1.setOnClickListener(this);
		ll_maintab2.setOnClickListener(this);
		ll_maintab3.setOnClickListener(this);
		ll_maintab4.setOnClickListener(this);
		ll_maintab5.setOnClickListener(this);

		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_match = (ImageView) findViewById(R.id.iv_match);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_user = (ImageView) findViewById(R.id.iv_user);

		imgList = new ArrayList<ImageView>();
		// Reset to -1 because the static value can survive from an earlier instance, which would
		// make setTabBg skip the repaint.
		tabType = -1;
		imgList.add(iv_home);
		imgList.add(iv_match);
		imgList.add(iv_find);
		imgList.add(iv_circle);
		imgList.add(iv_user);

		// Without the "yq" extra, fragment 0 is shown without calling setTabBg, so icons keep
		// their layout defaults. With it, fragment 2 is shown and tab 2 is highlighted.
		yq = getIntent().getStringExtra("yq");
		if (yq == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment fragment = HomeFragmentFactory.getInstanceByIndex(0);
			transaction.replace(R.id.fl_frame, fragment);
			transaction.commit();
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment fragment = HomeFragmentFactory.getInstanceByIndex(2);
			transaction.replace(R.id.fl_frame, fragment);
			transaction.commit();
			setTabBg(2);
		}
	}

	String yq = null;

	@Override
	public void onClick(View v) {
		// The transaction is begun before the switch; an unmatched id falls to default and leaves
		// it uncommitted.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.ll_maintab1:
			Fragment fragment0 = HomeFragmentFactory.getInstanceByIndex(0);
			transaction.replace(R.id.fl_frame, fragment0);
			transaction.commit();
			setTabBg(0);
			break;
		case R.id.ll_maintab2:
			Fragment fragment1 = HomeFragmentFactory.getInstanceByIndex(1);
			transaction.replace(R.id.fl_frame, fragment1);
			transaction.commit();
			setTabBg(1);
			break;
		case R.id.ll_maintab3:
			Fragment fragment2 = HomeFragmentFactory.getInstanceByIndex(2);
			transaction.replace(R.id.fl_frame, fragment2);
			transaction.commit();
			setTabBg(2);
			break;
		case R.id.ll_maintab4:
			Fragment fragment3 = HomeFragmentFactory.getInstanceByIndex(3);
			transaction.replace(R.id.fl_frame, fragment3);
			transaction.commit();
			setTabBg(3);
			break;
		case R.id.ll_maintab5:
			Fragment fragment4 = HomeFragmentFactory.getInstanceByIndex(4);
			transaction.replace(R.id.fl_frame, fragment4);
			transaction.commit();
			setTabBg(4);
			break;
		default:
			break;
		}

	}

	/**
	 * Example: with tabType 0, setTabBg(3) sets icons 0, 1, 2 and 4 gray and icon 3 red, and sets
	 * tabType to 3; calling setTabBg(3) again returns at once. imgList must already be built by
	 * initView.
	 */
	public static void setTabBg(int i) {
		if (tabType == i) {
			return;
		}

		for (int j = 0; j < imgList.size(); j++) {
			if (j == i) {
				imgList.get(j).setImageResource(img_on[j]);
				tabType = j;
			} else {
				imgList.get(j).setImageResource(img_off[j]);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called, so the activity's own back-key handling is skipped and
		// exitBy2Click decides whether to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		Timer tExit;
		// Example: a press at 0 ms sets isExit and schedules a reset at 2000 ms. A second press at
		// 1500 ms finishes the activity, while one at 2500 ms counts as a first press again. The
		// reset runs on the Timer's own thread.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	// programmatically goto the Third fragment
	public void onClickFragmenLisrener() {
		// Public tab switches mirror the matching onClick branch; this one shows fragment 2 and
		// highlights tab 2.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = HomeFragmentFactory.getInstanceByIndex(2);
		transaction.replace(R.id.fl_frame, fragment);
		transaction.commit();
		setTabBg(2);

	}

	/**
	 * Same as clicking the first tab: fragment 0 and icon 0.
	 */
	public void onClickSoftWareFragmenLisrener() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = HomeFragmentFactory.getInstanceByIndex(0);
		transaction.replace(R.id.fl_frame, fragment);
		transaction.commit();
		setTabBg(0);
	}

	public interface onClickYaoqingFragmenLisrener {
		void fragment();
	}

	public void onClickYaoqingFragmenLisrener() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = HomeFragmentFactory.getInstanceByIndex(2);
		transaction.replace(R.id.fl_frame, fragment);
		transaction.commit();
		setTabBg(2);
	}

	public interface onClickUserFragmenLisrener {
		void fragment();
	}

	/**
	 * Same as clicking the fifth tab: fragment 4 and icon 4.
	 */
	public void onClickUserFragmenLisrener() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = HomeFragmentFactory.getInstanceByIndex(4);
		transaction.replace(R.id.fl_frame, fragment);
		transaction.commit();
		setTabBg(4);
	}

	public interface onClickSoftWareFragmenLisrener {
		void fragment();
	}

	public interface onClickFragmenLisrener {
		void fragment();
	}


}
