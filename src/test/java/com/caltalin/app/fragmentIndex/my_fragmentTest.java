/*
 * Drives the home activity's Me tab, its third pager page, under Robolectric, checking the labels
 * it fills in and the screens its entries start for a shopkeeper account, a freshly registered
 * account, a logged-out user and a stored session the server treats as expired. Each test first
 * sets the account state through Accounts, then calls openMeTab, then waits with Idle.until for
 * the asynchronous replies before asserting. The last test hosts the fragment alone and destroys
 * its host before the reply arrives, reading target/server.log to know when the server answered.
 */
package com.caltalin.app.fragmentIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.MyWallet.MyWalletActivity;
import com.caltalin.app.R;
import com.caltalin.app.about.AboutActivity;
import com.caltalin.app.business.BusinessApplyActivity;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.myInfo.NewMyInfo;
import com.caltalin.app.myOrder.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ellatra.MainEllatra;

/** Me tab: the user's data, the shopkeeper check and the entries, logged in, logged out and with an expired session. */
@RunWith(RobolectricTestRunner.class)
public class my_fragmentTest {

    /**
     * Set by openMeTab, and every helper below reads views or started intents from it, so
     * openMeTab must run before text, nextIntent or next.
     */
    private indexActivity home;

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    /** The next started screen, past the permission library's. */
    private Intent nextIntent() {
        // Pops started intents in order, dropping any whose class is in the com.yanzhenjie
        // package, so a permission screen started on the way does not shift which intent a test
        // sees. If the queue runs out, getNextStartedActivity returns null and getComponent
        // throws, which fails the test.
        Intent intent;
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (intent.getComponent().getClassName().startsWith("com.yanzhenjie"));
        return intent;
    }

    private String next() {
        return nextIntent().getComponent().getClassName();
    }

    private void openMeTab() throws Exception {
        // setup runs the activity through create, start, resume and visible, so the pager exists
        // before the page is switched.
        home = Robolectric.buildActivity(indexActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.vpager)).setCurrentItem(2);
        // The tab's views are not assumed to exist right after setCurrentItem; the wait polls
        // until the userId view can be found.
        Idle.until(() -> home.findViewById(R.id.userId) != null);
    }

    @Test
    public void shopkeeperSeesTheirDataAndEntries() throws Exception {
        Accounts.login(Accounts.SEED_PHONE, Accounts.SEED_PASSWORD);
        openMeTab();
        // The label and coefficient come from replies that arrive later, so the test waits for
        // both before asserting; asserting at once could read text that has not been filled in
        // yet.
        Idle.until(() -> "商家管理".equals(text(R.id.ApplyText).getText().toString())
                && "行为系数1.0".equals(text(R.id.coefficient).getText().toString()));
        assertEquals("商家管理", text(R.id.ApplyText).getText().toString());
        assertEquals("演示用户", text(R.id.userName).getText().toString());
        assertEquals("10001", text(R.id.userId).getText().toString());
        assertEquals("行为系数1.0", text(R.id.coefficient).getText().toString());

        // Only the dialog's showing state is checked; its contents are not.
        text(R.id.coefficient).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // For a shopkeeper the shop entry opens MainEllatra with the string extra shop set to "1",
        // whereas for an account without a shop the same view opens BusinessApplyActivity.
        home.findViewById(R.id.businessApply).performClick();
        Intent shop = nextIntent();
        assertEquals(MainEllatra.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shop"));
        home.findViewById(R.id.head).performClick();
        assertEquals(NewMyInfo.class.getName(), next());
        home.findViewById(R.id.waitTakeOrder).performClick();
        Intent orders = nextIntent();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The default of -1 makes a missing index extra fail the check, so the order list must be
        // asked to open at index 2.
        assertEquals(2, orders.getIntExtra("index", -1));
        home.findViewById(R.id.myWallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), next());
        home.findViewById(R.id.aboutUs).performClick();
        assertEquals(AboutActivity.class.getName(), next());
    }

    @Test
    public void userWithoutShopIsOfferedTheShopApplication() throws Exception {
        Accounts.registerAndLogin();
        openMeTab();
        // Waiting for the name to be filled in ensures the user info reply has been applied before
        // the shop entry is tapped.
        Idle.until(() -> text(R.id.userName).getText().toString().startsWith("用户"));
        home.findViewById(R.id.businessApply).performClick();
        assertEquals(BusinessApplyActivity.class.getName(), next());
        // An account without a shop sees "商家入驻" where a shopkeeper sees "商家管理".
        assertEquals("商家入驻", text(R.id.ApplyText).getText().toString());
    }

    @Test
    public void loggedOutEntriesAskToLogIn() throws Exception {
        Accounts.loggedOut();
        openMeTab();
        // No wait is used: when logged out, the userId view already shows the login prompt
        // straight after openMeTab.
        assertEquals("登录/注册", text(R.id.userId).getText().toString());
        home.findViewById(R.id.myWallet).performClick();
        // An entry that needs an account asks through an AlertDialog instead of opening its
        // screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted, before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PassLoginActivity.class.getName(), next());
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        Accounts.loggedOut();
        // A userId with an identity and key the server does not accept makes the tab's info
        // request come back as an expired session.
        Accounts.prefs().edit().putString("userId", "10001").putString("identity", "expiredidentity")
                .putString("secretKey", "EXPIRED_KEY_16B_").commit();
        openMeTab();
        // The wait needs both the dialog and the removal of userId from the preferences, because
        // either one can be observed before the other.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !Accounts.prefs().contains("userId"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已过期", shadowOf(dialog).getMessage().toString());
        assertFalse(Accounts.prefs().contains("userId"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PassLoginActivity.class.getName(), next());
    }

    /**
     * Counts the server log lines for info requests logged with user=-. Tests compare the count
     * before and after, so lines left by earlier runs do not matter; if the file is missing,
     * readAllLines throws.
     */
    private static long expiredInfoReplies() throws Exception {
        return Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains("/user/selectUserInfo user=- ")).count();
    }

    @Test
    public void leavingBeforeAnExpiredSessionReplyDoesNotCrash() throws Exception {
        Accounts.loggedOut();
        Accounts.prefs().edit().putString("userId", "10001").putString("identity", "expiredidentity")
                .putString("secretKey", "EXPIRED_KEY_16B_").commit();
        long before = expiredInfoReplies();
        // A bare FragmentActivity hosts my_fragment so its info request goes out without the home
        // activity; the host is then paused, stopped and destroyed at once, before any reply can
        // arrive.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new my_fragment()).commitNow();
        host.pause().stop().destroy();
        Idle.until(() -> {
            try {
                return expiredInfoReplies() > before;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(expiredInfoReplies() > before);
        // The log only proves the server answered; the sleep and the looper idle give the client's
        // callback time to run on the main thread before checking that no dialog was shown for the
        // destroyed fragment.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
