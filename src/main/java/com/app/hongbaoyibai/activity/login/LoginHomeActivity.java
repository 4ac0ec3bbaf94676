/*
 * Entry screen with two choices: the phone-login label opens LoginPhoneActivity, and the other
 * label opens MainActivity directly. Both choices close this screen after starting the next one.
 * While the views are set up, a saved login state from LoginUtils skips the choice and goes
 * straight to MainActivity. The screen also registers itself with MyApplication and starts JPush
 * before building its views.
 */
package com.app.hongbaoyibai.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.MyApplication;

/**
 * 登录页面
 */
public class LoginHomeActivity extends Activity implements View.OnClickListener {
    TextView tv_phonelogin;
    TextView tv_registered;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.login_home_activity);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(LoginHomeActivity.this);
        initView();

    }

    private void initView() {
        tv_phonelogin = (TextView) findViewById(R.id.tv_phonelogin);
        tv_registered = (TextView) findViewById(R.id.tv_registered);
        /**
         * 设置点击事件
         */
        tv_phonelogin.setOnClickListener(LoginHomeActivity.this);
        tv_registered.setOnClickListener(LoginHomeActivity.this);
        // The listeners are wired before this check, but when LoginUtils reports a stored login
        // the screen is finished at once, so neither choice is ever shown.
        if (LoginUtils.getLoginType(LoginHomeActivity.this)) {
            intent = new Intent(LoginHomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // finish() in both branches removes this screen from the back stack, so Back from the next
        // screen does not return here.
        switch (v.getId()) {
            case R.id.tv_phonelogin:
                intent = new Intent(LoginHomeActivity.this, LoginPhoneActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_registered:
                intent = new Intent(LoginHomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

}
