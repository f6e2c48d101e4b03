/*
 * Supplies four fixed pages to a ViewPager and, as its page-change listener, adjusts the badges of
 * an AlphaTabsIndicator when a page is selected. The two-argument constructor creates the
 * fragments once, and getCount and getItem serve that same list, so each position returns the same
 * instance every time.
 */
package com.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.quarevex.FeedBackFragment;
import com.quarevex.InfoFragments;
import com.quarevex.PublicFragment;
import com.quarevex.ShareFragment;
import com.tools.FragmentStatePagerAdapters;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter  extends FragmentStatePagerAdapters implements ViewPager.OnPageChangeListener {

    private List<Fragment> list;
    private AlphaTabsIndicator alphaTabsIndicator;

    /**
     * Leaves list and alphaTabsIndicator unset. getCount, getItem and onPageSelected read them, so
     * they depend on the two-argument constructor.
     */
    public InfoAdapter(FragmentManager fm) {
        super(fm);
    }
    public InfoAdapter(FragmentManager fm,AlphaTabsIndicator alphaTabsIndicator) {
        super(fm);
        list = new ArrayList();
        // The add order fixes the positions: 0 public, 1 info, 2 feedback, 3 share.
        list.add(new PublicFragment());
        list.add(new InfoFragments());
        list.add(new FeedBackFragment());
        list.add(new ShareFragment());
        this.alphaTabsIndicator = alphaTabsIndicator;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 lowers the first tab's badge number by one each time it is selected, so 3 becomes
        // 2. Page 1 clears the mark on the current item view, page 2 removes every badge, and page
        // 3 changes nothing.
        if(position == 0){
            alphaTabsIndicator.getTabView(0).showNumber(alphaTabsIndicator.getTabView(0).getBadgeNumber() - 1);
        }
        else if(1 == position) {
            alphaTabsIndicator.getCurrentItemView().removeShow();
       }
        else if(2 == position){
            alphaTabsIndicator.removeAllBadge();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
