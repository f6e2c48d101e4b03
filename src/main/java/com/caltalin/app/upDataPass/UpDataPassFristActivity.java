/*
 * Lets the user confirm a phone number for a password change: it requests an SMS code with a
 * 60-second resend lockout, then checks number and code with the server before opening
 * UpDataPassSecondActivity. onClick builds either a map or an MnUser, wraps it through
 * createTokenBean and hands it with an endpoint path to sendRequest. sendRequest encrypts the
 * token bean again, posts it, decrypts the "token" field of the reply and branches on "success".
 * The loading dialog in waitDialog exists only for the phone-check path. The screen registers with
 * ActivityManage in onCreate and removes itself on back.
 */
package com.caltalin.app.upDataPass;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnUser;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.ActivityManage;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

//修改密码验证手机号码
public class UpDataPassFristActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText inputTel,inputCode;
    private TextView sendCode;
    private TextView next;
    private ImageView back;
    private LoadingDialog waitDialog;

    /**
     * Serializes any payload to JSON with fastjson, AES-encrypts that under FinalValueTool.AESKEY
     * into txt, and tags it with the shared TOKEN_ID; sendRequest later encrypts the whole bean a
     * second time.
     */
    public TokenBean createTokenBean(Object object){
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object),FinalValueTool.AESKEY));
        return tokenBean;
    }

    @Override
    public void onClick(View v) {
        TokenBean tokenBean;
        // path stays empty only on branches that return early; both cases that break out of the
        // switch set it before sendRequest runs.
        String path = "";
        switch (v.getId()) {
            case R.id.sendCode://发送验证码
                //判空
                if (inputTel.getText().toString().trim().equals("")) {
                    Toast.makeText(UpDataPassFristActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request goes out, so further taps do nothing until onFinish
                // re-enables the button.
                sendCode.setEnabled(false);//点击之后立即设置不可用
                //设置点击之后暂时不可用并开启定时器
                CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCode.setText(millisUntilFinished / 1000 + "秒后可再次发送");
                    }

                    @Override
                    public void onFinish() {
                        sendCode.setEnabled(true);
                        sendCode.setText("再次发送");
                    }
                };
                timer.start();
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("phone",inputTel.getText().toString().trim());
                map.put("num",1);
                tokenBean = createTokenBean(map);
                path = "/userSafety/sendCode";

                break;
            case R.id.next://跳转下一页
                String tel = inputTel.getText().toString().trim();
                String code = inputCode.getText().toString().trim();
                //判空
                if(tel.equals("")||code.equals("")||tel.length()!=11||code.length()!=6){
                        Toast.makeText(UpDataPassFristActivity.this,"请正确填写信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                //用正则表达式判断手机号是否正确
                Pattern p = Pattern.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
                Matcher m = p.matcher(tel);
                //判断手机号是否正确
                if(!m.matches()){
                        Toast.makeText(UpDataPassFristActivity.this,"手机号不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                MnUser mnUser = new MnUser();
                // An empty USERID is sent as a null userId, because Integer.valueOf on an empty
                // string would throw NumberFormatException.
                mnUser.setUserId(FinalValueTool.USERID.equals("")?null:Integer.valueOf(FinalValueTool.USERID));
                mnUser.setPhone(tel);
                mnUser.setVerify(code);
                tokenBean = createTokenBean(mnUser);
                path = "/person/checkPhoneAppPerson";

                break;
            case R.id.back://返回上一页
                // The on-screen back button and the hardware back key both go through
                // ActivityManage, so its list of open screens stays in step.
                ActivityManage.getInstance().removeActivity(UpDataPassFristActivity.this);
                return;
            default:
                return;
        }
        // Reached only from the two cases that break, with tokenBean and path both set.
        sendRequest(tokenBean,path);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_pass_frist);
        ActivityManage.getInstance().addActivity(UpDataPassFristActivity.this);
        initWidget();
    }


    //初始化控件
    private void initWidget() {
        inputTel = (EditText) findViewById(R.id.tel);//手机号
        inputCode=(EditText) findViewById(R.id.inputCode);//验证码
        sendCode = (TextView) findViewById(R.id.sendCode);//发送验证码按钮
        next = (TextView) findViewById(R.id.next);//下一步按钮
        back = (ImageView) findViewById(R.id.back);//返回键

        //设置点击事件
        sendCode.setOnClickListener(this);
        next.setOnClickListener(this);
        back.setOnClickListener(this);

    }
    /***-----------------------------------------------------抽象方法或接口方法重写-------------------------------------------*/
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Removes the screen from ActivityManage on the back key and still calls super so the
        // default back handling runs.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ActivityManage.getInstance().removeActivity(UpDataPassFristActivity.this);
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * 网络请求
     * @param tokenBean  token
     * @param path   请求的类型
     */
    public void sendRequest(TokenBean tokenBean,String path){
        // Only the phone check shows a loading dialog; for the code send, the button countdown is
        // the only feedback.
        if(path.equals("/person/checkPhoneAppPerson")){
            //网络请求加载动画
            waitDialog = new LoadingDialog(UpDataPassFristActivity.this);
            //自定义字符
            waitDialog.setLoadingText("加载中...").show();
        }
        // Reinitializes the shared OkHttpUtils client from en_Coder on every call before posting.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT+path)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean),"YOUR_AES_KEY_16B"))//数据传输加密
                .build().connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // waitDialog is created only for the check path, so every close is guarded
                        // by the same path test.
                        if(path.equals("/person/checkPhoneAppPerson")){
                            waitDialog.close();
                        }
                        Toast.makeText(UpDataPassFristActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The reply's "token" field holds AES text under
                            // FinalValueTool.AESKEY; decrypting it gives JSON carrying success and
                            // errorMsg.
                            String res = JSONObject.parseObject(response).getString("token");
                            //数据解密
                            res = AES.decode(res, FinalValueTool.AESKEY);
                            JSONObject jsonObject = JSONObject.parseObject(res);
                            if(jsonObject.getBoolean("success")){
                                // On success the send-code path does nothing further; only the
                                // phone check opens the second screen.
                                if(path.equals("/person/checkPhoneAppPerson")){
                                    waitDialog.close();
                                    Intent intent = new Intent(UpDataPassFristActivity.this,UpDataPassSecondActivity.class);
                                    startActivity(intent);
                                }
                            }else{
                                if(path.equals("/person/checkPhoneAppPerson")){
                                    waitDialog.close();
                                }
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(UpDataPassFristActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                            }
                        }catch(Exception e){
                            if(path.equals("/person/checkPhoneAppPerson")){
                                waitDialog.close();
                            }
                            Toast.makeText(UpDataPassFristActivity.this,"系统繁忙! 请等一下再试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
