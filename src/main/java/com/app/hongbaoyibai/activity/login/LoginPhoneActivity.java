/*
 * Phone-number login with a verification code. One button posts the number to LOGIN_CODE_URL, and
 * the other posts the number, the code and the device ID to LOGIN_URL. Both responses are decoded
 * with AES.resultAes and parsed as JSON, where a "status" of "1" means success and "msg" carries
 * the server's text. A successful code request starts TimeCount, which locks the code button for
 * 180 seconds. A successful login stores the user data through LoginUtils and sets the "login"
 * flag in the "islogin" preferences, which LoginStartPageActivity reads at start-up, before
 * opening MainActivity.
 */
package com.app.hongbaoyibai.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录登录
 */
public class LoginPhoneActivity extends Activity implements View.OnClickListener {
    private EditText et_phonenum;
    private EditText et_code;
    private TextView tv_getcode;
    private ImageView iv_back;
    private TextView tv_login;
    private RequestQueue queue;
    private Intent intent;
    private SharedPreferences sp;
    boolean islogin;
    private TimeCount timecount;
    /**
     * Device ID from TelephonyManager; it is filled in onCreate and read later by login's
     * getParams.
     */
    String szImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        //去掉标题栏
        setContentView(R.layout.login_phone_activity);
        MyApplication.getInstance().addActivity(this);
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
        // telephony. It is sent as unique_code at login, empty when there is none.
        szImei = TelephonyMgr.getDeviceId();
        Log.e("appdev", "szImei  :" + szImei);
        // This is the same preferences file and key that LoginStartPageActivity reads; login()
        // writes true here after a successful response.
        sp = getSharedPreferences("islogin", MODE_PRIVATE);
        islogin = sp.getBoolean("login", false);
        initView();
    }

    private void initView() {
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        queue = UrlUtils.getRequestQueue(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closing goes through MyApplication, the same registry this activity joined in
                // onCreate.
                MyApplication.getInstance().finishActivity(this);
                break;
            case R.id.tv_getcode:
                // Only an empty field is rejected; the number is not otherwise checked here, so
                // any non-empty text is posted to the server.
                if (!et_phonenum.getText().toString().equals("")) {
                    getCode();
                } else {
                    Toast.makeText(LoginPhoneActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_login:
                // The phone field is checked before the code field, so when both are empty only
                // the phone-number toast appears.
                if (!et_phonenum.getText().toString().equals("")) {
                    if (!et_code.getText().toString().equals("")) {
                        login();
                    } else {
                        Toast.makeText(LoginPhoneActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginPhoneActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }

    }

    private void login() {
        String url = UrlUtils.LOGIN_URL;
        StringRequest strRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // The body is decrypted before parsing. If the result is not valid JSON or
                        // lacks "status", the JSONException is printed and nothing else happens,
                        // so the user gets no feedback.
                        String result = AES.resultAes(s);
                        try {
                            JSONObject obj = new JSONObject(result);
                            Log.e("appdev", "msg" + obj.toString());
                            if (obj.getString("status").equals("1")) {
                                // User info is saved before is_first is read. If "data" has no
                                // is_first, it is stored empty and MainActivity shows no invitation dialog.
                                LoginUtils.saveUserInfo(getApplicationContext(), obj.getString("data"));
                                String is_first = obj.getJSONObject("data").optString("is_first");
                                intent = new Intent(LoginPhoneActivity.this, MainActivity.class);
                                // commit() writes synchronously, so the flag is stored before
                                // MainActivity starts; this screen itself is not finished.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("login", true);
                                editor.commit();
                                LoginUtils.saveIsRelation(LoginPhoneActivity.this, is_first);
                                Log.e("appdev", "is_first" + is_first);
                                startActivity(intent);
                            } else {
                                // On any other status the server's "msg" is shown, and the entered
                                // fields stay as they are for another try.
                                Toast.makeText(LoginPhoneActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors are only printed and no toast is shown, so a
                        // failed login gives the user no visible response.
                        System.out.println("-----------" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the field values are read
                // at send time, not at click time.
                Map<String, String> map = new HashMap<String, String>();
                Log.e("appdev", "电话号码：" + et_phonenum.getText().toString() + "手机ID：" + szImei);
                map.put("phone", et_phonenum.getText().toString());
                map.put("code", et_code.getText().toString());
                // A null device ID is sent as an empty string, so the parameter is always present.
                map.put("unique_code", szImei == null ? "" : szImei);
                return map;
            }
        };
        queue.add(strRequest);
    }

    private void timeStart() {
        tv_getcode.setClickable(false);
        // 180000 ms in total with a 1000 ms tick gives a three-minute lock with roughly one label
        // update per second.
        timecount = new TimeCount(180000, 1000);
        timecount.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_getcode.setText("重新验证");
            tv_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is reset on every tick, which keeps the button locked until onFinish
            // re-enables it.
            tv_getcode.setClickable(false);
            // Integer division drops the fraction: 59800 ms left shows "59秒".
            tv_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void getCode() {
        String url = UrlUtils.LOGIN_CODE_URL;
        StringRequest strRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        String result = AES.resultAes(s);
                        try {
                            JSONObject obj = new JSONObject(result);
                            Log.e("appdev", "msg" + obj.toString());
                            // The countdown starts only on status "1", but the server's "msg" is
                            // shown either way, so a refused number leaves the button enabled for
                            // another attempt.
                            if (obj.getString("status").equals("1")) {
                                timeStart();
                            }
                            Toast.makeText(LoginPhoneActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("-----------" + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Only the phone number is sent here; the device ID is added only at login.
                map.put("phone", et_phonenum.getText().toString());

                return map;
            }
        };
        queue.add(strRequest);
    }
}
