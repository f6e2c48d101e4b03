/*
 * Shows the tracking history for one order. onCreate sends an encrypted request carrying the order
 * id and tracking number taken from the launching Intent. The response callback decrypts the reply
 * and maps it through Gson into kuai100. It then turns each trace entry into one text row for the
 * ListView. A reply that cannot be decrypted is read as plain JSON, and a failure there opens the
 * password login screen.
 */
package com.caltalin.app.myOrder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.kuai100;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 物流信息详情
 */
public class OrderLogisticsInfoActivity extends AppCompatActivity {

    private ListView listView;
    private static final String PORT_INTERFACE=FinalValueTool.IP_PORT + "/logistics/";
    private static final String INTERFACE_INFO="logisticsinfo";
    /**
     * Builds the request body from the Intent extras "orderId" and "logisticsNum". The map is
     * serialised with fastjson and encrypted with FinalValueTool.AESKEY into txt, so the server
     * gets the order fields only in encrypted form.
     */
    public TokenBean createTokenBean(){
        Map<String,String> map = new HashMap<>();
        map.put("orderId",getIntent().getStringExtra("orderId"));
        map.put("logisticsNum",getIntent().getStringExtra("logisticsNum"));
        SharedPreferences spf = getSharedPreferences("userInfo",MODE_PRIVATE);
        TokenBean tokenBean = new TokenBean();
        // When no token id has been stored yet, a literal fallback id is sent, so the request is
        // still made before login.
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID==null?"12345678":FinalValueTool.TOKEN_ID);
        String json = JSONObject.toJSONString(map);
        tokenBean.setTxt(AES.encode(json,FinalValueTool.AESKEY));
        return tokenBean;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_logistics_info);
        sendRequest(createTokenBean());
        // The request is asynchronous, so listView is assigned here before any response callback
        // can use it.
        listView=findViewById(R.id.listView);
    }
    /*
    * 发送物流信息查询请求
    * */
    public void sendRequest(TokenBean tokenBean) {
        SharedPreferences spf = getSharedPreferences("userInfo",MODE_PRIVATE);
        String key=spf.getString("secretKey","");
        // Re-initialises the shared OkHttpUtils client with the one from en_Coder on every
        // request, before the post is built.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        // Wraps the whole TokenBean as JSON, encrypts it again with a literal key that differs
        // from AESKEY, and sends it as the single "token" form field. Connect, read and write
        // timeouts are each 5000 ms.
        OkHttpUtils.post()
                .url(PORT_INTERFACE+INTERFACE_INFO)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "1234567812345678"))
                .build()
                .connTimeOut(5000l)
                .readTimeOut(5000l)
                .writeTimeOut(5000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(OrderLogisticsInfoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            Log.e("uuu", response.toString());
                            JSONObject mJsonObj = JSONObject.parseObject(response);
                            String token = mJsonObj.getString("token");

                            JSONObject jsonObject;
                            // The reply's "token" is normally AES text under AESKEY; decode or
                            // parse failing here moves handling to the plain JSON path below.
                            try{
                                String ret = AES.decode(token,FinalValueTool.AESKEY);
                                jsonObject = JSONObject.parseObject(ret);
                            }catch (Exception e){
                                jsonObject = JSONObject.parseObject(token);
                                // A plain reply with success=false starts the login screen and
                                // then falls through, so the server's errorMsg is also shown
                                // below. A plain reply with success=true stops without touching
                                // the list.
                                if(!jsonObject.getBoolean("success")){
                                    startActivity(new Intent(OrderLogisticsInfoActivity.this, PassLoginActivity.class));
                                }else {
                                    return;
                                }
                            }
                            boolean success=jsonObject.getBoolean("success");
                            if(success){
                                // "data" is parsed twice: fastjson normalises it, then Gson maps
                                // that text onto kuai100 so its entries can be read as typed
                                // objects.
                                String data=jsonObject.getString("data");
                                JSONObject object=JSONObject.parseObject(data);
                                Log.d("uuuc",object.toString());
                                Gson gson=new Gson();
                                kuai100 logisticsContexts=gson.fromJson(object.toString(),kuai100.class);
                                List<String> list=new ArrayList<>();
                                // Each row is time, a CRLF, then context; for example an entry
                                // with time T1 and context C1 becomes "T1\r\nC1". The rows keep
                                // the order of the returned array.
                                for (int i = 0; i < logisticsContexts.getData().size(); i++) {
                                    list.add(logisticsContexts.getData().get(i).getTime()+"\r\n"+logisticsContexts.getData().get(i).getContext());
                                }
                                listView.setAdapter(new LogisticsAdapter(OrderLogisticsInfoActivity.this,list));

                            }else {
                                // Any exception in this handler is caught by the outer catch and
                                // ends handling with nothing shown.
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(OrderLogisticsInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }

                    }
                });
    }
}
