// Stand-in for the longsh PagerSlidingTabStrip library (com.longsh.longshlibrary, not served): page-title tabs with an indicator.
package com.longsh.longshlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one tab per page of the bound ViewPager, titled with the adapter's page titles. A click on
 * a tab shows its page. An indicator bar under the selected tab follows the pager as it scrolls,
 * and a thin underline runs along the whole bottom. The setters restyle tabs already built, so they
 * may be called before or after {@link #setViewPager}. Page changes are passed on to the listener
 * given to {@link #setOnPageChangeListener}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager.OnPageChangeListener delegate;
    private int position;
    private int selected;
    private float positionOffset;

    private float indicatorHeight;
    private int indicatorColor = 0xFF666666;
    private boolean indicatorFollowsText;
    private boolean msgToastPager = true;
    private float underlineHeight;
    private int underlineColor = 0x1A000000;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private int tabBackground;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = 3 * density;
        underlineHeight = density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabsContainer.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
                position = pos;
                positionOffset = offset;
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(pos, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int pos) {
                selected = pos;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(pos);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                if (delegate != null) {
                    delegate.onPageSelected(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        position = pager.getCurrentItem();
        selected = position;
        positionOffset = 0;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    public void setIndicatorHeight(float px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /** true: the indicator is as wide as the tab's title; false: as wide as the whole tab. */
    public void setIndicatorinFollowerTv(boolean followText) {
        indicatorFollowsText = followText;
        invalidate();
    }

    /**
     * Whether a tab's red message dot goes away when its page is shown. The app never puts a dot on
     * a tab, so only the choice is kept.
     */
    public void setMsgToastPager(boolean clearOnPage) {
        msgToastPager = clearOnPage;
    }

    /** Title size in pixels. */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = ContextCompat.getColor(getContext(), resId);
        updateTabStyles();
    }

    public void setUnderlineHeight(float px) {
        underlineHeight = px;
        invalidate();
    }

    /** Background drawable of each tab; 0 for none. */
    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabStyles();
    }

    /** true: the tabs share the strip's width equally; false: each tab is as wide as its title. */
    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        updateTabStyles();
    }

    private void updateTabStyles() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            tab.setBackgroundResource(tabBackground);
            tab.setPadding(padding, 0, padding, 0);
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        float left = indicatorLeft(tab);
        float right = indicatorRight(tab);
        TextView next = (TextView) tabsContainer.getChildAt(position + 1);
        if (next != null && positionOffset > 0) {
            left += (indicatorLeft(next) - left) * positionOffset;
            right += (indicatorRight(next) - right) * positionOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private float indicatorLeft(TextView tab) {
        return indicatorFollowsText ? (tab.getLeft() + tab.getRight() - titleWidth(tab)) / 2 : tab.getLeft();
    }

    private float indicatorRight(TextView tab) {
        return indicatorFollowsText ? (tab.getLeft() + tab.getRight() + titleWidth(tab)) / 2 : tab.getRight();
    }

    private float titleWidth(TextView tab) {
        return tab.getPaint().measureText(String.valueOf(tab.getText()));
    }
}
