/*
 * Hosts the order list as swipeable tabs. An index_adapter, built from the fragment manager, the
 * tab indicator and the value 1, feeds the ViewPager and also listens for its page changes. The
 * indicator is bound to the same pager.
 */
package com.caltalin.app.myOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.caltalin.app.Adapters.index_adapter;
import com.caltalin.app.R;
import com.yinglan.alphatabs.AlphaTabsIndicator;

public class MyOrderActivity extends AppCompatActivity {

    ViewPager viewPager;
    AlphaTabsIndicator alphaTabsIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order);

        viewPager = (ViewPager) findViewById(R.id.vpager);
        alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.alphaIndicator);

        findViewById(R.id.iback).setOnClickListener(view -> {finish();});


        index_adapter indexAdapter = new index_adapter(getSupportFragmentManager(),alphaTabsIndicator,1);
        viewPager.setAdapter(indexAdapter);
        viewPager.setOnPageChangeListener(indexAdapter);
        alphaTabsIndicator.setViewPager(viewPager);   //设置viewPager
        alphaTabsIndicator.getTabView(0);
        alphaTabsIndicator.getTabView(1);
        alphaTabsIndicator.getTabView(2);
        alphaTabsIndicator.getTabView(3);
        alphaTabsIndicator.getTabView(4);

        Intent intent = getIntent();
        // Opens on the tab given by the intent's index extra, or on the first tab when the extra
        // is absent.
        alphaTabsIndicator.setTabCurrenItem(intent.getIntExtra("index",0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the adapter back from the pager and calls its destroy hook when the screen goes
        // away.
        index_adapter adapter = (index_adapter) viewPager.getAdapter();
        adapter.destroy();
    }


}
