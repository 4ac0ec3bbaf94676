package com.app.hongbaoyibai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.login.LoginPhoneActivity;
import com.app.hongbaoyibai.activity.login.LoginStartPageActivity;
import com.app.hongbaoyibai.activity.user.UserHomeFragment;
import com.app.hongbaoyibai.activity.user.UserMyTaskActivity;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app as a user would, against the replacement server. */
public final class Driver {
    /**
     * Shared by every test in the JVM. The port comes from the server.port property and defaults
     * to 8765.
     */
    public static final StubServer SERVER = StubServer.start(Integer.getInteger("server.port", 8765));

    private Driver() {
    }

    /** A fresh device: the phone's id and its granted permission; Volley's queue is per test. */
    public static Application device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Clearing the queue keeps a queue left by an earlier test from being reused.
        UrlUtils.queue = null;
        return app;
    }

    /** Starts the app from its launcher screen, which waits 3 s on its own timer before it moves on. */
    public static LoginStartPageActivity splash() {
        device();
        LoginStartPageActivity splash = open(LoginStartPageActivity.class);
        System.out.println("screen: LoginStartPageActivity");
        // Peeks rather than takes, so a later follow still finds the start request.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void until(BooleanSupplier done) {
        // The deadline is 15 s of wall time. Each round runs the main looper, checks, then sleeps
        // 20 ms, which gives at most about 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The assertion is reached only while the condition is false, so it fails the test
            // once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a failure rather than ignored, so the wait cannot
                // spin on.
                throw new RuntimeException(e);
            }
        }
    }

    public static void toastIs(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the activity's next start request and opens that screen. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // This consumes the start request, so each follow needs a start of its own.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started from " + from.getClass().getSimpleName(), next != null);
        // The class names must match exactly; a subclass of cls is rejected.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(cls.getName()));
        System.out.println("screen: " + cls.getSimpleName());
        return open(next, cls);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here. A missing id fails with a null error.
        assertTrue("view " + id, v.performClick());
    }

    /** Logs in by phone and SMS code and returns the main screen it opens. */
    public static MainActivity logIn(String phone) {
        device();
        LoginPhoneActivity login = open(LoginPhoneActivity.class);
        type(login, R.id.et_phonenum, phone);
        // After the reset, a toast count above zero can only come from the code request.
        ShadowToast.reset();
        tap(login, R.id.tv_getcode);
        until(() -> ShadowToast.shownToastCount() > 0);
        // The code typed is the one the stub server last sent to this phone.
        type(login, R.id.et_code, SERVER.lastCode(phone));
        tap(login, R.id.tv_login);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, MainActivity.class);
    }

    /** Opens the Me tab and waits until it shows the user's phone, which arrives with api/userinfo/index. */
    public static MainActivity me(MainActivity main, String phone) {
        tap(main, R.id.ll_maintab5);
        // The Me tab's view may not exist yet, so the lookup is checked for null before its text
        // is read.
        until(() -> main.findViewById(R.id.tv_userphone) != null
                && phone.equals(((TextView) main.findViewById(R.id.tv_userphone)).getText().toString()));
        return main;
    }

    /** Opens the Me tab and taps one of its rows, then opens the screen that row starts. */
    public static <T extends Activity> T open(MainActivity main, int row, Class<T> cls) {
        tap(main, R.id.ll_maintab5);
        // Tapping the tab swaps fragments through the looper, so the row is clicked only once the
        // swap is done.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_frame) instanceof UserHomeFragment);
        main.getSupportFragmentManager().findFragmentById(R.id.fl_frame).getView().findViewById(row).performClick();
        return follow(main, cls);
    }

    /** Opens the first rows' reason dialogs in turn, closing each: each starts empty, then shows its row's reason. */
    public static void reasons(ListView list, String... reasons) {
        for (int i = 0; i < reasons.length; i++) {
            list.getChildAt(i).findViewById(R.id.iv_editTask).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView text = (TextView) dialog.findViewById(R.id.tv_noPassReason);
            // Each dialog must open empty, and the reason fills in later.
            assertEquals("", text.getText().toString());
            String reason = reasons[i];
            until(() -> reason.equals(text.getText().toString()));
            // Each dialog is closed before the next row is clicked.
            dialog.findViewById(R.id.iv_cha).performClick();
        }
    }

    /** Stacks a screen over the main area and comes Back, so the fragment shown there builds its view again. */
    public static void rebuild(FragmentActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fl_frame, new Fragment()).addToBackStack(null).commit();
        // The replace must be applied before the pop. Otherwise there is nothing on the back stack
        // to pop.
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
    }

    /** What the list does when a drag from its top (down) or its bottom (up) is released. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView lv, boolean down) throws Exception {
        // The field holds only the two-way listener. A list set up without one yields null, and
        // the call below throws.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
        if (down) {
            l.onPullDownToRefresh(lv);
        } else {
            l.onPullUpToRefresh(lv);
        }
    }

    /** Runs the step with the phone offline: the proxy port that leads to the server is closed meanwhile. */
    public static void offline(Runnable step) {
        // The https.proxyPort property must already be set. Restoring a null value would throw in
        // the finally block.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    /** Runs the looper until the app's Volley queue has nothing in flight (images included). */
    public static void settle() {
        until(() -> {
            // An array, because a lambda can only change a captured variable through a holder.
            int[] n = {0};
            // The queue must exist, so this is called only after the app has sent a request.
            UrlUtils.queue.cancelAll(r -> { n[0]++; return false; }); // counts, cancels none
            return n[0] == 0;
        });
    }

    /** Taps a state's tab on a My tasks page (published or accepted) and returns its list once loaded. */
    public static ListView page(UserMyTaskActivity my, Class<? extends Fragment> hostClass, int tab) {
        until(() -> hostClass.isInstance(my.getSupportFragmentManager().findFragmentById(R.id.fl_frame)));
        Fragment host = my.getSupportFragmentManager().findFragmentById(R.id.fl_frame);
        host.getView().findViewById(tab).performClick();
        int index = ((ViewPager) host.getView().findViewById(R.id.id_viewpager)).getCurrentItem();
        // The list page is looked up by the tag form android:switcher:<pager id>:<position>, for
        // the position now shown.
        Fragment page = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + index);
        ListView list = (ListView) page.getView().findViewById(R.id.lv_alltask);
        // An empty list counts as loaded. A list with items counts only once rows are laid out, so
        // the returned list can be clicked at once.
        until(() -> list.getAdapter() != null && (list.getCount() == 0 || list.getChildCount() > 0));
        return list;
    }
}
