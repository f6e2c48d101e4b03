/*
 * Updates a six-digit payment password, choosing the flow from the "mode" intent extra. Mode 0
 * sends one password, mode 1 sends the old and new ones, and any other mode sends an ID number, a
 * real name and a new password. onCreate hides the boxes the mode does not use, and the commit
 * button asks for confirmation. createRequestBean then validates the fields and builds a
 * mode-specific map, createTokenBean AES-encodes that map's JSON into a TokenBean, and sendRequest
 * posts it. Success swaps the form for the success image.
 */
package com.caltalin.app.myInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.regex.Pattern;

import okhttp3.Call;

public class QuondamUpdatePayPassActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText pass, IDCard, realName, oldPass, newPass,
            okPass;
    private TextView commit;
    private ImageView back, payPassUpdateSuccess;
    /**
     * Holds the confirmation dialog from the latest commit tap so its positive-button handler can
     * dismiss it after sending.
     */
    private AlertDialog alertDialog;
    /**
     * Read from the "mode" extra in onCreate; it picks the visible boxes, the request fields and
     * the URL.
     */
    private int mode;
    /**
     * Reads and trims the fields for the current mode and returns the request map, or null after
     * showing a toast for the first failed check. userId is the stored USERID string, and upStatus
     * carries the mode (1 or 2) as an integer.
     */
    public Map<String, Object> createRequestBean() {
        String password, newPassword;
        String okPassword;
        String idCard;
        String name;
        Map<String, Object> stringObjectMap;
        switch (mode) {
            case 0:
                password = pass.getText().toString().trim();
                okPassword = okPass.getText().toString().trim();
                // The format check comes before the match check, so "12345" reports a format error
                // even when both fields agree.
                if (!isInputOk(password)) {
                    Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (password.equals(okPassword)) {
                    stringObjectMap = new HashMap<>();
                    stringObjectMap.put("userId", FinalValueTool.USERID);
                    stringObjectMap.put("password", password);
                    return stringObjectMap;
                } else {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return null;
                }
            case 1:
                String oldPassword = oldPass.getText().toString().trim();
                newPassword = newPass.getText().toString().trim();
                okPassword = okPass.getText().toString().trim();
                // Both old and new passwords must be six digits; the confirmation field is only
                // compared with the new one.
                if (!isInputOk(oldPassword) || !isInputOk(newPassword)) {
                    Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (newPassword.equals(okPassword)) {
                    stringObjectMap = new HashMap<>();
                    stringObjectMap.put("userId", FinalValueTool.USERID);
                    stringObjectMap.put("sourcePwd", oldPassword);
                    stringObjectMap.put("newPwd", newPassword);
                    stringObjectMap.put("upStatus", 1);
                    return stringObjectMap;
                } else {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return null;
                }
            case 2:
                idCard = IDCard.getText().toString().trim();
                name = realName.getText().toString().trim();
                newPassword = newPass.getText().toString().trim();
                okPassword = okPass.getText().toString().trim();
                // Checks run in order: ID number, then password format, then the match, then a
                // non-empty name, and only the first failure is shown.
                if (!isInputIDCardOk(idCard)) {
                    Toast.makeText(this, "身份证号不正确", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (!isInputOk(newPassword)) {
                    Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (!newPassword.equals(okPassword)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return null;
                }
                if (name.equals("")) {
                    Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                    return null;
                }
                stringObjectMap = new HashMap<>();
                stringObjectMap.put("userId", FinalValueTool.USERID);
                stringObjectMap.put("idNum", idCard);
                stringObjectMap.put("realName", name);
                stringObjectMap.put("newPwd", newPassword);
                stringObjectMap.put("upStatus", 2);
                return stringObjectMap;
        }
        // Modes outside 0, 1 and 2 get the mode-2 layout in onCreate, but no map is built for
        // them, so nothing is sent.
        return null;
    }

    /**
     * token_id comes from FinalValueTool.TOKEN_ID, and txt is the object's JSON AES-encoded with
     * FinalValueTool.AESKEY.
     */
    public TokenBean createTokenBean(Object o) {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(o), FinalValueTool.AESKEY));
        return tokenBean;
    }

    public boolean isInputIDCardOk(String str) {
        // Matches 18 characters: a leading 1-9 and five digits, then a year starting 18, 19, 2x or
        // 3x. Next come a month 01-12, a day 01-09, 11-19, 21-29, 10, 20, 30 or 31, three digits,
        // and a digit or X/x. For example, 110101199003071234 passes. Only the shape is checked.
        String regex = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public boolean isInputOk(String str) {
        // matches() needs the whole string, so exactly six ASCII digits pass: "123456" passes,
        // while "12345" and "1234567" fail.
        String regex = "[0-9]{6}";
        if (!Pattern.compile(regex).matcher(str).matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否修改密码？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Validation runs only after the user confirms; a failed check just shows its
                    // toast and sends nothing.
                    Map<String, Object> stringObjectMap = createRequestBean();
                    if (stringObjectMap != null) {
                        sendRequest(createTokenBean(stringObjectMap));
                        alertDialog.dismiss();
                    }
                }
            });
            alertDialog = builder.show();
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.pay_pass);
        pass = findViewById(R.id.pass);
        IDCard = findViewById(R.id.IDCard);
        realName = findViewById(R.id.realName);
        oldPass = findViewById(R.id.oldPass);
        newPass = findViewById(R.id.newPass);
        okPass = findViewById(R.id.okPass);
        commit = findViewById(R.id.commit);
        back = findViewById(R.id.back);
        payPassUpdateSuccess = findViewById(R.id.payPassUpdateSuccess);
        commit.setOnClickListener(this);
        back.setOnClickListener(this);
        // A missing extra means mode 0.
        mode = getIntent().getIntExtra("mode", 0);
        // Mode 0 keeps pass and okPass, and mode 1 keeps oldPass, newPass and okPass. Any other
        // mode keeps ID card, real name, newPass and okPass.
        if (mode == 0) {
            findViewById(R.id.IDCardBox).setVisibility(View.GONE);
            findViewById(R.id.realNameBox).setVisibility(View.GONE);
            findViewById(R.id.oldPassBox).setVisibility(View.GONE);
            findViewById(R.id.newPassBox).setVisibility(View.GONE);
        } else if (mode == 1) {
            findViewById(R.id.passBox).setVisibility(View.GONE);
            findViewById(R.id.IDCardBox).setVisibility(View.GONE);
            findViewById(R.id.realNameBox).setVisibility(View.GONE);
        } else {
            findViewById(R.id.passBox).setVisibility(View.GONE);
            findViewById(R.id.oldPassBox).setVisibility(View.GONE);
        }
    }


    public void sendRequest(TokenBean tokenBean) {
        // Re-initialises OkHttpUtils with the client from en_Coder before each post.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        String url;
        // Mode 0 posts to /userSafety/savepassword and every other mode to /userSafety/upPayPwd.
        // Both send the TokenBean's JSON, AES-encoded again, as the token parameter, with 5-second
        // timeouts.
        if (mode == 0) {
            url = "/userSafety/savepassword";
        } else {
            url = "/userSafety/upPayPwd";
        }
        url = FinalValueTool.IP_PORT + url;
        OkHttpUtils.post().url(url).addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B")).build().connTimeOut(5000).readTimeOut(5000).writeTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(QuondamUpdatePayPassActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("uuu", response.toString());
                    String token = JSONObject.parseObject(response).getString("token");
                    JSONObject jsonObject;
                    // The reply's token is normally AES-encoded JSON; when decoding or parsing
                    // throws, it is read as plain JSON. An unsuccessful plain reply then opens
                    // PassLoginActivity as well as showing errorMsg.
                    try {
                        String s = AES.decode(token, FinalValueTool.AESKEY);
                        jsonObject = JSONObject.parseObject(s);
                    } catch (Exception e) {
                        jsonObject = JSONObject.parseObject(token);
                        if (!jsonObject.getBoolean("success")) {
                            startActivity(new Intent(QuondamUpdatePayPassActivity.this, PassLoginActivity.class));
                        }
                    }
                    if (!jsonObject.getBoolean("success")) {
                        String msg = jsonObject.getString("errorMsg");
                        Toast.makeText(QuondamUpdatePayPassActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the form is hidden and the success image shown, with the
                        // screen left open.
                        findViewById(R.id.passShow).setVisibility(View.GONE);
                        payPassUpdateSuccess.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a malformed body, ends in a
                    // system-busy toast instead.
                    Toast.makeText(QuondamUpdatePayPassActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
