/*
 * Checks the wallet, coupon and withdrawal screens against the server. The balance is read
 * straight from the server before and after a withdrawal, so the on-screen figures and the debit
 * can be compared. Each test sets up its account through TestUser and builds the screen with
 * Robolectric. It then waits with Idle.until for a reply to change a view, a toast, a dialog or a
 * started activity. Because until gives up silently after 10 s, the assertion after each wait is
 * what fails. The PIN dialog is found by its fragment tag "Pay" once an amount has been submitted.
 */
package com.caltalin.app.MyWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.myInfo.AccountSecurityActivity;
import com.caltalin.app.myOrder.TestUser;
import com.caltalin.app.tools.FinalValueTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import payui.PayPasswordDialog;

/** Wallet, coupons and withdrawal against the server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * Asks the server for the user's wallet and returns its data field as a BigDecimal, the
     * reference figure the screens are compared with.
     */
    private static BigDecimal balance(TestUser user) throws Exception {
        return user.call("/user/userWallet", "userId", user.userId).getBigDecimal("data");
    }

    @Test
    public void walletShowsTheServersBalanceAndOpensCouponsAndWithdrawal() throws Exception {
        TestUser user = TestUser.seed();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView shown = wallet.findViewById(R.id.balance);
        // The ¥ prefix appears once the balance reply is shown. The text must then equal the
        // server amount in plain notation, so 12.50 gives ¥12.50.
        Idle.until(() -> shown.getText().toString().startsWith("¥"));
        assertEquals("¥" + balance(user).toPlainString(), shown.getText().toString());

        wallet.findViewById(R.id.myCoupon).performClick();
        // getNextStartedActivity also takes the intent off the queue, so the second check sees
        // only the withdrawal screen.
        assertEquals(MyCouponActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.withdrawDeposit).performClick();
        assertEquals(WithdrawDepositActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsLoadPageByPageAndARefreshStartsAgain() throws Exception {
        TestUser.login("13800138001", "abc12345"); // 6 unused coupons, 5 a page
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        XRecyclerView list = coupons.findViewById(R.id.recycler_view);
        Idle.until(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = TestUser.tall(list).findViewHolderForAdapterPosition(1);
        assertEquals("¥10", ((TextView) first.itemView.findViewById(R.id.denomination)).getText().toString());
        assertEquals("满100减10", ((TextView) first.itemView.findViewById(R.id.conditions)).getText().toString());

        // Reporting an idle scroll state is how the list is asked for its next page; the second
        // page adds the sixth coupon.
        TestUser.tall(list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Idle.until(() -> list.getAdapter().getItemCount() > 5);
        assertEquals(6, list.getAdapter().getItemCount());
        TestUser.tall(list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // no page left: nothing is asked
        assertEquals(6, list.getAdapter().getItemCount());

        // A pull-down refresh reloads page 1 and replaces the list, so the count drops back from 6
        // to 5.
        TestUser.pullDown(list);
        Idle.until(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(5, list.getAdapter().getItemCount());

        // a refresh the server refuses (an expired session) ends the refresh header's spinning
        FinalValueTool.TOKEN_ID = "expiredidentity";
        TestUser.pullDown(list);
        // The refresh is still spinning right after the pull, before the reply is handled.
        assertTrue(TestUser.refreshing(list));
        Idle.until(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        assertFalse(TestUser.refreshing(list));
    }

    /**
     * Opens the withdrawal screen and waits until the balance line has been filled from the
     * server.
     */
    private WithdrawDepositActivity openWithdrawal() throws Exception {
        WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        TextView max = withdraw.findViewById(R.id.balance);
        Idle.until(() -> max.getText().toString().startsWith("可提现"));
        return withdraw;
    }

    @Test
    public void withdrawingTakesTheAmountOffTheServersBalance() throws Exception {
        TestUser user = TestUser.seed();
        BigDecimal before = balance(user);
        WithdrawDepositActivity withdraw = openWithdrawal();
        // The line shows the balance through floatValue, so 100.50 reads 100.5 and 100.00 reads
        // 100.0.
        assertEquals("可提现" + before.floatValue() + "元", ((TextView) withdraw.findViewById(R.id.balance)).getText().toString());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.Alipay).getVisibility());

        ((EditText) withdraw.findViewById(R.id.inputMoney)).setText("1.5");
        withdraw.findViewById(R.id.next).performClick();
        // Next opens the PIN dialog only once the amount is accepted; the dialog is a fragment
        // found by its tag.
        Idle.until(() -> withdraw.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        PayPasswordDialog pay = (PayPasswordDialog) withdraw.getSupportFragmentManager().findFragmentByTag("Pay");
        TextView pin = pay.getView().findViewById(R.id.pay_pwd_view);
        // Setting six digits submits the PIN with no button press. 654321 is the wrong PIN and
        // must leave the server balance untouched.
        pin.setText("654321");
        Idle.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance(user));

        // 123456 is accepted: the success dialog appears, the PIN dialog goes away and 1.50 is
        // taken off the balance.
        pin.setText("123456");
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("提现成功！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The PIN dialog counts as gone if it is being removed, has no dialog or is no longer
        // showing.
        assertTrue(pay.isRemoving() || pay.getDialog() == null || !pay.getDialog().isShowing());
        // assertEquals uses BigDecimal.equals, which compares scale as well as value, so the
        // amount is written as 1.50.
        assertEquals(before.subtract(new BigDecimal("1.50")), balance(user));
    }

    @Test
    public void theAmountKeepsTwoDecimalsAndStaysWithinTheBalance() throws Exception {
        TestUser user = TestUser.seed();
        String max = String.valueOf(balance(user).floatValue());
        WithdrawDepositActivity withdraw = openWithdrawal();
        EditText amount = withdraw.findViewById(R.id.inputMoney);
        // The input filter clamps any amount above the balance to the balance in its float form.
        amount.setText("99999");
        assertEquals(max, amount.getText().toString());
        // A third decimal is cut, not rounded: 12.345 becomes 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        // A leading zero is dropped: 05 becomes 5.
        amount.setText("05");
        assertEquals("5", amount.getText().toString());
        // The all button fills in the whole balance, the same string the clamp gives.
        withdraw.findViewById(R.id.all).performClick();
        assertEquals(max, amount.getText().toString());
    }

    @Test
    public void withoutPayPasswordOrAccountTheUserIsSentToSetThemUp() throws Exception {
        // A fresh user has neither a pay password nor a withdrawal account, so opening the screen
        // raises both a toast and a dialog.
        TestUser.fresh();
        WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        Idle.until(() -> "您还未绑定提现账户".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("您还未绑定提现账户", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您未设置支付密码，是否去设置？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        assertEquals(AccountSecurityActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());

        // a PIN entered anyway, with no account to pay out to, is answered by the server
        ((EditText) withdraw.findViewById(R.id.inputMoney)).setText("1");
        withdraw.findViewById(R.id.next).performClick();
        Idle.until(() -> withdraw.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        PayPasswordDialog pay = (PayPasswordDialog) withdraw.getSupportFragmentManager().findFragmentByTag("Pay");
        ((TextView) pay.getView().findViewById(R.id.pay_pwd_view)).setText("123456");
        Idle.until(() -> "请选择提现账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());
    }
}
