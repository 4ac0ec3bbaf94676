package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.login.LoginHomeActivity;
import com.app.hongbaoyibai.activity.login.LoginStartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash routes a first run through the guidance, later runs by the login state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private LoginStartPageActivity splash() {
        Driver.device();
        LoginStartPageActivity splash = open(LoginStartPageActivity.class);
        System.out.println("screen: LoginStartPageActivity");
        // The splash waits 3 s on its own timer.
        Driver.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void firstRunShowsTheGuidanceThenTheLoginHome() {
        GuidanceActivity guidance = follow(splash(), GuidanceActivity.class);
        View experience = guidance.findViewById(R.id.iv_experience);
        assertEquals(View.GONE, experience.getVisibility());
        ViewPager pager = (ViewPager) guidance.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        follow(guidance, LoginHomeActivity.class);
    }

    @Test
    public void laterRunsGoByTheLoginState() {
        Context app = Driver.device();
        app.getSharedPreferences("guidance", Context.MODE_PRIVATE).edit().putBoolean("isone", false).commit();
        follow(splash(), LoginHomeActivity.class);
        app.getSharedPreferences("islogin", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        follow(splash(), MainActivity.class);
    }
}
