/*
 * Checks a new password and its confirmation, then posts the new password for
 * FinalValueTool.USERID to /person/editAppPerson. onClick runs the checks in order and either
 * shows a tip toast or builds an MnUser, wraps it with createTokenBean and calls sendRequest.
 * sendRequest shows a loading dialog and encrypts the bean a second time, as the first screen
 * does. On success it clears the stored user info, opens PassLoginActivity and calls
 * ActivityManage.startRemove(1). The screen registers with ActivityManage in onCreate and is
 * removed on back.
 */
package com.caltalin.app.upDataPass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.ActivityManage;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Pattern;

import okhttp3.Call;

//修改密码二级页面
public class UpDataPassSecondActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText newPass, okPass;
    private TextView ok;
    private ImageView back;

    /**
     * Payload JSON is AES-encrypted under FinalValueTool.AESKEY into txt, with TOKEN_ID as the id,
     * the same wrapping the first screen uses.
     */
    public TokenBean createTokenBean(Object object) {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object), FinalValueTool.AESKEY));
        return tokenBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                //密码不能为空
                String newpass = newPass.getText().toString();
                String tip;
                if(newpass.equals("")){
                    tip = "信息不能为空";
                }else if(!newpass.equals(okPass.getText().toString().trim())){
                    //新密码和二次确认密码必须一致
                    tip="两次密码不相同";
                }else if(newpass.length()<8){
                    //密码长度不能小于8位
                    tip="密码不能少于8位";
                }else{
                    //密码不能为纯数字或纯字母
                    String pass = newPass.getText().toString().trim();
                    // The pattern is built for the exact length, so it matches only when every
                    // character is a digit or every character is a letter; for example, "12345678"
                    // and "abcdefgh" match and are refused, while "abc12345" does not match and is
                    // sent.
                    Pattern pt=Pattern.compile("[0-9]{"+pass.length()+"}|[a-zA-Z]{"+pass.length()+"}");
                    if(!pt.matcher(pass).matches()){
                        MnUser mnUser = new MnUser();
                        // USERID must hold an integer string here, or Integer.valueOf throws
                        // NumberFormatException.
                        mnUser.setUserId(Integer.valueOf(FinalValueTool.USERID));
                        mnUser.setPassword(newPass.getText().toString());
                        sendRequest(createTokenBean(mnUser));
                        return;
                    }else{
                        tip = "密码不能为纯数字或纯字母";
                    }
                }
                // Reached only when a check failed, because the accepted path returns right after
                // starting the request.
                Toast.makeText(UpDataPassSecondActivity.this,tip,Toast.LENGTH_SHORT).show();

                break;
            case R.id.back://返回上一页
                ActivityManage.getInstance().removeActivity(UpDataPassSecondActivity.this);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updata_pass_second);
        ActivityManage.getInstance().addActivity(UpDataPassSecondActivity.this);
        //初始化控件
        newPass = (EditText) findViewById(R.id.newPass);//新密码
        okPass = (EditText) findViewById(R.id.okPass);//二次确认密码
        ok = (TextView) findViewById(R.id.ok);//确定按钮
        back = (ImageView) findViewById(R.id.back);//返回

        ok.setOnClickListener(this);

        back.setOnClickListener(this);
    }

    /***-----------------------------------------------------抽象方法或接口方法重写-------------------------------------------*/
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ActivityManage.getInstance().removeActivity(UpDataPassSecondActivity.this);
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 网络请求
     *
     * @param tokenBean
     */
    public void sendRequest(TokenBean tokenBean) {
        // A new dialog is made for each request and captured as final by the callback, so each
        // reply closes the dialog of its own request.
        final LoadingDialog waitDialog = new LoadingDialog(UpDataPassSecondActivity.this);
        //自定义字符
        waitDialog.setLoadingText("加载中...").show();
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/person/editAppPerson")
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))//数据传输加密
                .build().connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        waitDialog.close();
                        Toast.makeText(UpDataPassSecondActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            String res = JSONObject.parseObject(response).getString("token");
                            //数据解密
                            res = AES.decode(res, FinalValueTool.AESKEY);
                            JSONObject jsonObject = JSONObject.parseObject(res);
                            if (jsonObject.getBoolean("success")) {
                                waitDialog.close();
                                //修改成功跳转到密码登陆
                                FinalValueTool.clearUserInfo(UpDataPassSecondActivity.this);
                                Intent intent = new Intent(UpDataPassSecondActivity.this, PassLoginActivity.class);
                                startActivity(intent);
                                ActivityManage.getInstance().startRemove(1);
                            } else {
                                waitDialog.close();
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(UpDataPassSecondActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse, decryption or missing-field failure ends here, closes the
                            // dialog and shows the generic busy toast.
                            Log.e("Error", "" + e.getStackTrace());
                            waitDialog.close();
                            Toast.makeText(UpDataPassSecondActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
