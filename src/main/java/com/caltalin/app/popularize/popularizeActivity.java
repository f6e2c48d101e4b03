/*
 * Shows a 400 by 400 pixel QR code for a fixed web address and lets the user share that address as
 * plain text. ButterKnife injects the views in onCreate, so bind must run before the image and
 * button are used.
 */
package com.caltalin.app.popularize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltalin.app.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class popularizeActivity extends AppCompatActivity {
    @BindView(R.id.popular_image)
    ImageView imageView;
    @BindView(R.id.oks)
    Button button;
    Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popularize_layout);
        ButterKnife.bind(this);
        // ZXing's display settings are initialised before createImage is called. The null argument
        // means no logo is drawn in the centre of the code.
        ZXingLibrary.initDisplayOpinion(this);
        bitmap = CodeUtils.createImage("https://www.baidu.com",
                400, 400, null);
        imageView.setImageBitmap(bitmap);
        // The share intent is wrapped in a system chooser, so the user picks the receiving app.
        button.setOnClickListener(v -> {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_TEXT, "------------ https://www.baidu.com");
            share_intent = Intent.createChooser(share_intent, "测试app "
                    + "分享");
            startActivity(share_intent);
        });
    }
}
