/*
 * Robolectric tests that drive the home tab, the download, registration, high-reward and fans task
 * screens, the audit submit, the daily red packet page and the older home fragment against the
 * stub server, each test logging in its own phone number. The private helpers are built on
 * Driver's login, tap, follow and wait calls and wrap the multi-step paths: from home to a task
 * list, from a row to its detail, from the first sub-step to its audit screen, and from the
 * gallery through the picker back to the audit screen. Tests that change server data use their own
 * users, and the two offline tests first let pending work settle.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.logIn;
import static com.app.hongbaoyibai.Driver.offline;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeHomeFragment;
import com.app.hongbaoyibai.activity.home.HomeEveryDayRedPaper;
import com.app.hongbaoyibai.activity.home.HomeFragment;
import com.app.hongbaoyibai.activity.home.TaskDownloadActivity;
import com.app.hongbaoyibai.activity.home.TaskDownloadInfoActivity;
import com.app.hongbaoyibai.activity.home.TaskHighTaskActivity;
import com.app.hongbaoyibai.activity.home.TaskRegisterActivity;
import com.app.hongbaoyibai.activity.home.TaskRegisterInfoActivity;
import com.app.hongbaoyibai.activity.home.TaskSubmitAuditActivity;
import com.app.hongbaoyibai.activity.user.UserIncomeActivity;
import com.app.hongbaoyibai.entity.TaskDownloadEntity;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.app.hongbaoyibai.zoom.PhotoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/** The home tab, its task screens, the daily red packet and the older home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Folder of the stub server's seeded files, taken from the server.dir system property with
     * stubs/server as the default; the gallery pictures are copied from here and the downloaded
     * apk is compared against it.
     */
    private static final File FILES = new File(System.getProperty("server.dir", "stubs/server"), "files");

    /**
     * Returns "" when the view is not there yet, so wait conditions can poll a screen before its
     * layout exists without throwing.
     */
    private static String text(View root, int id) {
        TextView v = (TextView) root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for the list's rows and returns the position of the task with that id. */
    private static int row(ListView list, String taskId) {
        // Waits for at least one row, because an empty or missing adapter is what the list shows
        // before the server answers; a list that fills but lacks the id fails with the
        // AssertionError below, not with a wait.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TaskDownloadEntity) list.getAdapter().getItem(i)).getId().equals(taskId)) {
                return i;
            }
        }
        throw new AssertionError("no task " + taskId);
    }

    private static ListView page(ViewPager pager, int i) {
        // Casts the pager's adapter to FragmentAdapter and reads the page fragment's view, so the
        // page must already have built its view or the result is a NullPointerException.
        return (ListView) ((FragmentAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv_alltask);
    }

    /** Shows the older home in the main screen and returns its pager of app lists. */
    private static ViewPager olderHome(MainActivity main) {
        // The commit runs later, not at once, so the pager is only looked up after the wait below
        // sees it.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_frame, new HomeFragment()).commit();
        until(() -> main.findViewById(R.id.vp_tabviewpager) != null);
        return (ViewPager) main.findViewById(R.id.vp_tabviewpager);
    }

    /** The older home's app list on page i, once its three seeded apps are in. */
    private static ListView apps(ViewPager tabs, int i) {
        ListView apps = (ListView) ((FragmentAdapter) tabs.getAdapter()).getItem(i).getView().findViewById(R.id.lv_app);
        // Waiting for exactly 3 rows rather than any rows keeps a half-filled list from passing as
        // loaded.
        until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
        return apps;
    }

    /** The day's progress of the task's row as the list draws it: text and red bar against the grey one. */
    private static void progressShown(ListView list, String taskId) {
        int pos = row(list, taskId);
        TaskDownloadEntity task = (TaskDownloadEntity) list.getAdapter().getItem(pos);
        // Fraction of today's quota already done, for example is_success "1" and everyday_number
        // "4" give 0.25.
        double share = Double.parseDouble(task.getIs_success()) / Double.parseDouble(task.getEveryday_number());
        // A zero share would make both following checks pass even if the submit had not been
        // counted.
        assertTrue(share > 0);
        View row = list.getAdapter().getView(pos, null, list);
        // With a share of 0.25 the label must read "25.00%".
        assertEquals(String.format("%.2f%%", share * 100), text(row, R.id.tv_text));
        int grey = row.findViewById(R.id.view_gary).getMeasuredWidth();
        // The red bar's width must be that share of the grey bar's measured width, within 1 px for
        // rounding; with a 200 px grey bar and a share of 0.25 the red bar is 50 px.
        assertEquals(share * grey, row.findViewById(R.id.view_red).getLayoutParams().width, 1);
    }

    /**
     * Waits until the QR dialog shows the server's code picture (96 px wide), not the 48 px placeholder;
     * the clock moves on meanwhile, as Volley's ImageLoader hands its pictures over 100 ms late.
     */
    private static void qrShown(AlertDialog qr) {
        ImageView code = (ImageView) qr.findViewById(R.id.iv_qrcode_dialog);
        until(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so the image loader's delayed
            // hand-over can run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return code.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 96;
        });
    }

    /** Opens the packet as the page does (the WebView calls its bridge on a thread of its own); returns the dialog. */
    private static AlertDialog openPacket(WebView web) {
        // The bridge object is the one the screen registered under the JavaScript name
        // "apprentice"; it is looked up through the WebView's shadow.
        Object bridge = shadowOf(web).getJavascriptInterface("apprentice");
        // The call runs off the main thread, as a real page's call would, so the screen has to
        // post its dialog to the UI thread itself for the wait below to see it.
        new Thread(() -> {
            try {
                Method prize = bridge.getClass().getMethod("prize1", String.class);
                // setAccessible lets the call go through even when the bridge's class is not
                // public.
                prize.setAccessible(true);
                prize.invoke(bridge, "1");
            } catch (ReflectiveOperationException e) {
                // This only ends the worker thread, so a missing or failing prize1 shows up as the
                // wait below never seeing the dialog.
                throw new RuntimeException(e);
            }
        }).start();
        // The check for iv_gou tells the prize dialog apart from any earlier dialog that is still
        // the latest one.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_gou) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the task's row and opens its detail, once its sub-steps are listed. */
    private static TaskDownloadInfoActivity detail(Activity from, ListView tasks, String taskId) {
        shadowOf(tasks).performItemClick(row(tasks, taskId));
        TaskDownloadInfoActivity info = follow(from, TaskDownloadInfoActivity.class);
        // The detail's step list gets its adapter only after the server answers, so callers can
        // read the steps straight away.
        until(() -> ((ListView) info.findViewById(R.id.lv_tasklist)).getAdapter() != null);
        return info;
    }

    /** Taps the first sub-step's submit button on the detail and opens its audit screen. */
    private static TaskSubmitAuditActivity audit(TaskDownloadInfoActivity info) {
        ListView steps = (ListView) info.findViewById(R.id.lv_tasklist);
        // Position 1 is the row that holds the first sub-step's submit button; the adapter builds
        // that row on its own here, without the list laying it out.
        steps.getAdapter().getView(1, null, steps).findViewById(R.id.tv_task).performClick();
        return follow(info, TaskSubmitAuditActivity.class);
    }

    /** Opens the audit screen of task 4's first sub-step from the registration list. */
    private static TaskSubmitAuditActivity auditScreen(MainActivity main) {
        // Task 4 is listed in the registration list and also on page 1 of the high-reward screen,
        // which lets the submit test check both lists afterwards.
        tap(main, R.id.ll_register);
        TaskRegisterActivity list = follow(main, TaskRegisterActivity.class);
        return audit(detail(list, (ListView) list.findViewById(R.id.lv_downloadList), "4"));
    }

    /** Puts two pictures in the gallery and picks both for the audit screen. */
    private static void pickTwo(MainActivity main, TaskSubmitAuditActivity submit) throws IOException {
        addPhoto(main.getContentResolver(), "red.png");
        addPhoto(main.getContentResolver(), "gold.png");
        tap(submit, R.id.iv_add);
        PhotoMainActivity picker = follow(submit, PhotoMainActivity.class);
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gv_photo);
        // Exactly two pictures must be in the gallery, so this helper only works once per test.
        assertEquals(2, grid.getAdapter().getCount());
        // Picks grid positions 0 and 1, one for each picture added above.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        tap(picker, R.id.tv_ok);
        // Delivers the picker's result by hand, as the shadow does not route it back to the screen
        // that started it.
        shadowOf(submit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Saves a picture into the phone's gallery (MediaStore), where the picker looks. */
    private static void addPhoto(ContentResolver r, String name) throws IOException {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row returns its content URI, and querying the DATA column of that row
        // gives the file path where the gallery expects the picture bytes.
        Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        // The gallery folder may not exist yet on the test file system.
        file.getParentFile().mkdirs();
        // Files.copy without options throws if a file is already at the target path.
        Files.copy(new File(FILES, name).toPath(), file.toPath());
    }

    @Test
    public void dashboardShowsTheUsersFiguresAndCodeAndTheQrDialog() {
        MainActivity a = logIn("13900000701");
        // A balance of "0.00" marks the dashboard as filled in for this new user before the invite
        // code is read.
        until(() -> "0.00".equals(text(a, R.id.tv_ktxmoney)));
        // The code has to be read here, before the second login replaces the screen.
        String code = text(a, R.id.tv_invitecode);
        assertEquals("0", text(a, R.id.tv_apprentice_num));
        tap(a, R.id.iv_yqcode);
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        qrShown(qr);
        qr.findViewById(R.id.iv_cha).performClick();
        assertFalse(qr.isShowing());
        // a new user who binds the code shown becomes this user's apprentice, counted on the next visit
        logIn("13900000702");
        // The dialog asking the new user for an invitation code is the latest dialog right after
        // this user logs in.
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) invite.findViewById(R.id.et_invitationCode)).setText(code);
        invite.findViewById(R.id.bt_receive).performClick();
        Driver.toastIs("绑定成功");
        MainActivity again = logIn("13900000701");
        until(() -> "1".equals(text(again, R.id.tv_apprentice_num)));
        // The bound apprentice also counts as today's addition, so both figures are 1.
        assertEquals("1", text(again, R.id.tv_today_add));
    }

    /** The daily red packet entry (ll_everyday) is taken by dailyRedPacketShowsThePrizeWhenThePageCallsTheBridge. */
    @Test
    public void dashboardIncomeAndInviteOpenTheirScreens() {
        MainActivity main = logIn("13900000703");
        until(() -> "0.00".equals(text(main, R.id.tv_ktxmoney)));
        tap(main, R.id.tv_income);
        // The income screen is only checked to open; what it shows is covered in MeTest.
        follow(main, UserIncomeActivity.class);
        tap(main, R.id.iv_first_invitation);
        // The invite button does not open a screen; it swaps the main frame's fragment for the
        // apprentice home.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_frame) instanceof ApprenticeHomeFragment);
    }

    @Test
    public void downloadTasksOpenTheirDetailWithSubSteps() {
        MainActivity main = logIn("13900000801");
        tap(main, R.id.ll_download);
        TaskDownloadActivity list = follow(main, TaskDownloadActivity.class);
        ListView tasks = (ListView) list.findViewById(R.id.lv_downloadList);
        shadowOf(tasks).performItemClick(row(tasks, "1"));
        TaskDownloadInfoActivity info = follow(list, TaskDownloadInfoActivity.class);
        ListView steps = (ListView) info.findViewById(R.id.lv_tasklist);
        // The task's name, type and steps come from the server, so the adapter is awaited before
        // any of them is read.
        until(() -> steps.getAdapter() != null);
        assertEquals("快看资讯", text(info, R.id.tv_appName));
        assertEquals("下载类---下载登录激活", text(info, R.id.tv_taskType));
        // The step list holds 3 rows for task 1.
        assertEquals(3, steps.getAdapter().getCount());
        View step = steps.getAdapter().getView(1, null, steps);
        assertEquals("打开应用并用手机号登录", text(step, R.id.tv_taskContent));
        // The submit label is the text of the button that audit() taps on another task.
        assertEquals("提交审核", text(step, R.id.tv_task));
    }

    @Test
    public void registrationTasksOpenTheirDetail() {
        MainActivity main = logIn("13900000901");
        tap(main, R.id.ll_register);
        TaskRegisterActivity list = follow(main, TaskRegisterActivity.class);
        ListView tasks = (ListView) list.findViewById(R.id.lv_downloadList);
        shadowOf(tasks).performItemClick(row(tasks, "3"));
        TaskDownloadInfoActivity info = follow(list, TaskDownloadInfoActivity.class);
        // The task type text is awaited instead of the adapter because it is the last field that
        // arrives from the server's answer.
        until(() -> "注册类---H5注册".equals(text(info, R.id.tv_taskType)));
        assertEquals("好运商城", text(info, R.id.tv_appName));
    }

    @Test
    public void highRewardScreenShowsThreeListsAndARegistrationTaskOpensItsInfo() {
        MainActivity main = logIn("13900001001");
        tap(main, R.id.ll_hightask);
        TaskHighTaskActivity high = follow(main, TaskHighTaskActivity.class);
        ViewPager pager = (ViewPager) high.findViewById(R.id.vp_pager);
        // Page 0 is the download list and holds task 2; page 2 holds fans task 6; row() fails if
        // either is missing.
        row(page(pager, 0), "2");
        row(page(pager, 2), "6");
        tap(high, R.id.tv_register);
        // Tapping the registration tab moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(page(pager, 1)).performItemClick(row(page(pager, 1), "4"));
        // From the high-reward screen a registration task opens TaskRegisterInfoActivity, not the
        // download detail that the registration list opens.
        TaskRegisterInfoActivity info = follow(high, TaskRegisterInfoActivity.class);
        until(() -> "H5注册钱多多并实名绑卡".equals(text(info, R.id.tv_taskName)));
        assertEquals("注册类:H5注册+实名+绑卡", text(info, R.id.tv_taskType));
        // hasOnClickListeners only proves that back has a handler; the finish is checked through
        // the other button.
        assertTrue(info.findViewById(R.id.iv_back).hasOnClickListeners());
        tap(info, R.id.iv_rightAway);
        assertTrue(info.isFinishing());
    }

    /** Each opening of the screen uses the app's request queue: no request queue of its own, whose threads would never stop. */
    @Test
    public void reopeningTheHighRewardScreenStartsNoNetworkThreads() {
        MainActivity main = logIn("13900001002");
        // Count of NetworkDispatcher threads after the first and the second opening.
        long[] threads = new long[2];
        for (int i = 0; i < 2; i++) {
            tap(main, R.id.ll_hightask);
            // Waiting for task 4 on page 1 means each opening's requests have run before the
            // threads are counted.
            row(page((ViewPager) follow(main, TaskHighTaskActivity.class).findViewById(R.id.vp_pager), 1), "4");
            // Threads that have ended are no longer listed, so only live dispatchers are counted.
            threads[i] = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        }
        // The first count already includes whatever the first opening started, so equal counts
        // mean the second opening started no new dispatchers.
        assertEquals(threads[0], threads[1]);
    }

    @Test
    public void submitAStepWithScreenshotsAndTheListsCountIt() throws Exception {
        MainActivity main = logIn("13900001101");
        TaskSubmitAuditActivity submit = auditScreen(main);
        // Submitting with no picture chosen must stop at the toast that asks for one and send
        // nothing.
        tap(submit, R.id.iv_submit);
        Driver.toastIs("请选择一张图片");

        pickTwo(main, submit);
        tap(submit, R.id.iv_submit);
        Driver.toastIs("提交成功，请等待审核");

        // the day's progress of task 4 now counts it, in both list adapters
        tap(main, R.id.ll_register);
        progressShown((ListView) follow(main, TaskRegisterActivity.class).findViewById(R.id.lv_downloadList), "4");
        tap(main, R.id.ll_hightask);
        progressShown(page((ViewPager) follow(main, TaskHighTaskActivity.class).findViewById(R.id.vp_pager), 1), "4");
    }

    @Test
    public void anUploadThatFailsOnTheNetworkSaysSo() throws Exception {
        MainActivity main = logIn("13900001102");
        TaskSubmitAuditActivity submit = auditScreen(main);
        pickTwo(main, submit);
        // Settling lets every earlier request finish while online, so only the upload runs while
        // the network is down.
        Driver.settle();
        offline(() -> {
            // The tap has to happen inside the offline block for the upload to fail.
            tap(submit, R.id.iv_submit);
            Driver.toastIs("网络无响应");
        });
    }

    @Test
    public void aFansTaskShowsFansCategoriesInItsDetailAndAudit() {
        MainActivity main = logIn("13900001003");
        tap(main, R.id.ll_hightask);
        TaskHighTaskActivity high = follow(main, TaskHighTaskActivity.class);
        // Fans task 6 sits on page 2 of the high-reward screen.
        TaskDownloadInfoActivity info = detail(high, page((ViewPager) high.findViewById(R.id.vp_pager), 2), "6");
        assertEquals("吸粉类---微博加粉", text(info, R.id.tv_taskType));
        TaskSubmitAuditActivity submit = audit(info);
        // The audit screen shows the same task type as the detail once its own request has
        // answered.
        until(() -> "吸粉类---微博加粉".equals(text(submit, R.id.tv_taskType)));
    }

    @Test
    public void dailyRedPacketShowsThePrizeWhenThePageCallsTheBridge() throws Exception {
        MainActivity main = logIn("13900001201");
        tap(main, R.id.ll_everyday);
        HomeEveryDayRedPaper red = follow(main, HomeEveryDayRedPaper.class);
        WebView web = (WebView) red.findViewById(R.id.web_everyday_redpage);
        // The page's URL is checked through the shadow, since Robolectric's WebView renders
        // nothing and runs no script.
        assertEquals(UrlUtils.EVERYDAY_REDPAPER_URL, shadowOf(web).getLastLoadedUrl());
        // the screen logs the Android_luck answer once it has read it
        until(() -> ShadowLog.getLogsForTag("jack").stream().anyMatch(l -> l.msg.startsWith(" status:")));
        AlertDialog dialog = openPacket(web);
        assertTrue(dialog.isShowing());
        // The price must read one digit, a dot and two digits, for example 0.35.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_price).matches("\\d\\.\\d\\d"));
        assertFalse(text(dialog.getWindow().getDecorView(), R.id.tv_appname).isEmpty());
        // In the prize dialog iv_gou is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_gou).getVisibility());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Android_luck finds no server, so the packet is opened before any answer. */
    @Test
    public void aRedPacketOpenedWhileOfflineStillShowsItsDialog() {
        MainActivity main = logIn("13900001202");
        // Settling before going offline keeps the login's own requests from failing inside the
        // offline block.
        Driver.settle();
        offline(() -> {
            tap(main, R.id.ll_everyday);
            HomeEveryDayRedPaper red = follow(main, HomeEveryDayRedPaper.class);
            AlertDialog dialog = openPacket((WebView) red.findViewById(R.id.web_everyday_redpage));
            assertEquals(View.GONE, dialog.findViewById(R.id.iv_gou).getVisibility());
        });
    }

    /** The detail lists the app's steps, and a later step opens its audit screen. */
    @Test
    public void appDetailListsItsStepsAndALaterStepOpensItsAudit() {
        MainActivity main = logIn("13900003302");
        // The first app on page 0 of the older home opens its detail.
        shadowOf(apps(olderHome(main), 0)).performItemClick(0);
        AppDetailPages detail = follow(main, AppDetailPages.class);
        ListView steps = (ListView) detail.findViewById(R.id.lv_task);
        // The app's steps arrive from the server; exactly 2 rows are expected.
        until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
        View second = steps.getAdapter().getView(1, null, steps);
        assertEquals("2", text(second, R.id.tv_num));
        assertEquals("登录后浏览3分钟", text(second, R.id.tv_taskContent));
        // performClick returns true only when the button has a click listener.
        assertTrue(second.findViewById(R.id.tv_task).performClick());
        // The audit screen gets the app's task id "1" as the task_id extra.
        assertEquals("1", follow(detail, TaskSubmitAuditActivity.class).getIntent().getStringExtra("task_id"));
    }

    /** An installed app that has no launcher screen is not started, and its detail stays open. */
    @Test
    public void anInstalledAppWithoutALauncherIsNotStarted() {
        MainActivity main = logIn("13900003303");
        // A package with only an application record and no activities, so it has no launcher entry
        // to start.
        PackageInfo kuaikan = new PackageInfo();
        kuaikan.packageName = "com.example.kuaikan";
        kuaikan.applicationInfo = new ApplicationInfo();
        kuaikan.applicationInfo.packageName = kuaikan.packageName;
        // Installing it in the shadow package manager makes the detail treat the app as installed,
        // which changes its button label.
        shadowOf(main.getPackageManager()).installPackage(kuaikan);
        shadowOf(apps(olderHome(main), 0)).performItemClick(0);
        AppDetailPages detail = follow(main, AppDetailPages.class);
        until(() -> "快看资讯".equals(text(detail, R.id.tv_app_name)));
        // The label for an installed app replaces the download label that the download test
        // expects.
        assertEquals("马上去体验", text(detail, R.id.tv_downloadapp));
        tap(detail, R.id.tv_downloadapp);
        // Neither an activity nor the detail's finish follows the tap.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void olderHomeListsAppsAndItsDetailDownloadsTheApk() throws Exception {
        MainActivity main = logIn("13900003301");
        // The dashboard's invite code is needed as the value the older home must show too.
        until(() -> !text(main, R.id.tv_invitecode).isEmpty());
        String code = text(main, R.id.tv_invitecode);
        ViewPager tabs = olderHome(main);
        // The older home fills its own code and balance fields, which must match the dashboard.
        until(() -> code.equals(text(main, R.id.tv_yqcode)) && "0.00".equals(text(main, R.id.tv_ktxmoney)));
        tap(main, R.id.iv_qrcode);
        qrShown(ShadowAlertDialog.getLatestAlertDialog());
        // Each of the three pages has to load its 3 seeded apps.
        for (int i = 0; i < 3; i++) {
            apps(tabs, i);
        }
        tap(main, R.id.tv_ad3);
        // The third tab link moves the pager to page 2.
        assertEquals(2, tabs.getCurrentItem());
        shadowOf(apps(tabs, 0)).performItemClick(0);
        AppDetailPages detail = follow(main, AppDetailPages.class);
        until(() -> "快看资讯".equals(text(detail, R.id.tv_app_name)));
        // The label for an app that is not installed.
        assertEquals("下載安裝", text(detail, R.id.tv_downloadapp));
        tap(detail, R.id.tv_downloadapp);
        // The tap only starts the download service; the shadow records the intent, and the service
        // is run by hand below.
        Intent start = shadowOf(detail).getNextStartedService();
        assertEquals(DownloadRecommdAppService.class.getName(), start.getComponent().getClassName());
        DownloadRecommdAppService service = Robolectric.buildService(DownloadRecommdAppService.class, start)
                .create().startCommand(0, 1).get();
        // The service stops itself once the file is written, which is when the file can be
        // compared.
        until(() -> shadowOf(service).isStoppedBySelf());
        // The apk is saved under the app's external files folder, named by the package name.
        File apk = new File(service.getExternalFilesDir(null), "com.example.kuaikan.apk");
        // The download must be byte for byte the stub server's seeded apk.
        assertArrayEquals(Files.readAllBytes(new File(FILES, "kuaikan.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    /** Back from a screen stacked over the older home builds its view again, on the same fragment and list pages. */
    @Test
    public void olderHomeKeepsThreeListsWhenItsViewIsBuiltAgain() {
        MainActivity main = logIn("13900003303");
        olderHome(main);
        // Builds the main screen's views again, as coming back from a screen stacked on top would.
        Driver.rebuild(main);
        until(() -> main.findViewById(R.id.vp_tabviewpager) != null);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_tabviewpager)).getAdapter().getCount());
        // the pager's list pages, kept with the older home, build their views again and show their apps
        FragmentManager pages = main.getSupportFragmentManager().findFragmentById(R.id.fl_frame).getChildFragmentManager();
        for (int page : new int[] {0, 2}) {
            // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
            // form; pages 0 and 2 are checked, the first and the last.
            ListView apps = (ListView) pages.findFragmentByTag("android:switcher:" + R.id.vp_tabviewpager + ":" + page)
                    .getView().findViewById(R.id.lv_app);
            until(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
        }
    }
}
