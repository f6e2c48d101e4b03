package com.caltalin.app.Starts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.caltalin.app.Introduction.activityIntroduction;
import com.caltalin.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动页: shows the splash layout, waits a moment on the executor and opens the guide pages
 * (activityIntroduction, whose last page leads to indexActivity). The executor outlives this
 * activity; indexActivity shuts it down in onDestroy.
 */
public class startAtivity extends AppCompatActivity {
    public static ExecutorService executor;
    private final static long START_DELAY = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_splash);
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Thread.sleep(START_DELAY);
            } catch (InterruptedException e) {
                return;
            }
            runOnUiThread(() -> {
                startActivity(new Intent(startAtivity.this, activityIntroduction.class));
                finish();
            });
        });
    }
}
