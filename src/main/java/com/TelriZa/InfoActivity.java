/*
 * Hosts a tabbed pager of info pages. init builds one InfoAdapter from the fragment manager and
 * the tab indicator and uses it both as the pager's adapter and as its page-change listener. It
 * then binds the indicator to the pager and opens the tab given by the index extra. The back view
 * closes the screen; teardown stops personaInfoService and notificationService and calls destroy
 * on the adapter.
 */
package com.TelriZa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.Adapter.InfoAdapter;
import com.bririvex.app.messageslist.R;
import com.norvaZa.notificationService;
import com.norvaZa.personaInfoService;
import com.yinglan.alphatabs.AlphaTabsIndicator;

public class InfoActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private AlphaTabsIndicator infoalphaIndicator;
    InfoAdapter adapter;
    public void init(){

        infoalphaIndicator = (AlphaTabsIndicator) findViewById(R.id.infoalphaIndicator);

        findViewById(R.id.backaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoActivity.this.finish();


            }
        });
        viewPager = (ViewPager) findViewById(R.id.infopager);


         adapter = new InfoAdapter(getSupportFragmentManager(), infoalphaIndicator);

        viewPager.setAdapter(adapter);
        // The same adapter object also receives page changes.
        viewPager.setOnPageChangeListener(adapter);

        // Starting tab from the index extra, 0 when absent; e.g. index 2 opens the third tab.
        int page = getIntent().getIntExtra("index",0);
        infoalphaIndicator.setViewPager(viewPager);
        infoalphaIndicator.getTabView(0);
        infoalphaIndicator.getTabView(1);
        infoalphaIndicator.getTabView(2);
        infoalphaIndicator.getTabView(3);
        infoalphaIndicator.setTabCurrenItem(page);// 当前页
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infolayout);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // Both services are stopped whenever this activity is destroyed.
        stopService(new Intent(this, personaInfoService.class));
        stopService(new Intent(this, notificationService.class));
        if(adapter != null) {
            adapter.destroy();//删除
        }
    }
}
