// Stand-in for the ScrollableLayout library (com.scrollablelayout, not served): a header that scrolls away before the list below it.
package com.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical LinearLayout whose first child is a header. The layout is measured one header taller
 * than the space it gets, so the children below the header fill the screen once the header has
 * scrolled out. A vertical drag upwards first scrolls the header away; a drag downwards brings it
 * back once the current list (see {@link #getHelper()}) is at its top. All other touches go to the
 * children as usual.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean decided;
    private boolean vertical;
    private boolean moving;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                downX = x;
                downY = y;
                lastY = y;
                decided = false;
                vertical = false;
                moving = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                if (!decided && (Math.abs(y - downY) > touchSlop || Math.abs(x - downX) > touchSlop)) {
                    decided = true;
                    vertical = Math.abs(y - downY) > Math.abs(x - downX);
                }
                if (vertical && ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && helper.isTop()))) {
                    if (!moving) {
                        // The layout takes the gesture over from the children.
                        moving = true;
                        dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                    }
                    scrollBy(0, (int) dy);
                    return true;
                }
                if (moving) {
                    // The header is fully out or back: the children get the rest of the gesture.
                    moving = false;
                    dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    scroller.fling(0, getScrollY(), 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, maxY);
                    postInvalidate();
                } else {
                    super.dispatchTouchEvent(ev);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                super.dispatchTouchEvent(ev);
                return true;
        }
    }

    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
