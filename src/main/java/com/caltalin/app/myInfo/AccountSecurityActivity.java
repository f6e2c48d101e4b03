/*
 * Shows the account-security menu and sends each row to its own screen, except the pay-password
 * row, which first asks the server for the user's safety info. That request puts the userId in a
 * map, turns it into JSON and encrypts it with FinalValueTool.AESKEY into a TokenBean next to
 * TOKEN_ID. The whole bean is then encrypted again and posted as the token parameter. The reply's
 * token is decrypted, and a successful reply leads to one of three outcomes: a not-verified
 * message, a two-option dialog, or QuondamUpdatePayPassActivity opened with mode 0.
 */
package com.caltalin.app.myInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.ActivityManage;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.caltalin.app.upDataPass.UpDataPassFristActivity;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class AccountSecurityActivity extends AppCompatActivity implements OnClickListener {
	private LinearLayout loginPass;
	private LinearLayout payPass;
	private LinearLayout phoneValidate;
	private LinearLayout realName;
	private ImageView back;
	/**
	 * Holds the dialog from createDialog; its option rows dismiss it, so it is only usable after
	 * createDialog has run.
	 */
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_authority);
		// Registers with ActivityManage so the back button and the back key can later remove this
		// screen through the same manager.
		ActivityManage.getInstance().addActivity(this);
		loginPass=(LinearLayout)findViewById(R.id.loginPass);
		payPass=(LinearLayout)findViewById(R.id.payPass);
		phoneValidate=(LinearLayout)findViewById(R.id.phoneValidate);
		realName=(LinearLayout)findViewById(R.id.realName);
		back=(ImageView)findViewById(R.id.back);
		loginPass.setOnClickListener(this);
		payPass.setOnClickListener(this);
		phoneValidate.setOnClickListener(this);
		realName.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	/**
	 * Builds the dialog layout in code: a title row and two option rows stacked in a gray
	 * container whose height equals their total, 100 + 3 + 100 + 1 + 100 = 304, so the gray only
	 * shows through the margins as divider lines.
	 */
	public void createDialog(){
	
		TextView t1=new TextView(this);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,100);
		lp1.setMargins(0, 0, 0, 3);
		t1.setBackgroundColor(Color.WHITE);
		t1.setLayoutParams(lp1);
		t1.setText("修改方式");
		t1.setPadding(5, 0, 0, 0);
		t1.setTextSize(18);
		t1.setGravity(Gravity.CENTER_VERTICAL);
		t1.setTextColor(Color.BLACK);
		
		LinearLayout ll=new LinearLayout(this);
		ll.setBackgroundColor(Color.GRAY);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 304));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(t1);
		ll.addView(createTextView("原密码修改"));
		ll.addView(createTextView("身份证号修改"));
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(ll);
		// show() both builds and displays the dialog; keeping its result lets the option rows
		// dismiss it later.
		alertDialog=builder.show();
	}
	
	/**
	 * Makes one clickable option row; the label text decides both its bottom margin and the mode
	 * it sends, so these strings must match the ones createDialog passes exactly.
	 */
	public TextView createTextView(final String text){
		TextView t1=new TextView(this);
		LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,100);
		// Only the first option gets a 1-pixel bottom margin, which leaves a gray divider above
		// the second.
		if (text.equals("原密码修改")) {
			lp1.setMargins(0, 0, 0, 1);
		}
		t1.setLayoutParams(lp1);
		t1.setPadding(5, 0, 0, 0);
		t1.setBackgroundResource(R.drawable.click_rectangle_change);
		t1.setText(text);
		t1.setGravity(Gravity.CENTER_VERTICAL);
		t1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				int mode;
				// The original-password row sends mode 1 and the other row sends mode 2, carried
				// in the mode extra.
				if (text.equals("原密码修改")) {
					intent.setClass(AccountSecurityActivity.this,QuondamUpdatePayPassActivity.class);
					mode=1;
				}else{
					intent.setClass(AccountSecurityActivity.this,QuondamUpdatePayPassActivity.class);
					mode=2;
				}
				intent.putExtra("mode",mode);
				// Dismisses before starting the next screen so the dialog is not left over this
				// activity.
				alertDialog.dismiss();
				startActivity(intent);
			}
		});
		return t1;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		if (v.getId()==R.id.loginPass) {
			startActivity(new Intent(this, UpDataPassFristActivity.class));
		}
		if (v.getId()==R.id.payPass) {
			// The pay-password screen is not opened directly; the server's safety info decides
			// what follows, in onResponse below.
			sendRequest(createTokenBean(createRequestBean()),"/userSafety/saftyInfo");
		}
		if (v.getId()==R.id.phoneValidate) {
			intent.setClass(this, BindingPhoneFirstActivity.class);
			startActivity(intent);
		}
		if (v.getId()==R.id.realName) {
			intent.setClass(this, RealNameActivity.class);
			startActivity(intent);
		}
		if (v.getId()==R.id.back) {
			ActivityManage.getInstance().removeActivity(this);
		}
	}
	/**
	 * Payload for the safety-info request, holding only the current userId.
	 */
	public Map<String, Object> createRequestBean(){				
		Map<String, Object> object=new HashMap<String, Object>();
		object.put("userId", FinalValueTool.USERID);
		return object;
	}
	/**
	 * 将用户对象进行加密
	 */
	public TokenBean createTokenBean(Object object){
		TokenBean tokenBean=new TokenBean();
		// Inner layer: the payload is serialized to JSON and AES-encoded with
		// FinalValueTool.AESKEY; sendRequest wraps the whole bean in a second layer.
		tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
		tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object),
				FinalValueTool.AESKEY));
		return tokenBean;
	}
	/**
	 * On the back key this screen is removed through ActivityManage before super runs the default
	 * key handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK)

		{
			ActivityManage.getInstance().removeActivity(this);
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Posts tokenBean to FinalValueTool.IP_PORT + interfaces and handles the reply in a callback;
	 * interfaces is read again there to choose the failure message.
	 */
	public void sendRequest(TokenBean tokenBean,final String interfaces){
		OkHttpClient okHttpClient = en_Coder.getOkHttpClient(this);
		// Installs the client from en_Coder as the shared OkHttpUtils client on every call, before
		// the request is built.
		OkHttpUtils.initClient(okHttpClient);
		// Outer layer: the whole TokenBean, including its already encrypted txt, is serialized and
		// encrypted again as the token form field; connect, read and write are each limited to
		// 5000 ms.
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
						Toast.makeText(AccountSecurityActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						try{
							Log.e("uuu",response.toString());
							JSONObject object =JSONObject.parseObject(response);
							// The reply carries its payload in a token field that is normally
							// AES-encrypted with FinalValueTool.AESKEY.
							String jsons=object.getString("token");			
							JSONObject jsonobject=null;
							try{
								String decode = AES.decode(jsons,FinalValueTool.AESKEY);
								jsonobject =JSONObject.parseObject(decode);
								Log.e("uusu",jsonobject.toString());
							}catch(Exception e){
								// If decryption or parsing fails, the token is read as plain JSON;
								// an unsuccessful plain reply opens PassLoginActivity, and the
								// checks below still run on the same object.
								jsonobject =JSONObject.parseObject(jsons);
								Log.e("uussu",jsonobject.toString());
								if (!jsonobject.getBoolean("success")) {
									startActivity(new Intent(AccountSecurityActivity.this,PassLoginActivity.class));
								}
							}
							Log.e("uuu",jsonobject.toString());
							if (jsonobject.getBoolean("success")) {
								JSONObject json=JSONObject.parseObject(jsonobject.getString("data"));
								Log.d("json", jsonobject.toString());
								// A null idNumber in data stops the pay-password flow with the
								// not-verified message.
								if (json.getString("idNumber")==null) {
									Toast.makeText(AccountSecurityActivity.this,"您还未通过实名认证",Toast.LENGTH_SHORT).show();
								}else {
									// If a pay password already exists, the user picks the change
									// method in the dialog; if not, mode 0 opens
									// QuondamUpdatePayPassActivity directly.
									if (json.getBoolean("hasPayPassword")) {
										createDialog();
									}else {
										Intent intent=new Intent(AccountSecurityActivity.this, QuondamUpdatePayPassActivity.class);
										intent.putExtra("mode",0);
										startActivity(intent);
									}
								}
							}else{
								// Only an Authentication reply shows the server's errorMsg; any
								// other endpoint, including the saftyInfo request sent above,
								// shows the not-verified message.
								if (interfaces.equals("/userSafety/Authentication")) {
									String errorMsg=jsonobject.getString("errorMsg");
									Toast.makeText(AccountSecurityActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(AccountSecurityActivity.this,"您还未通过实名认证",Toast.LENGTH_SHORT).show();
								}
							}
						}catch(Exception e){
							// Any exception while reading the reply ends here, such as a null from
							// a missing token or data field; it is logged and a busy message is
							// shown.
							Log.e("eee",e.getMessage(),e);
							Toast.makeText(AccountSecurityActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				});
		
	}
	
	
	
}
