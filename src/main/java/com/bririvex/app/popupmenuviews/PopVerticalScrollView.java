package com.bririvex.app.popupmenuviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PopVerticalScrollView extends ScrollView implements PopLayout.OnBulgeChangeCallback {
    public PopVerticalScrollView(Context context) {
        super(context);
    }

    public PopVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBulgeChanged(int centerX, int centerY) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child instanceof PopLayout.OnBulgeChangeCallback) {
                ((PopLayout.OnBulgeChangeCallback) child).onBulgeChanged(centerX, centerY);
            }
        }
    }
}
