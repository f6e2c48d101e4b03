/*
 * Lets the user submit a real-name identity check, and on opening shows any identity already on
 * record in masked, read-only form. onCreate posts the user id to the safety-info endpoint. The
 * confirm button opens a dialog whose positive action validates both fields and posts them to the
 * authentication endpoint. Both requests go through sendRequest, which wraps the payload via
 * createTokenBean and branches on the endpoint path it was given, so one callback handles both
 * replies.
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
import android.widget.LinearLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RealNameActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView back;
    private TextView commit;
    private LinearLayout box;
    private EditText IDCard,realName;

    /**
     * Returns null, after showing a toast, when the trimmed ID fails isInputOk or the trimmed name
     * is empty; callers must check for null before sending.
     */
    public Map<String, Object> createRequestBean(){
        String IDCardInfo=IDCard.getText().toString().trim();
        String realNameInfo=realName.getText().toString().trim();
        if (!(isInputOk(IDCardInfo))||realNameInfo.equals("")){
            Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
            return null;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("userId",FinalValueTool.USERID);
        map.put("idNumber",IDCardInfo);
        map.put("name",realNameInfo);
        return map;
    }

    /**
     * Serializes the given object to JSON, passes it through AES.encode with FinalValueTool.AESKEY
     * and stores the result as txt beside FinalValueTool.TOKEN_ID.
     */
    public TokenBean  createTokenBean(Object object){
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(object),FinalValueTool.AESKEY));
        return tokenBean;
    }

    //验证身份证
    public boolean isInputOk(String info){
        // Accepts exactly 18 characters, in this order: a digit 1-9 and five more digits; a year
        // starting 18, 19, 2 or 3; a month 01-12; a day 01-09, 11-19, 21-29, 10, 20, 30 or 31;
        // three digits; and a digit or X/x. Six digits, then 1990, 01, 15, three digits and X
        // matches, while month 13 or a 17-character input fails.
        Pattern idCardPat = Pattern.compile("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
        Matcher m = idCardPat.matcher(info);
        if(m.matches()){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.commit){
            final AlertDialog.Builder builder = new AlertDialog.Builder(RealNameActivity.this);
            builder.setMessage("实名认证一经提交不可修改，是否提交？");
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Map<String, Object> map = createRequestBean();
                    // A null map means validation failed and the toast was already shown, so
                    // nothing is sent.
                    if (map!=null){
                        sendRequest(createTokenBean(map),"/userSafety/Authentication");
                    }
                }
            });
            builder.show();

        }else if (view.getId()==R.id.back){
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name);
        IDCard = (EditText) findViewById(R.id.IDCard);
        realName = (EditText) findViewById(R.id.realName);
        commit = (TextView) findViewById(R.id.commit);
        back = (ImageView) findViewById(R.id.back);
        box=(LinearLayout)findViewById(R.id.box);
        commit.setOnClickListener(this);
        // Queries the identity already stored for this user; the reply either fills and locks the
        // fields or leaves the form editable.
        Map<String, Object> map = new HashMap<>();
        map.put("userId",FinalValueTool.USERID);
        sendRequest(createTokenBean(map),"/userSafety/saftyInfo");
    }


    public void sendRequest(TokenBean tokenBean,final String type){
        // The shared OkHttpUtils client is replaced from en_Coder.getOkHttpClient before each
        // request.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils
                .post().url(FinalValueTool.IP_PORT+type)
                .addParams("token",AES.encode(JSON.toJSONString(tokenBean),"AES_KEY_16_BYTES"))
                .build().connTimeOut(5000L).readTimeOut(5000L).writeTimeOut(5000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RealNameActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    };
                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            Log.e("uuu",response.toString());
                            String result=JSONObject.parseObject(response).getString("token");
                            JSONObject responsejson=null;
                            // The reply's token field is first tried as AES-decoded JSON. If
                            // decoding or parsing throws, the field is parsed as plain JSON
                            // instead, and a plain reply whose success is false opens
                            // PassLoginActivity.
                            try {
                                responsejson =JSONObject.parseObject(AES.decode(result,FinalValueTool.AESKEY));
                                Log.e("uuu",responsejson.toString());
                            }catch (Exception e){
                                responsejson=JSONObject.parseObject(result);
                                if ((!(responsejson.getBoolean("success")))){
                                    startActivity(new Intent(RealNameActivity.this,PassLoginActivity.class));
                                }
                            }
                            Log.d("uuu",responsejson.toString());
                            if (responsejson.getBoolean("success")){
                                JSONObject data=JSONObject.parseObject(responsejson.getString("data"));
                                // The endpoint path decides the action. A successful
                                // authentication closes the screen, while a safety-info reply with
                                // a non-null idNumber shows masked values, disables both fields
                                // and hides the confirm button.
                                if (type.equals("/userSafety/Authentication")){
                                    finish();
                                }else if (data.getString("idNumber")!=null&&type.equals("/userSafety/saftyInfo")){
                                    IDCard.setText(visibilityInfo(data.getString("idNumber")));
                                    IDCard.setEnabled(false);
                                    realName.setText(visibilityInfo(data.getString("name")));
                                    realName.setEnabled(false);
                                    commit.setVisibility(View.GONE);
                                }
                            }else {
                                // Error messages are shown only for authentication; a failed
                                // safety-info reply just leaves the form editable.
                                if (type.equals("/userSafety/Authentication")){
                                    String msg=responsejson.getString("errorMsg");
                                    Toast.makeText(RealNameActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Reached after either branch, so the box appears whether or not an
                            // identity was on record.
                            box.setVisibility(View.VISIBLE);

                        }catch (Exception e){
                            // Any exception while parsing the reply is logged and reported with a
                            // busy toast instead of escaping the callback.
                            Log.e("eeee",e.getMessage(),e);
                            Toast.makeText(RealNameActivity.this,"系统繁忙",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Masks a value by its length. An 18-character value with fewer than three
     * underscore-separated parts keeps its first three and last three characters, so
     * 123456789012345678 becomes 123************678; with three or more parts, part 0 and part 2
     * are joined around twelve stars. A 2-character value becomes a star plus its second
     * character. Lengths 3 to 14 keep the first and last characters with one star per inner
     * character, so abcd becomes a**d. Any other length is returned unchanged.
     */
    public String visibilityInfo(String str){
        if (str.length()==18){
            String []strings=str.split("_");

            if (strings.length<3){
                return str.substring(0,3)+"************"+str.substring(15);
            }
            return strings[0]+"************"+strings[2];
        }else if(str.length()==2){
            return "*"+str.substring(1);
        }else if(str.length()>2&&str.length()<15){
            String head=str.substring(0,1);
            for (int i=0;i<str.length()-2;i++){
                head+="*";
            }
            head=head+str.substring(str.length()-1);
            return head;
        }else{
            return str;
        }
    }
}
