/*
 * Shows and edits the signed-in user's profile: avatar, nickname, user id and registration date,
 * filled from FinalValueTool statics and the "userInfo" SharedPreferences. Nickname edits are
 * driven by focus: focusing the name field reveals the save button, and a tap outside it (caught
 * in dispatchTouchEvent) drops focus, which raises a prompt asking whether to save. Saving the
 * nickname and uploading an avatar both wrap a MnUser in a TokenBean whose txt is AES-encoded
 * JSON, then AES-encode the whole bean again as the "token" POST parameter. The isCanClick flag
 * blocks all onClick handling while a nickname decision or save request is pending.
 */
package com.caltalin.app.myInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnUser;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.managerAddress.ManagerAddress;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.ActivityManage;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.squareup.picasso.Picasso;
import com.tools.AES;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;

public class NewMyInfo extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private CircleImageView circleImageView;
    private EditText userName;
    private LinearLayout accountSecurity, takeAddress;
    private TextView backUser, userId, registerData, saveNickName;

    /**
     * Posts the nickname change with 5-second connect, read and write timeouts. The error callback
     * and both branches of a parsed reply re-enable clicks and hide the save button, so the screen
     * leaves its pending state.
     */
    public void sendRequest(TokenBean tokenBean) {
        // Re-initialises OkHttpUtils with the client from en_Coder before posting.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));

        // The token parameter is the TokenBean serialized to JSON and AES-encoded, on top of the
        // AES-encoded txt already inside it.
        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/person/editAppPerson").addParams("token", AES.encode(JSON.toJSONString(tokenBean), "YOUR_AES_KEY_16B")).build().connTimeOut(5000).readTimeOut(5000).writeTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isCanClick = true;
                saveNickName.setVisibility(View.GONE);
                Toast.makeText(NewMyInfo.this, "网络错误", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(String response, int id) {
                Log.e("uuu", response.toString());
                // The reply's "token" field is normally AES-encoded JSON; if decoding or parsing
                // throws, it is parsed as plain JSON instead, and an unsuccessful plain reply also
                // opens PassLoginActivity.
                String token = JSONObject.parseObject(response).getString("token");
                JSONObject jsonObject;
                try {
                    String s = AES.decode(token, FinalValueTool.AESKEY);
                    jsonObject = JSONObject.parseObject(s);
                } catch (Exception e) {
                    jsonObject = JSONObject.parseObject(token);
                    if (!jsonObject.getBoolean("success")) {
                        startActivity(new Intent(NewMyInfo.this, PassLoginActivity.class));
                    }
                }
                // A failure shows errorMsg only when the server sent one; both branches clear the
                // pending state.
                if (!jsonObject.getBoolean("success")) {
                    isCanClick = true;
                    saveNickName.setVisibility(View.GONE);
                    String msg = jsonObject.getString("errorMsg");
                    if (msg != null) {
                        Toast.makeText(NewMyInfo.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    saveNickName.setVisibility(View.GONE);
                    isCanClick = true;
                }
            }
        });
    }

    /**
     * Wraps a user in a TokenBean: token_id comes from FinalValueTool.TOKEN_ID, and txt is the
     * user's JSON AES-encoded with FinalValueTool.AESKEY.
     */
    public TokenBean createTokenBean(MnUser mnUser) {
        TokenBean tokenBean = new TokenBean();
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(mnUser), FinalValueTool.AESKEY));
        return tokenBean;
    }

    private void initData() {
        // A blank HEAD_IMG or the path "/imgMN/my/myImg.png" counts as no avatar, so the bundled
        // default_head image is shown instead of loading from the network.
        if (!FinalValueTool.HEAD_IMG.equals("") && !FinalValueTool.HEAD_IMG.equals("/imgMN/my/myImg.png")) {
            Picasso.with(this).load(FinalValueTool.HEAD_IMG).into(circleImageView);
        } else {
            Glide.with(this).load(R.mipmap.default_head).into(circleImageView);
        }
        userName.setText(FinalValueTool.NICKNAME);
        userId.setText(FinalValueTool.USERID);
        // createTime is read as epoch milliseconds stored as a string. For example, "0" formats as
        // 1970年1月1日 in a UTC time zone. An empty value leaves the registration field untouched,
        // and a non-numeric value throws NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String createTime = sharedPreferences.getString("createTime", "");
        if (!createTime.equals("")) {
            registerData.setText(simpleDateFormat.format(new Date(Long.valueOf(createTime))));
        }
    }

    /**
     * Last picked image, kept in a field so the upload thread and its success callback can both
     * reach it.
     */
    private Uri mSelected;
    /**
     * Request code shared by both Matisse pickers (avatar and myStore) and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Only the first selection is used; maxSelectable(1) in onClick limits the picker to
            // one image.
            mSelected = Matisse.obtainResult(data).get(0);
            // Glide's FutureTarget.get() blocks, so the download and upload start from a new
            // thread rather than the UI thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // downloadOnly(200, 200) fetches the picked image into Glide's cache and
                    // yields its File. That file is posted as the multipart field "mFile", named
                    // from the current milliseconds, such as "<millis>.jpg".
                    FutureTarget<File> downloadOnly = Glide.with(NewMyInfo.this.getApplicationContext()).load(mSelected).downloadOnly(200, 200);
                    try {
                        File file = downloadOnly.get();
                        MnUser mnUser = new MnUser();
                        // An empty USERID sends a null userId; a non-numeric one throws
                        // NumberFormatException.
                        mnUser.setUserId(FinalValueTool.USERID.equals("") ? null : Integer.valueOf(FinalValueTool.USERID));
                        // The upload token is built like the nickname one: the user's JSON is
                        // AES-encoded inside a TokenBean, then the bean's JSON is AES-encoded
                        // again.
                        OkHttpUtils.post().addFile("mFile", System.currentTimeMillis() + ".jpg", file).addParams("token", AES.encode(JSONObject.toJSONString(createTokenBean(mnUser)), "YOUR_AES_KEY_16B")).url(FinalValueTool.IP_PORT + "/person/EditPersonImg").build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(NewMyInfo.this, "失败", Toast.LENGTH_SHORT).show();
                            }


                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = JSONObject.parseObject(response);
                                    String res = jsonObject.getString("token");
                                    JSONObject object = JSONObject.parseObject(AES.decode(res, FinalValueTool.AESKEY));
                                    // Unlike the nickname reply, this reply is always AES-decoded.
                                    // On success the avatar is redrawn from the local Uri rather
                                    // than reloaded from the server.
                                    if (object.getBoolean("success")) {
                                        Toast.makeText(NewMyInfo.this, "成功", Toast.LENGTH_SHORT).show();
                                        Glide.with(NewMyInfo.this).load(mSelected).into(circleImageView);
                                    } else {
                                        String errorMsg = object.getString("errorMsg");
                                        Toast.makeText(NewMyInfo.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Cleared when the name field loses focus from an outside tap. Set again by the prompt's
     * no-save button or by the save request's callbacks. While false, onClick ignores every view.
     */
    private boolean isCanClick = true;

    @Override
    public void onClick(View v) {
        if (isCanClick) {
            switch (v.getId()) {
                case R.id.backUser:
                    // Logging out clears stored user info, opens indexActivity with extra "index"
                    // 0, and removes this activity from ActivityManage.
                    FinalValueTool.clearUserInfo(this);
                    Intent intent = new Intent(this, indexActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    ActivityManage.getInstance().removeActivity(this);
                    break;
                case R.id.head:
                    // The avatar and myStore rows open the same single-image picker, whose result
                    // returns through onActivityResult with REQUEST_CODE_CHOOSE.
                    Matisse.from(this)
                            .choose(MimeType.allOf()) // 选择 mime 的类型
                            .countable(true)
                            .maxSelectable(1) // 图片选择的最多数量
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.setHead)) // 列表里每个条目的尺寸
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 屏幕方向
                            .thumbnailScale(0.85f)
                            .imageEngine(new PicassoEngine())
                            .forResult(REQUEST_CODE_CHOOSE);
                    break;
                case R.id.userName:
                    // Focusing the field makes onFocusChange show the save button.
                    userName.requestFocus();
                    break;
                case R.id.accountSecurity:
                    startActivity(new Intent(this, AccountSecurityActivity.class));
                    break;
                case R.id.takeAddress:
                    startActivity(new Intent(this, ManagerAddress.class));
                    break;
                case R.id.myStore:
                    Matisse.from(this)
                            .choose(MimeType.allOf()) // 选择 mime 的类型
                            .countable(true)
                            .maxSelectable(1) // 图片选择的最多数量
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.setHead)) // 列表里每个条目的尺寸
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 屏幕方向
                            .thumbnailScale(0.85f)
                            .imageEngine(new PicassoEngine())
                            .forResult(REQUEST_CODE_CHOOSE);
                    break;
                case R.id.iback:
                    finish();
                    break;
                case R.id.saveNickName:
                    // Sends the trimmed nickname with the numeric userId, or a null userId when
                    // USERID is empty.
                    MnUser mnUser = new MnUser();
                    mnUser.setUserId(FinalValueTool.USERID.equals("") ? null : Integer.valueOf(FinalValueTool.USERID));
                    mnUser.setNickname(userName.getText().toString().trim());
                    sendRequest(createTokenBean(mnUser));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.new_my_info);
        // Registered with ActivityManage; logout and the back key remove it again.
        ActivityManage.getInstance().addActivity(this);
        circleImageView = findViewById(R.id.head);
        userName = findViewById(R.id.userName);
        accountSecurity = findViewById(R.id.accountSecurity);
        takeAddress = findViewById(R.id.takeAddress);
        backUser = findViewById(R.id.backUser);
        userId = findViewById(R.id.userId);
        registerData = findViewById(R.id.registerData);
        saveNickName = findViewById(R.id.saveNickName);
        findViewById(R.id.iback).setOnClickListener(this);
        findViewById(R.id.myStore).setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        userName.setOnClickListener(this);
        accountSecurity.setOnClickListener(this);
        takeAddress.setOnClickListener(this);
        backUser.setOnClickListener(this);
        saveNickName.setOnClickListener(this);
        // Focus changes on the name field drive both the save-button visibility and the save
        // prompt.
        userName.setOnFocusChangeListener(this);
        initData();
        // The logout button is hidden when no user id is stored.
        if (FinalValueTool.USERID.equals("")) {
            backUser.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on finger-up while the name field holds focus and the touch lies outside it.
        View view = getCurrentFocus();
        /*点击 editText 之外地方，隐藏键盘，并让 editText 失去焦点*/
        if (view != null && view.getId() == R.id.userName) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!isShouldHideInput(view, event)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    userName.clearFocus();
                    // The event is dispatched only after this flag is cleared, so the tap that
                    // closed the field does not also trigger the view under it while the prompt is
                    // up.
                    isCanClick = false;
                }
            }
        }
        /*不可少，否则所有的组件都不会有 TouchEvent 了*/
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Reached only when the window did not consume the event.
        return super.dispatchTouchEvent(event);
    }


    /*判断是否需要隐藏*/
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Hit-tests the event coordinates against the field's window position with strict bounds.
        // For example, a field at (40, 300) sized 600x80 keeps focus only for x strictly between
        // 40 and 640 and y strictly between 300 and 380. A touch inside also re-requests focus on
        // the name field.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            /*获取输入框当前的 location 位置*/
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                /*点击的是输入框区域，保留点击 EditText 的事件*/
                userName.requestFocus();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always shows a non-cancelable prompt, so one of its two buttons must be
        // pressed before clicks work again; gaining focus only reveals the save button.
        if (!hasFocus) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否保存昵称？");
            builder.setNeutralButton("不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveNickName.setVisibility(View.GONE);
                    NewMyInfo.this.isCanClick = true;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming sends the same request as the save button, and clicks are
                    // re-enabled only when that request calls back.
                    MnUser mnUser = new MnUser();
                    mnUser.setUserId(FinalValueTool.USERID.equals("") ? null : Integer.valueOf(FinalValueTool.USERID));
                    mnUser.setNickname(userName.getText().toString().trim());
                    NewMyInfo.this.sendRequest(NewMyInfo.this.createTokenBean(mnUser));
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            saveNickName.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key removes this activity from ActivityManage before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManage.getInstance().removeActivity(this);
        }
        return super.onKeyUp(keyCode, event);
    }
}
