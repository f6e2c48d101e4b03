/*
 * Tests the account security hub. The pay password entry is refused until real-name verification,
 * the verification screen masks the stored identity afterwards, and the pay password screen sets a
 * first password, then changes it by the old password and by identity. Helpers open the hub, pick
 * an option from its dialog once a password exists, and submit through a confirmation dialog; each
 * step relies on the server state left by the one before.
 */
package com.caltalin.app.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Account security hub: real-name verification, then setting and changing the pay password (modes 0, 1, 2). */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    /**
     * An 18-character identity number used for verification and for the change-by-identity step;
     * when shown, its first and last three characters stay visible and the middle twelve become
     * asterisks.
     */
    private static final String ID = "110101199203041236";

    /**
     * Presses the positive button of the latest dialog and runs posted main-thread work, which is
     * how each submission here is confirmed.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the hub, taps the pay password entry and returns the pay password screen it leads to. */
    private static QuondamUpdatePayPassActivity payPassword(String choice) throws Exception {
        // With a null choice the hub is expected to start the screen directly, as before any pay
        // password exists; otherwise the dialog option whose text equals choice is tapped. The
        // screen is built from the started intent so it opens in the mode the hub chose.
        AccountSecurityActivity hub = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        hub.findViewById(R.id.payPass).performClick();
        if (choice != null) {
            Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ArrayList<View> found = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        Intent[] next = new Intent[1];
        // getNextStartedActivity pops the intent, so the assignment inside the wait keeps it once
        // it appears.
        Idle.until(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(QuondamUpdatePayPassActivity.class, next[0]).setup().get();
    }

    private static void commit(QuondamUpdatePayPassActivity screen) throws Exception {
        // Resetting the toasts lets the wait below tell a new toast from one left by an earlier
        // step.
        ShadowToast.reset();
        screen.findViewById(R.id.commit).performClick();
        confirm();
        // The wait ends on the success panel or on any toast; callers then assert which of the two
        // they got.
        Idle.until(() -> screen.findViewById(R.id.payPassUpdateSuccess).getVisibility() == View.VISIBLE
                || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void realNameIsVerifiedAndShownMasked() throws Exception {
        Accounts.registerAndLogin();
        AccountSecurityActivity hub = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        hub.findViewById(R.id.payPass).performClick();
        // Before verification the hub shows a toast instead of opening the pay password screen.
        Idle.until(() -> "您还未通过实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您还未通过实名认证", ShadowToast.getTextOfLatestToast());
        hub.findViewById(R.id.realName).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();

        RealNameActivity form = Robolectric.buildActivity(RealNameActivity.class, open).setup().get();
        set(form, R.id.IDCard, ID);
        set(form, R.id.realName, "李四");
        form.findViewById(R.id.commit).performClick();
        confirm();
        Idle.until(form::isFinishing);

        // Reopening from the same intent shows the stored data; the ID field is disabled once the
        // reply is applied, a two-character name shows only its last character, and the submit
        // button is hidden.
        RealNameActivity shown = Robolectric.buildActivity(RealNameActivity.class, open).setup().get();
        Idle.until(() -> !shown.findViewById(R.id.IDCard).isEnabled());
        assertEquals("110************236", ((TextView) shown.findViewById(R.id.IDCard)).getText().toString());
        assertEquals("*四", ((TextView) shown.findViewById(R.id.realName)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.commit).getVisibility());
    }

    @Test
    public void anEighteenCharacterRealNameIsShownMasked() throws Exception {
        Accounts.registerAndLogin();
        Map<String, Object> person = new HashMap<>();
        person.put("idNumber", ID);
        person.put("name", "Anna Maria Schmidt");
        // Verification is done straight on the server so an 18-character Latin name can be
        // checked: it is masked like the ID, keeping three characters at each end.
        Accounts.call("/userSafety/Authentication", person);
        RealNameActivity shown = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        Idle.until(() -> shown.findViewById(R.id.box).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.box).getVisibility());
        assertEquals("110************236", ((TextView) shown.findViewById(R.id.IDCard)).getText().toString());
        assertEquals("Ann************idt", ((TextView) shown.findViewById(R.id.realName)).getText().toString());
    }

    @Test
    public void payPasswordIsSetThenChangedByOldPasswordAndById() throws Exception {
        Accounts.registerAndLogin();
        Map<String, Object> person = new HashMap<>();
        person.put("idNumber", ID);
        person.put("name", "李四");
        Accounts.call("/userSafety/Authentication", person);

        QuondamUpdatePayPassActivity screen = payPassword(null);
        set(screen, R.id.pass, "135790");
        set(screen, R.id.okPass, "135791");
        // A plain click is used instead of commit because the mismatch toast is expected straight
        // after confirming, without a reply.
        screen.findViewById(R.id.commit).performClick();
        confirm();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        set(screen, R.id.okPass, "135790");
        commit(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payPassUpdateSuccess).getVisibility());

        // Change by old password: a wrong old password gives a toast, then the right one succeeds
        // on the same screen.
        screen = payPassword("原密码修改");
        set(screen, R.id.oldPass, "111111");
        set(screen, R.id.newPass, "246802");
        set(screen, R.id.okPass, "246802");
        commit(screen);
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        set(screen, R.id.oldPass, "135790");
        commit(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payPassUpdateSuccess).getVisibility());

        // Change by identity: the ID number and name stand in for the old password.
        screen = payPassword("身份证号修改");
        set(screen, R.id.IDCard, ID);
        set(screen, R.id.realName, "李四");
        set(screen, R.id.newPass, "112233");
        set(screen, R.id.okPass, "112233");
        commit(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.payPassUpdateSuccess).getVisibility());
        person.clear();
        person.put("upStatus", 1);
        person.put("sourcePwd", "112233");
        person.put("newPwd", "112233");
        // Checks on the server that the last password is in force: an old-password change from it
        // to the same value succeeds.
        assertTrue(Accounts.call("/userSafety/upPayPwd", person).getBoolean("success"));
    }
}
