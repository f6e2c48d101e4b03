/*
 * Shows products matching the optional "Search" extra under three sort tabs. onCreate sets up the
 * list and runs the first query; each tab click sets at most one of volume and searchPrice,
 * recolors the tabs and calls thears again. thears wraps the query in an encoded token, posts it,
 * and on a successful decoded reply replaces the adapter's rows.
 */
package com.caltalin.app.shopping;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.current;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.google.gson.Gson;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 商品按 综合/销量/价格 排序显示（可带搜索词 "Search"），点商品进入商品详情
 */
public class ProductByActivity extends AppCompatActivity {
    private MerchantsAdapter merchantsAdapter;
    private TextView[] tabs;
    /**
     * Search text from the launching intent; null when no "Search" extra was given.
     */
    private String txt;
    /**
     * volume and searchPrice are the sort flags sent with each query; both null means the default
     * order, and onClick never sets both at once.
     */
    private String volume;
    private String searchPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_by_layout);
        ButterKnife.bind(this);
        txt = getIntent().getStringExtra("Search");
        tabs = new TextView[]{findViewById(R.id.tab1_tv), findViewById(R.id.tab2_tv), findViewById(R.id.tab3_tv)};
        RecyclerView recyclerView = findViewById(R.id.product_by_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        merchantsAdapter = new MerchantsAdapter(this, R.layout.product_m_layout, new ArrayList<productModel>());
        recyclerView.setAdapter(merchantsAdapter);
        // A tap on a row's produce_m_id view opens the detail screen with that row's productId.
        merchantsAdapter.addChildViewListener(R.id.produce_m_id, (v, position) -> {
            Intent intent = new Intent(ProductByActivity.this, merchantsActivity.class);
            intent.putExtra("productId", merchantsAdapter.getItem(position).productId);
            startActivity(intent);
        });
        // Index 0 matches the default order, since both sort flags start null.
        selectTab(0);
        thears();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1_tv://综合
                volume = null;
                searchPrice = null;
                selectTab(0);
                break;
            case R.id.tab2_tv://销量
                volume = "1";
                searchPrice = null;
                selectTab(1);
                break;
            case R.id.tab3_tv://价格，从低到高
                searchPrice = "1";
                volume = null;
                selectTab(2);
                break;
            default:
                return;
        }
        thears();
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at index is drawn red; positions 0 to 2 match the indexes onClick
            // passes.
            tabs[i].setTextColor(i == index ? Color.parseColor("#E53935") : Color.parseColor("#333333"));
        }
    }

    public void thears() {
        // The query carries txt and the current sort flags; it is serialized to JSON as the txt of
        // a TokenBean, whose own JSON is encoded and sent as the single "token" form field.
        current current = new current(0, 20, txt);
        current.volume = volume;
        current.searchPrice = searchPrice;
        TokenBean tokenBean = new TokenBean();
        Gson gson = new Gson();
        tokenBean.setTxt(gson.toJson(current));
        tokenBean.setToken_id("12345678");
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/search/product")
                .addParams("token", AES.encode(gson.toJson(tokenBean), "AES_KEY_16_BYTES"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ProductByActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Replies use the same envelope: the "token" field decodes back to
                            // JSON holding success, errorMsg and data.
                            String token = JSON.parseObject(response).getString("token");
                            JSONObject json = JSON.parseObject(AES.decode(token, "AES_KEY_16_BYTES"));
                            // A missing success field fails the Boolean unboxing and, like any
                            // parse or decode error, ends in the catch below.
                            if (!json.getBoolean("success")) {
                                Toast.makeText(ProductByActivity.this, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Clearing first makes each reply replace the rows rather than append
                            // to them, so switching tabs does not mix two orders.
                            merchantsAdapter.clear();
                            merchantsAdapter.addAll(JSONArray.parseArray(json.getString("data"), productModel.class));
                        } catch (Exception e) {
                            Toast.makeText(ProductByActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                            Log.e("eee", e.getMessage(), e);
                        }
                    }
                });
    }
}
