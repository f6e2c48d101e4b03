/*
 * Lists the user's coupons page by page in an XRecyclerView with pull-to-refresh and load-more.
 * Each request encrypts a map of the page and user id into a TokenBean, encrypts that bean again
 * as the token parameter and POSTs it. The reply is decrypted and checked for success, then either
 * replaces the adapter (refresh) or appends to it (load more). currentPage and countPage are
 * shared between the listener and the callback: refresh resets the page to 0, each successful
 * reply advances it, and the total from a refresh limits later load-more calls.
 */
package com.caltalin.app.MyWallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnCouponPerson;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCouponActivity extends AppCompatActivity {
    /**
     * currentPage is both the number of pages already loaded and the next page index sent.
     * countPage is the totalPage value from the last refresh.
     */
    private int currentPage=0,countPage=0;
    private XRecyclerView recyclerView;

    /**
     * Reads currentPage when called, so it must run after any reset. USERID must be numeric: a
     * null or non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public TokenBean createTokenBean(){
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("currentPage",currentPage);
        map.put("userId", Integer.valueOf(FinalValueTool.USERID));
        TokenBean tokenBean=new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(map), FinalValueTool.AESKEY));
        return tokenBean;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon);
        findViewById(R.id.iback).setOnClickListener(view->{
            finish();
        });
        recyclerView=(XRecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(14);//精度条样式
        recyclerView.setLoadingMoreProgressStyle(7);//滑动到底部显示的精度条样式
        recyclerView.setArrowImageView(R.drawable.click_down_round_change);//箭头的样式
        recyclerView.getDefaultFootView().setLoadingHint("加载中");
        recyclerView.getDefaultFootView().setNoMoreHint("已经到底了");
        recyclerView.setLimitNumberToCallLoadMore(2);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reset happens before the bean is built, so a refresh always asks for page 0.
                currentPage=0;
                sendRequest(createTokenBean(), 0);
            }

            @Override
            public void onLoadMore() {
                Log.d("size", countPage+" "+countPage);
                // Example with totalPage 3: after a refresh currentPage is 1; two load-more calls
                // fetch pages 1 and 2 and raise it to 3; the next scroll finds 3 < 3 false and
                // marks the list as complete.
                if (currentPage<countPage){
                    sendRequest(createTokenBean(), 1);
                }else {
                    recyclerView.setNoMore(true);//没有更多加载
                }
            }
        });
        // The first load is a refresh, so an adapter exists before any load-more tries to cast and
        // append to it.
        sendRequest(createTokenBean(), 0);
    }

    /**发送请求
     * @param  state 0刷新 1加载更多
     * **/
    public  void sendRequest(TokenBean tokenBean,int state){
        // The client is initialised again before every request.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/user/userCoupons")
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the pull-to-refresh indicator so the spinner stops after a network
                        // failure.
                        recyclerView.refreshComplete();
                        Toast.makeText(MyCouponActivity.this,"网络错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Any exception while parsing or handling the reply is caught and dropped,
                        // so no message is shown for it.
                        try {
                            Log.e("uuu", response.toString());
                            // The reply carries its payload as a string in the token field,
                            // usually AES-encrypted.
                            String token = JSONObject.parseObject(response).getString("token");
                            JSONObject txt = null;
                            try {
                                txt = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                            } catch (Exception e) {
                                // Unencrypted reply: a failure here means the login is no longer valid
                                txt = JSONObject.parseObject(token);
                                if (!txt.getBoolean("success")) {
                                    startActivity(new Intent(MyCouponActivity.this, PassLoginActivity.class));
                                }
                            }
                            if(txt.getBoolean("success")){
                                Log.d("jjj", currentPage+" "+txt.toString());
                                JSONObject dataJsonObject=txt.getJSONObject("data");
                                Gson gson=new Gson();
                                if (state==0){
                                    currentPage++;
                                    // totalPage is read only on refresh; load-more replies do not
                                    // change the limit.
                                    countPage=dataJsonObject.getInteger("totalPage");
                                    // A refresh installs a new adapter, which discards the old
                                    // rows. The TypeToken gives Gson the element type of the list,
                                    // which the generic type alone does not carry at runtime.
                                    recyclerView.setAdapter(new CouponAdapter(MyCouponActivity.this, gson.fromJson(dataJsonObject.getJSONArray("list").toString(), new TypeToken<List<MnCouponPerson>>(){}.getType())));
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    recyclerView.refreshComplete();
                                }else if (state==1){
                                    // Load-more appends to the existing adapter, which the initial
                                    // refresh created.
                                    currentPage++;
                                    ((CouponAdapter)recyclerView.getAdapter()).addData(gson.fromJson(dataJsonObject.getJSONArray("list").toString(), new TypeToken<List<MnCouponPerson>>(){}.getType()));
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    recyclerView.loadMoreComplete();
                                }
                            } else {
                                // On an unsuccessful reply, the refresh indicator is stopped and
                                // the server's errorMsg is shown as a toast.
                                recyclerView.refreshComplete();
                                String errorMsg = txt.getString("errorMsg");
                                Toast.makeText(MyCouponActivity.this,errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }
                    }
                });
    }
}
