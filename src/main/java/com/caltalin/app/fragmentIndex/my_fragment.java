/*
 * Shows the user's profile page, with name, id, behaviour coefficient and avatar, plus entries to
 * orders, wallet, check-in, bill, feedback, shop and about screens. onCreateView binds the views
 * and routes every click to onClick, which picks a target screen and passes it to isGoLogin, which
 * opens it only when a user id is stored. onResume posts two encrypted requests: one to learn
 * whether the user owns a shop, which sets isshop and shopid for later clicks, and one to refresh
 * profile data. The refresh writes the profile to the "userInfo" preferences, reloads it through
 * FinalValueTool and redraws it with setData.
 */
package com.caltalin.app.fragmentIndex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.caltalin.app.MyWallet.MyWalletActivity;
import com.caltalin.app.R;
import com.caltalin.app.about.AboutActivity;
import com.caltalin.app.bill.BillActivity;
import com.caltalin.app.business.BusinessApplyActivity;
import com.caltalin.app.feedback.feedbackActivity;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.myInfo.NewMyInfo;
import com.caltalin.app.myOrder.MyOrderActivity;
import com.caltalin.app.playCard.IncomeActivity;
import com.caltalin.app.playCard.PlayCardActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import ellatra.MainEllatra;

import okhttp3.Call;

import request2.RequestHelper;

