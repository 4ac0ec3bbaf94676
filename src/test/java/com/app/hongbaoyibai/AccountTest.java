/*
 * Each test starts from a reset device state through Driver.device or Driver.logIn, and logins
 * read the SMS code the server last issued for the phone. Each test that logs in uses a phone
 * number of its own, since a binding made by one login changes what later logins of that number
 * show, which theFirstLoginBindsAnInvitersCode relies on.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.toastIs;
import static com.app.hongbaoyibai.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeHomeFragment;
import com.app.hongbaoyibai.activity.home.HomeFragment1;
import com.app.hongbaoyibai.activity.login.LoginHomeActivity;
import com.app.hongbaoyibai.activity.login.LoginPhoneActivity;
import com.app.hongbaoyibai.activity.shareearn.ShareEarnHomeFragment;
import com.app.hongbaoyibai.activity.tixian.TiXianHomeFragment;
import com.app.hongbaoyibai.activity.user.UserHomeFragment;
import com.app.hongbaoyibai.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

/** Logging in, entering as a guest, binding an inviter, the tabs and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void phoneLoginChecksEachFieldAndTheServersCode() {
        // A phone without telephony has no device id; its login is sent all the same.
        shadowOf((TelephonyManager) Driver.device().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        LoginHomeActivity home = open(LoginHomeActivity.class);
        tap(home, R.id.tv_phonelogin);
        LoginPhoneActivity login = follow(home, LoginPhoneActivity.class);
        // Each field check is reached by filling one more field: first nothing, then only the
        // phone.
        tap(login, R.id.tv_login);
        toastIs("手机号不能为空");
        type(login, R.id.et_phonenum, "13700000001");
        tap(login, R.id.tv_login);
        toastIs("验证码不能为空");
        tap(login, R.id.tv_getcode);
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for this phone.
        Driver.until(() -> Driver.SERVER.lastCode("13700000001") != null);
        // Picks a code that surely differs from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(login, R.id.et_code, "000000".equals(Driver.SERVER.lastCode("13700000001")) ? "111111" : "000000");
        tap(login, R.id.tv_login);
        toastIs("验证码错误");

        MainActivity main = Driver.logIn("13700000001");
        assertTrue(LoginUtils.getLoginType(main));
    }

    @Test
    public void aGuestEntersFromTheLoginHome() {
        Driver.device();
        LoginHomeActivity home = open(LoginHomeActivity.class);
        // tv_registered enters without logging in; the guest's user id is the string 0.
        tap(home, R.id.tv_registered);
        MainActivity main = follow(home, MainActivity.class);
        assertEquals("0", LoginUtils.getUserId(main));
    }

    @Test
    public void theFirstLoginBindsAnInvitersCode() {
        Driver.logIn("13700000002");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_invitationCode)).setText("HB1001");
        dialog.findViewById(R.id.bt_receive).performClick();
        toastIs("绑定成功");

        // The inviter is kept: the next login is no longer a first one and asks for no code.
        Driver.logIn("13700000002");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theFiveTabsSwitchAndBackTwiceLeaves() {
        MainActivity main = Driver.logIn("13700000003");
        // Each tap is paired by index with the fragment class expected in fl_frame afterwards.
        int[] tabs = {R.id.ll_maintab2, R.id.ll_maintab3, R.id.ll_maintab4, R.id.ll_maintab5, R.id.ll_maintab1};
        Class<?>[] shown = {ShareEarnHomeFragment.class, ApprenticeHomeFragment.class, TiXianHomeFragment.class,
                UserHomeFragment.class, HomeFragment1.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            // A condition that is already true still runs the main looper once, so the tab's
            // fragment transaction is committed before the check.
            Driver.until(() -> true);
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fl_frame).getClass());
        }
        // Calling onClickUserFragmenLisrener directly must leave UserHomeFragment in fl_frame, as
        // the wait below checks.
        main.onClickUserFragmenLisrener();
        Driver.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_frame) instanceof UserHomeFragment);
        // The first Back only shows the toast; a second Back right after finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        toastIs("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    /** A main screen opened after an exit remembers no tab, so the tapped tab is marked. */
    @Test
    public void aStartAfterExitMarksTheTappedTab() {
        MainActivity main = Driver.logIn("13700000005");
        tap(Driver.me(main, "13700000005"), R.id.rl_exit);
        // performClick returns true only when the confirm button has a click listener, so this
        // asserts the exit is wired.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_exit).performClick());
        // Sets isone to false in the guidance preferences before the restart; with it the splash
        // screen is expected to start MainActivity, as follow asserts.
        main.getSharedPreferences("guidance", Context.MODE_PRIVATE).edit().putBoolean("isone", false).commit();
        MainActivity again = follow(Driver.splash(), MainActivity.class);
        tap(again, R.id.ll_maintab5);
        ImageView me = (ImageView) again.findViewById(R.id.iv_user);
        // getCreatedFromResId tells which drawable resource the icon was set from, here the red,
        // selected one.
        assertEquals(R.drawable.ic_user_red, shadowOf(me.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushIsRegisteredUnderTheUserId() {
        MainActivity main = Driver.logIn("13700000004");
        assertEquals(LoginUtils.getUserId(main), JPushInterface.getAlias());
        // Rules out the guest id, so the alias is a logged-in user's id.
        assertFalse("0".equals(JPushInterface.getAlias()));
    }
}
