/*
 * Tests the WeChat callback screens by building the intent the WeChat app would send and starting
 * WXEntryActivity or WXPayEntryActivity with it. fromWeChat packs a response's bundle together
 * with the message extras the SDK checks and a command type: 1 for an authorisation, 2 for a share
 * and 5 for a payment in these tests. The authorisation test checks the bind reaches the server
 * exactly once, through the /user/checkBindNumber reply and the server log, and that the
 * withdrawal screen then shows the WeChat option. The others check cancelling, a bind with no
 * network, and the payment result view, which reads RequestHelper's static fields.
 */
package com.caltalin.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.caltalin.app.Idle;
import com.caltalin.app.MyWallet.WithdrawDepositActivity;
import com.caltalin.app.R;
import com.caltalin.app.myOrder.TestUser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.OkHttpClient;
import request2.RequestHelper;

/** The WeChat app is not on this machine: the tests hand the screens the response intent it would send. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat starts <package>.wxapi.* with: the response's bundle plus the SDK's message checks. */
    static Intent fromWeChat(int command, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, such as errCode and the authorisation code, into
        // the extras the entry screen reads back.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 638058496;
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
    }

    @Test
    public void anAuthorisationCodeBindsWeChatOnceAsAWithdrawalAccount() throws Exception {
        TestUser user = TestUser.fresh();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        // The code carries the user's id, and the bind is then looked up for that same user.
        auth.code = "code-" + user.userId;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(1, auth)).setup().get();
        // The entry screen finishes itself once the bind is done.
        Idle.until(entry::isFinishing);
        assertTrue(entry.isFinishing());
        JSONArray accounts = user.call("/user/checkBindNumber", "userId", user.userId).getJSONArray("data");
        assertEquals(1, accounts.size());
        assertEquals(1, accounts.getJSONObject(0).getIntValue("bindingType"));
        // Counts lines in target/server.log holding "/wechat/bind user=<id> "; the trailing space
        // keeps user 12 from matching a line for user 123.
        long binds = Files.readAllLines(Paths.get("target/server.log"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains("/wechat/bind user=" + user.userId + " ")).count();
        // Exactly one bind in the log shows the code was used once.
        assertEquals(1, binds);

        WithdrawDepositActivity withdraw = Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        // The withdrawal screen shows its WeChat option once it has loaded the new binding.
        Idle.until(() -> withdraw.findViewById(R.id.weixin).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.weixin).getVisibility());
    }

    @Test
    public void aCancelledLoginOrShareClosesTheScreen() {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(1, denied)).setup().get();
        // A cancelled response finishes the screen during setup, with no wait and no dialog left
        // showing.
        assertTrue(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(2, share)).setup().get();
        assertTrue(shared.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBindWithoutNetworkSaysSoAndClosesTheScreen() throws Exception {
        TestUser user = TestUser.fresh();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "code-" + user.userId;
        // Every request through the shared client fails as if the network were down.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new ConnectException("network is unreachable");
        }).build());
        try {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(1, auth)).setup().get();
            Idle.until(entry::isFinishing);
            assertTrue(entry.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The bind failure is reported with "网络错误" and the screen still closes.
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block resets OkHttpUtils' shared client so later tests are not left
            // without a network.
            OkHttpUtils.initClient(null);
        }
    }

    @Test
    public void aPaidResultShowsThePaymentAndAFailedOneClosesTheScreen() {
        // The result view reads these static fields; the price is shown with "￥" in front, as the
        // next checks expect.
        RequestHelper.price = "179.70";
        RequestHelper.description = "商城订单";
        RequestHelper.orderId = "202403150001";
        RequestHelper.product = "每日坚果礼盒";
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(5, paid)).setup().get();
        assertEquals("￥179.70", ((TextView) result.findViewById(R.id.su_price)).getText().toString());
        assertEquals("202403150001", ((TextView) result.findViewById(R.id.idsuccess)).getText().toString());
        assertEquals("每日坚果礼盒", ((TextView) result.findViewById(R.id.su_product)).getText().toString());

        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // A failed payment result finishes the screen during setup.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(5, cancelled)).setup().get().isFinishing());
    }
}
