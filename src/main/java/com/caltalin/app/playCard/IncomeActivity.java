/*
 * Shows the user's sign-in income in three parts: reward income, fixed income and their total,
 * each with a formula line, plus a small banner image. onCreate sends the request first and then
 * looks up the views that the response callback writes into. The reply's "data" array gives the
 * two income values, and its "data2" string gives the two formulas. The total is computed on the
 * client from the two displayed values.
 */
package com.caltalin.app.playCard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class IncomeActivity extends AppCompatActivity {
    private ImageView smallAdvertisement;
    private TextView play;
    private TextView reward;//悬赏收益
    private TextView rewardFormula;

    private TextView fixed;//固定收益
    private TextView fixedFormula;

    private TextView all;//总收益
    private TextView allFormula;

    public TokenBean createTokenBean(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId", FinalValueTool.USERID);
        TokenBean tokenBean = new TokenBean();
        // Unlike the other screens, the token id is passed through as stored, with no fallback
        // when it is null.
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        String json = JSONObject.toJSONString(map);
        tokenBean.setTxt(AES.encode(json,FinalValueTool.AESKEY));
        return tokenBean;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_card);
        // The view fields below are assigned before the asynchronous response can arrive, so the
        // callback can write into them.
        sendRequest(createTokenBean());
        findViewById(R.id.iback).setOnClickListener(view -> {
            finish();
        });
        smallAdvertisement=(ImageView)findViewById(R.id.smallAdvertisement);
        reward=(TextView)findViewById(R.id.reward);
        rewardFormula=(TextView)findViewById(R.id.rewardFormula);
        fixed=(TextView)findViewById(R.id.fixed);
        fixedFormula=(TextView)findViewById(R.id.fixedFormula);
        all=(TextView)findViewById(R.id.all);
        allFormula=(TextView)findViewById(R.id.allFormula);


        // Picasso is built with an OkHttp3 downloader whose cache path is a file on external
        // storage. The banner is a bundled drawable, and the memory policy neither reads nor
        // writes Picasso's in-memory cache for this load.
        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(new File(Environment.getExternalStorageDirectory() + "/" + "head.jpg"))).build();
        picasso.load(R.drawable.small_advertisement).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(smallAdvertisement);
    }

    /**
     * 请求收益信息和广告图片
     */
    public void sendRequest(TokenBean tokenBean){
        SharedPreferences spf = getSharedPreferences("userInfo",MODE_PRIVATE);
        String key=spf.getString("secretKey","");
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        // Posts to "/app/sign/signIncomes" with the same double-encrypted token scheme and 5000 ms
        // timeouts used by the other sign endpoints.
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/app/sign/"+"signIncomes")//访问路径
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "1234567812345678"))
                .build()
                .connTimeOut(5000l)
                .readTimeOut(5000l)
                .writeTimeOut(5000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(IncomeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try{  //联网成功
                            JSONObject mJsonObj = JSONObject.parseObject(response);
                            String token = mJsonObj.getString("token");
                            // The reply is decrypted with the "secretKey" read from the "userInfo"
                            // preferences, which is an empty string if it was never stored, and
                            // not with AESKEY.
                            String ret = AES.decode(token,key);
                            JSONObject jsonObject = JSONObject.parseObject(ret);
                            Log.d("json",jsonObject.toString());
                            boolean success=jsonObject.getBoolean("success");
                            if(!success){
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(IncomeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Index 0 of "data" is read as reward income and index 1 as fixed
                                // income. "data2" is split on commas, with part 0 as the reward
                                // formula and part 1 as the fixed formula. With fewer than two
                                // entries in either, the exception is caught partway, and views
                                // already set keep their new text.
                                JSONArray ja=jsonObject.getJSONArray("data");
                                JSONObject rewardIncome=JSONObject.parseObject(ja.get(0).toString());
                                String[] formulas = jsonObject.getString("data2").toString().split(",");
                                reward.setText(rewardIncome.get("income").toString());
                                rewardFormula.setText(formulas[0]);
                                JSONObject fixedIncome=JSONObject.parseObject(ja.get(1).toString());
                                fixed.setText(fixedIncome.get("income").toString());
                                fixedFormula.setText(formulas[1]);
                                Log.d("lklk",""+(Float.valueOf(reward.getText().toString())+Float.valueOf(fixed.getText().toString()))+" ");
                                // The total is computed from the two TextViews just filled, not
                                // from the JSON. For example "1.5" and "2" parse to floats summing
                                // to 3.5, shown as "3.5". A non-numeric income stops the update at
                                // this point through the catch.
                                all.setText(""+(Float.valueOf(reward.getText().toString())+Float.valueOf(fixed.getText().toString())));
                                allFormula.setText("行为酬劳+固定酬劳");
                                // Reloads the same bundled banner through Glide once the figures
                                // are shown.
                                Glide.with(IncomeActivity.this).load(R.drawable.small_advertisement).into(smallAdvertisement);
                            }

                        }catch (Exception e ){

                        }
                    }
                });
    }
}
