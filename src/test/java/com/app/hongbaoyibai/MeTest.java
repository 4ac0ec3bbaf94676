/*
 * Robolectric tests of the Me tab: the summary's balance and VIP icon, the paged and filtered
 * income list, the message request, the payment choice on the recharge screen, the VIP dialog and
 * registration, the exit dialog's three buttons and two back buttons. Each test logs in a phone
 * number and opens the tab through Driver.me, then checks screens reached by tapping and following
 * intents. SEEDED is a user whose server data already has enough balance and varied income. The
 * other numbers are fresh users, so their balances read 0.00.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.open;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.apprentice.WhyShouMoreTuActivity;
import com.app.hongbaoyibai.activity.user.UserIncomeActivity;
import com.app.hongbaoyibai.activity.user.UserMessageActivity;
import com.app.hongbaoyibai.activity.user.UserMyAppealActivity;
import com.app.hongbaoyibai.activity.user.UserMyTaskPassInfoActivity;
import com.app.hongbaoyibai.activity.user.UserRechargeActivity;
import com.app.hongbaoyibai.activity.user.UserVipInfoActivity;
import com.app.hongbaoyibai.activity.user.UserVipRegisterActivity;
import com.app.hongbaoyibai.entity.UserTiXianEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The Me tab's summary, income records, messages, recharge, VIP and exit; its back buttons. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private static final String SEEDED = "13800000001"; // more than 500, not a member, three kinds of income

    private static String text(Activity a, int id) {
        // Unlike HomeTest's helper, this one throws when the view is missing, so it is only used
        // after the screen has loaded.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        // The resource id the drawable was inflated from, as recorded by Robolectric, lets icons
        // and backgrounds be compared by resource id.
        return shadowOf(d).getCreatedFromResId();
    }

    private static MainActivity me(String phone) {
        return Driver.me(Driver.logIn(phone), phone);
    }

    /** Picks a filter in the income screen's popup. */
    private static void pick(UserIncomeActivity income, int filter) {
        tap(income, R.id.ll_pop);
        // The popup is found as the application's latest PopupWindow, so it must be the one the
        // tap just opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // performClick returns true only when the filter entry has a listener, so a dead entry
        // fails here.
        assertTrue(pop.findViewById(filter).performClick());
    }

    private static List<String> names(PullToRefreshListView lv) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter to add header and footer views, so the data
        // adapter is taken from inside.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> l = new ArrayList<>();
        // A list with no adapter yet yields an empty list instead of throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            l.add(((UserTiXianEntity) a.getItem(i)).getIncome_name());
        }
        return l;
    }

    @Test
    public void summaryShowsPhoneBalanceAndVipMark() {
        MainActivity main = me("13920000003");
        assertEquals("0.00", text(main, R.id.tv_balance));
        assertEquals(R.drawable.user_vip_flase, res(((ImageView) main.findViewById(R.id.iv_isvip)).getDrawable()));
    }

    /** Read only; a filter starts over at page 0 with only its own rows. */
    @Test
    public void incomeRecordsPageReloadAndFilterFromTheStart() throws Exception {
        MainActivity main = me(SEEDED);
        tap(main, R.id.rl_income);
        UserIncomeActivity income = follow(main, UserIncomeActivity.class);
        PullToRefreshListView lv = (PullToRefreshListView) income.findViewById(R.id.lv_inconme);
        // A first page holds 10 rows.
        Driver.until(() -> names(lv).size() == 10);
        // Pulling with false loads the next page onto the end, so the count grows past 10.
        Driver.pull(lv, false);
        Driver.until(() -> names(lv).size() > 10);
        // Pulling with true reloads from the start, so the list is back to one page of 10 rows.
        Driver.pull(lv, true);
        Driver.until(() -> names(lv).size() == 10);
        pick(income, R.id.tv_apprenticehb);
        // The filtered list must be non-empty, since an empty list would pass allMatch.
        Driver.until(() -> !names(lv).isEmpty() && names(lv).stream().allMatch(n -> n.startsWith("徒弟贡献")));
    }

    /** A filter with no rows empties the list that the previous filter filled. */
    @Test
    public void anIncomeFilterWithNoRowsEmptiesTheList() {
        MainActivity main = me("13800000003");
        tap(main, R.id.rl_income);
        UserIncomeActivity income = follow(main, UserIncomeActivity.class);
        PullToRefreshListView lv = (PullToRefreshListView) income.findViewById(R.id.lv_inconme);
        // This user's server data has a single income row.
        Driver.until(() -> names(lv).equals(List.of("任务奖励：H5注册易贷并实名")));
        pick(income, R.id.tv_apprenticehb);
        Driver.toastIs("暂无数据");
        // The toast alone is not enough: the rows of the previous filter must also be gone.
        assertTrue(names(lv).isEmpty());
    }

    /** Read only: the seeded user's own notice is in the server's answer. */
    @Test
    public void messagesRequestTheUsersNotices() {
        MainActivity main = me(SEEDED);
        tap(main, R.id.iv_message);
        follow(main, UserMessageActivity.class);
        // The notice is found in the screen's log of the server's answer, not in the list views.
        Driver.until(() -> ShadowLog.getLogsForTag("jack").stream().anyMatch(l -> l.msg.contains("任务审核通过")));
    }

    @Test
    public void rechargeMarksTheChosenPaymentMethod() {
        MainActivity main = me("13920000004");
        tap(main, R.id.iv_recharge);
        UserRechargeActivity pay = follow(main, UserRechargeActivity.class);
        View wx = pay.findViewById(R.id.iv_wx);
        View alipay = pay.findViewById(R.id.iv_alipay);
        // WeChat Pay is the method marked when the screen opens.
        assertEquals(R.drawable.user_circle_yes, res(wx.getBackground()));
        // Each tap marks its own method and unmarks the other, so exactly one is chosen at any
        // time.
        tap(pay, R.id.rl_alipay);
        assertEquals(R.drawable.user_circle_yes, res(alipay.getBackground()));
        assertEquals(R.drawable.user_circle_no, res(wx.getBackground()));
        tap(pay, R.id.rl_wx);
        assertEquals(R.drawable.user_circle_yes, res(wx.getBackground()));
        assertEquals(R.drawable.user_circle_no, res(alipay.getBackground()));
    }

    /** A balance of 500 or less only shows the VIP dialog. */
    @Test
    public void vipWithLittleBalanceShowsTheDialog() {
        MainActivity main = me("13920000005");
        tap(main, R.id.rl_vip);
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(vip.isShowing());
        // The dialog offers recharge instead of opening the registration form.
        assertTrue(vip.findViewById(R.id.iv_vip_recharge) != null);
        assertTrue(vip.findViewById(R.id.iv_cha).performClick());
        assertFalse(vip.isShowing());
        // Closing the dialog starts no screen.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    /** Needs more than 500, which a new user cannot earn: the seeded user registers, then sees the info. */
    @Test
    public void vipRegistrationMakesAMemberWhoThenSeesTheInfo() {
        MainActivity main = me(SEEDED);
        tap(main, R.id.rl_vip);
        UserVipRegisterActivity form = follow(main, UserVipRegisterActivity.class);
        // A well-formed name and ID card number, so the form's input is accepted.
        type(form, R.id.et_name, "王五");
        type(form, R.id.et_idcard, "110101199001011234");
        tap(form, R.id.iv_tijiao);
        Driver.toastIs("会员注册成功");
        // Reloading the tab fetches the user again, so the VIP icon reflects the new membership.
        Driver.me(main, SEEDED);
        assertEquals(R.drawable.user_vip_yes, res(((ImageView) main.findViewById(R.id.iv_isvip)).getDrawable()));
        tap(main, R.id.rl_vip);
        // For a member the same entry opens the VIP info instead of the form.
        follow(main, UserVipInfoActivity.class);
    }

    /** VIP and exit tapped before the Me tab has its user: VIP opens nothing, exit still leaves. */
    @Test
    public void vipAndExitBeforeTheUserHasLoaded() {
        MainActivity main = Driver.logIn("13920000010");
        tap(main, R.id.ll_maintab5);
        // Runs the tab's fragment change now without waiting, so the taps come before the user
        // info reply arrives.
        main.getSupportFragmentManager().executePendingTransactions(); // the user info reply is not in yet
        tap(main, R.id.rl_vip);
        // Without user data the VIP entry starts no screen.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        tap(main, R.id.rl_exit);
        // Exit does not depend on the user data and still closes the main screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_exit).performClick());
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitDialogKeepsGuidesOrClosesEverything() {
        MainActivity main = me("13920000006");
        tap(main, R.id.rl_exit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows what the user has earned; a new user has earned 0.00.
        assertEquals("你已经赚了0.00元，加油赚更多吧！", ((TextView) exit.findViewById(R.id.tv_text1)).getText().toString());
        assertTrue(exit.findViewById(R.id.tv_continue_money).performClick());
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        tap(main, R.id.rl_exit);
        exit = ShadowAlertDialog.getLatestAlertDialog();
        // The guide button opens the guide screen while the same dialog stays usable for the exit
        // tap below.
        assertTrue(exit.findViewById(R.id.tv_stgl).performClick());
        follow(main, WhyShouMoreTuActivity.class);
        assertTrue(exit.findViewById(R.id.tv_exit).performClick());
        assertTrue(main.isFinishing());
    }

    /** Both screens' back buttons close them. */
    @Test
    public void backLeavesMyAppealsAndTaskStatistics() {
        MainActivity main = me("13920000007");
        tap(main, R.id.rl_myappeal);
        UserMyAppealActivity appeals = follow(main, UserMyAppealActivity.class);
        tap(appeals, R.id.iv_back);
        assertTrue(appeals.isFinishing());
        // The statistics screen is opened directly with task id "8" in its intent, without going
        // through the Me tab.
        UserMyTaskPassInfoActivity stats = open(new Intent(main, UserMyTaskPassInfoActivity.class)
                .putExtra("task_id", "8"), UserMyTaskPassInfoActivity.class);
        tap(stats, R.id.iv_back);
        assertTrue(stats.isFinishing());
    }
}
