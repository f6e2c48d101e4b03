/*
 * Runs a daily sign-in screen that makes the user page through three advertisement slides before
 * signing in, then shows the income earned. The text of the playCard label doubles as the screen's
 * state: it holds a countdown number, the next-step label ("下一步") or the sign-in label ("签到"), and
 * both onClick and the slider listener read and write it. Every server call goes through
 * sendRequest, whose response handler chains the endpoints: the sign-status check on create, the
 * sign-in call when tapped, then the income query that fills the result panel. Views must be bound
 * in onCreate before intiSlider runs, because the slider and its timers use them.
 */
package com.caltalin.app.playCard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.caltalin.app.DIYView.WaitingView;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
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

public class PlayCardActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    private SliderLayout advertisement;
    private ImageView smallAdvertisement;
    private LinearLayout play_card_result;
    private TextView reward;
    private TextView rewardFormula;
    private TextView fixed;
    private TextView fixedFormula;
    private TextView all;
    private TextView allFormula;
    private TextView playCard;
    /**
     * Slide images; the page listener compares the current position with this array's length to
     * detect the last slide.
     */
    private int[] imgResId;
    /**
     * Replaced on every sendRequest call, so the callbacks dismiss whichever dialog was created
     * last.
     */
    private WaitingView waitingView;
    private LinearLayout error;


    /**
     * Builds the inner token: a JSON map holding only the user id is AES-encoded with the app key
     * into txt, and the session token id is set on the bean unencoded. sendRequest then encodes
     * the whole bean once more before posting it.
     */
    public TokenBean createTokenBean(){
        Map<String, Object> map = new HashMap<>();
        map.put("userId", FinalValueTool.USERID);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(map), FinalValueTool.AESKEY));
        return tokenBean;
    }

    /**
     * Loads the three slides and starts a four-second countdown on the action label. Auto-cycling
     * is stopped and the interval is set to roughly 83 hours, so the slider effectively never
     * advances on its own.
     */
    public void intiSlider(){
        imgResId = new int[]{R.drawable.ad1,
                R.drawable.ad2,
                R.drawable.ad3
        };
        for (int i = 0; i < imgResId.length; i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.image(imgResId[i]);
            advertisement.addSlider(sliderView);
        }
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows the whole seconds left, e.g. 2600 ms remaining shows 2.
                playCard.setText(millisUntilFinished/1000+"");
            }
            @Override
            public void onFinish() {
                // Unlocks the button: onClick moves forward one slide when it sees this next-step
                // label.
                playCard.setText("下一步");
            }
        }.start();
        advertisement.stopAutoCycle();
        advertisement.setDuration(300000000);
        advertisement.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each time the pager settles toward a page, a fresh four-second countdown
                // replaces the label, which blocks the button again.
                if (state == ViewPagerEx.SCROLL_STATE_SETTLING) {
                    advertisement.setDuration(300000000);
                    new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            playCard.setText(millisUntilFinished/1000+"");
                        }
                        @Override
                        public void onFinish() {
                            advertisement.setDuration(30000000);
                            // With three images, position 2 is the last slide (2 + 1 == 3). The
                            // label then switches to sign-in, so further taps send the sign-in
                            // request instead of paging.
                            if (advertisement.getCurrentPosition()+1 == imgResId.length) {
                                playCard.setText("签到");
                                advertisement.stopAutoCycle();
                            } else {
                                playCard.setText("下一步");
                            }
                        }
                    }.start();
                }
            }
        });
    }

    public void intiViewPager() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the label text, so the action depends on what the countdown and page
        // listener last wrote. The next-step label pages forward, the sign-in label posts the sign
        // request, and a digit label does nothing.
        if (v.getId() == R.id.playCard){
            if (playCard.getText().toString().equals("下一步")){
                advertisement.setCurrentPosition(advertisement.getCurrentPosition()+1);
            }else if (playCard.getText().toString().equals("签到")){
                sendRequest(createTokenBean(),"/app/sign/personSetSign");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_layout);
        // Starts the sign-status check; on success the response handler makes the action label and
        // slider visible.
        sendRequest(createTokenBean(),"/app/sign/personIsSign");
        error = (LinearLayout) findViewById(R.id.error);
        // The back icon closes the screen.
        findViewById(R.id.iback).setOnClickListener(v -> {
            finish();
        });
        advertisement = ((SliderLayout) findViewById(R.id.slider));
        smallAdvertisement = ((ImageView) findViewById(R.id.smallAdvertisement));
        reward = ((TextView) findViewById(R.id.reward));
        rewardFormula = ((TextView) findViewById(R.id.rewardFormula));
        fixed = ((TextView) findViewById(R.id.fixed));
        fixedFormula = ((TextView) findViewById(R.id.fixedFormula));
        all = ((TextView) findViewById(R.id.all));
        allFormula = ((TextView) findViewById(R.id.allFormula));
        play_card_result = (LinearLayout) findViewById(R.id.play_card_result);

        Picasso.Builder builder = new Picasso.Builder(this);
        // Picasso is built with an OkHttp3 downloader given a file under external storage. The
        // small banner is loaded with NO_CACHE and NO_STORE, so it is neither read from nor kept
        // in Picasso's memory cache.
        builder.downloader(new OkHttp3Downloader(new File(Environment.getExternalStorageDirectory()+"/"+"head.jpg"))
        );
        Picasso picasso = builder.build();
        picasso.load(R.drawable.small_advertisement).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(smallAdvertisement);
        playCard = ((TextView) findViewById(R.id.playCard));
        playCard.setOnClickListener(this);
        findViewById(R.id.ontouch).setOnTouchListener(this);
        // Must run after playCard is bound, because the countdown it starts writes to that label.
        intiSlider();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on the ontouch view, so they are not passed
        // on; any other view falls through with false.
        if (v.getId() == R.id.ontouch){
            return true;
        }
        return false;
    }

    /**
     * Posts one request to the given endpoint path under the server base address and routes the
     * reply by that path. A new waiting dialog is shown for each call; a key press in it dismisses
     * it and closes the activity. The OkHttp client is re-initialised on every call before
     * posting.
     */
    public void sendRequest(TokenBean tokenBean,String urlName) {
        waitingView = new WaitingView(PlayCardActivity.this);
        waitingView.setOnMyKeyListener(new WaitingView.OnMyKeyListener() {
            @Override
            public void onKey() {
                if(waitingView.isShowing()){
                    waitingView.dismiss();
                }
                finish();
            }
        });
        waitingView.show();
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        // The whole TokenBean is serialised to JSON and AES-encoded again as the single token form
        // field. Each timeout is 5 seconds.
        OkHttpUtils.post(

        ).url(FinalValueTool.IP_PORT + urlName)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
                .build()
                .connTimeOut(5000L).readTimeOut(5000L).writeTimeOut(5000L)
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // When a call fails, the slider is hidden and the error layout is
                                 // shown in its place, so the user cannot continue through the
                                 // ads.
                                 waitingView.dismiss();
                                 error.setVisibility(View.VISIBLE);
                                 advertisement.setVisibility(View.GONE);
                                 Toast.makeText(PlayCardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 try{
                                 Log.e("uuu",response.toString());
                                 // The reply is a JSON object whose token field holds the payload,
                                 // normally AES-encoded with the app key.
                                 JSONObject jsonObjectTemp = JSONObject.parseObject(response);
                                 String txt=jsonObjectTemp.getString("token");
                                 JSONObject jsonObject = null;
                                 try {
                                     jsonObject = JSONObject.parseObject(AES.decode(txt, FinalValueTool.AESKEY));
                                 } catch (Exception e) {
                                     // Payload was not encrypted; read it as plain JSON
                                     jsonObject = JSONObject.parseObject(txt);
                                     // An unencrypted reply that reports failure sends the user to
                                     // the password login screen and stops handling here.
                                     if (!jsonObject.getBoolean("success")) {
                                         startActivity(new Intent(PlayCardActivity.this, PassLoginActivity.class));
                                         waitingView.dismiss();
                                         return;
                                     }
                                 }
                                 // A failed status check or sign call still leads to the income
                                 // query. Only a failure of the income query itself shows its
                                 // errorMsg as a toast.
                                 if (!jsonObject.getBoolean("success")) {
                                     waitingView.dismiss();
                                     if (("/app/sign/signIncomes")==urlName) {
                                         Toast.makeText(PlayCardActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                                     } else {
                                         sendRequest(createTokenBean(), "/app/sign/signIncomes");
                                     }
                                 } else {
                                     waitingView.dismiss();
                                     // Each branch matches the endpoint this reply belongs to.
                                     // This gives the chain: status check, then sign-in, then
                                     // income query.
                                     if (("/app/sign/personIsSign")==urlName) {
                                         playCard.setVisibility(View.VISIBLE);
                                         advertisement.setVisibility(View.VISIBLE);
                                     } else if (("/app/sign/personSetSign")==urlName) {
                                         sendRequest(createTokenBean(),"/app/sign/signIncomes");
                                     }else if (("/app/sign/signIncomes")==urlName) {
                                         advertisement.setVisibility(View.GONE);
                                         play_card_result.setVisibility(View.VISIBLE);
                                         // data holds two income entries and data2 a
                                         // comma-separated pair of formulas. For example, data2
                                         // "a,b" puts a under the reward and b under the fixed
                                         // income.
                                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         String[] formulas = jsonObject.getString("data2").toString().split(",");
                                         // The order of data is not fixed. If entry 0 has
                                         // incomeType "1", it is the reward and entry 1 is the
                                         // fixed income; otherwise the two are swapped. The
                                         // formulas are always taken in data2 order.
                                         if (JSONObject.parseObject(jsonArray.get(0).toString()).getString("incomeType").equals("1")){
                                             JSONObject rewardIncome = JSONObject.parseObject(jsonArray.get(0).toString());
                                             reward.setText(rewardIncome.get("income").toString());
                                             rewardFormula.setText(formulas[0]);
                                             JSONObject fixedIncome = JSONObject.parseObject(jsonArray.get(1).toString());
                                             fixed.setText(fixedIncome.get("income").toString());
                                             fixedFormula.setText(formulas[1]);
                                         }else {
                                             JSONObject rewardIncome = JSONObject.parseObject(jsonArray.get(1).toString());
                                             reward.setText(rewardIncome.get("income").toString());
                                             rewardFormula.setText(formulas[0]);
                                             JSONObject fixedIncome = JSONObject.parseObject(jsonArray.get(0).toString());
                                             fixed.setText(fixedIncome.get("income").toString());
                                             fixedFormula.setText(formulas[1]);
                                         }
                                         // The total is parsed back from the two labels and summed
                                         // as floats. For example, a reward of 1.5 and a fixed
                                         // income of 2 display 3.5.
                                         all.setText(String.valueOf(Float.valueOf(reward.getText().toString()) + Float.valueOf(fixed.getText().toString())));
                                         allFormula.setText("行为酬劳+固定收益");
                                         // The banner is reloaded through Glide once the result
                                         // panel is shown.
                                         Glide.with(PlayCardActivity.this).load(R.drawable.small_advertisement).into(smallAdvertisement);
                                     }

                                 }
                             } catch (Exception e) {

                             }
                             }
                         }
                );
    }
}
