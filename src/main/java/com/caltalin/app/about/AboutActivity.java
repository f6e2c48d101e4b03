package com.caltalin.app.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.caltalin.app.R;

/**
 * 关于我们: app name, version and a back button.
 * fragmentlogin/MsgLoginActivity extends this class, calls super.onCreate and then sets its own
 * layout (msg_login), which replaces the one set here; nothing here is looked up after that.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);
        findViewById(R.id.iback).setOnClickListener(view -> finish());
        TextView version = findViewById(R.id.version);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("当前版本：" + (info.versionName == null ? String.valueOf(info.versionCode) : info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("about", e.getMessage(), e);
        }
    }
}
