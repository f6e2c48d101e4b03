/*
 * Second step of changing the bound phone: the user enters the new number, requests a code for it
 * and submits both to save it. Payloads are encrypted into a TokenBean by createTokenBean and
 * posted through sendRequest, whose callback decrypts the reply's token. After a successful
 * savephone reply this screen sets result code 22 and finishes. BindingPhoneFirstActivity treats
 * that result as the signal to finish too.
 */
package com.caltalin.app.myInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 手机绑定第二步(输入新手机号)
 */
public class BindingPhoneSecondActivity extends AppCompatActivity implements OnClickListener {
	private EditText inputTel;
	private EditText inputCode;
	private TextView sendCode;
	private TextView next;
	private ImageView back;
	private TextView title;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_phone);
		inputTel=(EditText)findViewById(R.id.tel);
		inputCode=(EditText)findViewById(R.id.inputCode);
		sendCode=(TextView)findViewById(R.id.sendCode);
		next=(TextView)findViewById(R.id.next);
		back=(ImageView)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
		sendCode.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		inputTel.setHint("请输入新手机号");
		next.setText("确定");
		title.setText("新手机号");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes when a screen it started returns result code 22, the same code this screen sets
		// after a successful save.
		if (resultCode==22) {
			finish();
		}
	}
	/**
	 * 将用户对象进行加密
	 */
	public TokenBean createTokenBean(Object object){
		TokenBean tokenBean=new TokenBean();
		tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
		tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object),
				FinalValueTool.AESKEY));
		return tokenBean;
	}
	
	/**
	 * Posts the doubly encrypted bean to FinalValueTool.IP_PORT + interfaces with 5000 ms connect,
	 * read and write limits; interfaces is read again in the callback to decide what a success
	 * means.
	 */
	public void sendRequest(TokenBean tokenBean,final String interfaces){
		OkHttpClient okHttpClient = en_Coder.getOkHttpClient(this);
		OkHttpUtils.initClient(okHttpClient);
				OkHttpUtils
				.post()
				.url(FinalValueTool.IP_PORT+interfaces)
				.addParams("token",AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
				.build()
				.connTimeOut(5000)
				.readTimeOut(5000)
				.writeTimeOut(5000)
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(BindingPhoneSecondActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
							// No outer try wraps this callback, so an exception from parsing the
							// reply or from reading success is not caught here.
							Log.e("uuu",response.toString());
							JSONObject object =JSONObject.parseObject(response);
							String jsons=object.getString("token");			
							JSONObject jsonobject=null;
							try{
								String decode = AES.decode(jsons,FinalValueTool.AESKEY);
								jsonobject =JSONObject.parseObject(decode);
							}catch(Exception e){
								// Fallback for a token that is not encrypted: it is parsed as
								// plain JSON, and if that reply is unsuccessful, PassLoginActivity
								// also opens.
								jsonobject =JSONObject.parseObject(jsons);
								if (!jsonobject.getBoolean("success")) {
									startActivity(new Intent(BindingPhoneSecondActivity.this,PassLoginActivity.class));
								}
							}
							Log.d("ddd", jsonobject.toString());
						
							if(jsonobject.getBoolean("success")) {
								// Save succeeded: result code 22 tells BindingPhoneFirstActivity
								// to close as well, and then this screen finishes.
								if (interfaces.equals("/userSafety/savephone")) {
									setResult(22);
									finish();
								}
							}else{
								// A failure from either endpoint shows the server's errorMsg.
								String errorMsg=jsonobject.getString("errorMsg");
								Toast.makeText(BindingPhoneSecondActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
							}
					}
				});
		
	}
	
	public void onClick(View v) {
		TokenBean tokenBean;
		String interfaces;
		switch (v.getId()) {
		case R.id.sendCode:
			// Requesting a code for the new number only checks that it is not empty; the stricter
			// checks run on submit.
			String trim = inputTel.getText().toString().trim();
			if (trim.equals("")) {
				Toast.makeText(this,"新手机号不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			sendCode.setEnabled(false);
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Shows whole seconds left, truncated, e.g. 1999 ms shows 1.
					sendCode.setText(millisUntilFinished / 1000 + "秒后可再次发送");
				}

				@Override
				public void onFinish() {
					sendCode.setEnabled(true);
					sendCode.setText("再次发送");
				}
			}.start();
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("phone", inputTel.getText().toString().trim());
			map.put("num", 2);
			tokenBean=createTokenBean(map);
			interfaces="/userSafety/sendCode";
			sendRequest(tokenBean, interfaces);
			break;
		case R.id.next:
			String phone = inputTel.getText().toString().trim();
			String code = inputCode.getText().toString().trim();
			if (phone.equals("") || code.equals("")) {
				Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The new phone must be exactly 11 characters and the code exactly 6 before the
			// pattern is tried.
			if (phone.length() != 11 || code.length() != 6) {
				Toast.makeText(this, "手机号或验证码长度不足", Toast.LENGTH_SHORT).show();
				return;
			}
			// The same prefix-plus-eight-digits pattern as the first step, so a number accepted
			// there is accepted here.
			Pattern pattern = Pattern.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
			Matcher matcher = pattern.matcher(phone);
			if (!matcher.matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same MnUser payload as the first step, now carrying the new number and its code.
			MnUser user=new MnUser();
			user.setUserId(Integer.valueOf(FinalValueTool.USERID));
			user.setPhone(phone);
			user.setVerify(code);
			tokenBean=createTokenBean(user);
			// Submitting goes to savephone rather than checkcode, so the code and the new number
			// are saved in one request.
			interfaces="/userSafety/savephone";
			sendRequest(tokenBean, interfaces);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
