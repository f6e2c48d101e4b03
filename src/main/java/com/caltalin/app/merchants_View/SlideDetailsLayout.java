/*
 * Stacks two full-size children one below the other and slides both by one shared vertical
 * translation to reveal the second. onInterceptTouchEvent decides when a vertical drag belongs to
 * this layout, onTouchEvent makes the pages follow the finger, and on release animateTo settles at
 * 0 or -height. status changes only when an animation ends, and the listener hears of it only
 * then.
 */
package com.caltalin.app.merchants_View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的布局：第一个子View是商品信息，第二个子View是图文详情。
 * 商品信息滑到底部后继续上拉打开详情，详情在顶部时下拉关闭详情。
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        CLOSE,//显示商品信息
        OPEN//显示图文详情
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    /**
     * With a height of 1000 the threshold is 200 pixels.
     */
    private static final float PERCENT = 0.2f;//拉动超过高度的20%就切换
    private static final long DURATION = 300;

    private View frontView;
    private View behindView;
    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private int touchSlop;
    private float downX, downY;
    private float offset = 0;//两页一起上移的距离（0 到 -高度）
    /**
     * Non-null only while an animation runs; onLayout checks it so it does not overwrite an
     * animated offset.
     */
    private ValueAnimator animator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * 打开图文详情
     */
    public void smoothOpen(boolean smooth) {
        if (status != Status.OPEN) {
            // The target is the measured height, so a call before the first measure animates to 0;
            // onLayout then moves the open layout to the real -height.
            animateTo(-getMeasuredHeight(), smooth ? DURATION : 0, Status.OPEN);
        }
    }

    /**
     * 关闭图文详情，回到商品信息
     */
    public void smoothClose(boolean smooth) {
        if (status != Status.CLOSE) {
            animateTo(0, smooth ? DURATION : 0, Status.CLOSE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children; only these two are positioned in onLayout.
        frontView = getChildAt(0);
        behindView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        frontView.layout(0, 0, width, height);
        // The behind page starts just below the visible area; translation, not layout, moves it
        // into view.
        behindView.layout(0, height, width, height * 2);
        // After a relayout, such as a size change, an open layout is moved to the new -height
        // unless an animation is driving the offset.
        if (status == Status.OPEN && animator == null) {
            setOffset(-height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly vertical move past the system touch slop counts, e.g. dy=-20 and
                // dx=5 with a slop of 8 is an upward drag.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // An upward drag on the front page is taken only once its content cannot
                    // scroll further down, and a downward drag on the open detail page only once
                    // it is at its top; otherwise the children keep scrolling.
                    if (status == Status.CLOSE && dy < 0 && !canScroll(frontView, 1)) {
                        return true;
                    }
                    if (status == Status.OPEN && dy > 0 && !canScroll(behindView, -1)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getMeasuredHeight();
        // dy is measured from the ACTION_DOWN point recorded in onInterceptTouchEvent, so it
        // includes the slop travelled before interception.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (status == Status.CLOSE) {
                    // Clamped to [-height, 0]. Closed with height 1000, dy=-300 gives -300; open,
                    // the drag starts from -height, so dy=150 gives -850.
                    setOffset(Math.max(-height, Math.min(0, dy)));
                } else {
                    setOffset(Math.max(-height, Math.min(0, dy - height)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == Status.CLOSE) {
                    // Closed with height 1000: released at -300, 300 > 200 opens; at -150 the
                    // pages snap back closed.
                    if (-offset > height * PERCENT) {
                        animateTo(-height, DURATION, Status.OPEN);
                    } else {
                        animateTo(0, DURATION, Status.CLOSE);
                    }
                } else {
                    // offset + height is how far the open page was pulled down: -750 gives 250 >
                    // 200 and closes, -850 gives 150 and stays open.
                    if (offset + height > height * PERCENT) {
                        animateTo(0, DURATION, Status.CLOSE);
                    } else {
                        animateTo(-height, DURATION, Status.OPEN);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        frontView.setTranslationY(offset);
        behindView.setTranslationY(offset);
    }

    private void animateTo(float target, long duration, final Status end) {
        // Cancelling runs the old animation's end callback, which applies that animation's status
        // before the new one starts from the current offset.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // Only a real change is reported, e.g. snapping back closed after a short pull
                // reports nothing.
                if (status != end) {
                    status = end;
                    if (listener != null) {
                        listener.onStatucChanged(status);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * 这个View或者它里面的某个View还能不能往这个方向滚动（1向下翻，-1向上翻）
     */
    private boolean canScroll(View view, int direction) {
        // Checks the view, then every descendant depth first; any one that can scroll counts,
        // whether or not it is under the finger.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
