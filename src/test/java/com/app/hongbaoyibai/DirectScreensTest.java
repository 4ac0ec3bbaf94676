/*
 * Starts screens by explicit intents after Driver.logIn, with the extras each expects, and checks
 * what each shows or starts. Task statistics load over the network, so each check waits for the
 * task name first; WriteUserInfoWebActivity is driven through its apprentice bridge by reflection,
 * and TiXianFlowActivity only has to start.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.tixian.TiXianAliPayActivity;
import com.app.hongbaoyibai.activity.tixian.TiXianFlowActivity;
import com.app.hongbaoyibai.activity.tixian.WriteUserInfoWebActivity;
import com.app.hongbaoyibai.activity.user.UserBindingActivity;
import com.app.hongbaoyibai.activity.user.UserMyTaskPassInfoActivity;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing opens, started directly with good extras by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class DirectScreensTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void screensNothingOpensDoTheirWork() throws Exception {
        MainActivity main = Driver.logIn("13920000008");
        // Task 8 of the seed: 注册类 / category 1, 3.00 a copy, 100 copies, passed (it can no longer change).
        UserMyTaskPassInfoActivity stats = open(new Intent(main, UserMyTaskPassInfoActivity.class)
                .putExtra("task_id", "8"), UserMyTaskPassInfoActivity.class);
        // Waits for the name because the task's figures arrive over the network.
        Driver.until(() -> "H5注册易贷并实名".equals(text(stats, R.id.tv_appName)));
        // The label joins the category name and task type with a colon; the expected string keeps
        // the trailing space the screen shows.
        assertEquals("注册类:H5注册+实名 ", text(stats, R.id.tv_appTask));
        assertEquals("3.00", text(stats, R.id.tv_price));
        // The total is the price times the copies: 3.00 × 100 = 300.00.
        assertEquals("300.00", text(stats, R.id.tv_totalMoney));
        assertEquals("100", text(stats, R.id.tv_taskCopies));
        // Task 9: 吸粉类 / category 2, labelled from the fans row of the table.
        UserMyTaskPassInfoActivity fans = open(new Intent(main, UserMyTaskPassInfoActivity.class)
                .putExtra("task_id", "9"), UserMyTaskPassInfoActivity.class);
        Driver.until(() -> "证券投资群加粉".equals(text(fans, R.id.tv_appName)));
        // No trailing space here, unlike the label of task 8.
        assertEquals("吸粉类:微信阅读点赞", text(fans, R.id.tv_appTask));

        UserBindingActivity binding = open(new Intent(main, UserBindingActivity.class)
                .putExtra("phone", "13920000008"), UserBindingActivity.class);
        // The phone extra is shown as given.
        assertEquals("13920000008", text(binding, R.id.tv_binging_num));

        WriteUserInfoWebActivity info = open(WriteUserInfoWebActivity.class);
        WebView web = (WebView) info.findViewById(R.id.web_sdst);
        // The page URL carries the logged-in user's id as its id parameter.
        assertEquals(UrlUtils.WRITE_USERINFO_URL + "?id=" + LoginUtils.getUserId(main), shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("apprentice");
        // getData takes an int, so it is looked up with int.class rather than Integer.class.
        Method getData = bridge.getClass().getMethod("getData", int.class);
        getData.setAccessible(true);
        getData.invoke(bridge, 1);
        // Calling getData with 1 must start TiXianAliPayActivity, which follow asserts.
        follow(info, TiXianAliPayActivity.class);

        // Passes as long as the screen starts and completes setup without throwing.
        open(TiXianFlowActivity.class);
    }
}
