/*
 * Runs the payment screen SelectPay for a one-line cart as a seeded Buyer against a backend,
 * reading the wallet balance through the server before and after each payment. open() builds the
 * intent with the cart list, the total and an address. It then waits until the third pay-mode row
 * shows its balance text, which marks the modes as loaded. The wallet test submits a wrong and
 * then a correct pay password through the dialog tagged "Pay". The Alipay test selects row 0 and
 * checks that the created order stays unpaid yet can still be paid from the wallet.
 */
package selectpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;

import java.util.ArrayList;
import java.util.Collections;

import model.carModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import request2.AlipayOrderUtil;
import result.ResultActivity;

/** Paying for two bottles of tea (1021, 39.90 each) as the seed user (pay password 123456). */
@RunWith(RobolectricTestRunner.class)
public class SelectPayTest {
    private Buyer buyer;

    private SelectPay open() throws Exception {
        buyer = Buyer.seed();
        // Set before opening, so the result screen's back button can be checked against this
        // class.
        ResultActivity.targetActivity = indexActivity.class;
        carModel tea = new carModel();
        tea.GoodsInfo_id = "1021";
        tea.StoreInfo_id = "1";
        tea.prime_price = 39.9;
        tea.count = 2;
        // A freshly generated order id keeps runs from reusing an earlier order.
        tea.orderId = AlipayOrderUtil.generateOrderId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPay.class)
                .putExtra("cra", new carModel()).putExtra("lists", new ArrayList<>(Collections.singletonList(tea)))
                .putExtra("prices", 79.8).putExtra("type", 2).putExtra("userId", buyer.userId).putExtra("AddressId", 401);
        SelectPay pay = Robolectric.buildActivity(SelectPay.class, intent).setup().get();
        RecyclerView modes = pay.findViewById(R.id.pay_mode_list);
        Idle.until(() -> ((TextView) Buyer.row(modes, 2).findViewById(R.id.reodece)).getText().toString().startsWith("可用余额"));
        return pay;
    }

    /**
     * Reads the wallet balance from the userWallet endpoint as a double.
     */
    private double balance() throws Exception {
        return buyer.call("/user/userWallet", Collections.singletonMap("userId", buyer.userId)).getDoubleValue("data");
    }

    private void enter(SelectPay pay, String password) throws Exception {
        // The password dialog is added asynchronously after commit, so the test waits for its tag.
        // Setting the text is the test's only step, so the dialog must act on the entered digits.
        Idle.until(() -> pay.getSupportFragmentManager().findFragmentByTag("Pay") != null);
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("Pay");
        ((EditText) dialog.getView().findViewById(R.id.pay_pwd_view)).setText(password);
    }

    @Test
    public void walletPaymentChecksThePayPasswordAndPaysFromTheWallet() throws Exception {
        SelectPay pay = open();
        double before = balance();
        // No mode row is clicked here, so the commit uses the screen's default mode, which this
        // test expects to be the wallet.
        pay.findViewById(R.id.select_pay_commit).performClick();
        enter(pay, "111111");
        Idle.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must leave the balance unchanged. The 0.001 tolerance absorbs double
        // rounding.
        assertEquals(before, balance(), 0.001);
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.select_pay_commit).performClick();
        enter(pay, "123456");
        Idle.until(pay::isFinishing);
        assertEquals(before - 79.8, balance(), 0.001);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.result)).getText().toString());
        // The price is shown with two decimals, so 79.8 is displayed as 79.80.
        assertEquals("￥79.80", ((TextView) result.findViewById(R.id.price)).getText().toString());
        result.findViewById(R.id.backTarget).performClick();
        // The back button starts the targetActivity set in open().
        assertEquals(indexActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayCreatesTheOrderButLeavesItUnpaid() throws Exception {
        SelectPay pay = open();
        double before = balance();
        // Row 0 of the pay-mode list selects Alipay.
        Buyer.row((RecyclerView) pay.findViewById(R.id.pay_mode_list), 0).performClick();
        pay.findViewById(R.id.select_pay_commit).performClick();
        Idle.until(pay::isFinishing);
        assertEquals("支付宝支付未完成，可在我的订单中继续付款", ShadowToast.getTextOfLatestToast());
        Intent shown = shadowOf(pay).getNextStartedActivity();
        // The extra defaults to true, so reading false shows the screen explicitly reported the
        // payment as not done.
        assertFalse(shown.getBooleanExtra("success", true));
        assertEquals(before, balance(), 0.001);
        // the order is on the server, unpaid: the wallet can still pay it
        assertTrue(buyer.call("/AppOrder/payOrder", JSON.parseObject("{paymentPwd:'123456'}")
                .fluentPut("transactionSingleNum", shown.getStringExtra("orderId"))).getBoolean("success"));
    }
}
