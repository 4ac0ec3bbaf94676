/*
 * Builds the user's home page: menu rows and icons that open other screens, the phone, balance and
 * VIP badge loaded from the server, and several dialogs. onCreateView runs initView first, because
 * it sets context, queue, gson and the views that the other steps use, then getVersion, then
 * getUserInfo. getUserInfo's asynchronous reply fills user and is_admin, and onClick's VIP branch
 * reads both. Until that reply arrives, a VIP tap does nothing. Dialogs and request callbacks
 * share the intent and dlg fields and the invitation-code widgets.
 */
package com.app.hongbaoyibai.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.apprentice.WhyShouMoreTuActivity;
import com.app.hongbaoyibai.entity.UserInfoEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.AppUtilVersion;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我的
 * 使用的布局是    user_home_fragment
 */
public class UserHomeFragment extends Fragment implements OnClickListener {

	private View myview;
	private RelativeLayout rl_createtask;
	private RelativeLayout rl_mytask;
	private RelativeLayout rl_myappeal;
	private RelativeLayout rl_vip;
	private RelativeLayout rl_income;
	private RelativeLayout rl_tixian;
	private RelativeLayout rl_newhand;
	private RelativeLayout rl_exit;
	private ImageView iv_message;
	private ImageView iv_recharge;

	private ImageView iv_isvip;
	private TextView tv_userphone;
	private TextView tv_balance;
	/**
	 * Null until getUserInfo gets a status "1" reply; onClick and exitaccountDialog check it
	 * before reading it.
	 */
	private UserInfoEntity user;
	private Intent intent;
	private Context context;
	/**
	 * Copied from the loaded user; "0" shows the non-VIP badge and sends VIP taps to registration,
	 * while any other value sends them to the VIP info screen.
	 */
	String is_admin;
	private Gson gson;
	private RequestQueue queue;
	/**
	 * Shared by dialogNO and invitationCodeDialog, so opening either one replaces the reference
	 * the other's close buttons will dismiss.
	 */
	private AlertDialog dlg;

