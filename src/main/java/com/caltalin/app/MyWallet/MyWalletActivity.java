/*
 * Shows the user's wallet balance, fetched again on every resume, and opens the coupon and
 * withdrawal screens. The user id is AES-encrypted with FinalValueTool.AESKEY into a TokenBean.
 * That whole bean is then encrypted again with a second, fixed key and sent as the token
 * parameter. The reply's token field is decrypted when possible. If decryption fails, it is read
 * as plain JSON, and a plain failure sends the user to the password login screen.
 */
package com.caltalin.app.MyWallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的钱包: shows the balance and opens 我的优惠券 (MyCouponActivity) and 提现 (WithdrawDepositActivity).
 * POST FinalValueTool.IP_PORT + WALLET_INTI_INTERFACE ("/user/userWallet"), txt = {userId};
 * reply {success, errorMsg, data: balance in yuan (number)}.
 */
public class MyWalletActivity extends AppCompatActivity {
    private TextView balance;

    public TokenBean createTokenBean() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", FinalValueTool.USERID);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(map), FinalValueTool.AESKEY));
        return tokenBean;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_hub);
        findViewById(R.id.iback).setOnClickListener(view -> finish());
        balance = findViewById(R.id.balance);
        findViewById(R.id.myCoupon).setOnClickListener(view ->
                startActivity(new Intent(MyWalletActivity.this, MyCouponActivity.class)));
        findViewById(R.id.withdrawDeposit).setOnClickListener(view ->
                startActivity(new Intent(MyWalletActivity.this, WithdrawDepositActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume reloads the balance each time this screen returns to the front, for
        // example after the withdrawal screen closes.
        sendRequest(createTokenBean());
    }

    public void sendRequest(TokenBean tokenBean) {
        // The client is installed on OkHttpUtils' shared instance before every request, so each
        // call uses the client en_Coder builds for this context.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + FinalValueTool.WALLET_INTI_INTERFACE)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport error only a toast is shown, and the balance keeps its
                        // previous text.
                        Toast.makeText(MyWalletActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("uuu", response);
                            String token = JSONObject.parseObject(response).getString("token");
                            JSONObject txt = null;
                            try {
                                // The reply is decrypted with FinalValueTool.AESKEY, not with the
                                // fixed key used to wrap the outgoing bean.
                                txt = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                            } catch (Exception e) {
                                // Unencrypted reply: a failure here means the login is no longer valid
                                txt = JSONObject.parseObject(token);
                                if (!txt.getBoolean("success")) {
                                    // Returning here skips the success check below, and this
                                    // activity stays open under the login screen.
                                    startActivity(new Intent(MyWalletActivity.this, PassLoginActivity.class));
                                    return;
                                }
                            }
                            if (txt.getBoolean("success")) {
                                // A reply with success true shows data after a yuan sign, so data
                                // 12.5 gives ¥12.5.
                                balance.setText("¥" + txt.getString("data"));
                            } else {
                                Toast.makeText(MyWalletActivity.this, txt.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parse or field error is only logged, so the screen keeps
                            // whatever text it had.
                            Log.e("eee", e.getMessage(), e);
                        }
                    }
                });
    }
}
