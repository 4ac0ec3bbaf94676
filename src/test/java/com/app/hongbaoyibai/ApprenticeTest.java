/*
 * Robolectric tests of the apprentice tab, reached after Driver.logIn by tapping ll_maintab3.
 * Users are linked through join, where a new user's first login binds an existing user's
 * invitation code, giving two levels: a user's apprentices and theirs. Recruiting pages are
 * WebViews; recruit reads the page body from the server, finds its first apprentice bridge call
 * and invokes that Java method by reflection on a worker thread, as page script would. Shares are
 * checked through the WeChat request left in WXAPIFactory.lastReq after tapping the dialog's
 * WeChat icon.
 */
package com.app.hongbaoyibai;

import static com.app.hongbaoyibai.Driver.follow;
import static com.app.hongbaoyibai.Driver.tap;
import static com.app.hongbaoyibai.Driver.toastIs;
import static com.app.hongbaoyibai.Driver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.hongbaoyibai.activity.MainActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeHBWebActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeLJWebActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeSDWebActivity;
import com.app.hongbaoyibai.activity.apprentice.ApprenticeSMWebActivity;
import com.app.hongbaoyibai.activity.apprentice.MakeMoneyActivity;
import com.app.hongbaoyibai.activity.apprentice.MyTuDiList;
import com.app.hongbaoyibai.activity.apprentice.WhyShouMoreTuActivity;
import com.app.hongbaoyibai.activity.apprentice.WhyShouTuActivity;
import com.app.hongbaoyibai.activity.user.UserNewHandActivtity;
import com.app.hongbaoyibai.entity.ApprenticeEntity;
import com.app.hongbaoyibai.utils.LoginUtils;
import com.app.hongbaoyibai.utils.UrlUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The apprentice tab's figures, recruiting pages, apprentice lists and help pages. */
@RunWith(RobolectricTestRunner.class)
public class ApprenticeTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The invitation code the home tab shows its user. */
    private static String ownCode(MainActivity main) {
        // The code arrives from the network, so this waits until the view is no longer empty.
        until(() -> !text(main, R.id.tv_invitecode).isEmpty());
        return text(main, R.id.tv_invitecode);
    }

    /** A new user's first login binds the code through MainActivity's dialog; returns the user's own code. */
    private static String join(String phone, String code) {
        MainActivity main = Driver.logIn(phone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_invitationCode)).setText(code);
        dialog.findViewById(R.id.bt_receive).performClick();
        toastIs("绑定成功");
        return ownCode(main);
    }

    private static MainActivity apprenticeTab(String phone) {
        MainActivity main = Driver.logIn(phone);
        tap(main, R.id.ll_maintab3);
        // ll_sdst exists only once the apprentice fragment's view is built, so its presence marks
        // the tab as shown.
        until(() -> main.findViewById(R.id.ll_sdst) != null);
        return main;
    }


    /** The body the server gives for the url a WebView was told to load. */
    private static String page(WebView web) throws Exception {
        // Reads the URL with a plain connection, since the WebView under Robolectric only records
        // what it was asked to load.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens a recruiting page and makes the "apprentice" bridge call its button makes. */
    private static Activity recruit(MainActivity main, int row, Class<? extends Activity> cls, String type) throws Exception {
        tap(main, row);
        Activity page = follow(main, cls);
        WebView web = (WebView) page.findViewById(R.id.web_sdst);
        // The page URL carries the user id and the row's type, e.g. type 0 for ll_sdst and 3 for
        // ll_ljst in the tests below.
        assertEquals(UrlUtils.APPRENTICE_FOUR_URL + "?user=" + LoginUtils.getUserId(main) + "&type=" + type,
                shadowOf(web).getLastLoadedUrl());
        // Group 1 is the bridge method's name and group 2 its raw argument list; for a body
        // holding apprentice.go('a', 'b') it gives go and 'a', 'b'.
        Matcher call = Pattern.compile("apprentice\\.(\\w+)\\(([^)]*)\\)").matcher(page(web));
        assertTrue(call.find());
        List<String> args = new ArrayList<>();
        // Collects each single-quoted argument, so only string literals become arguments; anything
        // unquoted is ignored.
        for (Matcher m = Pattern.compile("'([^']*)'").matcher(call.group(2)); m.find(); ) {
            args.add(m.group(1));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("apprentice");
        // The method is looked up with one String parameter per collected argument, so its arity
        // must match the call in the page.
        Method m = bridge.getClass().getMethod(call.group(1), args.stream().map(x -> String.class).toArray(Class[]::new));
        // Lets reflection call the method even when the bridge class is not public.
        m.setAccessible(true);
        FutureTask<Object> bridgeCall = new FutureTask<>(() -> m.invoke(bridge, args.toArray()));
        new Thread(bridgeCall).start(); // a WebView calls its bridge on a thread of its own
        // get() blocks until the call ends and rethrows any failure wrapped in ExecutionException,
        // failing the test.
        bridgeCall.get();
        return page;
    }

    /** Taps the open share dialog's WeChat icon; returns the request sent, or null. */
    private static SendMessageToWX.Req tapWeChat() {
        // Cleared first so a null result means this tap sent nothing.
        WXAPIFactory.lastReq = null;
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_wx).performClick();
        return (SendMessageToWX.Req) WXAPIFactory.lastReq;
    }

    /** Shows only the dialog the bridge call asked for and taps WeChat before the image is in. */
    private static SendMessageToWX.Req tapBeforeTheImage() {
        // runOneTask, unlike the idle in Driver.until, stops after a single task, so later replies
        // stay queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return tapWeChat();
    }

    /** Taps the open share dialog's WeChat icon once the image is in; returns the image sent. */
    private static byte[] sharedImage() {
        // Waits until the Volley queue has nothing in flight, so the image download has finished.
        Driver.settle();
        SendMessageToWX.Req req = tapWeChat();
        // The image must go to a WeChat chat rather than the moments feed.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        return ((WXImageObject) req.message.mediaObject).imageData;
    }

    /** The phones the list shows, once its reply is in. */
    private static List<String> phones(Activity a, int id) {
        until(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        ListView list = (ListView) a.findViewById(id);
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            phones.add(((ApprenticeEntity) list.getItemAtPosition(i)).getPhone());
        }
        return phones;
    }

    @Test
    public void figuresAndPosterShare() {
        String master = "13910000201";
        // The master's code is bound by the new apprentice, whose own code is then bound by a
        // third user, giving the master one apprentice and one second-level one.
        String apprentice = join("13910000202", ownCode(Driver.logIn(master)));
        join("13910000203", apprentice);
        MainActivity main = apprenticeTab(master);
        // tv_apprenticenum1 is filled from the network, so the figures are read only after it is
        // set.
        until(() -> !text(main, R.id.tv_apprenticenum1).isEmpty());
        assertEquals("(1人)", text(main, R.id.tv_apprenticenum));
        assertEquals("1人", text(main, R.id.tv_apprenticenum1));
        assertEquals("1人", text(main, R.id.tv_disciplenum));
        assertEquals("0.00元", text(main, R.id.tv_price));
        tap(main, R.id.tv_sharefriends);
        // tv_sharefriends opens the share dialog that sharedImage taps.
        assertTrue(sharedImage().length > 0);
    }

    @Test
    public void recruitingPagesShareTheImageOrCopyTheLink() throws Exception {
        MainActivity main = apprenticeTab("13910000301");
        // The four rows differ in the type query value, 0 to 3, and in the screen they start.
        recruit(main, R.id.ll_sdst, ApprenticeSDWebActivity.class, "0");
        assertTrue(sharedImage().length > 0);
        recruit(main, R.id.ll_hbst, ApprenticeHBWebActivity.class, "1");
        assertTrue(sharedImage().length > 0);
        recruit(main, R.id.ll_smst, ApprenticeSMWebActivity.class, "2");
        assertTrue(sharedImage().length > 0);
        Activity lj = recruit(main, R.id.ll_ljst, ApprenticeLJWebActivity.class, "3");
        // The link page's bridge call copies a link instead of opening the share dialog.
        toastIs("复制成功");
        ClipboardManager clip = (ClipboardManager) lj.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is checked; the code after it belongs to this user.
        assertTrue(clip.getText().toString().startsWith("https://api-server.example/invite?code="));
    }

    /** A share icon tapped before the image is in sends nothing and does not throw; it waits for the image. */
    @Test
    public void aShareTappedBeforeTheImageIsInSendsNothingYet() throws Exception {
        MainActivity main = apprenticeTab("13910000302");
        // Empties the Volley queue before the page opens, so only the recruiting page's own
        // requests can be pending when WeChat is tapped.
        Driver.settle();
        recruit(main, R.id.ll_sdst, ApprenticeSDWebActivity.class, "0");
        // Null means the early tap sent no request; the later sharedImage proves the share still
        // completes once the image is in.
        assertNull(tapBeforeTheImage());
        assertTrue(sharedImage().length > 0);
        recruit(main, R.id.ll_smst, ApprenticeSMWebActivity.class, "2");
        assertNull(tapBeforeTheImage());
        assertTrue(sharedImage().length > 0);
    }

    @Test
    public void myApprenticesAndTheirsIncludeANewlyBoundUser() {
        String newUser = "13910000401";
        // HB1001 must be the code of 13800000001, since the new user is expected among that user's
        // apprentices below.
        join(newUser, "HB1001");
        MainActivity main = apprenticeTab("13800000001");
        tap(main, R.id.ll_my_tudi);
        MyTuDiList lists = follow(main, MyTuDiList.class);
        List<String> apprentices = phones(lists, R.id.lv_tudu_list);
        assertTrue(apprentices.toString(), apprentices.contains(newUser) && apprentices.contains("13800000002"));
        tap(lists, R.id.ll_list_lin2);
        List<String> disciples = phones(lists, R.id.lv_tusun_list);
        // The second-level list holds apprentices of apprentices, so the directly bound new user
        // must not be in it.
        assertTrue(disciples.toString(), disciples.contains("13800000003") && !disciples.contains(newUser));
    }

    @Test
    public void helpPagesLoadTheirPages() throws Exception {
        MainActivity main = apprenticeTab("13910000501");
        tap(main, R.id.rl_makemoney);
        // Each help page is checked by a title word in the body the server returns for its loaded
        // URL.
        assertTrue(page((WebView) follow(main, MakeMoneyActivity.class).findViewById(R.id.web_makemoney)).contains("赚钱说明"));
        tap(main, R.id.rl_shoutudi);
        assertTrue(page((WebView) follow(main, WhyShouTuActivity.class).findViewById(R.id.web_whyshoutu)).contains("为什么应该收徒"));
        tap(main, R.id.rl_shoumoretudi);
        assertTrue(page((WebView) follow(main, WhyShouMoreTuActivity.class).findViewById(R.id.web_whyshoutu)).contains("收徒攻略"));
        // The beginner guide row lives on the Me tab, so the test switches there and waits for
        // rl_newhand.
        tap(main, R.id.ll_maintab5);
        until(() -> main.findViewById(R.id.rl_newhand) != null);
        tap(main, R.id.rl_newhand);
        assertTrue(page((WebView) follow(main, UserNewHandActivtity.class).findViewById(R.id.web_newhand)).contains("新手教程"));
    }
}
