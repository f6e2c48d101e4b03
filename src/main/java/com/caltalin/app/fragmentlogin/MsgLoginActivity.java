/*
 * Runs an SMS-code login screen: onClick validates the phone field, then either asks the server to
 * send a verification code or submits the phone and code to log in, and a link switches to the
 * password screen. Both requests go through sendRequest, which AES-encodes a TokenBean built by
 * createTokenBean and posts it to FinalValueTool.IP_PORT plus a sub-path. Each reply carries its
 * own AES-encoded token. On a successful login, saveUserInfo writes the user fields to the
 * "userInfo" preferences and indexActivity replaces this screen. The tel field is set in onClick
 * before the login request and read later by saveUserInfo, so that order must hold.
 */
package com.caltalin.app.fragmentlogin;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.about.AboutActivity;
import com.caltalin.app.bean.MnUser;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Views are bound in onCreate from R.layout.msg_login, so onClick, makeStateBar and
 * createTokenBean rely on onCreate having run first.
 */
public class MsgLoginActivity extends AboutActivity implements View.OnClickListener {

    private Button sendCode;
    private Button ok;
    private TextView register;
    private TextView passLogin;
    private EditText inputTelTv;
    private EditText inputCode;
    private EditText ip;
    private SharedPreferences sharedPreferences;
    public LoadingDialog waitDialog;
    /**
     * Phone number captured when the login button passes validation; saveUserInfo stores it, so it
     * stays null until then.
     */
    String tel = null;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0
     * when getIdentifier finds no such resource.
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
     * Builds the request payload from the current field text: an MnUser with phone and verify
     * code, serialized to JSON into txt under a fixed token id. The send-code request uses it too,
     * so the verify value may be empty then.
     */
    public TokenBean createTokenBean() {
        String phone = inputTelTv.getText().toString().trim();
        String code = inputCode.getText().toString().trim();
        MnUser user = new MnUser();
        user.setPhone(phone);
        user.setVerify(code);
        TokenBean bean = new TokenBean();
        bean.setToken_id("12345678");
        bean.setTxt(JSONObject.toJSONString(user));
        return bean;
    }

    // Pulls the root view up under the status bar
    public void makeStateBar() {
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar height shifts rootView up under the bar,
        // e.g. a 72 px bar gives -72; a height of 0 leaves the view in place.
        lp1.setMargins(0, -getStatusBarHeight(this), 0, 0);
        // Shows the measured height as a toast each time this runs.
        Toast.makeText(this, "" + getStatusBarHeight(this), Toast.LENGTH_SHORT).show();
        findViewById(R.id.rootView).setLayoutParams(lp1);

    }

