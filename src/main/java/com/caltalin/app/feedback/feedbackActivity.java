/*
 * Collects a feedback text, an 11-character phone number and one of three categories, sends them
 * to the server and reports the result in a toast. The three check boxes act as one choice:
 * onCheckedChanged keeps the shared MnFeedback's title and category in step with the checked box.
 * onclick checks the input before thears posts the encoded object on a new thread. Stringbs
 * decodes the reply and shows success or the server's errorMsg.
 */
package com.caltalin.app.feedback;

import com.caltalin.app.tools.FinalValueTool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnFeedback;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class feedbackActivity  extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.feedback_time)
    TextView feedback_time;
    @BindView(R.id.CheckBox1)
    CheckBox CheckBox1;
    @BindView(R.id.CheckBoxs2)
    CheckBox CheckBox2;
    @BindView(R.id.CheckBoxs3)
    CheckBox CheckBox3;
    @BindView(R.id.EditTextfan)
    EditText EditTextfan;
    @BindView(R.id.feedback_p)
    EditText feedback_p;
    /**
     * One callback instance, reused for every submission.
     */
    Stringbs stringbs;
    /**
     * Created in onCreate and reused, so title and category carry over between taps until a box
     * changes, while content and contactWay are overwritten on each tap.
     */
    MnFeedback mnFeedback=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ButterKnife.bind(this);

        stringbs=new Stringbs();

        CheckBox3.setOnCheckedChangeListener(this);
        CheckBox1.setOnCheckedChangeListener(this);
        CheckBox2.setOnCheckedChangeListener(this);
        mnFeedback=new MnFeedback();
    }
    @OnClick({  R.id.feedback_bu})
    public void onclick(View v){
          String phone=feedback_p.getText().toString();
          if (phone == null||phone.equals("")){
              Toast.makeText(this,"手机号码不合规",Toast.LENGTH_SHORT).show();
              return ;
          }
        // Only exactly 11 characters pass and the characters are not checked, so "1234567890" (10
        // long) is rejected while any 11-character text is accepted.
        if (phone.length()>11|| phone.length()<11){
            Toast.makeText(this,"手机号码不合规",Toast.LENGTH_SHORT).show();
            return ;
        }

        mnFeedback.contactWay=phone;
        // Integer.valueOf throws NumberFormatException if FinalValueTool.USERID is not a decimal
        // integer.
        mnFeedback.userId=Integer.valueOf(FinalValueTool.USERID);
        mnFeedback.content=EditTextfan.getText().toString();
         // feedbackCategory is null until a box is checked, and null again once the checked box is
         // cleared, which blocks sending.
         if (mnFeedback.feedbackCategory== null){
             Toast.makeText(this,"请你选择你问题类型",Toast.LENGTH_SHORT).show();
             return;
         }

        Toast.makeText(this,
        mnFeedback.content+"-----"
        +mnFeedback.replyContent
        +mnFeedback.title,Toast.LENGTH_SHORT).show();
        thears(mnFeedback);

    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean ischecked) {

        // Unchecking the other two boxes fires this method again for each one that was checked,
        // setting its title and a null category. The tapped box's assignments run afterwards, so
        // its values are the ones kept: with box 2 checked, tapping box 1 first runs the box-2
        // branch with false, then sets title 商品和商家问题 and category "1".
        switch (view.getId()){
            case R.id.CheckBox1:
                CheckBox2.setChecked(false);
                CheckBox3.setChecked(false);
                // The tapped box already has this state, and CompoundButton.setChecked returns
                // early when the state is unchanged, so this does not fire the listener again.
                CheckBox1.setChecked(ischecked);
                mnFeedback.title="商品和商家问题";
                mnFeedback.feedbackCategory=ischecked?"1":null;
                break;
            case R.id.CheckBoxs2:
                CheckBox1.setChecked(false);
                CheckBox3.setChecked(false);
                CheckBox2.setChecked(ischecked);
                mnFeedback.title="APP功能和体验";
                mnFeedback.feedbackCategory=ischecked?"2":null;
                break;
            case R.id.CheckBoxs3:
                CheckBox2.setChecked(false);
                CheckBox1.setChecked(false);
                CheckBox3.setChecked(ischecked);
                mnFeedback.title="其它问题";
                mnFeedback.feedbackCategory=ischecked?"3":null;
                break;
            default:break;

        }
    }


    /**
     * On a new thread each call, reinitializes OkHttpUtils with a client from en_Coder and encodes
     * the JSON of s with AES.defaultToke into a TokenBean whose token id is AES.defaultkey. It
     * encodes that bean's JSON once more with a fixed key string and posts it as the token form
     * parameter to /message/feedback, sending the reply to stringbs.
     */
    public void thears(Object s) {

        new Thread(()-> {

            OkHttpUtils.initClient(en_Coder.getOkHttpClient(null));
            TokenBean tokenBean=new TokenBean();
            tokenBean.setToken_id(AES.defaultkey);
            String mes= JSON.toJSONString(s);

            tokenBean.setTxt(AES.encode(mes,AES.defaultToke));
            String strs=AES.encode(JSONObject.toJSONString(tokenBean),"YOUR_AES_KEY_16B");

            OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/message/feedback").addParams("token",strs).build().execute(stringbs);
        }).start();
    }


    public class Stringbs extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(feedbackActivity.this,"超时",Toast.LENGTH_SHORT).show();
            Log.wtf("----",e);

        }
        @Override
        public void onResponse(String response, int id) {

            // The reply must be JSON whose token field decodes with AES.defaultToke to JSON
            // holding success and, on failure, errorMsg.
            JSONObject jb= JSON.parseObject(response);

           String ste=jb.getString("token");
            ste=AES.decode(ste,AES.defaultToke);
            Log.e("-ss--",ste);
            JSONObject js=JSON.parseObject(ste);
            Boolean succ=js.getBoolean("success");
            Toast toast=null;
            if (!succ){
                toast=Toast.makeText(feedbackActivity.this,js.getString("errorMsg"),Toast.LENGTH_SHORT);

            }
            else {
                toast=Toast.makeText(feedbackActivity.this.getApplication(),"成功",Toast.LENGTH_SHORT);

            }
            toast.show();
        }
    }


}
