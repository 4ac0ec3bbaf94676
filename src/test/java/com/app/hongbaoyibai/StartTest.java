package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.login.LoginHomeActivity;
import com.app.hongbaoyibai.activity.login.LoginStartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash routes a first run through the guidance, later runs by the login state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuidanceThenTheLoginHome() {
        // No preferences are set yet, so the splash sends this first run to the guidance.
        GuidanceActivity guidance = follow(Driver.splash(), GuidanceActivity.class);
        View experience = guidance.findViewById(R.id.iv_experience);
        assertEquals(View.GONE, experience.getVisibility());
        ViewPager pager = (ViewPager) guidance.findViewById(R.id.viewpager);
        // The experience button shows only once the pager reaches page index 2.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        follow(guidance, LoginHomeActivity.class);
    }

    @Test
    public void laterRunsGoByTheLoginState() throws InterruptedException {
        Context app = Driver.device();
        // isone false marks the guidance as seen; without a login flag the splash goes to the
        // login home.
        app.getSharedPreferences("guidance", Context.MODE_PRIVATE).edit().putBoolean("isone", false).commit();
        follow(Driver.splash(), LoginHomeActivity.class);
        app.getSharedPreferences("islogin", Context.MODE_PRIVATE).edit().putBoolean("login", true).commit();
        follow(Driver.splash(), MainActivity.class);

        // Back on the splash leaves the app: no screen opens once the 3 s are up.
        ActivityController<LoginStartPageActivity> splash = Robolectric.buildActivity(LoginStartPageActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Waits 3.5 s, past the splash's 3 s delay, before checking that nothing was started.
        Thread.sleep(3500);
        Driver.until(() -> true);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }
}
