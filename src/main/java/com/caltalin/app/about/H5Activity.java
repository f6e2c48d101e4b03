package com.caltalin.app.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caltalin.app.R;

/**
 * Shows a web page: extra "url" is loaded in the WebView, extra "title" is the title bar text.
 */
public class H5Activity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_web);
        findViewById(R.id.iback).setOnClickListener(view -> finish());
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
