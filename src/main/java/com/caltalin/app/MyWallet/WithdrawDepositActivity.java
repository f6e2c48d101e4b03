/*
 * Lets the user withdraw wallet balance to a bound payment account. On each resume it posts two
 * encrypted requests, one for safety info and one for bindings plus the withdrawable amount, and
 * their replies fill maxMoney, assetId and the binding IDs. The amount field's watcher trims and
 * clamps typed text against maxMoney and a 20000 cap, and enables the next button only while text
 * is present. Tapping next opens a password dialog whose onInputFinish callback posts the
 * withdrawal, so that request uses whatever the binding reply has stored by then. All three
 * requests go through sendRequest, which picks how to handle each reply by the endpoint path.
 */
package com.caltalin.app.MyWallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.myInfo.AccountSecurityActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import payui.PayPasswordDialog;
import payui.PayPwdView;

/**
 * The activity is its own text watcher, click listener and password listener, so one onClick
 * dispatches by view id and the password dialog reports back to onInputFinish here.
 */
public class WithdrawDepositActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, PayPwdView.PasswordInputListener {
    private ImageView isSelectAlipay, isSelectWeixin;
    private LinearLayout Alipay, weixin;
    private EditText inputMoney;
    private TextView all, balance, next;
    private PayPasswordDialog payFragment;
    /**
     * bindingID is the value sent with a withdrawal; the two per-channel IDs are kept so switching
     * channels can swap it, and an empty string is sent as null.
     */
    private String bindingID = "", AlipayBindingID = "", weixinBindingID = "";
    /**
     * maxMoney stays 0 until the bind-number reply arrives, so a digit typed before then is
     * clamped to "0.0".
     */
    private float maxMoney = 0, withdrawMoney = 0;
    /**
     * Stays null until the bind-number reply parses it from data2, and is sent with the withdrawal
     * as it stands.
     */
    private Long assetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_deposit_layout);
        findViewById(R.id.iback).setOnClickListener(v -> {
            finish();
        });
        inputMoney = findViewById(R.id.inputMoney);
        all = findViewById(R.id.all);
        Alipay = findViewById(R.id.Alipay);
        weixin = findViewById(R.id.weixin);
        balance = findViewById(R.id.balance);
        isSelectAlipay = findViewById(R.id.isSelectAlipay);
        isSelectWeixin = findViewById(R.id.isSelectWeixin);
        next = findViewById(R.id.next);

        // The next button gets no listener here; afterTextChanged attaches it once the field has
        // text.
        all.setOnClickListener(this);
        isSelectAlipay.setOnClickListener(this);
        isSelectWeixin.setOnClickListener(this);
        inputMoney.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text returns early because Float.valueOf would throw on it.
        if (s.toString().equals("")) return;

        // 删除第一个0以及小数点后不能超过两位
        int point = s.toString().indexOf(".");
        // With no point, a leading zero is dropped, e.g. "05" becomes "5", while a lone "0" is
        // kept by the length check; setText re-enters this watcher with the new text.
        if (point < 0) {
            if (s.toString().indexOf("0") == 0 && !s.toString().substring(0, 1).equals(".") && s.toString().length() > 1) {
                inputMoney.setText(s.toString().substring(1));
            }
        } else if (point == 0) {
            inputMoney.setText("");
            return;
        } else if (point > 0 && s.toString().substring(point).length() > 3) {
            inputMoney.setText(s.toString().substring(0, point + 3));
        }


        // 最大值不超过最大提现金额
        float inputNum = Float.valueOf(s.toString());
        // Clamping examples: with maxMoney 150.5, typing 200 gives "150.5"; with maxMoney 30000,
        // typing 25000 gives "20000".
        if (inputNum > 20000 && maxMoney > 20000) {
            inputMoney.setText("20000");
        } else if (inputNum > maxMoney && inputNum < 20000) {
            inputMoney.setText(maxMoney + "");
        } else if (inputNum > 20000 && maxMoney < 20000) {
            inputMoney.setText(maxMoney + "");
        }
        // setText moves the caret to the start, so it is put back at the end.
        inputMoney.setSelection(inputMoney.getText().toString().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text greys the button and removes its listener, so onClick never parses an empty
        // amount.
        if (s.toString().equals("")) {
            next.setBackgroundColor(Color.parseColor("#dadada"));
            next.setTextColor(Color.parseColor("#656565"));
            next.setOnClickListener(null);
        } else {
            next.setBackgroundResource(R.drawable.colour_primaries);
            next.setTextColor(Color.parseColor("#ffffff"));
            next.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            // The field is non-empty here, since the next listener is only attached while text is
            // present.
            float inputNum = Float.valueOf(inputMoney.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", "我的钱包：¥ " + inputNum);

            payFragment = new PayPasswordDialog();
            payFragment.setArguments(bundle);
            // Registering this activity routes the finished password entry to onInputFinish.
            payFragment.setPasswordInputListener(this);
            payFragment.show(getSupportFragmentManager(), "Pay");
        } else if (view.getId() == R.id.all) {
            // Fills in the full withdrawable amount as float text, e.g. 350 shows as "350.0".
            inputMoney.setText(maxMoney + "");
            inputMoney.setSelection(inputMoney.getText().toString().length());
        } else if (view.getId() == R.id.isSelectAlipay) {
            setSelectPay(isSelectAlipay);
        } else if (view.getId() == R.id.isSelectWeixin) {
            setSelectPay(isSelectWeixin);
        }
    }

    /**
     * Any view other than the Alipay icon is treated as the WeChat choice; the selected channel's
     * cached ID becomes bindingID and the icons swap.
     */
    public void setSelectPay(ImageView view) {
        if (view.getId() == R.id.isSelectAlipay) { // 支付宝支付
            bindingID = AlipayBindingID;
            isSelectAlipay.setImageResource(R.drawable.selected);
            isSelectWeixin.setImageResource(R.drawable.circle_border);
        } else { // 微信支付
            bindingID = weixinBindingID;
            isSelectWeixin.setImageResource(R.drawable.selected);
            isSelectAlipay.setImageResource(R.drawable.circle_border);
        }
    }

    /**
     * Inner encryption layer: the object is serialized to JSON, AES-encoded with
     * FinalValueTool.AESKEY and wrapped with the token id; sendRequest encodes the whole bean
     * again.
     */
    public TokenBean createTokenBean(Object ob) {
        TokenBean tb = new TokenBean();
        tb.setToken_id(FinalValueTool.TOKEN_ID);
        tb.setTxt(AES.encode(JSONObject.toJSONString(ob), FinalValueTool.AESKEY));
        return tb;
    }

    @Override
    public void onInputFinish(String s) {
        Map<String, Object> params = new HashMap<>();
        // Integer.valueOf throws NumberFormatException if the stored user id or the typed password
        // is not an integer.
        params.put("userId", Integer.valueOf(FinalValueTool.USERID));
        params.put("assetChange", inputMoney.getText().toString().trim());
        params.put("paymentPwd", Integer.valueOf(s));
        params.put("assetId", assetId);
        params.put("assetStatusType", 32);
        // No selected binding is sent as null rather than an empty string.
        params.put("bindingId", bindingID.equals("") ? null : Integer.valueOf(bindingID));
        sendRequest(createTokenBean(params), "/user/alipayWithdRawCash");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AccountSecurityActivity re-checks the payment
        // password; the two requests are sent together and their replies may arrive in either
        // order.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", FinalValueTool.USERID);

        sendRequest(createTokenBean(map), "/userSafety/saftyInfo");
        sendRequest(createTokenBean(map), "/user/checkBindNumber");
    }

    /**
     * The client is re-initialised on each call before posting the encoded bean as the "token"
     * form parameter; the callback reads url to decide how to handle the reply.
     */
    public void sendRequest(TokenBean tb, String url) {
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()

                .url(FinalValueTool.IP_PORT + url)
                .addParams("token", AES.encode(JSON.toJSONString(tb), "YOUR_AES_KEY_16B"))
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // A network failure hides the box view as well as showing a
                                 // toast.
                                 Toast.makeText(WithdrawDepositActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                                 findViewById(R.id.box).setVisibility(View.GONE);
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 try {
                                     Log.e("uuu", response.toString());
                                     JSONObject json = JSONObject.parseObject(response);
                                     // The reply carries its payload in a "token" field.
                                     String token = json.getString("token");

                                     // The payload is normally AES-encoded; if decoding fails it
                                     // is parsed as plain JSON, and a failure there opens the
                                     // login screen, after which handling still continues below.
                                     try {
                                         json = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                                     } catch (Exception e) {
                                         json = JSONObject.parseObject(token);
                                         if (!json.getBoolean("success")) {
                                             startActivity(new Intent(WithdrawDepositActivity.this, PassLoginActivity.class));
                                         }
                                     }
                                     // Any unsuccessful reply ends handling with a toast of
                                     // errorMsg; errorCode -1023 also raises the same set-password
                                     // prompt used for the safety info reply.
                                     if (!json.getBoolean("success")) {

                                         Log.e("eee", json.toJSONString());
                                         if (json.getInteger("errorCode") == -1023) {
                                             AlertDialog.Builder dis = new AlertDialog.Builder(WithdrawDepositActivity.this);
                                             dis.setCancelable(false);
                                             dis.setMessage("您未设置支付密码，是否去设置？");
                                             dis.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     finish();
                                                 }
                                             });

                                             dis.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     Intent intent = new Intent(WithdrawDepositActivity.this, AccountSecurityActivity.class);
                                                     startActivity(intent);
                                                 }
                                             });
                                             dis.show();
                                         }
                                         String msg = json.getString("errorMsg");
                                         Toast.makeText(WithdrawDepositActivity.this, msg, Toast.LENGTH_SHORT).show();
                                         return;
                                     }
                                     // The box is shown only after a successful reply.
                                     findViewById(R.id.box).setVisibility(View.VISIBLE);
                                     Log.e("json", json.toString() + " *");
                                     if (url.equals("/userSafety/saftyInfo")) {
                                         Log.e("eee", "-----11111");
                                         JSONObject data = JSONObject.parseObject(json.getString("data"));
                                         // Without a payment password a non-cancelable prompt
                                         // appears: cancel closes this screen, confirm opens
                                         // AccountSecurityActivity with this one left beneath it.
                                         if (!data.getBoolean("hasPayPassword")) {
                                             AlertDialog.Builder dis = new AlertDialog.Builder(WithdrawDepositActivity.this);
                                             dis.setCancelable(false);
                                             dis.setMessage("您未设置支付密码，是否去设置？");
                                             dis.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     finish();
                                                 }
                                             });

                                             dis.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog, int which) {
                                                     Intent intent = new Intent(WithdrawDepositActivity.this, AccountSecurityActivity.class);
                                                     startActivity(intent);
                                                 }
                                             });
                                             dis.show();
                                         }
                                     } else if (url == "/user/checkBindNumber") {
                                         // data is an array of binding objects; data2 is
                                         // "amount-assetId", e.g. "350.5-12" gives maxMoney 350.5
                                         // and assetId 12.
                                         JSONArray arr = JSONArray.parseArray(json.getString("data"));
                                         String[] ss = json.getString("data2").split("-");
                                         maxMoney = Float.valueOf(ss[0]);
                                         balance.setText("可提现" + maxMoney + "元");
                                         assetId = Long.valueOf(ss[1]);
                                         // With one binding, bindingType 0 shows and selects the
                                         // Alipay row, any other type the WeChat row.
                                         if (arr.size() == 1) {
                                             if (JSONObject.parseObject(arr.get(0).toString()).getInteger("bindingType") == 0) {
                                                 AlipayBindingID = JSONObject.parseObject(arr.get(0).toString()).getString("bindingId");
                                                 bindingID = AlipayBindingID;
                                                 Alipay.setVisibility(View.VISIBLE);
                                             } else {
                                                 weixinBindingID = JSONObject.parseObject(arr.get(0).toString()).getString("bindingId");
                                                 bindingID = weixinBindingID;
                                                 weixin.setVisibility(View.VISIBLE);
                                             }
                                         } else {
                                             // With two bindings both rows are shown and Alipay is
                                             // the default; this call runs before the IDs below
                                             // are set, so its lasting effect is the icons, and
                                             // bindingID is set again below.
                                             setSelectPay(isSelectAlipay);
                                             Alipay.setVisibility(View.VISIBLE);
                                             weixin.setVisibility(View.VISIBLE);
                                             // bindingType 1 first means entry 0 is WeChat and
                                             // entry 1 Alipay; otherwise the order is reversed.
                                             if (JSONObject.parseObject(arr.get(0).toString()).getInteger("bindingType") == 1) {
                                                 weixinBindingID = JSONObject.parseObject(arr.get(0).toString()).getString("bindingId");
                                                 AlipayBindingID = JSONObject.parseObject(arr.get(1).toString()).getString("bindingId");
                                                 bindingID = AlipayBindingID;
                                             } else {
                                                 AlipayBindingID = JSONObject.parseObject(arr.get(0).toString()).getString("bindingId");
                                                 bindingID = AlipayBindingID;
                                                 weixinBindingID = JSONObject.parseObject(arr.get(1).toString()).getString("bindingId");
                                             }
                                         }
                                     } else if (url == "/user/alipayWithdRawCash") {
                                         // On success the password dialog is closed and a
                                         // confirmation dialog closes this screen when
                                         // acknowledged.
                                         if (payFragment != null) payFragment.dismiss();
                                         AlertDialog.Builder dis = new AlertDialog.Builder(WithdrawDepositActivity.this);
                                         dis.setMessage("提现成功！");
                                         dis.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                             @Override
                                             public void onClick(DialogInterface dialog, int which) {
                                                 finish();
                                             }
                                         });
                                         dis.show();
                                     }
                                 } catch (Exception e) {
                                     // Any exception while handling a reply, such as a missing
                                     // field or an empty binding array, ends handling silently.
                                     return;
                                 }
                             }
                         }

                );

    }

}
