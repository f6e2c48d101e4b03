// Stand-in for the ScrollableLayout library (com.scrollablelayout, not served): knows which list the layout hands scrolls to.
package com.scrollablelayout;

import android.view.View;

/**
 * Holds the container of the list now shown below the header. The layout only pulls the header back
 * down once that list is scrolled to its top.
 */
public class ScrollableHelper {

    /** A page that owns a vertically scrolling view (a RecyclerView, ListView, ScrollView...). */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no list, or the list cannot scroll further up. */
    boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
