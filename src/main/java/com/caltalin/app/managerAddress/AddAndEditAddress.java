/*
 * Provides the screen for adding or editing a delivery address. It fills the form from intent
 * extras, lets the user pick a region in a slide-up picker, and posts the finished address to the
 * server. Both region loading and submission go through sendRequest, which wraps an Address in an
 * AES-encrypted TokenBean and posts it to one endpoint. The type string ("area", "areaAll" or
 * "commit") decides whether the response refreshes the picker or closes the screen. The
 * positionArea hint holds the comma-separated region path, while its text shows the same path
 * without commas, and several methods split that hint.
 */
package com.caltalin.app.managerAddress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.DIYView.UpDialogView;
import com.caltalin.app.R;
import com.caltalin.app.bean.Address;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.SQLiteUtil;
import com.caltalin.app.tools.en_Coder;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddAndEditAddress extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView title, positionArea, commit;
    private EditText takeUser, takeTel, detailedAddress;
    private ImageView back;
    //地址选择
    private UpDialogView upDialog;
    /**
     * background is the dimmed overlay whose alpha is animated and whose click closes the picker;
     * backgroundBox holds the picker and overlay, and its visibility is treated as "picker open".
     */
    private RelativeLayout background, backgroundBox;
    //区级地址
    private List<String> areaList = new ArrayList<>();

    /**
     * Builds the Address to submit from the form, or returns null if recipient, phone, region or
     * street is an empty string, which onClick treats as invalid input. The region is read from
     * positionArea's hint, so it keeps its commas. addressId falls back to 0 when the extra is
     * absent, as in add mode.
     */
    public Address createAddressBean(String _typeAll) {
        Address address = new Address();
        address.setAddressId(getIntent().getIntExtra("addressId", 0));
        // Integer.valueOf throws NumberFormatException if USERID is not a decimal number.
        address.setUserId(Integer.valueOf(FinalValueTool.USERID));
        address.setRecipients(takeUser.getText().toString());
        address.setTel(takeTel.getText().toString());
        address.setTypeAll(_typeAll);
        address.setReciveRegion(positionArea.getHint().toString());
        address.setStreetName(detailedAddress.getText().toString());
        //判断bean是否为空.
        if (address.getRecipients().equals("") ||
                address.getTel().equals("") ||
                address.getReciveRegion().equals("") ||
                address.getStreetName().equals("")) return null;
        return address;
    }

    /**
     * 生成带tokenbean
     */
    public TokenBean createTokenBean(Object o) {
        // The payload is serialised to JSON and AES-encrypted into txt next to the token id;
        // sendRequest then encrypts the whole TokenBean once more.
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(o), FinalValueTool.AESKEY));
        return tokenBean;
    }

    /**
     * 初始化ui数据
     */
    public void intiData() {
        // The caller must pass a title extra: "编辑收货地址" selects edit mode and prefills every field,
        // while any other value selects add mode.
        Intent intent = getIntent();
        //--设置标题
        String t = intent.getStringExtra("title");
        title.setText(t);
        //编辑地址的ui赋值
        if (t.equals("编辑收货地址")) {
            takeUser.setText(intent.getStringExtra("showTakeUser"));
            takeTel.setText(intent.getStringExtra("showTakeUserTel"));
            positionArea.setHint(intent.getStringExtra("showReciveRegion"));
            // The hint keeps the comma path for later splitting, and the visible text drops the
            // commas, e.g. hint "A,B,C" is shown as "ABC".
            positionArea.setText(positionArea.getHint().toString().replace(",", ""));
            detailedAddress.setText(intent.getStringExtra("showStreetName"));
        } else detailedAddress.setGravity(Gravity.LEFT);//新增情况下.

        //设置hint的样式
        SpannableString s = new SpannableString("请输入详细地址信息，如道路门牌号、小区、楼栋号、单元室等");
        // A size of 15 with dip=true means 15dp, applied across the whole placeholder so the long
        // hint is drawn smaller than typed text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        s.setSpan(ass, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailedAddress.setHint(new SpannedString(s));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Result code 23 matches the request code used by ManagerAddress, whose
                // onActivityResult reloads the list.
                setResult(23);
                finish();
                break;
            case R.id.positionArea://显示区域选择
                // Hides the soft keyboard so it does not cover the picker as it slides up.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (null != manager) manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                backgroundBox.setVisibility(View.VISIBLE);
                setUpDialogAnimator(true);
                // If a region was already chosen, the first two hint parts (province, city) are
                // resolved to a city number through SQLite. That city's districts are then
                // requested as "areaAll" so the picker opens preselected. With no region, the
                // picker opens on the current areaList.
                if (!positionArea.getText().toString().trim().equals("")) {
                    String[] splitArea = positionArea.getHint().toString().trim().split(",");
                    SQLiteUtil sqLiteUtil = new SQLiteUtil(this);
                    sqLiteUtil.getProvince();
                    sqLiteUtil.getCities(
                            sqLiteUtil.getProvinceNumber(splitArea[0])
                    );
                    Address address = new Address();
                    // A failed lookup, a non-numeric number or a hint with fewer than two parts is
                    // swallowed here, leaving the picker open without new data.
                    try {
                        address.setCitiesNumber(Integer.valueOf(sqLiteUtil.getCitiesNumber(splitArea[1])));
                        sendRequest(createTokenBean(address), "areaAll");
                    } catch (Exception e) {
                    }
                } else upDialog.setData(null, areaList);
                break;
            case R.id.commit://提交数据
                //检测数据是否正常
                Address bean = createAddressBean(title.getText().equals("编辑收货地址") ? "2" : "1");
                if (bean == null) Toast.makeText(this, "请正确填写信息", Toast.LENGTH_SHORT).show();
                else {
                    sendRequest(createTokenBean(bean), "commit");
                    //保存地址--to service
                }
                break;
            case R.id.background:
                setUpDialogAnimator(false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address);
        title = findViewById(R.id.title);
        takeUser = findViewById(R.id.takeUser);
        takeTel = findViewById(R.id.takeTel);
        positionArea = findViewById(R.id.positionArea);
        detailedAddress = findViewById(R.id.address);
        commit = findViewById(R.id.commit);
        back = findViewById(R.id.back);
        //地址选择的弹窗
        upDialog = findViewById(R.id.upDialog);
        background = findViewById(R.id.background);
        backgroundBox = findViewById(R.id.backgroundBox);
        //---设置监听器
        takeUser.setOnFocusChangeListener(this);
        takeTel.setOnFocusChangeListener(this);
        detailedAddress.setOnFocusChangeListener(this);
        upDialog.setOnClickListener(this);
        background.setOnClickListener(this);
        positionArea.setOnClickListener(this);
        commit.setOnClickListener(this);
        back.setOnClickListener(this);
        //---初始化数据
        takeTel.setText(FinalValueTool.Phone);
        intiData();

        //地址选择dialog-------根据选择类型更新dialog
        upDialog.setOnChoiceEndListener(new UpDialogView.OnChoiceEndListener() {
            @Override
            public void onChoiceEnd(String showAll, String showArea, int choiceType) {
                // choiceType 2 means a city was picked: showArea is parsed as a city number and
                // its districts are fetched as "area". Type 3 ends the choice and stores the path
                // the same way intiData does. Other types are ignored.
                if (choiceType == 2) {//区
                    Address address = new Address();
                    address.setCitiesNumber(Integer.valueOf(showArea));
                    sendRequest(createTokenBean(address), "area");
                } else if (choiceType == 3) {//结束
                    positionArea.setHint(showAll);
                    positionArea.setText(showAll.replace(",", ""));
                    setUpDialogAnimator(false);
                }
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Unfocused fields are right-aligned and the focused one left-aligned. An empty
        // detailed-address field stays left-aligned so its long hint reads from the start.
        if (!hasFocus) {
            ((EditText) v).setGravity(Gravity.RIGHT);
        } else ((EditText) v).setGravity(Gravity.LEFT);

        if (v.getId() == detailedAddress.getId() && ((EditText) v).getText().toString().trim().equals(""))
            ((EditText) v).setGravity(Gravity.LEFT);
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker is open, Back only closes it and returns false without calling super,
        // so the activity is not finished.
        if (backgroundBox.getVisibility() == View.VISIBLE) {//背景显示相当于dialog显示
            setUpDialogAnimator(false);
        } else return super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * Every type posts to the same endpoint; the TokenBean JSON is AES-encoded into the "token"
     * form field with 5-second connect, read and write timeouts.
     */
    public void sendRequest(TokenBean tokenBean, final String type) {
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/person/editAppAdress")
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B"))
                .build().connTimeOut(5000L).readTimeOut(5000L)
                .writeTimeOut(5000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the picker is refilled from the previous areaList
                        // ("areaAll" reselects from the hint), and the last column is made
                        // clickable again so the user can retry.
                        if (type.equals("areaAll")) {
                            String[] splitArea = positionArea.getHint().toString().trim().split(",");
                            upDialog.setData(splitArea, areaList);
                        } else upDialog.upDataAdapter(areaList);
                        upDialog.setLastChoiceCanClick(true);
                        Toast.makeText(AddAndEditAddress.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String txt;
                        try {
                            JSONObject json = JSONObject.parseObject(response);
                            // The reply is JSON whose "token" field holds AES-encrypted JSON
                            // carrying success, errorMsg and data.
                            txt = AES.decode(json.getString("token"), FinalValueTool.AESKEY);
                            JSONObject jsonObject = JSONObject.parseObject(txt);
                            Log.e("eee", jsonObject.toJSONString());
                            //判断是否请求成功
                            boolean isSuccess = jsonObject.getBoolean("success");
                            // A server-side failure restores the picker exactly as onError does,
                            // but shows the server's errorMsg.
                            if (!isSuccess) {
                                if (type.equals("areaAll")) {
                                    //刷新dialog
                                    String[] splitArea = positionArea.getHint().toString().trim().split(",");
                                    upDialog.setData(splitArea, areaList);
                                } else upDialog.upDataAdapter(areaList);
                                upDialog.setLastChoiceCanClick(true);
                                String errorMsg = jsonObject.getString("errorMsg");
                                Toast.makeText(AddAndEditAddress.this, errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                // For picker requests, data is an array of objects whose
                                // "district" values replace areaList's contents in order before
                                // the picker is refreshed.
                                if (!type.equals("commit")) {//说明是根据区号地址
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    areaList.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject jsonObject1 = JSONObject.parseObject(jsonArray.get(i).toString());
                                        areaList.add(jsonObject1.getString("district"));
                                    }
                                    //刷新dialog
                                    if (type.equals("areaAll")) {
                                        String[] splitArea = positionArea.getHint().toString().trim().split(",");
                                        upDialog.setData(splitArea, areaList);
                                        upDialog.setLastChoiceCanClick(true);
                                    } else if (type.equals("area")) {
                                        upDialog.upDataAdapter(areaList);
                                        upDialog.setLastChoiceCanClick(true);
                                    }
                                } else {//更新成功才会执行
                                    // Only a successful commit reaches here; it sets result 23 and
                                    // closes the screen.
                                    Toast toast = title.getText().equals("编辑收货地址") ?
                                            Toast.makeText(AddAndEditAddress.this, "修改成功", Toast.LENGTH_SHORT) :
                                            Toast.makeText(AddAndEditAddress.this, "添加成功", Toast.LENGTH_SHORT);
                                    toast.show();
                                    setResult(23);
                                    finish();//销毁
                                }
                            }
                        } catch (Exception e) {
                            // Parse or decrypt failures, or a missing success field (unboxing
                            // null), are only logged, so the picker stays unclickable in that
                            // case.
                            Log.e("eee", e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * Animates the picker's height property between 0 and 700 together with the overlay alpha
     * between 0 and 0.5. When closing, the list data is cleared first, and backgroundBox is hidden
     * only after the animation ends so the fade stays visible.
     */
    public void setUpDialogAnimator(final boolean isShow) {
        if (!isShow) upDialog.clearListViewData();
        //高
        ObjectAnimator upDialogAnimator =
                ObjectAnimator.ofInt(upDialog, "height", isShow ? 0
                        : 700, isShow
                        ? 700 : 0);
        //set
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(background, "alpha", isShow ? 0.0f : 0.5f, isShow ? 0.5f : 0.0f);
        animatorSet.play(upDialogAnimator).with(alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow) backgroundBox.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
}
