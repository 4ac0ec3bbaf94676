/*
 * Robolectric tests that drive the task-publishing screens with the Driver helpers, then check
 * both what the screens show and what the server stores by reading it back over HTTP. Most tests
 * log in, fill the create form with `fill`, publish it with `submit`, and open My tasks or the
 * edit screen from there. `pick`, `date`, `image`, `gallery` and `answer` stand in for the user's
 * choices in popups, date dialogs and started pickers. `server` decrypts each reply with
 * `AES.resultAes` before parsing it, and `stored` looks a task up by name and loads its full
 * record from api/task/edit.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.user.UserCreatTaskActivity;
import com.app.hongbaoyibai.activity.user.UserEditMyTaskActivity;
import com.app.hongbaoyibai.activity.user.UserMyTaskActivity;
import com.app.hongbaoyibai.activity.user.UserTaskFaBuFragment;
import com.app.hongbaoyibai.activity.user.UserTaskJieShouFragment;
import com.app.hongbaoyibai.entity.UserReleaseEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/** Create a task, my published tasks, edit a pending task. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Test
    public void createSendsTheFormAndItsFiles() throws Exception {
        MainActivity main = Driver.logIn("13930000001");
        UserCreatTaskActivity create = fill(main, "阅读三篇并截图", "分享到朋友圈");
        // iv_text starts a picker; the "media" provider that `fill` registered through `image`
        // answers any media Uri with shot.png, so media/2 also resolves to that 40-pixel-wide
        // picture, as the `task_file` check below expects.
        tap(create, R.id.iv_text);
        answer(create, Uri.parse("content://media/external/images/media/2"));
        // The apk is handed back as a file Uri, unlike anApkPickedAsContentIsSent, which returns a
        // content Uri.
        File apk = new File(Environment.getExternalStorageDirectory(), "demo.apk");
        Files.write(apk.toPath(), "APK".getBytes());
        tap(create, R.id.iv_upload_android);
        answer(create, Uri.fromFile(apk));
        submit(create);

        JSONObject t = stored(create, "阅读新闻");
        // type 0 and category 1 are the popup positions `fill` picks; 3, 10 and 2 are its typed
        // money, copies and daily copies.
        assertEquals("0/1/3/10/2", t.getString("type") + "/" + t.getString("category") + "/"
                + t.getString("task_money") + "/" + t.getString("task_number") + "/" + t.getString("everyday_number"));
        // `date` passes zero-based months to the DatePicker, so (0, 5) becomes 2030-01-05 and (1,
        // 6) becomes 2030-02-06; the server stores both at midnight.
        assertEquals("2030-01-05 00:00:00 2030-02-06 00:00:00", t.getString("start_time") + " " + t.getString("end_time"));
        assertEquals("http://dl.example/a.apk 打开后阅读三篇", t.getString("link_address") + " " + t.getString("task_describe"));
        JSONArray steps = t.getJSONArray("fushu");
        assertEquals("阅读三篇并截图|分享到朋友圈",
                steps.getJSONObject(0).getString("sub_name") + "|" + steps.getJSONObject(1).getString("sub_name"));
        // The uploaded image is downloaded and decoded, and its width of 40 matches the bitmap
        // that `image` wrote.
        assertEquals(40, BitmapFactory.decodeStream(new URL(t.getString("task_img")).openStream()).getWidth());
        assertEquals(40, BitmapFactory.decodeStream(new URL(t.getString("task_file")).openStream()).getWidth());
        try (InputStream in = new URL(t.getString("android_link")).openStream()) {
            assertEquals("APK", new String(in.readAllBytes()));
        }
    }

    @Test
    public void eachEmptyFieldHasItsMessage() throws Exception {
        MainActivity main = Driver.logIn("13930000002");
        // Each tap on submit reports only the first empty field, so the fields are filled here in
        // the order the form checks them.
        UserCreatTaskActivity c = open(main, R.id.rl_createtask, UserCreatTaskActivity.class);
        expect(c, "请选择下载类型");
        pick(c, R.id.rl_xztype, 3);
        expect(c, "请选择任务类别");
        pick(c, R.id.rl_tasktype, 1);
        expect(c, "请输入任务名称");
        type(c, R.id.et_taskname, "开户任务");
        expect(c, "请输入任务的金额");
        type(c, R.id.et_money, "8");
        expect(c, "请输入任务的份数");
        type(c, R.id.et_fennum, "5");
        expect(c, "请输入每日完成的份数");
        type(c, R.id.et_everydayfen, "1");
        expect(c, "请上传照片");
        image(c, R.id.iv_upload_img);
        expect(c, "请输入下载链接");
        type(c, R.id.et_lianjie, "http://dl.example/b");
        expect(c, "请输入任务详情");
        // Changing the download type clears the chosen category, so the category message comes
        // back.
        pick(c, R.id.rl_xztype, 2);
        expect(c, "请选择任务类别");
        // Every submit failed validation, so the user has no stored task in state -1, the state
        // `stored` also searches.
        assertEquals(0, mine(c, "-1").length());
    }

    @Test
    public void publishedPagesByStateAndTheirRows() {
        MainActivity main = Driver.logIn("13800000001");
        UserMyTaskActivity my = open(main, R.id.rl_mytask, UserMyTaskActivity.class);
        // `states` prints is_adopt and name for each row: 0 pending, 1 passed and 2 failed, each
        // on its own page.
        assertEquals("2 证券投资群加粉|1 H5注册易贷并实名|0 下载天天阅读并签到", states(Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_alltask)));
        ListView pending = Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_audit);
        assertEquals("0 下载天天阅读并签到", states(pending));
        assertEquals("1 H5注册易贷并实名", states(Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_success)));
        ListView failed = Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_fail);
        assertEquals("2 证券投资群加粉", states(failed));

        // On a failed row, iv_editTask opens the rejection-reason dialog; the reason arrives
        // later, so the test waits for the text.
        failed.getChildAt(0).findViewById(R.id.iv_editTask).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = (TextView) reason.findViewById(R.id.tv_noPassReason);
        Driver.until(() -> "任务描述不清楚，请补充具体步骤".equals(text.getText().toString()));
        // Both "create anew" from the dialog and iv_againCre on the failed row lead to the create
        // screen.
        reason.findViewById(R.id.iv_newCreate).performClick();
        follow(my, UserCreatTaskActivity.class);
        failed.getChildAt(0).findViewById(R.id.iv_againCre).performClick();
        follow(my, UserCreatTaskActivity.class);

        // The edit screen itself is editLoadsThePendingTaskAndSavesToIt's test; here only its start with the task's id is checked.
        pending.getChildAt(0).findViewById(R.id.iv_editTask).performClick();
        // On a pending row, iv_editTask starts the edit screen with the task's id as a string
        // extra.
        Intent edit = shadowOf(my).getNextStartedActivity();
        assertEquals(UserEditMyTaskActivity.class.getName() + " 7", edit.getComponent().getClassName() + " " + edit.getStringExtra("task_id"));
    }

    /** Back from a screen stacked over each My-tasks page builds its view again: four pages, the passed list filled. */
    @Test
    public void myTaskPagesStayFourWhenTheirViewIsBuiltAgain() {
        UserMyTaskActivity my = open(Driver.logIn("13800000001"), R.id.rl_mytask, UserMyTaskActivity.class);
        int[] tabs = {R.id.ll_fabu, R.id.ll_jieshou};
        Class<?>[] hosts = {UserTaskFaBuFragment.class, UserTaskJieShouFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(my, tabs[i]);
            Class<? extends Fragment> host = hosts[i].asSubclass(Fragment.class);
            // The passed page is loaded once before the rebuild, so the check after it shows the
            // page refilled and not merely loaded for the first time.
            Driver.page(my, host, R.id.rl_success);
            Driver.rebuild(my);
            // The rebuilt pager must still have four pages, one per state tab, and the passed list
            // must again hold its single task.
            assertEquals(4, ((ViewPager) my.findViewById(R.id.id_viewpager)).getAdapter().getCount());
            assertEquals(1, Driver.page(my, host, R.id.rl_success).getCount());
        }
    }

    /** A reason dialog does not show the reason of the task opened before while its own is on its way. */
    @Test
    public void aReasonDialogShowsNoOtherTasksReason() {
        UserMyTaskActivity my = open(Driver.logIn("13800000004"), R.id.rl_mytask, UserMyTaskActivity.class);
        Driver.reasons(Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_fail), "缺少转发截图", "公众号名称不对");
    }

    @Test
    public void deleteRemovesTheTappedRows() throws Exception {
        MainActivity main = Driver.logIn("13930000003");
        // One filled form is submitted three times, with only the name changed before each submit.
        UserCreatTaskActivity create = fill(main, "步骤");
        for (String name : new String[] {"任务甲", "任务乙", "任务丙"}) {
            type(create, R.id.et_taskname, name);
            submit(create);
        }
        UserMyTaskActivity my = open(main, R.id.rl_mytask, UserMyTaskActivity.class);
        ListView pending = Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_audit);
        // Pending rows are listed newest first, so 任务丙 comes before 任务甲.
        assertEquals("0 任务丙|0 任务乙|0 任务甲", states(pending));
        // Two quick taps, both before the first reply.
        pending.getChildAt(0).findViewById(R.id.iv_againCre).performClick();
        pending.getChildAt(1).findViewById(R.id.iv_againCre).performClick();
        Driver.until(() -> pending.getCount() < 2);
        assertEquals("0 任务甲", states(pending));
        // The server's pending list must agree with the screen, holding only 任务甲.
        assertEquals(1, mine(create, "0").length());
        assertEquals("任务甲", mine(create, "0").getJSONObject(0).getString("task_name"));
    }

    @Test
    public void editLoadsThePendingTaskAndSavesToIt() throws Exception {
        MainActivity main = Driver.logIn("13930000004");
        UserCreatTaskActivity create = fill(main, "原步骤");
        submit(create);
        type(create, R.id.et_taskname, "另一个任务");
        submit(create);
        UserMyTaskActivity my = open(main, R.id.rl_mytask, UserMyTaskActivity.class);
        ListView pending = Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_audit);
        // Rows are newest first, so row 1 is the first task, still named 阅读新闻 and carrying the
        // step 原步骤.
        pending.getChildAt(1).findViewById(R.id.iv_editTask).performClick();
        UserEditMyTaskActivity edit = follow(my, UserEditMyTaskActivity.class);
        // The edit screen loads the task from the server, so the test waits until the name has
        // arrived.
        Driver.until(() -> ((TextView) edit.findViewById(R.id.et_taskname)).getText().toString().equals("阅读新闻"));
        assertEquals("2030-01-05", ((TextView) edit.findViewById(R.id.tv_start)).getText().toString());

        pick(edit, R.id.rl_xztype, 1);
        // Right after `pick`, the latest popup is still the download-type list; this checks it
        // offers five types.
        assertEquals(5, popup(edit).getCount());
        pick(edit, R.id.rl_tasktype, 2);
        type(edit, R.id.et_taskname, "注册并实名");
        type(edit, R.id.et_money, "4");
        type(edit, R.id.et_fennum, "6");
        tap(edit, R.id.iv_qrEdit);
        Driver.toastIs("修改成功");
        // Only the fields changed on screen differ; the step 原步骤 is kept, and the other task still
        // leads the pending list under its own name.
        JSONObject t = stored(create, "注册并实名");
        assertEquals("1/2/4/6", t.getString("type") + "/" + t.getString("category") + "/"
                + t.getString("task_money") + "/" + t.getString("task_number"));
        assertEquals("原步骤", t.getJSONArray("fushu").getJSONObject(0).getString("sub_name"));
        assertEquals("另一个任务", mine(create, "0").getJSONObject(0).getString("task_name"));

        tap(edit, R.id.iv_back);
        // iv_back closes the edit screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void createSendsWhatTheFormShows() throws Exception {
        // The dates are left as shown (today); the type is changed to 吸粉类 and the price after the copies.
        UserCreatTaskActivity c = fill(open(Driver.logIn("13930000005"), R.id.rl_createtask, UserCreatTaskActivity.class));
        pick(c, R.id.rl_xztype, 4);
        pick(c, R.id.rl_tasktype, 3);
        assertEquals("吸粉类 微信阅读转发", text(c, R.id.tv_downloadtype) + " " + text(c, R.id.tv_task_lei));
        type(c, R.id.et_money, "5");
        assertEquals("51", text(c, R.id.tv_tatalmoney));
        submit(c);
        JSONObject t = stored(c, "阅读新闻");
        // LocalDate prints yyyy-MM-dd, the date form the server returns, and untouched dates are
        // stored at midnight.
        String today = LocalDate.now() + " 00:00:00";
        assertEquals("4/3/5 " + today + " " + today, t.getString("type") + "/" + t.getString("category") + "/"
                + t.getString("task_money") + " " + t.getString("start_time") + " " + t.getString("end_time"));
    }

    @Test
    public void aPictureThatCannotBeHadIsRefused() throws Exception {
        UserCreatTaskActivity c = open(Driver.logIn("13930000006"), R.id.rl_createtask, UserCreatTaskActivity.class);
        tap(c, R.id.iv_upload_img);
        // Item 0 of the picture dialog is the camera, whose reply carries no data Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(c, null); // the camera gives back no thumbnail
        refused();
        // The setting stays off for the rest of the test, so the later media/2 pick, which also
        // reads bad.png, is refused as well.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no picture give no bitmap
        File bad = new File(c.getCacheDir(), "bad.png");
        Files.write(bad.toPath(), "not a picture".getBytes());
        gallery(c, R.id.iv_upload_img, bad);
        refused();
        // The provider registered by `gallery` now answers media/2 with bad.png, so this pick must
        // also be refused.
        tap(c, R.id.iv_text);
        answer(c, Uri.parse("content://media/external/images/media/2"));
        refused();
    }

    @Test
    public void anApkPickedAsContentIsSent() throws Exception {
        UserCreatTaskActivity c = fill(Driver.logIn("13930000007"));
        Uri apk = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The app has to read the apk through the content resolver, which serves these registered
        // bytes for that Uri.
        shadowOf(c.getContentResolver()).registerInputStream(apk, new ByteArrayInputStream("APK".getBytes()));
        tap(c, R.id.iv_upload_android);
        answer(c, apk);
        submit(c);
        try (InputStream in = new URL(stored(c, "阅读新闻").getString("android_link")).openStream()) {
            assertEquals("APK", new String(in.readAllBytes()));
        }
    }

    @Test
    public void editSendsTheChangedCategoryAndPrice() throws Exception {
        UserEditMyTaskActivity edit = edit(Driver.logIn("13930000008"));
        tap(edit, R.id.rl_tasktype);
        // With download type 0 from `fill`, the category popup offers two items; picking item 0
        // changes the category from 1 to 0.
        assertEquals(2, popup(edit).getCount());
        shadowOf(popup(edit)).performItemClick(0);
        type(edit, R.id.et_money, "9");
        tap(edit, R.id.iv_qrEdit);
        Driver.toastIs("修改成功");
        JSONObject t = stored(edit, "阅读新闻");
        assertEquals("0/9", t.getString("category") + "/" + t.getString("task_money"));
    }

    @Test
    public void aSendThatCannotReachTheServerSaysSo() throws Exception {
        MainActivity main = Driver.logIn("13930000009");
        // Both the create and the edit screen must report a failed send instead of staying silent.
        offline(fill(main), R.id.iv_qrcreate, "添加失败");
        offline(edit(main), R.id.iv_qrEdit, "修改失败");
    }

    // ---- the user's steps ----

    /** Publishes the filled form, opens its edit screen from My tasks and waits for the task there. */
    private static UserEditMyTaskActivity edit(MainActivity main) throws Exception {
        // Only one task exists for the user, so row 0 of the pending page is the one just
        // published.
        submit(fill(main));
        UserMyTaskActivity my = open(main, R.id.rl_mytask, UserMyTaskActivity.class);
        Driver.page(my, UserTaskFaBuFragment.class, R.id.rl_audit).getChildAt(0).findViewById(R.id.iv_editTask).performClick();
        UserEditMyTaskActivity edit = follow(my, UserEditMyTaskActivity.class);
        Driver.until(() -> text(edit, R.id.et_taskname).equals("阅读新闻"));
        return edit;
    }

    /** Taps the button while no network reaches the server (the proxy is a closed port) and waits for the message. */
    private static void offline(Activity a, int button, String message) {
        // `Driver.offline` wraps the tap and the toast wait, so both happen while the server
        // cannot be reached.
        Driver.offline(() -> {
            tap(a, button);
            Driver.toastIs(message);
        });
    }

    private static void refused() {
        Driver.toastIs("图片获取失败，请重新选择");
        // The recorded toasts are cleared, so the next check needs a newly shown refusal.
        ShadowToast.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The create form filled with type 下载类 / 下载登录激活+留存, dates, fields, steps and the task image. */
    private static UserCreatTaskActivity fill(MainActivity main, String... steps) throws Exception {
        UserCreatTaskActivity c = open(main, R.id.rl_createtask, UserCreatTaskActivity.class);
        date(c, R.id.tv_start, 0, 5);
        date(c, R.id.tv_end, 1, 6);
        return fill(c, steps);
    }

    /** The same, with the dates left as the form shows them. */
    private static UserCreatTaskActivity fill(UserCreatTaskActivity c, String... steps) throws Exception {
        // Position 0 is 下载类 and position 1 is 下载登录激活+留存, as the comment above the overloads says.
        pick(c, R.id.rl_xztype, 0);
        pick(c, R.id.rl_tasktype, 1);
        type(c, R.id.et_taskname, "阅读新闻");
        type(c, R.id.et_money, "3");
        type(c, R.id.et_fennum, "10");
        type(c, R.id.et_everydayfen, "2");
        type(c, R.id.et_lianjie, "http://dl.example/a.apk");
        type(c, R.id.et_taskExplain, "打开后阅读三篇");
        LinearLayout added = (LinearLayout) c.findViewById(R.id.ll_addview);
        for (String step : steps) {
            // Each tap on iv_add_task appends a step row to ll_addview, and the step text goes
            // into the newest one.
            tap(c, R.id.iv_add_task);
            ((TextView) added.getChildAt(added.getChildCount() - 1).findViewById(R.id.et_addTaskName)).setText(step);
        }
        image(c, R.id.iv_upload_img);
        return c;
    }

    private static void submit(UserCreatTaskActivity c) {
        // The toast count is taken first, so an 添加成功 left over from an earlier submit on the same
        // screen does not end the wait.
        int shown = ShadowToast.shownToastCount();
        tap(c, R.id.iv_qrcreate);
        Driver.until(() -> ShadowToast.shownToastCount() > shown && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void expect(UserCreatTaskActivity c, String message) {
        tap(c, R.id.iv_qrcreate);
        // Validation toasts are shown during the tap itself, so they are read without waiting.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static ListView popup(Activity a) {
        // The form's popups are found as the application's latest popup window, so this reads
        // whichever list was opened last.
        return (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_task_type);
    }

    private static void pick(Activity a, int row, int item) {
        tap(a, row);
        shadowOf(popup(a)).performItemClick(item);
    }

    private static void date(Activity a, int id, int month, int day) {
        tap(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year, zero-based month and day are set on the dialog, and its positive button applies
        // them to the form.
        d.updateDate(2030, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.until(() -> !d.isShowing());
    }

    /** Chooses 相册选取 and answers as the gallery does: a media Uri whose _data is an image file. */
    private static void image(Activity a, int button) throws Exception {
        File img = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A 40×30 PNG is written each time, and the upload tests check its width of 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        gallery(a, button, img);
    }

    /** The same for any file the gallery holds. */
    private static void gallery(Activity a, int button, File img) {
        // The provider for authority "media" answers any query with one row holding the file's
        // path, so it fits a query for a single column such as _data. It stays registered after
        // the pick, so later media Uris resolve to the same file.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri u, String[] columns, String s, String[] args, String order) {
                MatrixCursor m = new MatrixCursor(columns);
                m.addRow(new Object[] {img.getPath()});
                return m;
            }

            public String getType(Uri u) {
                return "image/png";
            }

            // a gallery that is only read
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] args) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
        });
        tap(a, button);
        // Item 1 of the picture dialog is 相册选取, the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(a, Uri.parse("content://media/external/images/media/1"));
    }

    /** The picker the screen started returns this Uri. */
    private static void answer(Activity a, Uri picked) {
        // `getNextStartedActivityForResult` takes the picker intent the last tap started, so
        // `answer` must follow exactly one picker launch.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
    }

    private static String states(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            UserReleaseEntity e = (UserReleaseEntity) list.getItemAtPosition(i);
            // Each row is printed as is_adopt, a space and the name, with rows joined by "|", such
            // as "0 任务乙|0 任务甲".
            sb.append(i > 0 ? "|" : "").append(e.getIs_adopt()).append(' ').append(e.getTask_name());
        }
        return sb.toString();
    }

    // ---- what the server holds ----

    private static JSONObject server(String path) throws Exception {
        // Replies are encrypted text; `AES.resultAes` turns them into the JSON text parsed here.
        try (InputStream in = new URL(UrlUtils.URL + path).openStream()) {
            return new JSONObject(AES.resultAes(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    private static JSONArray mine(Activity a, String state) throws Exception {
        // Only page 0 of the list is read.
        return server("api/userinfo/MyReleaseTask?userid=" + LoginUtils.getUserId(a) + "&is_adopt=" + state + "&page=0")
                .getJSONArray("data");
    }

    /** The stored task of this user with that name, as api/task/edit returns it. */
    private static JSONObject stored(Activity a, String name) throws Exception {
        // State -1 is used to search the user's tasks of every state; the first row with a
        // matching name wins, and no match throws an AssertionError.
        JSONArray rows = mine(a, "-1");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("task_name").equals(name)) {
                return server("api/task/edit?task_id=" + rows.getJSONObject(i).getString("id")).getJSONObject("data");
            }
        }
        throw new AssertionError("no task " + name);
    }
}
