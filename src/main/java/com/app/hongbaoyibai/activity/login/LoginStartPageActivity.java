/*
 * Splash screen that plays the amplify animation on its image and, three seconds later, picks the
 * next screen from two stored flags. The "isone" flag in the "guidance" preferences defaults to
 * true, so without a stored value the guide opens. Otherwise the "login" flag that
 * LoginPhoneActivity writes chooses between MainActivity and LoginHomeActivity. Each branch
 * finishes the splash, so Back does not return to it.
 */
package com.app.hongbaoyibai.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.hongbaoyibai.GuidanceActivity;
import com.app.hongbaoyibai.R;
import com.app.hongbaoyibai.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LoginStartPageActivity extends Activity {
    ImageView iv_startpage;
    private SharedPreferences sp;
    private SharedPreferences longinSp;
    boolean islogin;
    Boolean isOne = true;
    boolean guidance;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_startpage_activity);
        iv_startpage = (ImageView) findViewById(R.id.iv_startpage);
        // The timer is scheduled here, before the flags are read below. This works only because
        // the task runs 3000 ms later, after onCreate has filled both fields.
        setAnimation(iv_startpage);
        sp = getSharedPreferences("guidance", MODE_PRIVATE);
        guidance = sp.getBoolean("isone", true);
        longinSp = getSharedPreferences("islogin", MODE_PRIVATE);
        islogin = longinSp.getBoolean("login", false);
    }

    @SuppressLint("NewApi")
    private void setAnimation(View v) {

        Animation animation = AnimationUtils.loadAnimation(LoginStartPageActivity.this,
                R.anim.amplify);  //设置动画
        // Keeps the enlarged end frame on screen instead of snapping back while the timer waits.
        animation.setFillAfter(true);  //停留在动画结束位置
        v.startAnimation(animation);  //开始动画

        TimerTask task = new TimerTask() {

            // Runs on the Timer's own background thread, not the UI thread; it only starts
            // activities and finishes this one.
            @Override
            public void run() {

                System.out.println("------啦啦啦---"+guidance);
                if (guidance) {

                    //第一次登陆
                    System.out.println("------是---"+guidance);
                    startActivity(new Intent(LoginStartPageActivity.this, GuidanceActivity.class));

                    finish();


                } else {
                    System.out.println("----islogin--否---" + islogin);

                    if (islogin) {

                        System.out.println("----islogin--否---跳主界面");
                        startActivity(new Intent(LoginStartPageActivity.this, MainActivity.class));

                        finish();
                    } else {
                        System.out.println("----islogin--否---跳登录");
                        startActivity(new Intent(LoginStartPageActivity.this, LoginHomeActivity.class));

                        finish();
                    }

                }


            }


        };

        timer = new Timer();

        // The task runs once after 3000 ms and the Timer is not reused, so the cancel in onDestroy
        // also ends its thread.
        timer.schedule(task, 3000);
    }

    // Leaving the splash (Back) before the 3 s are up cancels the move on.
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }


}
