/*
 * Shows one order's details: its state label, id, latest logistics line and time, delivery address
 * and item rows. onCreate fills the state and id from the launching intent. createTokenBean then
 * builds a request from that id, and sendRequest posts it to the portal orderinfo endpoint; the
 * reply fills the remaining views and the item list. Clicks either copy the order id to the
 * clipboard or open the logistics screen, passing the id, the intent's logisticsNum and the first
 * item's image.
 */
package com.caltalin.app.myOrder;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.Address;
import com.caltalin.app.bean.MnOrderItem;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderDetailedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Base URL for portal calls; the request path is this plus INTERFACE_INFO.
     */
    private static final String PORT_INTERFACE = FinalValueTool.IP_PORT + "/portal/";
    private static final String INTERFACE_INFO="orderinfo";
    private TextView orderState;
    private TextView orderId;
    private TextView orderLogisticsInfo;
    private TextView orderLogisticsTime;
    private RecyclerView recyclerView;
    /**
     * Null until a successful reply is parsed; onClick checks this before reading the first item's
     * image.
     */
    private List<MnOrderItem> mnOrderItemList;
    private TextView takeUser;
    private TextView takeTel;
    private TextView address;
    private TextView copyOrderId;

    /**
     * Reads the order id from its view, so it must run after onCreate sets that text. The token id
     * and the key given to AES.encode come from the userInfo preferences, with empty strings when
     * those entries are absent.
     */
    public TokenBean createTokenBean(){
        Map<String, Object> map = new HashMap<>();
        map.put("orderId",orderId.getText().toString());
        SharedPreferences userInfo=this.getSharedPreferences("userInfo",MODE_PRIVATE);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(userInfo.getString("identity",""));
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(map),userInfo.getString("secretKey","")));
        return tokenBean;
    }

    /**
     * Maps states 1 to 4 to waiting for payment, waiting for receipt, completed and cancelled. Any
     * other value, including the default 0, leaves the label as the layout set it.
     */
    public void getOrderState(int state){
        if (state==1){
            orderState.setText("等待付款");
        }else if (state==2){
            orderState.setText("等待收货");
        }else if (state==3){
            orderState.setText("交易完成");
        }else if (state==4){
            orderState.setText("交易取消");
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.copyOrderId==view.getId()){
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the id currently shown, which onCreate took from the intent.
            cm.setText(orderId.getText());
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        }else if(R.id.orderLogisticsInfo==view.getId()){
            Intent intent=new Intent(this,OrderLogisticsInfoActivity.class);
            intent.putExtra("orderId",orderId.getText().toString());
            intent.putExtra("logisticsNum",getIntent().getStringExtra("logisticsNum"));
            // Before the reply arrives the list is null, so the logistics screen receives a null
            // image.
            intent.putExtra("img",mnOrderItemList == null ? null : mnOrderItemList.get(0).getProductImg());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detailed);

        copyOrderId=(TextView)findViewById(R.id.copyOrderId);
        orderState=(TextView) findViewById(R.id.orderState);

        findViewById(R.id.iback).setOnClickListener(view -> finish());
        orderId=(TextView) findViewById(R.id.orderId);
        orderLogisticsInfo=(TextView)findViewById(R.id.orderLogisticsInfo);
        orderLogisticsTime=(TextView)findViewById(R.id.orderLogisticsTime);
        recyclerView=(RecyclerView) findViewById(R.id.recycler_view);
        takeUser=(TextView)findViewById(R.id.takeUser);
        takeTel=(TextView)findViewById(R.id.takeTel);
        address=(TextView)findViewById(R.id.address);
        // A missing orderState extra defaults to 0, which matches no case in getOrderState.
        getOrderState(getIntent().getIntExtra("orderState",0));
        orderId.setText(getIntent().getStringExtra("orderId"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        copyOrderId.setOnClickListener(this);
        orderLogisticsInfo.setOnClickListener(this);

        TokenBean tokenBean=createTokenBean();
        sendRequest(tokenBean);
    }



    public void sendRequest(TokenBean tokenBean){
        SharedPreferences userInfo=this.getSharedPreferences("userInfo",MODE_PRIVATE);
        String secretKey = userInfo.getString("secretKey", "");
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils
                .post().url(PORT_INTERFACE+INTERFACE_INFO)
                .addParams("token",AES.encode(JSON.toJSONString(tokenBean),"AES_KEY_16_BYTES"))
                .build().connTimeOut(5000L).readTimeOut(5000L).writeTimeOut(5000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(OrderDetailedActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    };
                    @Override
                    public void onResponse(String response, int id) {
                        try{
                            Log.e("uuu",response.toString());
                            String result=JSONObject.parseObject(response).getString("token");
                            JSONObject responsejson=null;
                            // The reply's token is first decoded with FinalValueTool.AESKEY. If
                            // that throws, it is read as plain JSON, and a plain reply with
                            // success false also starts PassLoginActivity before the error toast
                            // below.
                            try{
                                responsejson =JSONObject.parseObject(AES.decode(result,FinalValueTool.AESKEY));
                            }catch (Exception e){
                                responsejson=JSONObject.parseObject(result);
                                if ((!(responsejson.getBoolean("success")))){
                                    startActivity(new Intent(OrderDetailedActivity.this, PassLoginActivity.class));
                                }
                            }
                            if (!responsejson.getBoolean("success")){
                                String msg=responsejson.getString("errorMsg");
                                Toast.makeText(OrderDetailedActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }else {
                                JSONObject data=JSONObject.parseObject(responsejson.getString("data"));
                                Log.e("json",data.toString());
                                // Expects data to carry logist, logistTime, an address object and
                                // an orderItem array.
                                orderLogisticsInfo.setText(data.getString("logist"));
                                orderLogisticsTime.setText(data.getString("logistTime"));
                                Gson gson=new Gson();
                                // Gson maps the address JSON onto Address; the shown address joins
                                // reciveRegion and streetName with no separator.
                                Address addressBean = gson.fromJson(data.getString("address"), Address.class);
                                // A fresh list is built for each reply, so a repeated request
                                // replaces the items rather than appending to them.
                                mnOrderItemList=new ArrayList<>();
                                mnOrderItemList.addAll(gson.fromJson(data.getJSONArray("orderItem").toString(),new TypeToken<List<MnOrderItem>>(){}.getType()));

                                takeUser.setText(addressBean.getRecipients());
                                takeTel.setText(addressBean.getTel());
                                address.setText(addressBean.getReciveRegion()+addressBean.getStreetName());

                                // The new adapter copies the list, so later changes to
                                // mnOrderItemList do not reach the rows.
                                OrderDetailedAdapter orderDetailedAdapter = new OrderDetailedAdapter(OrderDetailedActivity.this, mnOrderItemList);
                                recyclerView.setAdapter(orderDetailedAdapter);
                                orderDetailedAdapter.notifyDataSetChanged();
                            }

                        }catch (Exception e){

                        }
                    }
                });
    }
}
