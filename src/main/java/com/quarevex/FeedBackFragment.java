/*
 * Shows a feedback form and posts it to the server. Three checkboxes act as one category choice,
 * and there is a phone field and a free-text field, all gathered into one MnFeedback object.
 * onCreateView inflates the layout and calls initview, which creates that MnFeedback and the
 * FeedbackCallback; both must exist before any listener fires. onCheckedChanged writes the title
 * and category, onClick checks the input and fills in the rest before calling sendFeedback, and
 * FeedbackCallback turns the server reply into toasts.
 */
package com.quarevex;

import com.caltalin.app.tools.FinalValueTool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririvex.app.messageslist.R;
import com.model.MnFeedback;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;

import okhttp3.Call;

public class FeedBackFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private CheckBox CheckBox1,CheckBox2,CheckBox3;
    private EditText EditTextfan;
    private Button feedback_bu;
    /**
     * The same instance is reused for every send, so category, title and userId set by earlier
     * actions stay until they are overwritten.
     */
    private MnFeedback mnFeedback=null;
    private EditText feedback_p;
    private TextView feedback_time;
    private FeedbackCallback callback;


    public void initview(View view){
        feedback_time=(TextView)view.findViewById(R.id.feedback_time);
        CheckBox1 = (CheckBox) view.findViewById(R.id.CheckBox1);
        CheckBox2 = (CheckBox) view.findViewById(R.id.CheckBoxs2);
        CheckBox3 = (CheckBox) view.findViewById(R.id.CheckBoxs3);
        EditTextfan=(EditText)view.findViewById(R.id.EditTextfan);
        feedback_p=(EditText)view.findViewById(R.id.feedback_p);
        feedback_bu=(Button)view.findViewById(R.id.feedback_bu);
        // Listeners are attached before CheckBox1.setChecked(true), so that call reaches
        // onCheckedChanged and sets the title when the box was not already checked; the explicit
        // category assignment also covers the case where no callback fires.
        CheckBox3.setOnCheckedChangeListener(this);
        CheckBox1.setOnCheckedChangeListener(this);
        CheckBox2.setOnCheckedChangeListener(this);
        mnFeedback=new MnFeedback();
        callback=new FeedbackCallback();
        feedback_bu.setOnClickListener(this);
        CheckBox1.setChecked(true);
        mnFeedback.feedbackCategory="1";
        // Shows the time the view was built, in the device locale, followed by ">".
        feedback_time.setText(new Date().toLocaleString()+">");

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.CheckBox1:
                CheckBox2.setChecked(false);
                CheckBox3.setChecked(false);
                CheckBox1.setChecked(isChecked);
                mnFeedback.title="商品和商家问题";
                mnFeedback.feedbackCategory="1";
                break;
            case R.id.CheckBoxs2:
                CheckBox1.setChecked(false);
                CheckBox3.setChecked(false);
                CheckBox2.setChecked(isChecked);
                mnFeedback.title="APP功能和体验";
                mnFeedback.feedbackCategory="2";
                break;
            case R.id.CheckBoxs3:
                CheckBox2.setChecked(false);
                CheckBox1.setChecked(false);
                CheckBox3.setChecked(isChecked);
                mnFeedback.title="其它问题";
                mnFeedback.feedbackCategory="3";
                break;
        }


    }

    @Override
    public void onClick(View v) {
        String phone=feedback_p.getText().toString();
        // Only the length is checked here: exactly 11 characters passes, and any other length
        // shows a toast and stops.
        if(phone==null||phone.equals("")||phone.length()>11||phone.length()<11){
            Toast.makeText(getActivity(),"手机号码不合规",Toast.LENGTH_SHORT).show();
        }else if(AES.USERID==null||AES.USERID.equals("")){

        }else { mnFeedback.contactWay=phone;
            try{
                // A non-numeric AES.USERID is ignored here, and userId keeps whatever value it had
                // before.
                mnFeedback.userId=Integer.valueOf(AES.USERID);}catch (Exception e){

            }
            mnFeedback.content=EditTextfan.getText().toString();
            if(mnFeedback.feedbackCategory==null){
                Toast.makeText(getActivity(),"请你选择你问题类型",Toast.LENGTH_SHORT).show();
            }else {
                mnFeedback.contactWay=phone;
                sendFeedback(mnFeedback);
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.feedback_layout,container,false);
        initview(view);
        return view;
    }

    /**
     * Every send shares the one FeedbackCallback created in initview.
     */
    public void sendFeedback(Object object){
        AES.postAndLog(object,callback,FinalValueTool.IP_PORT + "/message/feedback");
    }

    public class FeedbackCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int id) {
            // Any transport failure is reported with the same short toast, and the exception is
            // logged.
            Toast.makeText(getActivity(),"超时",Toast.LENGTH_SHORT).show();
            Log.wtf("----",e);
        }

        @Override
        public void onResponse(String response, int id) {
            // The reply is a JSON object whose "token" field is passed through AES.decode with
            // AES.defaultToke and then read for "success" and "errorMsg".
            String token=JSON.parseObject(response).getString("token");
            try {
                String json= AES.decode(token,AES.defaultToke);
                Log.e("-ss--",json);
                JSONObject object=JSON.parseObject(json);
                if (!object.getBoolean("success")){
                    Toast.makeText(getActivity(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(),"成功",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // If decoding or parsing fails, or "success" is missing and unboxing its null
                // throws, the raw token is parsed as JSON instead. Only a failure is shown in that
                // case, and any error is swallowed.
                try{
                    JSONObject object=JSON.parseObject(token);
                    if (!object.getBoolean("success")){
                        Toast.makeText(getActivity(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e2){

                }
            }

        }
    }
}
