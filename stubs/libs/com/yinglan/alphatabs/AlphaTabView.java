// Stand-in for the AlphaTabs library (com.yinglan.alphatabs, not served): one tab with a number badge.
package com.yinglan.alphatabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab declared in a layout inside {@link AlphaTabsIndicator}. It is a TextView, so the layout sets
 * its text, icon (drawableTop) and colours; selector colours and drawables follow the selected
 * state that the indicator sets. A badge number above 0 is drawn as a red bubble at the top right
 * of the tab's centre.
 */
public class AlphaTabView extends TextView {
    private int badgeNumber;
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AlphaTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        bubblePaint.setColor(0xFFFF3B30);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextSize(10 * density);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the number in the badge; 0 or less hides it. */
    public void showNumber(int number) {
        badgeNumber = Math.max(0, number);
        invalidate();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /** Hides the badge. */
    public void removeShow() {
        badgeNumber = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float height = 16 * density;
        float width = Math.max(height, numberPaint.measureText(text) + 8 * density);
        float centerX = Math.min(getWidth() / 2f + 14 * density, getWidth() - width / 2);
        float top = getPaddingTop();
        bubble.set(centerX - width / 2, top, centerX + width / 2, top + height);
        canvas.drawRoundRect(bubble, height / 2, height / 2, bubblePaint);
        Paint.FontMetrics fm = numberPaint.getFontMetrics();
        canvas.drawText(text, centerX, bubble.centerY() - (fm.ascent + fm.descent) / 2, numberPaint);
    }
}
