/*
 * Scroll view that can let mostly horizontal drags pass to its children while vertical drags still
 * scroll it, once setInterceptEnabled(true) is called. onInterceptTouchEvent keeps per-gesture
 * running totals of movement in the float fields and resets them on each down event. Until the
 * flag is set, every event goes straight to ScrollView.
 */
package com.caltalin.app.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView使他支持左右拖拽，而不干扰ScrollView的上下滑动
 * @ClassName VerticalScrollView
 */
public class VerticalScrollView extends ScrollView {
    /**
     * Starts false, so by default no horizontal check runs.
     */
    private boolean interceptEnabled;
    private float xDistance,yDistance,xLast,yLast;
    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart for each gesture. Execution still reaches super below, so
                // ScrollView records the down position too.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                Log.e("onInterceptTouchEvent","------");
                break;
            case MotionEvent.ACTION_MOVE:
                    if (interceptEnabled) {
                        Log.e("ACTION_MOVE","------");
                        final float curX = ev.getX();
                        final float curY = ev.getY();

                        xDistance += Math.abs(curX - xLast);
                        yDistance += Math.abs(curY - yLast);
                        xLast = curX;
                        yLast = curY;

                        // Compares summed path lengths, not net offsets. Moves of (5,2) then (4,3)
                        // give 9 against 5, so the view declines to intercept and the child keeps
                        // the move.
                        if(xDistance > yDistance){
                            return false;
                        }
                    }

        }

        return super.onInterceptTouchEvent(ev);
    }
    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }
}
