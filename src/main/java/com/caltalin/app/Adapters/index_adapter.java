/*
 * Supplies a fixed list of fragments to a view pager and updates badges on a tab indicator when a
 * page is selected. The two-argument constructor builds the three home tabs, and the
 * three-argument one builds five order tabs. The one-argument constructor leaves the list null.
 * onPageSelected runs only if the adapter is also registered as the pager's page-change listener.
 */
package com.caltalin.app.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.caltalin.app.fragmentIndex.Index_fragment;
import com.caltalin.app.fragmentIndex.info_fragment;
import com.caltalin.app.fragmentIndex.my_fragment;
import com.caltalin.app.fragmentOrder.AllOrder;
import com.caltalin.app.fragmentOrder.CancelOrderFragment;
import com.caltalin.app.fragmentOrder.FinishOrderFragment;
import com.caltalin.app.fragmentOrder.WaitPayMoneyFragment;
import com.caltalin.app.fragmentOrder.WaitTakeDeliveryFragment;
import com.tools.FragmentStatePagerAdapters;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import java.util.ArrayList;
import java.util.List;

public class index_adapter extends FragmentStatePagerAdapters implements ViewPager.OnPageChangeListener{

    /**
     * Built once in the constructor. Position maps straight to a list index.
     */
    private List<Fragment> list;
    private AlphaTabsIndicator alphaTabsIndicator;

    public index_adapter(FragmentManager fm) {
        super(fm);
    }
    public index_adapter(FragmentManager fm,AlphaTabsIndicator alphaTabsIndicator) {
        super(fm);
        list = new ArrayList<Fragment>();
        Index_fragment index_fragment = new Index_fragment();
        info_fragment info_fragment = new info_fragment();
        my_fragment my_fragment=new my_fragment();
        list.add(index_fragment);
        list.add(info_fragment);
        list.add(my_fragment);
        this.alphaTabsIndicator=alphaTabsIndicator;
    }
    /**
     * The int parameter is never read; it only selects the order-tab overload.
     */
    public index_adapter(FragmentManager fm,AlphaTabsIndicator alphaTabsIndicator,int i) {
        super(fm);
        list = new ArrayList<Fragment>();
        list.add(new AllOrder());//全部
        list.add(new WaitPayMoneyFragment());//待付款
        list.add(new WaitTakeDeliveryFragment());//待收货
        list.add(new FinishOrderFragment());
        list.add(new CancelOrderFragment());
        this.alphaTabsIndicator=alphaTabsIndicator;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("getCount",position+"-----");
        // Returns the same fragment instance each time instead of creating a new one.
        return list.get(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


        if(0==position){
            // Each selection of page 0 lowers the first tab's badge by one, for example from 3 to
            // 2.
            alphaTabsIndicator.getTabView(0).showNumber(alphaTabsIndicator.getTabView(0).getBadgeNumber()-1);
        }else if(1==position){
            // Page 1 clears the badge of the current tab, and page 2 clears every badge.
            alphaTabsIndicator.getCurrentItemView().removeShow();
        }else if(2==position){
            alphaTabsIndicator.removeAllBadge();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
