/*
 * Shows a three-page image slider and a sign-in button. The button becomes visible only while the
 * last page is selected. On creation it asks the server whether the user has signed in; a
 * non-success reply shows the server's message and opens IncomeActivity. Tapping the button sends
 * the set-sign request and opens IncomeActivity straight away, without waiting for the reply. Both
 * requests go through sendRequest, which shares one encrypted body and differs only in the
 * endpoint name appended to the base path.
 */
package com.caltalin.app.playCard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AdvertisementActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager advertisement;
    private TextView playCard;
    private static final String PORT_INTERFACE =FinalValueTool.IP_PORT + "/app/sign/";
    private static final String INTERFACE_IS_PLAY = "personIsSign";
    private static final String INTERFACE_PLAY = "personSetSign";
    /**
     * The body holds only FinalValueTool.USERID, encrypted with AESKEY. A null token id is
     * replaced by a literal fallback before sending.
     */
    public TokenBean createTokenBean(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId", FinalValueTool.USERID);
        SharedPreferences spf = getSharedPreferences("userInfo",MODE_PRIVATE);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID==null?"12345678":FinalValueTool.TOKEN_ID);
        String json = JSONObject.toJSONString(map);
        tokenBean.setTxt(AES.encode(json,FinalValueTool.AESKEY));
        return tokenBean;
    }
    /**
     * Builds all three pages up front and keeps them in list, so the adapter re-attaches the same
     * ImageView objects instead of creating new ones. The drawables are loaded through Glide and
     * stretched with FIT_XY to fill each page.
     */
    public void intiViewPager(){
        int[] ids = new int[]{
                R.drawable.ad1,
                R.drawable.ad2,
                R.drawable.ad3
        };
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(ids[i]).into(imageView);
            list.add(imageView);
        }
        advertisement.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough to match a view to its page.
                return view == o;
            }

            @Override
            public int getCount() {
                return list.size();
            }
//当页卡被滑动出来的时候,返回一个对象的时候会用到
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = list.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                                    @NonNull Object object) {
                // Removes exactly the view that instantiateItem added for this position, so a page
                // can be added again later without already having a parent.
                container.removeView(list.get(position));
            }
        });
        advertisement.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button shows only on the final page; with three pages that is position 2,
                // since 2+1==3. onPageSelected does not fire for the first page shown, so the
                // starting visibility comes from the layout.
                if (position+1==list.size()) {
                    playCard.setVisibility(View.VISIBLE);
                } else {
                    playCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playCard:
                // The request runs asynchronously, and IncomeActivity is started right after it is
                // sent.
                sendRequest(createTokenBean(),INTERFACE_PLAY);
                /*跳转至收益界面*/
                Intent intent=new Intent(AdvertisementActivity.this,IncomeActivity.class);
                startActivity(intent);
                break;
        }

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_layout);

        // Sent before the views are looked up; its callback only shows toasts and starts
        // activities, so it does not depend on them.
        sendRequest(createTokenBean(),INTERFACE_IS_PLAY);
        advertisement=(ViewPager)findViewById(R.id.viewpager);


        playCard=(TextView) findViewById(R.id.playCard);
        playCard.setOnClickListener(this);
        intiViewPager();
    }

    /**
     * interFace is appended to the "/app/sign/" base path, for example INTERFACE_PLAY gives
     * ".../app/sign/personSetSign". The TokenBean JSON is encrypted again with a literal key
     * before being posted as "token".
     */
    public void sendRequest(TokenBean tokenBean,String interFace){
        SharedPreferences spf = getSharedPreferences("userInfo",MODE_PRIVATE);
        String key=spf.getString("secretKey","");
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(PORT_INTERFACE+interFace)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "1234567812345678"))
                .build()
                .connTimeOut(5000l)
                .readTimeOut(5000l)
                .writeTimeOut(5000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AdvertisementActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject mJsonObj = JSONObject.parseObject(response);
                            String token = mJsonObj.getString("token");
                            // The reply token is decrypted with AESKEY, the same key used to build
                            // the request body.
                            String ret = AES.decode(token,FinalValueTool.AESKEY);
                            JSONObject jsonObject = JSONObject.parseObject(ret);
                            boolean success=jsonObject.getBoolean("success");
                            // A reply with success=true does nothing here. Any decode or parse
                            // failure below is reported as the same network error as a failed
                            // connection.
                            if(!success){
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(AdvertisementActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(AdvertisementActivity.this,IncomeActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(AdvertisementActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
