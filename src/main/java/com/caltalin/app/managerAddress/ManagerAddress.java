/*
 * Lists the user's addresses and supports delete, set-default and add. Every server call goes
 * through sendRequest, whose endpoint path also serves as the response type. Responses update the
 * shared list and the adapter, partly through handler on the main thread. selectAddressIndex
 * carries the tapped row from the callbacks into the response, so a second action started before
 * the first reply overwrites it. When launched with types 1, choosing a default sends that address
 * back to the caller and closes.
 */
package com.caltalin.app.managerAddress;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.Address;
import com.caltalin.app.bean.MnUser;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ManagerAddress extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ShowAddressAdapter showAddressAdapter;
    private TextView addAddress;
    private List<Address> list = new ArrayList<>();
    /**
     * Row index of the latest delete or set-default action, read back once the server replies.
     */
    private int selectAddressIndex = 0;

    //启动类型
    private int types;

    /**
     * 生成带tokenbean
     */
    public TokenBean createTokenBean(Object o) {
        // Wraps the payload as AddAndEditAddress does: JSON, AES-encrypted into txt next to the
        // token id.
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(o), FinalValueTool.AESKEY));
        return tokenBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the whole list for any request and result code, so returning from the add/edit
        // screen, even via Back, refreshes it.
        MnUser user = new MnUser();
        user.setUserId(Integer.valueOf(FinalValueTool.USERID));
        sendRequest(createTokenBean(user), "/person/findAppPersonAddress");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_address);
        recyclerView = findViewById(R.id.recycler_view);

        //返回键
        findViewById(R.id.iback).setOnClickListener(view -> finish());
        //获取页面启动类型
        types = getIntent().getIntExtra("types", 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        showAddressAdapter = new ShowAddressAdapter(this, list);
        showAddressAdapter.setRequestDeleteAddressCallbacks(new ShowAddressAdapter.RequestDeleteAddressCallbacks() {
            @Override
            public void deleteAddress(final int index) {
                // The thread only records the index and starts the request; the outcome arrives
                // later in the HTTP callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        selectAddressIndex = index;
                        Address address = new Address();
                        // Only the row's userId and addressId are sent for the server to identify
                        // the address.
                        address.setUserId(list.get(index).getUserId());
                        address.setAddressId(list.get(index).getAddressId());
                        sendRequest(createTokenBean(address), "/person/setAppPersonAddressDelete");
                    }
                }).start();
            }
        });
        showAddressAdapter.setRequestSetDefaultAddressCallbacks(new ShowAddressAdapter.RequestSetDefaultAddressCallbacks() {
            @Override
            public void setDefaultAddress(final int index) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        selectAddressIndex = index;
                        Address address = new Address();
                        address.setUserId(list.get(index).getUserId());
                        address.setAddressId(list.get(index).getAddressId());
                        sendRequest(createTokenBean(address), "/person/setAppPersonAddressDefault");
                    }
                }).start();
            }
        });

        addAddress = findViewById(R.id.addAddress);
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerAddress.this, AddAndEditAddress.class);
                // This title selects add mode in AddAndEditAddress; request code 23 leads to the
                // reload in onActivityResult.
                intent.putExtra("title", "添加新地址");
                startActivityForResult(intent, 23);
            }
        });
        recyclerView.setAdapter(showAddressAdapter);
        MnUser user = new MnUser();
        user.setUserId(Integer.valueOf(FinalValueTool.USERID));
        // Initial load of the user's addresses; the list stays empty until the reply arrives.
        sendRequest(createTokenBean(user), "/person/findAppPersonAddress");
    }

    public void sendRequest(TokenBean tokenBean, final String type) {
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        // Unlike AddAndEditAddress, the type argument is appended to IP_PORT as the request path.
        OkHttpUtils.post().url(FinalValueTool.IP_PORT + type)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
                .build().connTimeOut(5000L).readTimeOut(5000L)
                .writeTimeOut(5000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ManagerAddress.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            String txt = AES.decode(json.getString("token"), FinalValueTool.AESKEY);
                            JSONObject jsonObject = JSONObject.parseObject(txt);
                            //判断是否请求成功
                            boolean isSuccess = jsonObject.getBoolean("success");
                            if (!isSuccess) {
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(ManagerAddress.this, errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                //请求返回的json不为null
                                Log.d("json", jsonObject.toString());
                                // The list is cleared and rebuilt from data, each element mapped
                                // to Address by Gson, so it mirrors the server's order.
                                if (type.equals("/person/findAppPersonAddress")) {
                                    //获取到json数组
                                    JSONArray jsonArray = JSONArray.parseArray(jsonObject.getString("data"));
                                    list.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject json1 = JSONObject.parseObject(jsonArray.get(i).toString());
                                        Address address = new Gson().fromJson(json1.toString(), Address.class);
                                        list.add(address);
                                    }
                                    showAddressAdapter.notifyDataSetChanged();
                                } else if (type.equals("/person/setAppPersonAddressDelete")) {
                                    // The row is removed locally instead of reloading. If it was
                                    // the default (isDefault 1) and rows remain, the new first row
                                    // becomes default. Example: deleting the default at index 0 of
                                    // three rows makes the former index 1 default.
                                    if (list.size() > 0) {
                                        //删除默认地址后, 剩余的第一个地址成为默认
                                        Address removed = list.remove(selectAddressIndex);
                                        if (removed.getIsDefault() == 1 && list.size() > 0)
                                            list.get(0).setIsDefault(1);
                                        handler.sendEmptyMessage(1);
                                    }
                                } else if (type.equals("/person/setAppPersonAddressDefault")) {
                                    // The chosen index travels in arg1 with what 2 so the handler
                                    // can update the row on the main thread.
                                    Message message = new Message();
                                    message.arg1 = selectAddressIndex;
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Created without a Looper, so the Handler binds to the thread that builds the activity, the
     * main thread, and UI updates posted to it are safe to apply there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAddressAdapter.notifyDataSetChanged();
                    break;
                // Marks the chosen address as default in the adapter. In pick mode (types 1) it
                // returns result 2 with its id, phone, recipient and region+street concatenated,
                // e.g. "A,B,C" plus the street.
                case 2:
                    if (list.size() == 0) return;
                    showAddressAdapter.changeIsSelect(list.get(msg.arg1).getAddressId());
                    if (types == 1) {
                        Address address = list.get(msg.arg1);
                        int addressId = address.getAddressId();
                        String StreetName = address.getStreetName();
                        String tel = address.getTel();
                        Intent intent = new Intent();
                        Log.e("eee", address.toString());
                        intent.putExtra("addressId", addressId);
                        intent.putExtra("StreetName", address.getReciveRegion() + StreetName);
                        intent.putExtra("tel", tel);
                        intent.putExtra("Recipients", address.getRecipients());
                        setResult(2, intent);
                        finish();
                    }
                    break;
            }
        }
    };
}
