/*
 * Main tabbed screen of the app. onCreate requests a set of runtime permissions through
 * AndPermission, gives a ViewPager an index_adapter that also acts as its page-change listener,
 * links the AlphaTabsIndicator to the pager, and after a three second delay restarts two
 * background services. Each onResume copies the saved user profile from the userInfo preferences
 * into static fields of FinalValueTool, then RequestHelper, then AES, so other classes can read
 * the current user from those statics. onDestroy shuts down the shared executor and stops both
 * services.
 */
package com.caltalin.app.index;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.caltalin.app.Adapters.index_adapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.Starts.startAtivity;
import com.caltalin.app.managerAddress.ManagerAddress;
import com.caltalin.app.myInfo.AccountSecurityActivity;
import com.caltalin.app.tools.ActivityManage;
import com.caltalin.app.tools.FinalValueTool;
import com.norvaZa.notificationService;
import com.norvaZa.personaInfoService;
import com.tools.AES;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import confirmOrder.ConfirmOrderActivity;

import java.util.List;

import request2.RequestHelper;

import result.ResultActivity;

import selectpay.SelectPay;

import typeproduct.typeProductActivity;

public class indexActivity extends AppCompatActivity{
   private  final static int REQUEST_CODE_PERMISSION_SD=1011;
   /**
    * Request code passed to the settings dialog shown when a permission is always denied (0x12c is
    * 300).
    */
   private final static int REQUEST_CODE_SETTING=0x12c;
    ViewPager viewPager;
    AlphaTabsIndicator alphaTabsIndicator;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_main);
        // Registers this activity with the app-wide ActivityManage singleton.
        ActivityManage.getInstance().addActivity(this);
        ResultActivity.targetActivity=indexActivity.class;
        viewPager=findViewById(R.id.vpager);
        alphaTabsIndicator=findViewById(R.id.alphaIndicator);
        // Because callback(this) is used, AndPermission calls getMultiYes or getMultiNo with the
        // granted or denied list. If a rationale is needed first, rationaleListener shows its
        // dialog before the request goes on.
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_SD)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_NETWORK_STATE
                )
                .rationale(rationaleListener)
                .callback(this)
                .send();
        // The adapter is both the pager adapter and its page-change listener, so it gets swipe
        // events and can update the indicator it was given.
        index_adapter adapter=new index_adapter(getSupportFragmentManager(),alphaTabsIndicator);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(adapter);
        alphaTabsIndicator.setViewPager(this.viewPager);
        alphaTabsIndicator.getTabView(0);
        alphaTabsIndicator.getTabView(1);
        alphaTabsIndicator.getTabView(2);
        // Must be assigned here: onResume reads from it, and Android always runs onCreate before
        // the first onResume.
        sharedPreferences=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Restart the background services after a short delay
        new Handler().postDelayed(()->{
            // If nothing is bound to the services, stopping each one before starting it makes
            // startService create a fresh instance rather than reuse a running one.
            stopService(new Intent(indexActivity.this,notificationService.class));
            stopService(new Intent(indexActivity.this,personaInfoService.class));
            startService(new Intent(indexActivity.this,notificationService.class));
            startService(new Intent(indexActivity.this,personaInfoService.class));
        },3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static executor may never have been created, hence the null check.
        if (startAtivity.executor!=null)
            startAtivity.executor.shutdown();
        stopService(new Intent(indexActivity.this,notificationService.class));
        stopService(new Intent(indexActivity.this,personaInfoService.class));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // These static Class fields are reassigned on every resume rather than once in onCreate.
        personaInfoService.aClass=indexActivity.class;
        typeProductActivity.targetClass= merchantsActivity.class;
        ConfirmOrderActivity.pickerActivity= ManagerAddress.class;
        SelectPay.payPasswordActivity= AccountSecurityActivity.class;
        // Each key falls back to a default when it is absent. The nickname default is whatever
        // RequestHelper.aesKey holds before it is reassigned a few lines below.
        FinalValueTool.USERID=sharedPreferences.getString("userId","");
        FinalValueTool.TOKEN_ID=sharedPreferences.getString("identity", "12345678");
        FinalValueTool.AESKEY=sharedPreferences.getString("secretKey",AES.defaultTokes);
        FinalValueTool.NAME=sharedPreferences.getString("nickname",RequestHelper.aesKey);
        FinalValueTool.HEAD_IMG=sharedPreferences.getString("headImg","");

        FinalValueTool.Phone=sharedPreferences.getString("phone","");
        // Order matters: RequestHelper copies from FinalValueTool, and AES then copies from
        // RequestHelper, so each stage must be filled before the next reads it.
        RequestHelper.name=FinalValueTool.NAME;
        RequestHelper.tokenId=FinalValueTool.TOKEN_ID;
        RequestHelper.aesKey=FinalValueTool.AESKEY;
        RequestHelper.userId=FinalValueTool.USERID;
        AES.USERID=RequestHelper.userId;
        AES.HEAD_IMG=FinalValueTool.HEAD_IMG;
        Log.e("index",AES.HEAD_IMG);
        AES.name=FinalValueTool.NAME;
        AES.defaultkey=RequestHelper.tokenId;
        AES.defaultToke=RequestHelper.aesKey;
    }
    /**
     * Dialog shown when the system asks for a rationale. Resume sends the request again; cancel
     * ends it, which leads to getMultiNo.
     */
    private RationaleListener rationaleListener = new RationaleListener() {

        @Override
        public void showRequestPermissionRationale(int i, final Rationale rationale) {
            AlertDialog.build(indexActivity.this)
                    .setTitle("友情提示")
                    .setMessage("尚未获取需要的权限")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            rationale.cancel();
                        }
                    })
                    .show();
        }
    };
    /**
     * Runs when any permission in the batch is denied. The settings dialog appears only when a
     * denied permission can no longer be requested, because the user chose never to be asked
     * again.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_SD)
    private void getMultiNo(List<String> deniedPermissions) {
        Toast.makeText(this, "获取需要的权限失败", Toast.LENGTH_SHORT).show();
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING)
                    .setTitle("友情提示")
                    .setMessage("尚未获取需要的权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Runs when every requested permission is granted. It only shows a toast.
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_SD)
    private void getMultiYes(List<String> grantedPermissions) {
        Toast.makeText(this, "获取权限成功", Toast.LENGTH_SHORT).show();

    }
}
