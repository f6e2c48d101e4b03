/*
 * Activity that, when created, only inflates the infomlayout screen and fetches its starting
 * intent; it has no other behavior.
 */
package com.caltalin.app.infoAction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.caltalin.app.R;

public class propellingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infomlayout);
        getIntent();

    }

}
