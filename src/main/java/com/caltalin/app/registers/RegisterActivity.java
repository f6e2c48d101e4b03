/*
 * Drives a phone-number sign-up screen. It checks the number, the password pair and the agreement
 * checkbox, asks the server for a verification code, then registers and chains straight into a
 * login. Every request goes through sendRequest, which serializes a TokenBean wrapping the user's
 * fields as JSON, AES-encodes it into a single "token" form parameter and posts it from a new
 * thread. Replies are AES-decoded and dispatched by request path. The register path opens
 * waitDialog and the login reply closes it, stores the returned user fields in SharedPreferences
 * and opens the index screen.
 */
package com.caltalin.app.registers;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.about.H5Activity;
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText inputTelTv;
    private EditText inputPassWordTv;
    /**
     * Confirmation field: createTokenBean sends this value as the password, and the register
     * checks require it to equal inputPassWordTv.
     */
    private EditText inputPassWordOkTv;
    private TextView register;
    private EditText inputCode;
    private TextView sendCode;
    private CheckBox checkBox;
    private TextView protocol;
    /**
     * Created only for the register request and kept open across the chained login, so the login
     * reply closes the dialog that the register call opened.
     */
    public LoadingDialog waitDialog;//等待框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        inputTelTv = (EditText) findViewById(R.id.inputTelTv);
        inputPassWordTv = (EditText) findViewById(R.id.inputPassWordTv);
        inputPassWordOkTv = (EditText) findViewById(R.id.inputPassWordOkTv);
        register = (TextView) findViewById(R.id.register);
        inputCode = (EditText) findViewById(R.id.inputCode);
        sendCode = (TextView) findViewById(R.id.sendCode);
        checkBox = (CheckBox) findViewById(R.id.acceptCheck);
        protocol = (TextView) findViewById(R.id.protocol);
        register.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        protocol.setOnClickListener(this);
        // Must run after setContentView, because it looks up rootView in the inflated layout.
        makeStateBar();
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        // Stays 0 when the platform dimension is not found, so makeStateBar then applies no shift.
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds the payload shared by the code request and the register request: phone, confirmed
     * password and verification code as JSON in txt, under a fixed token_id. On the code request
     * only the phone has been validated, so the password and code may be empty.
     */
    public TokenBean createTokenBean() {
        String tel = inputTelTv.getText().toString().trim();
        String password = inputPassWordOkTv.getText().toString().trim();
        String verify = inputCode.getText().toString().trim();
        MnUser mnUser = new MnUser();
        mnUser.setPhone(tel);
        mnUser.setPassword(password);
        mnUser.setVerify(verify);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id("12345678");
        String mnUserJson = JSONObject.toJSONString(mnUser);
        tokenBean.setTxt(mnUserJson);
        return tokenBean;
    }

    public void makeStateBar() {
        //布局设置为全屏
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar height pulls the root view up under the
        // bar; a 72 px bar gives a margin of -72.
        layoutParams.setMargins(0, -getStatusBarHeight(this), 0, 0);
        findViewById(R.id.rootView).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the register and code branches fill tokenBean and
        // requestInterface and send a request.
        int id = v.getId();
        TokenBean tokenBean = null;
        String requestInterface = null;
        if(R.id.register == id){//注册按钮
            String passWord = inputPassWordTv.getText().toString().trim();
            String passWordOk = inputPassWordOkTv.getText().toString().trim();
            //验证手机号
            if(!validateTel()){
                return;
            }
            //验证密码
            String tip = null;
            if(passWord.equals("")){
                tip = "密码不能为空";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty confirmation has length 0, so it is stopped here with the length message.
            if(passWordOk.length()<8){
                tip = "密码长度不能小于8位";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            if(passWordOk.equals("")){
                tip = "再次确认密码";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            if(!passWordOk.equals(passWord)){
                tip = "两次密码不对";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            if(!checkBox.isChecked()){
                tip = "请阅读并同意用户协议";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            // The pattern matches only when every character is a digit or every character is a
            // letter. For "abcd1234" it becomes [0-9]{8}|[a-zA-Z]{8}, which does not match, so the
            // password passes; "12345678" matches and is rejected.
            String regex1 = "[0-9]{"+passWordOk.length()+"}|[a-zA-Z]{"+passWordOk.length()+"}";
            Pattern pattern = Pattern.compile(regex1);
            Matcher matcher = pattern.matcher(passWordOk);
            if(matcher.matches()){
                tip = "密码不能为纯数字或纯字母";
                Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
                return;
            }
            tokenBean = createTokenBean();
            requestInterface = "/user/register";
            sendRequest(tokenBean,requestInterface);
        } else if(R.id.sendCode == id){//验证码发送
            //验证手机号
            if(!validateTel()){
                return;
            }
            // The button is disabled and the countdown starts before the request is sent, so the
            // 60-second wait runs even if the request fails.
            sendCode.setEnabled(false);
            sendCode.setTextColor(Color.GRAY);
            CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long l) {
                    // l is the remaining milliseconds and integer division truncates, so 59987
                    // shows as 59.
                    sendCode.setText(l/1000+"秒后可再次发送");
                }
                @Override
                public void onFinish() {
                    sendCode.setEnabled(true);
                    sendCode.setTextColor(Color.WHITE);
                    sendCode.setText("再次发送");
                }
            };
            countDownTimer.start();
            tokenBean = createTokenBean();
            requestInterface = "/user/phone/verify";
            sendRequest(tokenBean,requestInterface);
        } else if(R.id.acceptCheck == id){
            // Only the button's look and enabled state change here; unchecking greys the
            // background, and the register branch still checks isChecked on every click.
            if(checkBox.isChecked()){
                register.setBackgroundResource(R.drawable.colour_primaries);
                register.setEnabled(true);
            }else{
                register.setBackgroundColor(Color.GRAY);
            }
        } else if(v.getId() == R.id.protocol){
            Intent intent = new Intent(this, H5Activity.class);
            intent.putExtra("url","http://www.shop.example/agreement/useragreement");
            intent.putExtra("title","用户协议");
            startActivity(intent);
        }
    }
    public void sendRequest(final TokenBean requestObj,final String requestInterface){
        // Only register opens the dialog; the code request runs without one, and login reuses the
        // dialog opened by register.
        if("/user/register".equals(requestInterface)){
            waitDialog = new LoadingDialog(this);
            waitDialog.setLoadingText("注册中...").show();
        }
        new Thread(){
            public void run(){
                // The client is re-initialized before every post.
                OkHttpUtils.initClient(en_Coder.getOkHttpClient(RegisterActivity.this));
                String params = JSON.toJSONString(requestObj);
                // The whole TokenBean JSON is encoded with a fixed key, and the reply is expected
                // to be wrapped the same way.
                String encryptedTxt = AES.encode(params,"YOUR_AES_KEY_16B");
                OkHttpUtils.post().url(FinalValueTool.IP_PORT+requestInterface)
                        .addParams("token",encryptedTxt).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(waitDialog != null){
                            waitDialog.close();
                        }
                        Toast.makeText(RegisterActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is a JSON object whose "token" field holds the encoded reply;
                        // once decoded, it carries a boolean "success" and, on failure, an
                        // "errorMsg".
                        response = AES.decode(JSON.parseObject(response).getString("token"),"YOUR_AES_KEY_16B");
                        JSONObject jsonResponse = JSON.parseObject(response);
                        Boolean success = jsonResponse.getBoolean("success");
                        // A failed request shows the server's errorMsg. Only the register request
                        // has a dialog of its own to close here.
                        if(!success){
                            if("/user/register".equals(requestInterface)){
                                waitDialog.close();//注册错误关闭等待框
                            }
                            String errorMsg = jsonResponse.getString("errorMsg");
                            Toast.makeText(RegisterActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                            return;//请求失败终止
                        }
                        if("/user/phone/verify".equals(requestInterface)){
                            String tip = "验证码获取成功";
                            Toast.makeText(RegisterActivity.this,tip,Toast.LENGTH_SHORT).show();
                        } else if("/user/register".equals(requestInterface)){
                            // Register succeeded, so a login request is built from the phone as
                            // username and the first password field. Calling sendRequest again
                            // starts another thread with the dialog still open.
                            waitDialog.setLoadingText("登录中...");//注册成功
                            MnUser mnUser = new MnUser();
                            mnUser.setUsername(inputTelTv.getText().toString().trim());
                            mnUser.setPassword(inputPassWordTv.getText().toString().trim());
                            TokenBean tokenBean = new TokenBean();
                            tokenBean.setToken_id("12345678");
                            String mnUserJson = JSONObject.toJSONString(mnUser);
                            tokenBean.setTxt(mnUserJson);
                            sendRequest(tokenBean,"/index/login");//直接调用登录
                        } else if("/index/login".equals(requestInterface)){
                            waitDialog.close();//登录成功关闭等待框
                            // User data is stored before the index screen is started.
                            saveUserInfo(jsonResponse);
                            //跳转至首页
                            Intent intent = new Intent(RegisterActivity.this, indexActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * Runs three checks in order (empty, length other than 11, prefix pattern), each with its own
     * toast, and returns false at the first one that fails.
     */
    public boolean validateTel(){
        String tel = inputTelTv.getText().toString().trim();
        String tip = null;
        if(tel.equals("")){
            tip = "请正确填写信息1";
            Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(inputTelTv.getText().toString().trim().length() != 11){
            tip = "请正确填写信息2";
            Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
            return false;
        }
        // Requires a three-digit prefix from the listed ranges followed by eight digits, 11 in
        // all. 13812345678 passes through 13[0-9] and then 12345678; 12012345678 fails because no
        // range starts with 12.
        String telRegex = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
        Pattern pattern = Pattern.compile(telRegex);
        Matcher matcher = pattern.matcher(tel);
        if(!matcher.matches()){
            tip = "请正确填写信息3";
            Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    //保存用户信息
    public void saveUserInfo(JSONObject jsonObject){
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);//获取 SharedPreferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "data" is a JSON string nested in the reply; it is parsed again for each of userId,
        // nickname and createTime.
        editor.putString("userId",JSON.parseObject(jsonObject.getString("data").toString()).getString("userId"));
        editor.putString("nickname",JSON.parseObject(jsonObject.getString("data").toString()).getString("nickname"));
        editor.putString("createTime",JSON.parseObject(jsonObject.getString("data").toString()).getString("createTime"));
        String data2 = jsonObject.getString("data2");
        // data2 is comma-separated, with identity first and secretKey second. Fewer than two parts
        // makes splitStr[1] throw ArrayIndexOutOfBoundsException.
        String[] splitStr = data2.split(",");//字符串拆分成数组
        editor.putString("identity",splitStr[0]);
        editor.putString("secretKey",splitStr[1]);
        editor.putString("phone",inputTelTv.getText().toString().trim());
        // commit writes synchronously, before the caller goes on to start the index screen.
        editor.commit();
    }
}
