/*
 * Shows a store screen holding a ViewPager, a SmartTabLayout and a LinearLayout, all injected by
 * ButterKnife. On creation it shows a short toast. No pages or tabs are set up in this class.
 */
package com.caltalin.app.myStore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltalin.app.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyStoreActivity extends AppCompatActivity {

    @BindView(R.id.storeViewPager)
    ViewPager storeViewPager;
    @BindView(R.id.storeViewPagerTab)
    SmartTabLayout storeViewPagerTab;
    @BindView(R.id.scrollview)
    LinearLayout scrollview;
    /**
     * Four touch coordinates, each starting at 0; nothing in this class reads or writes them
     * afterwards.
     */
    private float downX=0.0F;
    private float downY=0.0F;
    private float upX=0.0F;
    private float upY=0.0F;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_store);
        // Must run after setContentView, because binding looks the annotated ids up in the view
        // tree that call creates.
        ButterKnife.bind(this);
        Toast.makeText(this, "diyi", Toast.LENGTH_SHORT).show();
    }
}
