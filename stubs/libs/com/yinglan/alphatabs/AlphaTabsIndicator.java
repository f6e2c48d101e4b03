// Stand-in for the AlphaTabs library (com.yinglan.alphatabs, not served): a bar of AlphaTabView tabs bound to a ViewPager.
package com.yinglan.alphatabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the AlphaTabView children declared in the layout, in order. Once bound to a ViewPager, a
 * click on tab i shows page i, and a page change selects the matching tab. The pager keeps the
 * listeners it already has; this one is added next to them.
 */
public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager viewPager;
    private int current;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        List<AlphaTabView> tabs = tabs();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabs.get(i).setOnClickListener(v -> setTabCurrenItem(index));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    /** Selects tab i and shows page i. */
    public void setTabCurrenItem(int item) {
        select(item);
        if (viewPager != null) {
            viewPager.setCurrentItem(item, false);
        }
    }

    public AlphaTabView getTabView(int position) {
        return tabs().get(position);
    }

    public AlphaTabView getCurrentItemView() {
        return getTabView(current);
    }

    public void removeAllBadge() {
        for (AlphaTabView tab : tabs()) {
            tab.removeShow();
        }
    }

    private void select(int position) {
        current = position;
        List<AlphaTabView> tabs = tabs();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    private List<AlphaTabView> tabs() {
        List<AlphaTabView> tabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AlphaTabView) {
                tabs.add((AlphaTabView) child);
            }
        }
        return tabs;
    }
}
