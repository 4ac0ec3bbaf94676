package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeHomeFragment;
import com.app.hongbaoyibai.activity.home.HomeFragment1;
import com.app.hongbaoyibai.activity.tixian.TiXianAliPayActivity;
import com.app.hongbaoyibai.activity.tixian.TiXianPhonePayActivity;
import com.app.hongbaoyibai.activity.tixian.TiXianQActivity;
import com.app.hongbaoyibai.activity.user.UserTiXianActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Withdraw tab's Alipay withdrawal, the phone-credit and QQ-coin screens, the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private static final String SEEDED = "13800000001"; // balance 1000.00 in the seed, no other test withdraws

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper so the tab's fragment is shown before the next tap.
     */
    private static MainActivity withdrawTab(MainActivity main) {
        tap(main, R.id.ll_maintab4);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Fills the account and name fields before any amount is picked.
     */
    private static TiXianAliPayActivity alipay(MainActivity main) {
        tap(withdrawTab(main), R.id.rl_alipay);
        TiXianAliPayActivity pay = follow(main, TiXianAliPayActivity.class);
        type(pay, R.id.et_alipay_account, "zfb@example.com");
        type(pay, R.id.et_alipay_name, "李四");
        return pay;
    }

    /** The Me tab's balance once api/userinfo/index has answered. */
    private static BigDecimal balance(MainActivity main, String phone) {
        // Parsed as a BigDecimal, so its scale comes from the text: 1000.00 has scale 2.
        return new BigDecimal(text(Driver.me(main, phone), R.id.tv_balance));
    }

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_frame);
    }

    /**
     * Counts the wrapped adapter's rows, leaving out header and footer views; 0 before the list
     * has an adapter.
     */
    private static int rows(PullToRefreshListView lv) {
        ListAdapter a = lv.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    @Test
    public void alipayWithdrawalTakesTheAmountFromTheBalance() {
        MainActivity main = Driver.logIn(SEEDED);
        BigDecimal before = balance(main, SEEDED);
        TiXianAliPayActivity pay = alipay(main);
        tap(pay, R.id.tv_onehundred);
        assertEquals("100", text(pay, R.id.tv_paymoney));
        tap(pay, R.id.tv_tixian);
        Driver.toastIs("提现申请已提交");
        // assertEquals on BigDecimal compares scale too: 1000.00 minus 100 gives 900.00, which
        // does not equal 900.
        assertEquals(before.subtract(new BigDecimal("100")), balance(main, SEEDED));
    }

    /** More than the balance is refused with the server's msg; the links open home and apprentice tabs. */
    @Test
    public void moreThanTheBalanceIsRefusedAndTheLinksOpenTheTabs() {
        // This user has no balance, so the server refuses 1000 with the message shown in the
        // toast.
        TiXianAliPayActivity pay = alipay(Driver.logIn("13920000001"));
        tap(pay, R.id.tv_thousand);
        assertEquals("1000", text(pay, R.id.tv_paymoney));
        tap(pay, R.id.tv_tixian);
        Driver.toastIs("余额不足，当前余额0.00元");
        tap(pay, R.id.tv_SoftWare);
        // Each link starts MainActivity with the tab it opens.
        assertTrue(shown(follow(pay, MainActivity.class)) instanceof HomeFragment1);
        tap(pay, R.id.tv_yqhy);
        assertTrue(shown(follow(pay, MainActivity.class)) instanceof ApprenticeHomeFragment);
    }

    /** The withdraw tab's invite button opens the apprentice tab and marks its icon. */
    @Test
    public void theWithdrawTabsInviteOpensTheApprenticeTab() {
        MainActivity main = withdrawTab(Driver.logIn("13920000009"));
        tap(main, R.id.tv_yqhy);
        assertTrue(shown(main) instanceof ApprenticeHomeFragment);
        ImageView mark = (ImageView) main.findViewById(R.id.iv_find);
        // The apprentice tab's icon switches to its red drawable.
        assertEquals(R.drawable.ic_apprentice_red, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /**
     * A tapped amount's label is replaced by the mark and the sum shows that amount; tapping 30
     * moves the mark there and gives 50 its label back.
     */
    private static void picks(Activity screen) {
        tap(screen, R.id.tv_fifty);
        String mark = text(screen, R.id.tv_fifty);
        assertFalse(mark.startsWith("50"));
        assertTrue(text(screen, R.id.tv_paymoney).startsWith("50"));
        tap(screen, R.id.tv_thirty);
        assertEquals(mark, text(screen, R.id.tv_thirty));
        assertTrue(text(screen, R.id.tv_fifty).startsWith("50"));
        assertTrue(text(screen, R.id.tv_paymoney).startsWith("30"));
    }

    /** The picked amount is marked and shown as the sum; picking another unmarks it. */
    @Test
    public void phoneCreditAndQqCoinMarkThePickedAmount() {
        MainActivity main = withdrawTab(Driver.logIn("13920000002"));
        tap(main, R.id.rl_chf);
        picks(follow(main, TiXianPhonePayActivity.class));
        tap(main, R.id.rl_qq);
        picks(follow(main, TiXianQActivity.class));
    }

    /** The seeded user has more than one page of records (read only). */
    @Test
    public void withdrawalRecordsPageReloadAndEndWithNoData() throws Exception {
        MainActivity main = withdrawTab(Driver.logIn(SEEDED));
        tap(main, R.id.rl_txjl);
        UserTiXianActivity records = follow(main, UserTiXianActivity.class);
        PullToRefreshListView lv = (PullToRefreshListView) records.findViewById(R.id.lv_tixian);
        // The first page of records holds 10 rows; pulling up loads more.
        Driver.until(() -> rows(lv) == 10);
        Driver.pull(lv, false);
        Driver.until(() -> rows(lv) > 10);
        int all = rows(lv);
        // Clears earlier toasts so the one checked next comes from this pull.
        ShadowToast.reset();
        Driver.pull(lv, false);
        Driver.toastIs("暂无数据");
        assertEquals(all, rows(lv));
        // Pulling down reloads only the first page.
        Driver.pull(lv, true);
        Driver.until(() -> rows(lv) == 10);
    }
}