    @Override
    public void onClick(View view) {
        // Each branch either returns early or fills bean and url; only the send-code and login
        // branches reach sendRequest at the end.
        String toastString = null;
        TokenBean bean = null;
        String url = null;
        if (R.id.sendCode == view.getId()) {
            String telNum = inputTelTv.getText().toString().trim();
            if (telNum.equals("")) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("click", "click---");
            // The button is locked before the request is sent and stays locked for the full
            // countdown, whether or not the request succeeds.
            sendCode.setEnabled(false);
            sendCode.setTextColor(Color.GRAY);
            // Counts down 60,000 ms in 1,000 ms ticks; onFinish re-enables the button and relabels
            // it.
            new CountDownTimer(60000, 1000) {
                public void onFinish() {
                    sendCode.setEnabled(true);
                    sendCode.setTextColor(Color.WHITE);
                    sendCode.setText("再次发送");
                }

                @Override
                public void onTick(long l) {
                    // Integer division truncates, so 42,700 ms remaining shows 42.
                    sendCode.setText(l / 1000 + "秒后可再次发送");

                }
            }.start();
            bean = createTokenBean();
            url = "/user/phone/verify";
        } else if (R.id.ok == view.getId()) {
            tel = inputTelTv.getText().toString().trim();
            String code = inputCode.getText().toString().trim();
            // Rejects empty fields, a phone that is not exactly 11 characters, or a code shorter
            // than 6 characters; e.g. the code 12345 stops here.
            if (                tel.equals("")||
                    code.equals("")||
                    inputTelTv.getText().toString().trim().length()!=11||
                    code.length()<6 ){
                toastString = "请正确填写信息";
                Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone must be 11 digits with a listed prefix: 13812345678 matches through
            // 13[0-9] plus eight digits, while 12012345678 fails and shows the third message.
            Pattern telPattern = Pattern.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
            Matcher telMatcher = telPattern.matcher(tel);
            if(!telMatcher.matches()){
                toastString = "请正确填写信息3";
                Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
                return;
            }
            bean = createTokenBean();
            url = "/message/login";
        } else if (R.id.passLogin == view.getId()) {
            // Opens the password screen and finishes this one, so back does not return here.
            startActivity(new Intent(this, PassLoginActivity.class));
            finish();
            return;
        } else {
            return;
        }
        sendRequest(bean,url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_login);
        inputTelTv = (EditText) findViewById(R.id.inputTelTv);
        sendCode = (Button) findViewById(R.id.sendCode);
        inputCode = (EditText) findViewById(R.id.inputCode);
        ok = (Button) findViewById(R.id.ok);
        // Both register and passLogin are bound to the R.id.passLogin view. The listener set
        // through register is what routes taps on it to the passLogin branch of onClick.
        register = (TextView) findViewById(R.id.passLogin);
        passLogin = (TextView) findViewById(R.id.passLogin);
        ip = (EditText)findViewById(R.id.ip);
        sendCode.setOnClickListener(this);
        ok.setOnClickListener(this);
        register.setOnClickListener(this);
        // Must follow setContentView, because makeStateBar looks up rootView.
        makeStateBar();
    }

    /**
     * The reply's 'data' must be a JSON string holding userId, nickname and createTime, and
     * 'data2' must be identity and secretKey separated by a comma. A data2 without a comma leaves
     * info with one element, and reading info[1] throws. commit writes synchronously before the
     * caller switches screens.
     */
    public void saveUserInfo(JSONObject data) {
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId", JSON.parseObject(data.getString("data").toString()).getString("userId"));
        editor.putString("nickname", JSON.parseObject(data.getString("data").toString()).getString("nickname"));
        editor.putString("createTime", JSON.parseObject(data.getString("data").toString()).getString("createTime"));
        String data2Str = data.getString("data2");
        String[] info = data2Str.split(",");
        editor.putString("identity", info[0]);
        editor.putString("secretKey", info[1]);
        editor.putString("phone", tel);
        editor.commit();
    }

    /**
     * subUrl is compared with == on references, so it must be one of the two literals passed from
     * onClick, which Java interns. The loading dialog is created only for the login path.
     */
    public void sendRequest(TokenBean tokenBean, final String subUrl) {
        if (subUrl != "/user/phone/verify"){
            waitDialog = new LoadingDialog(this);
            waitDialog.setLoadingText("加载中...").show();
        }
        // The client from en_Coder.getOkHttpClient is installed as the OkHttpUtils shared client
        // on every call, before the post is built.
        OkHttpClient client = en_Coder.getOkHttpClient(this);
        OkHttpUtils.initClient(client);
        // The request body is sent AES-encrypted as the "token" parameter
        String enToken = AES.encode(JSON.toJSONString(tokenBean), "AES_KEY_16_BYTES");
        // Posts the form parameter token to IP_PORT + subUrl with 5,000 ms connect, read and write
        // timeouts; the callbacks run after this method has returned.
        OkHttpUtils.post().url(FinalValueTool.IP_PORT
                +subUrl).addParams("token", enToken).build().connTimeOut(5000).readTimeOut(5000).writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // waitDialog exists only for the login path, so only that path closes it.
                        if ("/message/login" == subUrl){
                            waitDialog.close();
                        }
                        Toast.makeText(MsgLoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        // The reply holds its payload in its own 'token' field, which decodes with
                        // the same key to JSON with success and errorMsg, plus data and data2 on
                        // login.
                        JSONObject obj = JSON.parseObject(json);
                        String token = obj.getString("token");
                        obj = JSON.parseObject(AES.decode(token, "AES_KEY_16_BYTES"));
                        String ret = "";
                        if (!obj.getBoolean("success")) {
                            if ("/message/login" == subUrl){
                                waitDialog.close();
                            }
                            ret = obj.getString("errorMsg");
                            Toast.makeText(MsgLoginActivity.this, ret, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A send-code success only shows a confirmation. A login success closes
                        // the dialog, stores the user, and opens indexActivity before finishing
                        // this screen.
                        if (subUrl == "/user/phone/verify") {
                            Toast.makeText(MsgLoginActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
                        } else {
                            waitDialog.close();
                            saveUserInfo(obj);
                            Intent data = new Intent(MsgLoginActivity.this, indexActivity.class);
                            startActivity(data);
                            finish();
                        }
                    }
                });
    }
}
