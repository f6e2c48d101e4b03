package com.tools;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentStatePagerAdapter that also remembers the fragments it has put into the FragmentManager,
 * so that destroy() can remove them when the hosting activity goes away.
 */
public abstract class FragmentStatePagerAdapters extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentStatePagerAdapters(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(object);
    }

    /**
     * Removes the fragments this adapter added. Called from the activity's onDestroy, so the
     * transaction is committed allowing state loss.
     */
    public void destroy() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragments.clear();
    }
}
