/*
 * Collects a merchant application (real name, ID number, shop address, name and description, plus
 * a province/city/county region) and posts it to the server. Every request goes through
 * sendRequest, which wraps the payload with createTokenBean and picks both the loading-dialog
 * behaviour and the response branch from the bean's typeAll tag. The typeAll values are null for
 * the identity check on resume, "commit" for the application, and "areaAll" or "area" for region
 * lists. The UpDialogView picker slides in and out through setUpDialogAnimator, and its choice
 * listener either requests the next level's districts or stores the final selection. Shared state
 * ties these together: areaList holds the last fetched district names, the s_ fields hold the
 * chosen region, and the area view's hint keeps the comma-joined selection.
 */
package com.caltalin.app.business;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.DIYView.UpDialogView;
import com.caltalin.app.R;
import com.caltalin.app.bean.Address;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.myInfo.RealNameActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.SQLiteUtil;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BusinessApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText realName,idNumber,shopAddr,shopName,shopDesc;
    private TextView area,commit;
    private RelativeLayout background;
    private LinearLayout backgroundBox;
    private UpDialogView upDialog;
    /**
     * District names from the latest region response; each successful areaAll/area reply clears
     * the list and refills it before it is handed to the picker.
     */
    private List<String> areaList = new ArrayList<>();
    /**
     * Filled only by the picker's three-level choice; the commit branch refuses to send while any
     * of them is empty.
     */
    private String s_province="",s_city="",s_county="";
    private Integer userId;

    /**
     * Created and shown only for requests whose typeAll is non-null and is neither "areaAll" nor
     * "area", so region loads and the identity check run without a spinner.
     */
    private LoadingDialog waitDialog;
    private ImageView back;

    // 获取状态栏的高度
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // The dimension is looked up by name in the platform package; an id of 0 means not found,
        // and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Serializes the payload to JSON and AES-encrypts it with FinalValueTool.AESKEY into txt; the
     * typeAll tag set here is what sendRequest and its callbacks later switch on.
     */
    public TokenBean createTokenBean(Object o,String typeAll){
        getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        TokenBean tokenB = new TokenBean();
        tokenB.setToken_id(FinalValueTool.TOKEN_ID);
        tokenB.setTypeAll(typeAll);
        tokenB.setTxt(AES.encode(JSONObject.toJSONString(o),FinalValueTool.AESKEY));
        return tokenB;
    }

    public void makeStateBar() {
        // These are FrameLayout params, so rootView's parent has to accept FrameLayout layout
        // params; the negative top margin equals the status-bar height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // 使背景图向上移动到StatusBar的下面
        params.setMargins(0, -getStatusBarHeight(BusinessApplyActivity.this), 0, 0);
        findViewById(R.id.rootView).setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.area) {
            // Hides the soft keyboard before the picker slides up, so the keyboard does not cover
            // it.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            backgroundBox.setVisibility(View.VISIBLE);
            setUpDialogAnimator(true);
            // Non-empty text means a full selection exists, and the hint holds it comma-joined.
            // For example, the hint "P,C,D" gives s[0]="P" and s[1]="C", which are used to find
            // the city number, and districts are then refetched as areaAll so the picker reopens
            // at that selection.
            if (!area.getText().toString().trim().equals("")) {
                String[] s=area.getHint().toString().trim().split(",");
                SQLiteUtil sqLiteUtil = new SQLiteUtil(BusinessApplyActivity.this);
                sqLiteUtil.getProvince();
                sqLiteUtil.getCities(sqLiteUtil.getProvinceNumber(s[0]));
                Address address=new Address();
                // If the city lookup or the Integer parse throws, the exception is swallowed and
                // no request is sent.
                try {
                    address.setCitiesNumber(Integer.valueOf(sqLiteUtil.getCitiesNumber(s[1])));
                    sendRequest(createTokenBean(address,"areaAll"),"/person/editAppAdress");
                } catch (Exception e) {
                }
            }else {
                // With no prior selection, the picker opens with no preset names and the current
                // areaList.
                upDialog.setData(null,areaList);
            }
        }else if (v.getId() == R.id.commit){
            // Every text field (after trimming) and all three region parts must be non-empty;
            // otherwise a toast is shown and nothing is sent.
            if (
                    realName.getText().toString().trim().equals("") ||
                    idNumber.getText().toString().trim().equals("") ||
                    shopAddr.getText().toString().trim().equals("") ||
                    shopName.getText().toString().trim().equals("") ||
                    shopDesc.getText().toString().trim().equals("") ||

                    s_province.equals("") ||
                    s_city.equals("") ||
                    s_county.equals("")
            ){
                Toast.makeText(BusinessApplyActivity.this,"请正确填写信息",Toast.LENGTH_SHORT).show();
                return;
            }
            // The map keys become the JSON property names inside the encrypted txt, and the user
            // id comes from FinalValueTool.USERID.
            Map<String,Object> map=new HashMap<>();
            map.put("userId", FinalValueTool.USERID);
            map.put("realName", realName.getText().toString().trim());
            map.put("idNumber", idNumber.getText().toString().trim());
            map.put("shopAddr", shopAddr.getText().toString().trim());
            map.put("shopName", shopName.getText().toString().trim());
            map.put("shopDesc", shopDesc.getText().toString().trim());
            map.put("s_province",s_province);
            map.put("s_city",s_city);
            map.put("s_county",s_county);

            sendRequest(createTokenBean(map,"commit"),"/app/applyShop");
            Log.d("ss",map.keySet().toString());
        }else if(v.getId()==R.id.background) {
            // Tapping the dimmed backdrop closes the picker.
            setUpDialogAnimator(false);
        }
        else if (v.getId() == R.id.back){
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_entering_enterprises_layout);

        realName = findViewById(R.id.realName);
        idNumber  = findViewById(R.id.idNumber);
        shopAddr = findViewById(R.id.detailedAddress);
        shopName = findViewById(R.id.shopName);
        shopDesc = findViewById(R.id.shopDesc);
        area=findViewById(R.id.area);
        background=findViewById(R.id.background);
        backgroundBox=findViewById(R.id.backgroundBox);
        upDialog=findViewById(R.id.upDialog);
        commit = findViewById(R.id.commit);
        back = findViewById(R.id.back);

        upDialog.setOnClickListener(this);
        background.setOnClickListener(this);
        upDialog.setOnChoiceEndListener(new UpDialogView.OnChoiceEndListener() {
            @Override
            public void onChoiceEnd(String data, String id, int listSize) {
                // listSize is the number of levels chosen. At 2 (province and city), id is the
                // city number, and it is sent as an "area" request to load its districts. At 3,
                // data looks like "P,C,D": the hint becomes "P,C,D", the text becomes "PCD", the
                // three s_ fields are set, and the picker closes. Any other size is ignored.
                if (listSize == 2) {
                    Address address = new Address();
                    address.setCitiesNumber(Integer.valueOf(id));
                    sendRequest(createTokenBean(address,"area"),"/person/editAppAdress");
                } else if (listSize == 3) {
                    area.setHint(data);
                    area.setText(data.replace(",",""));
                    s_province = data.split(",")[0];
                    s_city = data.split(",")[1];
                    s_county = data.split(",")[2];
                    setUpDialogAnimator(false);
                }
            }
        });
        commit.setOnClickListener(this);
        area.setOnClickListener(this);
        back.setOnClickListener(this);

        // Called after setContentView, because it needs rootView to be inflated.
        makeStateBar();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the picker is shown, any key release closes it and returns false instead of
        // passing the event to default handling.
        if (backgroundBox.getVisibility()==View.VISIBLE) {
            setUpDialogAnimator(false);
            return false;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with a null typeAll, so returning from RealNameActivity re-checks
        // whether the user is verified.
        Map<String,Object> map = new HashMap<>();
        map.put("userId",FinalValueTool.USERID);
        sendRequest(createTokenBean(map,null),"/userSafety/saftyInfo");
    }

    public void sendRequest(final TokenBean requestObj, String url) {
        // A null typeAll skips this check, which is why the identity check never shows a loading
        // dialog.
        if (requestObj.getTypeAll() != null) {
            if (!requestObj.getTypeAll().equals("areaAll") && !requestObj.getTypeAll().equals("area")) {
                waitDialog = new LoadingDialog(BusinessApplyActivity.this);
                waitDialog.setLoadingText("加载中...").show();
            }
        }
        getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("secretKey", "");
        // The shared OkHttpUtils client is reinitialized with en_Coder's client before every
        // request.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + url)
                .addParams("token", AES.encode(JSON.toJSONString(requestObj), "YOUR_AES_KEY_16B"))
                .build()
                .connTimeOut(5000l)
                .readTimeOut(5000l)
                .writeTimeOut(5000l)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BusinessApplyActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                        // If the identity check fails, the activity closes, since the name and ID
                        // fields cannot be prefilled.
                        if (requestObj.getTypeAll() == null) {
                            finish();
                            return;
                        }
                        // Region requests that fail still refresh the picker, using whatever
                        // areaList already holds.
                        if (requestObj.getTypeAll().equals("areaAll")) {
                            String[] s=area.getHint().toString().trim().split(",");
                            upDialog.setData(s,areaList);
                        }else if (requestObj.getTypeAll().equals("area")){
                            upDialog.upDataAdapter(areaList);
                        }else{
                            // Any other type (only "commit" is sent here) just dismisses its
                            // loading dialog.
                            waitDialog.close();
                            return;
                        }
                        upDialog.setLastChoiceCanClick(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("uuu", response.toString());
                            String token = JSONObject.parseObject(response).getString("token");
                            JSONObject jsonObject;
                            // An encrypted token decodes to the result JSON. If decoding or
                            // parsing throws, the token is parsed as plain JSON instead, and a
                            // false success there opens PassLoginActivity before the shared error
                            // toast below.
                            try {
                                jsonObject = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                            } catch (Exception e) {
                                jsonObject = JSONObject.parseObject(token);
                                if (!jsonObject.getBoolean("success")) {
                                    Intent it = new Intent(BusinessApplyActivity.this, PassLoginActivity.class);
                                    startActivity(it);
                                }
                            }
                            if (!jsonObject.getBoolean("success")) {
                                String errorMsg=jsonObject.getString("errorMsg");
                                Toast.makeText(BusinessApplyActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                            } else {
                                // For the identity check, an idNumber in data means the user is
                                // verified: ID and name are shown masked and locked. Otherwise a
                                // non-cancelable dialog offers RealNameActivity or closes this
                                // screen.
                                if (requestObj.getTypeAll() == null) {
                                    JSONObject object = JSONObject.parseObject(jsonObject.getString("data"));
                                    if (object.getString("idNumber")!=null){
                                        idNumber.setText(visibilityInfo(object.getString("idNumber")));
                                        idNumber.setEnabled(false);
                                        realName.setText(visibilityInfo(object.getString("name")));
                                        realName.setEnabled(false);
                                    }else {
                                        AlertDialog.Builder dialogBuilding = new AlertDialog.Builder(BusinessApplyActivity.this);
                                        dialogBuilding.setMessage("未实名认证，是否立即去设置？");
                                        dialogBuilding.setCancelable(false);
                                        dialogBuilding.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                        dialogBuilding.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(BusinessApplyActivity.this, RealNameActivity.class));
                                            }
                                        });
                                        dialogBuilding.show();
                                    }
                                    // Returns before the close call further down, since no loading
                                    // dialog was created for this request.
                                    return;
                                } else if (requestObj.getTypeAll().equals("commit")) {
                                    // The success dialog cannot be cancelled, and its only button
                                    // finishes the activity.
                                    AlertDialog.Builder dialogBuilding = new AlertDialog.Builder(BusinessApplyActivity.this);
                                    dialogBuilding.setMessage("您的申请已成功，平台将在1-3个工作日内完成审核。");
                                    dialogBuilding.setCancelable(false);
                                    dialogBuilding.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    dialogBuilding.show();
                                }else {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Each array element's "district" string is collected in
                                    // server order, replacing the previous list.
                                    areaList.clear();
                                    for (int j = 0; j < jsonArray.size(); j++) {
                                        JSONObject temp = JSONObject.parseObject(jsonArray.get(j).toString());
                                        areaList.add(temp.getString("district"));
                                    }
                                    // areaAll preselects the names taken from the area hint; area
                                    // only refreshes the picker's current list.
                                    if (requestObj.getTypeAll().equals("areaAll")) {
                                        String[] s=area.getHint().toString().trim().split(",");
                                        upDialog.setData(s,areaList);
                                    }else if (requestObj.getTypeAll().equals("area")){
                                        upDialog.upDataAdapter(areaList);
                                    }else {
                                        return;
                                    }
                                    upDialog.setLastChoiceCanClick(true);
                                    return;
                                }

                            }
                            // Reached after the commit success dialog or after an error toast.
                            waitDialog.close();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /*
        true 显示upDialog
        false 隐藏upDialog
     */
    public void setUpDialogAnimator(final boolean op) {
        if (op == false) {
            // Closing cancels OkHttpUtils requests tagged with this activity and empties the
            // picker's lists before the slide-out starts.
            OkHttpUtils.getInstance().cancelTag(this);
            upDialog.clearListViewData();
        }
        // Heights run between 0 and 700 px and backdrop alpha between 0 and 0.5, both together.
        // For example, op=true animates 0→700 and 0→0.5. The "height" property needs an int setter
        // named setHeight on UpDialogView.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(upDialog, "height", op == true ? 0 : 700, op == false ? 0 : 700);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(background, "alpha", op == true ? 0f : 0.5f, op == false ? 0f : 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).with(backgroundAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // backgroundBox is set to GONE only after the closing animation ends, so the
                // backdrop fades out first; opening depends on onClick making it visible before
                // this is called.
                if (op == false) {
                    backgroundBox.setVisibility(View.GONE);
                }
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    public String visibilityInfo(String str) {
        // Masks by length. For 18 characters, the first 3 and last 3 are kept around 12 stars, so
        // "ABCDEFGHIJKLMNOPQR" becomes "ABC************PQR"; if the string splits into three or
        // more parts on "_", parts 0 and 2 frame the stars instead. For 2 characters, the result
        // is "*" plus the last character. For 3 to 14 characters, the first and last are kept and
        // the middle is starred, so "abcd" becomes "a**d". Other lengths are returned unchanged.
        if (str.length()==18){
            String[] s=str.split("_");
            if (s.length<3){
                return str.substring(0,3)+"************"+str.substring(15);
            }
            return s[0]+"************"+s[2];
        }else if (str.length()==2){
            return "*"+str.substring(1);
        }else if (str.length()>2&&str.length()<15){
            String temp=str.substring(0,1);
            for (int i = 0; i < str.length()-2; i++) {
                temp+="*";
            }
            return str=temp+str.substring(str.length()-1);
        }else {
            return str;
        }
    }



}
