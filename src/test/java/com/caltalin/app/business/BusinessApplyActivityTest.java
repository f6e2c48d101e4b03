/*
 * Runs shop applications for freshly registered users. Each test first sets the user's real-name
 * status through a direct server call, then opens the application screen, which loads that
 * identity, shows it masked and locks the fields. The first test fills in the form, picks a region
 * level by level in the in-screen picker and submits. It then hosts the me tab in a bare
 * FragmentActivity to check that its merchant entry leads into the merchant part with a shop id.
 * The other tests cover the masking of a long name and the prompt shown when no real name is set.
 */
package com.caltalin.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalin.app.DIYView.UpDialogView;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentIndex.my_fragment;
import com.caltalin.app.myInfo.RealNameActivity;
import com.caltalin.app.myOrder.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ellatra.MainEllatra;

/** Shop application by newly registered users against the server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessApplyActivityTest {

    /** Clicks the row of a place in the region picker. */
    private static void pick(UpDialogView picker, String place) {
        // Only rows that are currently laid out are children of the RecyclerView, so a place must
        // be on screen to be found, and the name must match exactly.
        RecyclerView list = TestUser.tall(picker.findViewById(R.id.listView));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (place.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Failing with the place name shows which row was missing, rather than surfacing as a
        // later text mismatch.
        throw new AssertionError("no row " + place);
    }

    private static String message() {
        // AlertDialog shows its message in the view with id android.R.id.message, read here from
        // the latest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aVerifiedUserAppliesAndTheMeTabThenOpensTheMerchantPart() throws Exception {
        TestUser user = TestUser.fresh();
        user.call("/userSafety/Authentication", "userId", user.userId, "idNumber", "110101199003071234", "name", "李四");
        BusinessApplyActivity apply = Robolectric.buildActivity(BusinessApplyActivity.class).setup().get();
        EditText idNumber = apply.findViewById(R.id.idNumber);
        Idle.until(() -> idNumber.getText().length() > 0);
        // Masking keeps the first three and last three characters of the 18-digit ID number and
        // puts twelve asterisks between them: 3 + 12 + 3 = 18.
        assertEquals("110************234", idNumber.getText().toString());
        // A two-character name keeps only its last character, with one asterisk in front.
        assertEquals("*四", ((EditText) apply.findViewById(R.id.realName)).getText().toString());
        assertFalse(idNumber.isEnabled());

        ((EditText) apply.findViewById(R.id.detailedAddress)).setText("文二路8号");
        ((EditText) apply.findViewById(R.id.shopName)).setText("李四的小店" + user.userId);
        ((EditText) apply.findViewById(R.id.shopDesc)).setText("手工茶叶");
        apply.findViewById(R.id.area).performClick();
        UpDialogView picker = apply.findViewById(R.id.upDialog);
        pick(picker, "浙江省");
        pick(picker, "杭州市");
        RecyclerView places = picker.findViewById(R.id.listView);
        // The district list loads after the city is picked, so the test waits for the five
        // districts before searching the rows for one.
        Idle.until(() -> places.getAdapter().getItemCount() == 5);
        pick(picker, "西湖区");
        // The area text joins province, city and district with no separator.
        assertEquals("浙江省杭州市西湖区", ((TextView) apply.findViewById(R.id.area)).getText().toString());

        apply.findViewById(R.id.commit).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("您的申请已成功，平台将在1-3个工作日内完成审核。", message());
        // the name and ID number stay out of the log
        assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("110************234")
                || String.valueOf(l.msg).contains("*四")));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the me tab synchronously to a plain host, without the home screen
        // around it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new my_fragment()).commitNow();
        TextView applyText = host.findViewById(R.id.ApplyText);
        // The tab's apply text changes to the merchant label once the user's shop status has
        // arrived.
        Idle.until(() -> "商家管理".equals(applyText.getText().toString()));
        host.findViewById(R.id.businessApply).performClick();
        Intent merchant = shadowOf(host).getNextStartedActivity();
        assertEquals(MainEllatra.class.getName(), merchant.getComponent().getClassName());
        // The shop extra must name a shop, so it may be neither absent nor "0".
        assertFalse("0".equals(merchant.getStringExtra("shop")) || merchant.getStringExtra("shop") == null);
    }

    @Test
    public void anEighteenCharacterRealNameIsFilledInMasked() throws Exception {
        TestUser user = TestUser.fresh();
        user.call("/userSafety/Authentication", "userId", user.userId, "idNumber", "110101199003071234", "name", "Anna Maria Schmidt");
        BusinessApplyActivity apply = Robolectric.buildActivity(BusinessApplyActivity.class).setup().get();
        EditText realName = apply.findViewById(R.id.realName);
        Idle.until(() -> ((EditText) apply.findViewById(R.id.idNumber)).getText().length() > 0);
        // An 18-character name is masked the same way as the ID number: three characters, twelve
        // asterisks, then three characters.
        assertEquals("Ann************idt", realName.getText().toString());
        assertFalse(realName.isEnabled());
    }

    @Test
    public void withoutRealNameTheUserIsSentToVerify() throws Exception {
        TestUser.fresh();
        BusinessApplyActivity apply = Robolectric.buildActivity(BusinessApplyActivity.class).setup().get();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("未实名认证，是否立即去设置？", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals(RealNameActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }
}
