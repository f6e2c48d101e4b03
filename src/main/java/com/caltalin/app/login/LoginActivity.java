/*
 * Login screen with a ButterKnife-bound IP field, pager and tab strip. sendRequest serializes a
 * TokenBean to JSON, encrypts it with AES under the given key, and posts it as the "token"
 * parameter. It then decrypts the reply's "token" field with the same key. On success it saves the
 * returned data to the login preferences and passes the object to the listener set through
 * setRequestOnClickListener. On failure it shows the server's errorMsg. That listener must be set
 * before a successful reply arrives.
 */
package com.caltalin.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.en_Coder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.ip)
    EditText editText;
    public static final String SEND_CODE_KEY = "1234567812345678";
    public static final String LOGIN_KEY = "1234567812345678";
    /**
     * Interface paths appended after the host and port when a request URL is built.
     */
    public static final String URL_SEND_CODE = "/user/phone/verify";
    public static final String URL_MESSAGE_LOGIN = "/message/login";
    public static final String URL_PASS_WORD_LOGIN = "/index/login";


    public LoadingDialog waitDialog;
    /**
     * Callback for a successful reply; it receives the decrypted object and the path that was
     * called.
     */
    public interface RequestOnClickListener{
        public void requestSuccess(JSONObject object,String interfaceUrl);
    }
    private RequestOnClickListener requestOnClickListener;

    public RequestOnClickListener getRequestOnClickListener() {
        return requestOnClickListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);
        ButterKnife.bind(this);

    }
    /**
     * Expects "data" to be a JSON array. Element 0 is itself an array whose items are stored as
     * the "advertisement" string set, and element 1 is stored as "type". For example, data
     * [["a","b","a"],"2"] gives advertisement {"a","b"}: duplicates collapse and order is lost.
     * commit writes synchronously.
     */
    public void saveIndexInfo(JSONObject object) {
        Log.d("userInfo", object.toString() );
        SharedPreferences login = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = login.edit();
        JSONArray array = JSONObject.parseArray(object.getJSONArray("data").get(0).toString());
        int size = array.size();
        Set<String> set = new HashSet<String>();
        for (int i=0;i<size;i++){
            set.add(array.get(i).toString());
        }
        edit.putStringSet("advertisement",set);
        edit.putString("type", JSONObject.parseArray(object.getString("data")).get(1).toString());
        edit.commit();
    }
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.viewpagertab)
    SmartTabLayout mTopNavigationTabStrip;
    /**
     * The host is built from a fixed prefix, the trimmed text of the ip field, port 8081 and the
     * interface path. Each call replaces the client shared through OkHttpUtils.initClient.
     */
    public void sendRequest(TokenBean requestObj,String requestInterface,String key){
        Log.d("token", JSON.toJSONString(requestObj).toString());

        waitDialog=new LoadingDialog(this);
        waitDialog.setLoadingText("加载中...").show();
        new Thread(){
            @Override
            public void run(){
                OkHttpClient client=en_Coder.getOkHttpClient(LoginActivity.this);
                OkHttpUtils.initClient(client);
                OkHttpUtils.post().url("http://192.168.1."+editText.getText().toString().trim()+ ":8081" +requestInterface).addParams("token", AES.encode(JSON.toJSONString(requestObj), key)).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        waitDialog.close();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is expected to be JSON with an encrypted "token" field, and
                        // the decrypted payload must contain a boolean "success".
                        JSONObject object= JSON.parseObject(AES.decode(JSON.parseObject(response).getString("token"), key));
                        if (!object.getBoolean("success")){
                            String errorMsg=object.getString("errorMsg");
                            Toast.makeText(LoginActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                            waitDialog.close();
                        }else {
                            // The loading dialog is closed only on error or failure; on success it
                            // stays open.
                            saveIndexInfo(object);
                            requestOnClickListener.requestSuccess(object,requestInterface);
                        }
                    }
                });
            }

        }.start();

    }
    public void setRequestOnClickListener(RequestOnClickListener requestOnClickListener){
       this.requestOnClickListener=requestOnClickListener;
    }
}
