/*
 * Robolectric tests of the accepted-tasks pages of user 13800000001, driven through Driver: each
 * opens My tasks from the Me tab, switches to the accepted side with ll_jieshou, and reads the
 * list of one state tab. The states helper renders each row as its is_adopt code and task name; in
 * these lists 0 is pending, 1 passed and 2 failed. The appeal test also reads the server directly
 * to wait until the appeal is stored.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.user.UserMyAppealActivity;
import com.app.hongbaoyibai.activity.user.UserMyTaskActivity;
import com.app.hongbaoyibai.activity.user.UserTaskAppealActivity;
import com.app.hongbaoyibai.activity.user.UserTaskJieShouFragment;
import com.app.hongbaoyibai.entity.TaskAllAcceptEntity;
import com.app.hongbaoyibai.utils.AES;
import com.app.hongbaoyibai.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The tasks 13800000001 submitted, by state; appealing a failed one. */
@RunWith(RobolectricTestRunner.class)
public class AcceptedTest {

    @Test
    public void acceptedPagesByStateAndAFailedOnesReason() {
        UserMyTaskActivity my = open(Driver.logIn("13800000001"), R.id.rl_mytask, UserMyTaskActivity.class);
        tap(my, R.id.ll_jieshou);
        // The all tab lists both failed tasks first, then the passed and the pending one; each
        // state tab below must hold exactly its subset.
        assertEquals("2 微博关注并转发|2 关注公众号领红包|1 H5注册好运商城|0 下载快看资讯并登录",
                states(Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_alltask)));
        assertEquals("0 下载快看资讯并登录", states(Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_audit)));
        assertEquals("1 H5注册好运商城", states(Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_success)));
        ListView failed = Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_fail);
        assertEquals("2 微博关注并转发|2 关注公众号领红包", states(failed));

        // The second reason dialog does not show the first one's reason while its own is on its way.
        Driver.reasons(failed, "未检测到转发记录", "截图不完整，看不到关注成功提示");
    }

    /** A failed task's row, scrolled out and reused for a pending task, does not keep its buttons. */
    @Test
    public void aRowReusedFromAFailedTaskShowsItsOwnState() {
        UserMyTaskActivity my = open(Driver.logIn("13800000001"), R.id.rl_mytask, UserMyTaskActivity.class);
        tap(my, R.id.ll_jieshou);
        ListView all = Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_alltask);
        // Scrolling one pixel past the first row's height moves position 0 off the screen, so its
        // view is recycled for a newly shown row.
        all.scrollListBy(all.getChildAt(0).getHeight() + 1);
        // Child indexes count from the first visible position: after the scroll that is 1, so
        // child 2 is position 3, the pending 下载快看资讯并登录 task.
        View pending = all.getChildAt(3 - all.getFirstVisiblePosition());
        assertEquals("代审核", text(pending, R.id.tv_appAudit));
        assertEquals(View.GONE, pending.findViewById(R.id.rl_view).getVisibility());
    }

    @Test
    public void appealAFailedTaskAndSeeItInMyAppeals() throws Exception {
        MainActivity main = Driver.logIn("13800000001");
        UserMyTaskActivity my = open(main, R.id.rl_mytask, UserMyTaskActivity.class);
        tap(my, R.id.ll_jieshou);
        ListView failed = Driver.page(my, UserTaskJieShouFragment.class, R.id.rl_fail);
        // Position 1 of the failed list is the task appealed below; its row's iv_againCre starts
        // the appeal screen.
        assertEquals("关注公众号领红包", ((TaskAllAcceptEntity) failed.getItemAtPosition(1)).getTask_name());
        failed.getChildAt(1).findViewById(R.id.iv_againCre).performClick();
        UserTaskAppealActivity appeal = follow(my, UserTaskAppealActivity.class);
        View screen = appeal.getWindow().getDecorView();
        // The task's details arrive over the network, so the name is awaited before the other
        // fields are read.
        Driver.until(() -> text(screen, R.id.tv_appName).equals("关注公众号领红包"));
        assertEquals("吸粉类+微信加粉 0.50", text(screen, R.id.tv_appTask) + " " + text(screen, R.id.tv_price));

        type(appeal, R.id.et_appeal, "我已关注公众号，截图里有提示");
        tap(appeal, R.id.iv_affirm);
        Driver.toastIs("申诉已提交");
        // Polls the appeal list the server holds for user_id 1001 until the new text is there, so
        // the second tap below meets a stored appeal.
        Driver.until(() -> server("api/userinfo/RequestList?user_id=1001&page=0").contains("我已关注公众号"));
        tap(appeal, R.id.iv_affirm);
        Driver.toastIs("已经申诉过了，请等待处理");
        tap(appeal, R.id.iv_back);
        assertTrue(appeal.isFinishing());

        UserMyAppealActivity mine = open(main, R.id.rl_myappeal, UserMyAppealActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_myAppeal);
        // Waits until the adapter is set and either the list is empty or its rows are laid out,
        // since only laid-out children can be read.
        Driver.until(() -> list.getAdapter() != null && (list.getCount() == 0 || list.getChildCount() > 0));
        StringBuilder rows = new StringBuilder();
        // Reads only the visible children, so the expected string assumes both appeals fit on the
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(text(row, R.id.tv_taskName)).append(' ').append(text(row, R.id.tv_taskContent)).append(' ')
                    .append(text(row, R.id.tv_taskStuta)).append('|');
        }
        assertEquals("关注公众号领红包 我已关注公众号，截图里有提示 审核中|微博关注并转发 我已经转发了，请再核实一下 不通过|", rows.toString());
        // The pending appeal, shown in the failed one's recycled row, does not keep its 不通过.
        assertEquals("审核中", text(list.getAdapter().getView(0, list.getChildAt(1), list), R.id.tv_taskStuta));
    }

    private static String states(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            TaskAllAcceptEntity e = (TaskAllAcceptEntity) list.getItemAtPosition(i);
            sb.append(i > 0 ? "|" : "").append(e.getIs_adopt()).append(' ').append(e.getTask_name());
        }
        return sb.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String server(String path) {
        // Fetches the path from the same base URL the app uses and passes the body through
        // AES.resultAes before it is searched.
        try (InputStream in = new URL(UrlUtils.URL + path).openStream()) {
            return AES.resultAes(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Wrapped unchecked so the call can sit inside the BooleanSupplier given to
            // Driver.until.
            throw new RuntimeException(e);
        }
    }
}