	private Button bt_quxiao;
	private Button bt_receive;
	/**
	 * Set only in invitationCodeDialog and read later in writeInviterId's getParams, so that
	 * dialog must have been shown before writeInviterId sends.
	 */
	private EditText et_inviterid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.user_home_fragment, container, false);
		// initView must come before getUserInfo, because the reply writes into the text views and
		// badge that initView looks up.
		initView();
		getVersion();
		getUserInfo();
		return myview;
	}


	/**
	 *
	 * 初始化控件
	 */

	private void initView() {
		context = myview.getContext();
		queue = UrlUtils.getRequestQueue(context);
		gson = UrlUtils.getGson();

		rl_createtask = myview.findViewById(R.id.rl_createtask);
		rl_createtask.setOnClickListener(this);

		rl_mytask = myview.findViewById(R.id.rl_mytask);
		rl_mytask.setOnClickListener(this);
		rl_myappeal = myview.findViewById(R.id.rl_myappeal);

		rl_myappeal.setOnClickListener(this);
		rl_vip = myview.findViewById(R.id.rl_vip);
		rl_vip.setOnClickListener(this);

		rl_income = myview.findViewById(R.id.rl_income);
		rl_income.setOnClickListener(this);

		rl_tixian = myview.findViewById(R.id.rl_tixian);
		rl_tixian.setOnClickListener(this);

		rl_newhand = myview.findViewById(R.id.rl_newhand);
		rl_newhand.setOnClickListener(this);

		rl_exit = myview.findViewById(R.id.rl_exit);
		rl_exit.setOnClickListener(this);

		// 充值
		iv_recharge = myview.findViewById(R.id.iv_recharge);
		iv_recharge.setOnClickListener(this);

		iv_isvip = myview.findViewById(R.id.iv_isvip);
		tv_userphone = myview.findViewById(R.id.tv_userphone);
		tv_balance = myview.findViewById(R.id.tv_balance);

		// 消息
		iv_message = myview.findViewById(R.id.iv_message);
		iv_message.setOnClickListener(this);

	}

	/**
	 *
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		// Most cases just start a screen; VIP branches on the loaded user, and exit opens a
		// confirmation dialog instead.
		switch (v.getId()) {
		case R.id.rl_createtask: //创建任务跳转
			startActivity(new Intent(myview.getContext(), UserCreatTaskActivity.class));
			break;
		case R.id.iv_message:	// 消息跳转
			startActivity(new Intent(myview.getContext(), UserMessageActivity.class));
			break;
		case R.id.iv_recharge:	// 充值信息
			startActivity(new Intent(myview.getContext(), UserRechargeActivity.class));
			break;
		case R.id.rl_mytask:	// MyTask我的任务
			startActivity(new Intent(myview.getContext(), UserMyTaskActivity.class));
			break;
		case R.id.rl_myappeal:	// 我的申诉
			startActivity(new Intent(myview.getContext(), UserMyAppealActivity.class));
			break;
		case R.id.rl_vip:	//  Vip
			if (user == null) {	// 用户信息尚未加载
				break;
			}
			// The balance string is parsed as a number: "500" or "120.5" opens the VIP dialog,
			// while "500.01" goes on to the is_admin check.
			if (Double.parseDouble(user.getBalance()) <= 500) {
				creatVipDialog();
			} else {
				if (is_admin.equals("0")) {
					startActivity(new Intent(myview.getContext(), UserVipRegisterActivity.class));
				} else {
					startActivity(new Intent(myview.getContext(), UserVipInfoActivity.class));
				}
			}
			break;
		case R.id.rl_income:	//   总收益
			intent = new Intent(context, UserIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tixian:    //   提现
			intent = new Intent(context, UserTiXianActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_newhand:	//  新手教程
			intent = new Intent(context, UserNewHandActivtity.class);
			startActivity(intent);
			break;
		case R.id.rl_exit:
			exitaccountDialog();
			break;

		default:
			break;
		}
	}

	/**
	 *
	 * 未通过原因弹出框
	 */
	private void dialogNO(){
		dlg = new AlertDialog.Builder(myview.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		// The dialog is stretched to the full display width, and its custom layout is set on the
		// window after show().
		mLayoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(mLayoutParams);
		window.setContentView(R.layout.dialog_not_through_reason);
		ImageView iv_cha = window.findViewById(R.id.iv_cha);
		ImageView iv_newCreate = window.findViewById(R.id.iv_newCreate);

		iv_cha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		iv_newCreate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, UserCreatTaskActivity.class);
				startActivity(intent);
				dlg.dismiss();
			}
		});

	}

	/**
	 *
	 * 创建vip dialog
	 */

	private void creatVipDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Not cancelable, so the back key and outside taps don't close it; only the close icon
		// does.
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(R.layout.user_vip_dialog);
		ImageView iv_cha = (ImageView) dialog.findViewById(R.id.iv_cha);
		ImageView iv_vip_recharge = (ImageView) dialog.findViewById(R.id.iv_vip_recharge);

		iv_cha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_vip_recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 *
	 * 退出弹出框
	 */
	private void exitaccountDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(R.layout.exit_account_dialog);
		TextView tv_continue_money = (TextView) dialog.findViewById(R.id.tv_continue_money);
		TextView tv_text1 = (TextView) dialog.findViewById(R.id.tv_text1);
		if (user != null) {
			// If the user is not loaded yet, the layout's own text for this view stays in place.
			tv_text1.setText("你已经赚了" + user.getAcc_income() + "元，加油赚更多吧！");
		}
		TextView tv_exit = (TextView) dialog.findViewById(R.id.tv_exit);
		TextView tv_stgl = (TextView) dialog.findViewById(R.id.tv_stgl);

		// Opens the other screen while leaving this dialog open behind it.
		tv_stgl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(context, WhyShouMoreTuActivity.class);
				startActivity(intent);
			}
		});

		tv_continue_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		tv_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Exit closes the app through the application registry rather than just dismissing
				// this dialog.
				MyApplication.getInstance().AppExit();
			}
		});

	}

	private void invitationCodeDialog() {

		dlg = new AlertDialog.Builder(myview.getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.login_yqcode_dialog);
		bt_quxiao = window.findViewById(R.id.bt_quxiao);
		bt_receive = window.findViewById(R.id.bt_receive);
		et_inviterid = window.findViewById(R.id.et_invitationCode);
		bt_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		bt_receive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request is queued, but et_inviterid still
				// holds the entered text, which getParams reads at send time.
				dlg.dismiss();
				writeInviterId();
			}
		});
	}

	protected void writeInviterId() {
		String url = UrlUtils.INVITATIONID_URL;
		StringRequest request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				String msg = AES.resultAes(s);
				Log.e("jack", "msg" + msg);
				try {
					JSONObject object = new JSONObject(msg);
					// The server's "msg" is shown whatever the outcome, because no status field is
					// checked here.
					String data = object.getString("msg");
					Toast.makeText(myview.getContext(), data, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("-----------" + volleyError);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				Log.e("jack", "inviterid:" + et_inviterid.getText().toString());
				Log.e("jack", "user_id:" + LoginUtils.getUserId(myview.getContext()));
				map.put("invitation_code", et_inviterid.getText().toString());
				map.put("user_id", LoginUtils.getUserId(myview.getContext()));
				return map;
			}
		};
		queue.add(request);
	}

	private void getUserInfo() {
		// The user id is appended directly to the end of the URL.
		String url = UrlUtils.USERINFO_URL + LoginUtils.getUserId(context);
		StringRequest request = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				String msg = AES.resultAes(s);

				try {
					JSONObject object = new JSONObject(msg);
					Log.e("jack", "msg" + object.toString());

					String status = object.getString("status");
					if (status.equals("1")) {
						// The "data" value is taken as a string and mapped onto the entity by
						// Gson.
						user = gson.fromJson(object.getString("data"), UserInfoEntity.class);
						tv_userphone.setText(user.getPhone());
						tv_balance.setText(user.getBalance());
						is_admin = user.getIs_admin();
						// For example, is_admin "0" shows the user_vip_flase image, and "1" shows
						// user_vip_yes.
						if (is_admin.equals("0")) {
							iv_isvip.setImageResource(R.drawable.user_vip_flase);
						} else {
							iv_isvip.setImageResource(R.drawable.user_vip_yes);
						}
					} else {
						// On any status other than "1", the server's message is shown and user
						// stays null, so VIP taps keep doing nothing.
						Toast.makeText(myview.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println("-----------" + volleyError);
			}
		});
		queue.add(request);
	}

	private void updateVersion() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(R.layout.user_update_dialog);
		TextView tv_quxiao = (TextView) dialog.findViewById(R.id.tv_quxiao);
		// A transparent window background lets only the custom layout's own drawing show.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		tv_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	String Version;
	private void getVersion() {
		// The version name is only stored in Version and logged here.
		Version = AppUtilVersion.getAppVersionName(myview.getContext());
		Log.i("jack", "版本号----" + Version);
	}
}