public class my_fragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView; each of these views, plus allOrder, userId and coefficient, uses this
     * fragment as its click listener.
     */
    private CircleImageView circleImageView;
    private TextView userName,userId,coefficient,allOrder,ApplyText;
    private LinearLayout waitPayOrder,waitTakeOrder,finishOrder,suggestion,myWallet,playCard,bill,businessApply,aboutUs;

    /**
     * Set by the isshopkeeper response in onResume and read when businessApply is tapped; stays
     * false until a response reports a shop.
     */
    boolean isshop=false;

    /**
     * Shop id taken from the isshopkeeper reply, with quotes stripped, and passed to MainEllatra
     * as the "shop" extra.
     */
    String shopid=null;


    /**
     * Builds the request payload. The txt field holds {"userId": ...}, serialized with fastjson
     * and AES-encoded with the user's AESKEY, and the bean carries TOKEN_ID. sendRequest encrypts
     * the whole bean again with a fixed key.
     */
    public TokenBean createTokenBean(){
        Map<String, String> map = new HashMap();
        map.put("userId", FinalValueTool.USERID);
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        String encode = AES.encode(JSONObject.toJSONString(map), FinalValueTool.AESKEY);
        tokenBean.setTxt(encode);
        return tokenBean;
    }

    /**
     * Not logged in means an empty FinalValueTool.USERID. In that case a dialog offers the login
     * screen with index 2 and the target is not opened. Otherwise the target starts, and page -1
     * means no "index" extra. Example: waitTakeOrder gives page 2, so MyOrderActivity opens with
     * index 2.
     */
    public void isGoLogin(Class intentClass,int page){
        if(FinalValueTool.USERID.equals("")){
            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            builder.setMessage("是否登录？");
            builder.setNeutralButton("取消",null);
            builder.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent=new Intent(getContext(), PassLoginActivity.class);
                    intent.putExtra("index",2);
                    startActivity(intent);
                }
            });
            builder.show();
        }else {
            Intent intent=new Intent(getContext(),intentClass);
            if(page!=-1){
                intent.putExtra("index",page);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Cases that only set intentClass and break all end in isGoLogin below. Cases that return
        // handle their own navigation without the login check.
        Class intentClass = null;
        int page=-1;
        switch (v.getId()){
            case R.id.head:
                intentClass=NewMyInfo.class;
                break;
            // The four order entries share MyOrderActivity and differ only in the page index 0 to
            // 3 passed as the "index" extra.
            case R.id.allOrder:
                page=0;
                intentClass=MyOrderActivity.class;
                break;
            case R.id.waitPayOrder:
                page=1;
                intentClass=MyOrderActivity.class;
                break;
            case R.id.waitTakeOrder:
                page=2;
                intentClass=MyOrderActivity.class;
                break;
            case R.id.finishOrder:
                page=3;
                intentClass=MyOrderActivity.class;
                break;
            case R.id.suggestion:
                intentClass = feedbackActivity.class;
                break;
            case R.id.myWallet:
                intentClass = MyWalletActivity.class;
                break;
            case R.id.playCard:
                // IS_OPEN_WALLET false opens PlayCardActivity; true opens IncomeActivity.
                intentClass= !FinalValueTool.IS_OPEN_WALLET?PlayCardActivity.class: IncomeActivity.class;
                break;
            case R.id.bill:
                intentClass = BillActivity.class;
                break;
            case R.id.businessApply:
                // A known shop owner goes straight to MainEllatra with the shop id and skips the
                // login check. Everyone else is sent to the application screen through isGoLogin.
                if (isshop){
                         Intent in =new Intent(getContext(),MainEllatra.class);
                        in.putExtra("shop",shopid);
                        startActivity(in);

                        return;
                }else {
                    intentClass=BusinessApplyActivity.class;
                    break;
                }

            // The about screen opens even when nobody is logged in.
            case R.id.aboutUs:
                Intent intent=new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                return;
            case R.id.userId:
                // The id view shows the login prompt when logged out, so a tap opens login with
                // index 2. A tap while logged in does nothing.
                if(FinalValueTool.USERID.equals("")){
                    intent=new Intent(getContext(), PassLoginActivity.class);
                    intent.putExtra("index",2);
                    startActivity(intent);
                }
                return;
            case R.id.coefficient:
                View view=LayoutInflater.from(getContext())
                        .inflate(R.layout.coefficient_explain_dialog,null);
                TextView content=(TextView) view.findViewById(R.id.content);
                content.setText("行为系数是平台推出的对用户行为的奖励机制，直接决定您签到奖励的多少；行为系数由平台算法计算得出，变化范围是 0 - 1，每天更新一次。\n\n行为系数跟用户在商城的购物行为挂钩，包括近一周的消费金额、订单数量，是否存在不良行为（如订单逾期未支付、刷单）。 购物行为越好（消费金额高、完成的订单多），行为系数越高。\n\n【小贴士】开启买买买模式：买得越多，赚得越多~");
                Dialog dialog=new Dialog(getContext());
                // A dim amount of 0 keeps the screen behind the explanation dialog undimmed.
                dialog.getWindow().setDimAmount(0);
                // Android requires the title feature to be requested before content is set, so
                // this call must stay ahead of setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setContentView(view);
                dialog.show();
                return;
            default:
                return;
        }
        isGoLogin(intentClass,page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners are attached only here, so any new clickable entry needs both a findViewById
        // and a setOnClickListener, plus a case in onClick.
        View view=inflater.inflate(R.layout.my_fragment,container,false);

        circleImageView=(CircleImageView) view.findViewById(R.id.head);
        allOrder=(TextView) view.findViewById(R.id.allOrder);
        waitPayOrder=(LinearLayout) view.findViewById(R.id.waitPayOrder);
        waitTakeOrder=(LinearLayout) view.findViewById(R.id.waitTakeOrder);
        finishOrder=(LinearLayout) view.findViewById(R.id.finishOrder);
        suggestion=(LinearLayout) view.findViewById(R.id.suggestion);
        myWallet=(LinearLayout) view.findViewById(R.id.myWallet);
        playCard=(LinearLayout) view.findViewById(R.id.playCard);
        bill=(LinearLayout) view.findViewById(R.id.bill);
        businessApply=(LinearLayout) view.findViewById(R.id.businessApply);
        aboutUs=(LinearLayout) view.findViewById(R.id.aboutUs);

        userName=(TextView) view.findViewById(R.id.userName);
        userId=(TextView) view.findViewById(R.id.userId);
        coefficient=(TextView) view.findViewById(R.id.coefficient);
        ApplyText=(TextView)view.findViewById(R.id.ApplyText);


        userId.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        allOrder.setOnClickListener(this);
        waitPayOrder.setOnClickListener(this);
        waitTakeOrder.setOnClickListener(this);
        finishOrder.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        playCard.setOnClickListener(this);
        bill.setOnClickListener(this);
        businessApply.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        coefficient.setOnClickListener(this);


        return view;
    }

    @Override
    public void onResume() {
        // The shop check runs on every resume, even when logged out, before the cached profile is
        // shown.
        super.onResume();

        /**
         * 判断是不是有店铺
         */
        TokenBean tokenBean = new TokenBean();
        Map<String, String>  map= new HashMap();
        map.put("userId",FinalValueTool.USERID);
        // Same payload as createTokenBean, but serialized with Gson instead of fastjson.
        tokenBean.setTxt(AES.encode(new Gson().toJson(map), FinalValueTool.AESKEY));
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);

        // The outer layer encrypts the whole bean with a fixed literal key, while the inner txt
        // uses the user's AESKEY.
        final String tokens = AES.encode(new Gson().toJson(tokenBean), "AES_KEY_16_BYTES");
        OkHttpUtils
                .post()
                .url(FinalValueTool.IP_PORT + "/user/isshopkeeper")
                .addParams("token", tokens)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Call",e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                         String token = jsonObject.getString("token");
                        try {
                            Log.e("onResponse", "-----------"+token);
                            // The reply's token is decrypted with AESKEY, falling back to
                            // AES.defaultkey when AESKEY is null. A decode failure lands in the
                            // catch below.
                            String jsonStrings=AES.decode(token,FinalValueTool.AESKEY==null?AES.defaultkey:FinalValueTool.AESKEY);
                            Log.e("onResponse", "--"+jsonStrings+"--"+jsonStrings.equals("0"));
                            // Quotes are stripped before comparing. Example: a decoded "\"15\""
                            // becomes 15, which is not "0", so isshop turns true and shopid is
                            // "15". A decoded "0" keeps isshop false.
                            String reply=jsonStrings.replaceAll("\"","");
                            Log.e("onResponse", "--"+reply+"--"+reply.equals("0"));
                             if (reply.trim().equals("0")){
                                 isshop=false;
                                 Log.e("txt", "-----------");
                             }else{
                                 Log.e("txt", "===========");
                                 // Relabels the business entry once a shop is known; the label is
                                 // never reset here when a later reply says "0".
                                 ApplyText.setText("商家管理");
                                 isshop=true;
                                 shopid=reply;
                             }
                        } catch (Exception e) {
                            Log.e("Call",e.getMessage());
                            try {
                                // When the token is not encrypted, it is read as plain JSON. A
                                // success of false there clears the stored login through
                                // saveUserInfo.
                                JSONObject jsonObjectnull = JSON.parseObject(token);
                                boolean success = jsonObjectnull.getBoolean("success");
                                if(success==false){
                                    saveUserInfo();
                                }
                            } catch (Exception e1) {
                                Log.e("eee", e1.getMessage(), e1);
                            }
                        }
                    }
                });

        // Reloads the cached profile from preferences and shows it at once, so the page has data
        // before the network reply arrives.
        FinalValueTool.readUserInfo(getContext());
        setData();

        // The profile refresh runs only for a logged-in user; its reply redraws the page again
        // through setData.
        if(!FinalValueTool.USERID.equals("")){
            sendRequest(createTokenBean());
        }
    }

    /**
     * Called when the server rejects the session. It removes userId, writes fixed identity and
     * secretKey values, and commits synchronously so the reads below see them.
     */
    public void saveUserInfo(){
        SharedPreferences pref=getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();
        editor.remove("userId");
        editor.putString("identity","12345678");
        editor.putString("secretKey","TEMP_KEY_16BYTES");
        editor.commit();

        // With userId removed, USERID becomes empty, which isGoLogin and setData treat as logged
        // out.
        FinalValueTool.USERID=pref.getString("userId","");
        FinalValueTool.TOKEN_ID=pref.getString("identity","12345678");
        // The fallback RequestHelper.aesKey is read before it is reassigned below, so it is the
        // previous key.
        FinalValueTool.AESKEY=pref.getString("secretKey", RequestHelper.aesKey);
        FinalValueTool.NAME=pref.getString("nickname",RequestHelper.aesKey);

        // The same values are copied into the static fields of RequestHelper and AES so other
        // requests use the reset session.
        RequestHelper.name=FinalValueTool.NAME;
        RequestHelper.tokenId=FinalValueTool.TOKEN_ID;
        RequestHelper.aesKey=FinalValueTool.AESKEY;
        RequestHelper.userId=FinalValueTool.USERID;

        AES.USERID=RequestHelper.userId;
        AES.name=FinalValueTool.NAME;
        AES.defaultkey=RequestHelper.tokenId;
        AES.defaultToke=RequestHelper.aesKey;
    }

    //用于提交获取的token给服务器。
    public void sendRequest(TokenBean tokenBean){
        // The response carries a "token" that is either AES text under AESKEY or, when the call
        // fails, plain JSON with a success flag.
        final String tokens = AES.encode(JSON.toJSONString(tokenBean), "AES_KEY_16_BYTES");
        OkHttpUtils
                .post()
                .url(FinalValueTool.IP_PORT + "/user/selectUserInfo")
                .addParams("token", tokens)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Callss",e.getMessage());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("uuu",response.toString());
                        JSONObject tokenRes=JSONObject.parseObject(response);
                        String token=tokenRes.getString("token");
                        JSONObject responseRes=null;
                        try {
                            String decoded=AES.decode(token,FinalValueTool.AESKEY);
                            responseRes=JSONObject.parseObject(decoded);
                        } catch (Exception e) {
                            // When decoding fails, the token is parsed as plain JSON. If success
                            // is false and the fragment still has a context, an expired-login
                            // dialog offers the login screen with index 2.
                            responseRes=JSONObject.parseObject(token);
                            boolean success=responseRes.getBoolean("success");
                            if(success==false&&getContext()!=null){
                                AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                                builder.setMessage("登录已过期");
                                builder.setNeutralButton("取消",null);
                                builder.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent=new Intent(getContext(), PassLoginActivity.class);
                                        intent.putExtra("index",2);
                                        startActivity(intent);
                                    }
                                });
                                builder.show();
                            }
                        }
                        Log.e("uuu",responseRes.toString());
                        // Both paths meet here: a decrypted payload or the plain-JSON error, each
                        // checked for success. On failure nothing on screen changes.
                        boolean success=responseRes.getBoolean("success");
                        if(success==false){
                            String errorMsg=responseRes.getString("errorMsg");
                        }else{
                            JSONObject data=responseRes.getJSONObject("data");
                            Log.e("json",data.toString());
                            //和更新用户的行为系数
                            try {
                                // Server fields map to preference keys: ratio goes to coefficient,
                                // sign to isOpenWallet and userimgAddr to headImg. readUserInfo
                                // then reloads them into FinalValueTool before setData redraws.
                                SharedPreferences pref = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // 将数据存入并完成提交
                                editor.putString("nickname", data.getString("nickname"));
                                editor.putString("coefficient", data.getString("ratio"));
                                editor.putBoolean("isOpenWallet", data.getBoolean("sign"));
                                editor.putString("headImg",data.getString("userimgAddr"));
                                editor.commit();
                                // Any exception in this block is ignored, for example a null
                                // context after the fragment is detached, so the page keeps its
                                // earlier values.
                                FinalValueTool.readUserInfo(getContext());
                                setData();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    /**
     * 设置界面显示数据内容
     */
    public void setData(){
        // Reads only the static FinalValueTool fields, so readUserInfo must run first for fresh
        // values.
        userName.setText(FinalValueTool.NICKNAME);
        userId.setText(FinalValueTool.USERID.equals("")?"登录/注册":FinalValueTool.USERID);//没登录是提示登录，登录了的话显示用户ID
        coefficient.setText("行为系数"+FinalValueTool.COEFFICIENT);

        //显示头像
        if(!FinalValueTool.HEAD_IMG.equals("")&&!FinalValueTool.HEAD_IMG.equals("/imgMN/my/myImg.png")) {
            Picasso.with(getContext()).load(FinalValueTool.HEAD_IMG).into(circleImageView);
            // Returning here keeps the Glide call below from replacing the loaded avatar.
            return;
        }
        Glide.with(getContext()).load(R.mipmap.default_head).into(circleImageView);
    }
}
