/*
 * Runs the password login screen: onClick requires a valid 11-digit phone and a password of at
 * least 8 characters that is not all digits or all letters, then sendRequest posts the
 * credentials. The payload is a TokenBean holding an MnUser as JSON, AES-encoded into a token
 * parameter and sent to FinalValueTool.IP_PORT plus /index/login; the reply's own token is decoded
 * the same way. On success, saveUserInfo stores the user fields and the tel captured in onClick in
 * the "userInfo" preferences, then indexActivity replaces this screen. Other taps open
 * registration or switch to the SMS-code screen.
 */
package com.caltalin.app.fragmentlogin;

import com.caltalin.app.tools.FinalValueTool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnUser;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.registers.RegisterActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.xwray.passwordview.PasswordView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class PassLoginActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText inputTelTv;
    private PasswordView inputPassWordTv;
    private TextView login;
    private TextView re_now;
    private TextView msgLogin;
    private SharedPreferences sharedPreferences;
    private LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Hides the soft keyboard through the given field's window token, passing no flags.
     */
    public static void closeKeyboard(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private ScrollView scrollView;
    /**
     * Returns the platform status_bar_height in pixels, or 0 when that resource is not found.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * True only when the window has a decor view, the input method manager reports active, and
     * some view in the window holds focus. The checks short-circuit, so a missing decor view
     * returns false at once.
     */
    public static boolean isSoftInputShow(Activity activity) {
        return activity.getWindow().peekDecorView() != null &&
                ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .isActive() && activity.getWindow().getCurrentFocus() != null;
    }

    /**
     * The phone text goes in as username and the password text as password; both are trimmed, so
     * leading and trailing spaces are dropped before sending.
     */
    public TokenBean createTokenBean() {
        MnUser user = new MnUser();
        user.setUsername(inputTelTv.getText().toString().trim());
        user.setPassword(inputPassWordTv.getText().toString().trim());
        TokenBean bean = new TokenBean();
        bean.setToken_id("12345678");
        bean.setTxt(JSONObject.toJSONString(user));
        return bean;
    }

    // Pulls the root view up under the status bar
    public void makeStateBar() {
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin of the status bar height moves rootView under the bar; a height of
        // 0 leaves it in place.
        lp1.setMargins(0, -getStatusBarHeight(this), 0, 0);
        findViewById(R.id.rootView).setLayoutParams(lp1);
    }

    /**
     * Set on each login tap before validation; saveUserInfo stores it as phone when the response
     * arrives.
     */
    String tel = null;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            String toastString = null;
            tel = inputTelTv.getText().toString().trim();
            String pass = inputPassWordTv.getText().toString().trim();
            // Empty fields give message 1. A phone that is not exactly 11 characters, or a
            // password under 8 characters, gives message 2.
            if (    tel.equals("")||
                    pass.equals("")){
                toastString = "请正确填写信息1";
                Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
                return;
            }else if(tel.length()!=11||pass.length()<8) {
                toastString = "请正确填写信息2";
                Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
                return;
            }
            Pattern telPattern = Pattern.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
            // Built for the exact password length, so it matches only a password made wholly of
            // digits or wholly of letters: 12345678 and abcdefgh match, abc12345 does not.
            Pattern passPattern = Pattern.compile("[0-9]{"+pass.length()+"}|[a-zA-Z]{"+pass.length()+"}");
            Matcher telMatcher = telPattern.matcher(tel);
            Matcher passMatcher = passPattern.matcher(pass);

            // Passes only when the phone matches and the password pattern does not, so a
            // single-kind password such as 12345678 is rejected with message 3.
            if(!(telMatcher.matches() && !passMatcher.matches())){
                   toastString = "请正确填写信息3";
                Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
                return;
            }

            sendRequest(createTokenBean());
        } else if (view.getId() == R.id.re_now) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (view.getId() == R.id.inputTelTv) {
            // Taps on either input field only mark it focusable.
            inputTelTv.setFocusable(true);

        }  else if (view.getId() == R.id.inputPassWordTv) {
            inputPassWordTv.setFocusable(true);
        }  else if (view.getId() == R.id.msgLogin) {
            // Switches to the SMS-code screen and finishes this one; that screen's password link
            // does the reverse.
            startActivity(new Intent(this, MsgLoginActivity.class));
            finish();
        }
    }
    private LoadingDialog waitDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_login);
        inputTelTv = (EditText) findViewById(R.id.inputTelTv);
        inputPassWordTv = (PasswordView) findViewById(R.id.inputPassWordTv);
        login = (TextView) findViewById(R.id.login);
        re_now = (TextView) findViewById(R.id.re_now);
        msgLogin = (TextView) findViewById(R.id.msgLogin);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        inputTelTv.setOnClickListener(this);
        inputPassWordTv.setOnClickListener(this);
        login.setOnClickListener(this);
        re_now.setOnClickListener(this);
        msgLogin.setOnClickListener(this);
        // Called after setContentView so that rootView can be found.
        makeStateBar();
    }

    /**
     * Expects 'data' as a JSON string with userId, nickname and createTime, and 'data2' as
     * identity and secretKey separated by a comma. With no comma, info has one element and reading
     * info[1] throws.
     */
    public void saveUserInfo(JSONObject data) {
        sharedPreferences = getSharedPreferences( "userInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId",JSON.parseObject(data.getString("data").toString()).getString("userId"));
        editor.putString("nickname",JSON.parseObject(data.getString("data").toString()).getString("nickname"));
        editor.putString("createTime",JSON.parseObject(data.getString("data").toString()).getString("createTime"));
        String data2Str = data.getString("data2");
        String[] info = data2Str.split(",");
        editor.putString("identity",info[0]);
        editor.putString("secretKey",info[1]);
        editor.putString("phone",tel);
        editor.commit();
    }

    /**
     * The loading dialog is shown first, and each callback path below closes it.
     */
    public void sendRequest(final TokenBean tokenBean) {
        waitDialog = new LoadingDialog(this);
        waitDialog.setLoadingText("加载中...").show();
        OkHttpClient client = en_Coder.getOkHttpClient(this);
        // Installs the en_Coder client as the OkHttpUtils shared client before posting.
        OkHttpUtils.initClient(client);
        // The request body is sent AES-encrypted as the "token" parameter
        String enToken = AES.encode(JSON.toJSONString(tokenBean), "AES_KEY_16_BYTES");
        // Uses 5,000 ms connect, read and write timeouts; the callbacks run after this method
        // returns.
        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/index/login").addParams("token", enToken).build().connTimeOut(5000).readTimeOut(5000).writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        waitDialog.close();
                        // Logs the full URL of the failed request.
                        Log.d("port", FinalValueTool.IP_PORT + "/index/login");
                        Toast.makeText(PassLoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        JSONObject obj = JSON.parseObject(json);
                        String token = obj.getString("token");
                        // The reply's token field decodes with the same key to JSON holding
                        // success, errorMsg, data and data2.
                        obj = JSON.parseObject(AES.decode(token, "AES_KEY_16_BYTES"));
                        String ret = "";
                        if(!obj.getBoolean("success")){
                            ret = obj.getString("errorMsg");
                            Toast.makeText(PassLoginActivity.this, ret, Toast.LENGTH_SHORT).show();
                            waitDialog.close();
                            return;
                        }
                        Log.d("info", "login success ---");
                        // User data is written before the dialog closes and indexActivity replaces
                        // this screen.
                        saveUserInfo(obj);
                        waitDialog.close();
                        Intent data = new Intent(PassLoginActivity.this, indexActivity.class);
                        startActivity(data);
                        finish();

                    }
                });
    }
}
