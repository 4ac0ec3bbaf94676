/*
 * Robolectric tests of the share tab: its category pager, the article list on each page, paging by
 * drag gestures, opening an article and sharing to WeChat. `openShareTab` sets the `main` field,
 * which every helper reads, so each test calls it first. `ptr` finds the list of whichever page is
 * on show on every call, and `row`, `scrollTo` and `clickRow` add the list's header count, so
 * their indexes count articles only. Shares are checked through the request captured in
 * `WXAPIFactory.lastReq`.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.toastIs;
import static com.app.hongbaoyibai.Driver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.shareearn.ShareArticleDetailsPage;
import com.app.hongbaoyibai.activity.shareearn.ShareEarnHomeFragment;
import com.app.hongbaoyibai.entity.ShareListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share tab's categories and article lists, reading an article, sharing to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private MainActivity main;

    private void openShareTab() {
        main = Driver.logIn("13910000101");
        tap(main, R.id.ll_maintab2);
        // The tab is ready only when the category indicator is visible and the current page's list
        // has an adapter.
        until(() -> main.findViewById(R.id.indicator).getVisibility() == View.VISIBLE);
        until(() -> list().getAdapter() != null);
    }

    /** The pull-to-refresh list of the category page on show. */
    private PullToRefreshListView ptr() {
        ShareEarnHomeFragment home = (ShareEarnHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_frame);
        int shown = ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // page on show is found by the pager's current item.
        View page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + shown).getView();
        return (PullToRefreshListView) page.findViewById(R.id.lv_list);
    }

    private ListView list() {
        return ptr().getRefreshableView();
    }

    private ShareListEntity row(int i) {
        // Position = header count + i; with one header, article 0 sits at list position 1.
        return (ShareListEntity) list().getItemAtPosition(list().getHeaderViewsCount() + i);
    }

    /** The article titles the page lists, once it has any. */
    private List<String> titles() {
        until(() -> list().getAdapter() != null);
        List<String> titles = new ArrayList<>();
        // The loop stops at the first position that yields no entity, which comes after the last
        // article.
        for (int i = 0; row(i) != null; i++) {
            titles.add(row(i).getTitle());
        }
        return titles;
    }

    /** Scrolls the list to its i-th article and lets it lay out. */
    private void scrollTo(int i) {
        list().setSelection(list().getHeaderViewsCount() + i);
        // Running 100 ms of queued main-looper work lets the scrolled rows lay out before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drag from the list's top to its bottom (down) or back (up), then release. */
    private void pull(boolean down) {
        View v = ptr();
        // The drag keeps 5 px from each edge: with a height of 500, a pull down moves from 5 to
        // 495 in ten steps of 49 px.
        float top = 5, bottom = v.getHeight() - 5, from = down ? top : bottom, to = down ? bottom : top;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, to, 0));
    }

    /** Taps the i-th article row (scrolled into view). */
    private void tapRow(int i) {
        scrollTo(i);
        clickRow(i);
    }

    /** Taps the i-th article row, which is on show, and lets nothing else run first. */
    private void clickRow(int i) {
        int pos = list().getHeaderViewsCount() + i;
        // `getChildAt` counts visible children only: with one header, article 9 is position 10,
        // and if position 4 is first on screen, it is child 6.
        list().performItemClick(list().getChildAt(pos - list().getFirstVisiblePosition()), pos, pos);
    }


    /** Taps a share dialog's WeChat (chat) or Moments icon; returns the request sent to WeChat. */
    private static SendMessageToWX.Req share(int icon) {
        // `lastReq` is cleared first, so the not-null check proves this click sent a request.
        WXAPIFactory.lastReq = null;
        ShadowAlertDialog.getLatestAlertDialog().findViewById(icon).performClick();
        assertNotNull(WXAPIFactory.lastReq);
        return (SendMessageToWX.Req) WXAPIFactory.lastReq;
    }

    private static void assertShared(ShareListEntity a, int scene, SendMessageToWX.Req req) {
        assertEquals(a.getShare_url(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(a.getTitle(), req.message.title);
        assertEquals(scene, req.scene);
    }

    /** Back from a screen stacked over the share tab builds its view again: the same three categories. */
    @Test
    public void theShareTabKeepsItsCategoriesWhenItsViewIsBuiltAgain() {
        openShareTab();
        Driver.rebuild(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        until(() -> pager.getAdapter() != null);
        // The share tab's category pager must have three pages again after the rebuild.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void categoryTabsListPagesPopupAndFollowDialog() {
        openShareTab();
        // Opening the tab shows a follow dialog, and its tv_fz copies the account name to the
        // clipboard.
        AlertDialog follow = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(follow.isShowing());
        follow.findViewById(R.id.tv_fz).performClick();
        toastIs("复制成功");
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_account", clip.getText().toString());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("推荐", "社会", "情感"), names);

        // The first load gives 10 articles; dragging up at the end adds 3 (13), a further drag
        // reports 暂无数据 and adds none, and a pull-down reloads the first 10.
        assertEquals(10, titles().size());
        assertEquals("春季养生的五个建议", titles().get(0));
        scrollTo(9);
        pull(false);
        until(() -> titles().size() == 13);
        assertEquals("午睡多久最合适", titles().get(12));
        scrollTo(12);
        pull(false);
        toastIs("暂无数据");
        assertEquals(13, titles().size());
        scrollTo(0);
        pull(true);
        until(() -> titles().size() == 10);

        tap(main, R.id.iv_pop_select1);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_pop);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid item 2 picks the third category: the popup closes and the pager moves to page 2
        // with its own articles.
        grid.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_lin1).getVisibility());
        until(() -> ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 2);
        assertEquals(Arrays.asList("写给十年后的自己", "父母的爱藏在细节里"), titles());
    }

    @Test
    public void anArticleOpensAndSharesToWeChatChatOrMoments() {
        openShareTab();
        ShareListEntity first = row(0);
        tapRow(0);
        ShareArticleDetailsPage page = follow(main, ShareArticleDetailsPage.class);
        assertEquals(first.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview_share)).getLastLoadedUrl());
        Driver.settle();
        tap(page, R.id.tv_shareurl);
        SendMessageToWX.Req req = share(R.id.iv_wx);
        assertShared(first, SendMessageToWX.Req.WXSceneSession, req);
        // Only the chat share is checked for a thumbnail.
        assertNotNull(req.message.thumbData);
        assertShared(first, SendMessageToWX.Req.WXSceneTimeline, share(R.id.iv_wxcircle));

        // a list row's own share button
        View second = list().getChildAt(list().getHeaderViewsCount() + 1 - list().getFirstVisiblePosition());
        // tv_guanzhu is the row's own share button; it opens the same share dialog as the article
        // page.
        second.findViewById(R.id.tv_guanzhu).performClick();
        assertShared(row(1), SendMessageToWX.Req.WXSceneTimeline, share(R.id.iv_wxcircle));
    }

    /** A row's share carries its own thumbnail, not that of whichever row image loaded last. */
    @Test
    public void eachRowSharesItsOwnThumbnail() {
        openShareTab();
        Driver.settle();
        byte[][] thumbs = new byte[2][];
        for (int i = 0; i < 2; i++) {
            // Child index header + i assumes the list is scrolled to its top, as it is right after
            // opening.
            list().getChildAt(list().getHeaderViewsCount() + i).findViewById(R.id.tv_guanzhu).performClick();
            thumbs[i] = share(R.id.iv_wx).message.thumbData;
        }
        assertFalse(Arrays.equals(thumbs[0], thumbs[1]));
    }

    /** The row index counts the list's header: a tap opens its own article, the last row too. */
    @Test
    public void tappingTheLastRowOpensThatArticle() {
        openShareTab();
        ShareListEntity last = row(9);
        tapRow(9);
        Activity page = follow(main, ShareArticleDetailsPage.class);
        assertEquals(last.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview_share)).getLastLoadedUrl());
    }

    /** A row tapped while a pull-down refresh is on its way opens the article it shows. */
    @Test
    public void aRowTappedWhileThePageRefreshesOpensThatArticle() throws Exception {
        openShareTab();
        ShareListEntity first = row(0);
        scrollTo(0);
        // `clickRow` follows the pull at once, with no `scrollTo`, so the tap lands while the
        // refresh is still on its way.
        Driver.pull(ptr(), true);
        clickRow(0);
        Activity page = follow(main, ShareArticleDetailsPage.class);
        assertEquals(first.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview_share)).getLastLoadedUrl());
    }
}
