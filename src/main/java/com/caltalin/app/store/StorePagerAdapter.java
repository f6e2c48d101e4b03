/*
 * Supplies the store page's three tabs, each with a fixed title. The fragments are created once in
 * the constructor and returned again by getItem. The same instances are also collected as scroll
 * containers, so the activity can point its scrollable layout at the page on screen.
 */
package com.caltalin.app.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.caltalin.app.fragmentStore.allBodyFragment;
import com.caltalin.app.fragmentStore.newProduce;
import com.caltalin.app.fragmentStore.storeIndexFragment;
import com.scrollablelayout.ScrollableHelper;
import com.tools.FragmentStatePagerAdapters;

import java.util.ArrayList;
import java.util.List;

    public class StorePagerAdapter extends FragmentStatePagerAdapters {
    private final String[] titles = {"首页","全部产品","新品"};
    storeIndexFragment store=null;
    allBodyFragment all=null;
    newProduce news=null;
    /**
     * Filled in the same order as titles, so index 0 to 2 matches the page position.
     */
    List<ScrollableHelper.ScrollableContainer> list = new ArrayList<>();
     public   StorePagerAdapter(FragmentManager fm) {
        super(fm);
        store=new storeIndexFragment();
        list.add(store);
        all=new allBodyFragment();
        list.add(all);
        news=new newProduce();
        list.add(news);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
           // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
           return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance created in the constructor; positions other than 0 to 2 yield null.
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = store;
                break;
            case 1:
                fragment = all;
                break;
            case 2:
                fragment = news;
                break;
            default:
                break;
        }
        return fragment;
    }
    public List<ScrollableHelper.ScrollableContainer> getList() {
        return list;
    }
}
