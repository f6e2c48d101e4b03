/*
 * Draws a rounded body plus a triangular bulge in one path and keeps the child inside padding that
 * leaves room for the bulge. Setting the bulge offset redraws the view and passes the new centre
 * to a first child that implements the callback.
 */
package com.bririvex.app.popupmenuviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * 弹出框的外壳：圆角气泡，朝锚点的一边有一个三角形凸起。
 * site 是弹出框在锚点的哪一边，凸起在相反的一边；凸起位置变化时通知第一个子view。
 */
public class PopLayout extends FrameLayout {
    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    private int site = SITE_BOTTOM;
    //凸起中心沿所在边的位置
    private int bulgeOffset;
    private final int bulgeSize;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PopLayout(Context context) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        bulgeSize = (int) (8 * dp);
        radius = (int) (6 * dp);
        paint.setColor(0xF0333333);
        setWillNotDraw(false);
        setSite(SITE_BOTTOM);
    }

    public void setSite(int site) {
        this.site = site;
        // Padding goes only on the edge that faces the anchor: SITE_BOTTOM pads the top,
        // SITE_RIGHT pads the left, and so on, each by bulgeSize.
        setPadding(site == SITE_RIGHT ? bulgeSize : 0, site == SITE_BOTTOM ? bulgeSize : 0,
                site == SITE_LEFT ? bulgeSize : 0, site == SITE_TOP ? bulgeSize : 0);
        invalidate();
    }

    public void setBulgeOffset(int bulgeOffset) {
        this.bulgeOffset = bulgeOffset;
        invalidate();
        if (getChildCount() > 0 && getChildAt(0) instanceof OnBulgeChangeCallback) {
            // Only the coordinate along the bulge's edge carries the offset; the other one is
            // passed as 0.
            boolean horizontal = site == SITE_TOP || site == SITE_BOTTOM;
            ((OnBulgeChangeCallback) getChildAt(0)).onBulgeChanged(horizontal ? bulgeOffset : 0, horizontal ? 0 : bulgeOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF body = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        path.reset();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        boolean horizontal = site == SITE_TOP || site == SITE_BOTTOM;
        int length = horizontal ? w : h;
        // Clamps the bulge centre so the triangle stays clear of the rounded corners. With radius
        // 12, bulgeSize 16 and length 200, offsets below 28 become 28 and offsets above 172 become
        // 172. If the length is too short for both bounds, the lower bound wins.
        int center = Math.max(radius + bulgeSize, Math.min(bulgeOffset, length - radius - bulgeSize));
        Path bulge = new Path();
        if (site == SITE_BOTTOM) {
            bulge.moveTo(center - bulgeSize, body.top);
            // The tip touches the view's outer edge, and the base sits on the body edge, bulgeSize
            // further in.
            bulge.lineTo(center, 0);
            bulge.lineTo(center + bulgeSize, body.top);
        } else if (site == SITE_TOP) {
            bulge.moveTo(center - bulgeSize, body.bottom);
            bulge.lineTo(center, h);
            bulge.lineTo(center + bulgeSize, body.bottom);
        } else if (site == SITE_RIGHT) {
            bulge.moveTo(body.left, center - bulgeSize);
            bulge.lineTo(0, center);
            bulge.lineTo(body.left, center + bulgeSize);
        } else {
            bulge.moveTo(body.right, center - bulgeSize);
            bulge.lineTo(w, center);
            bulge.lineTo(body.right, center + bulgeSize);
        }
        bulge.close();
        path.addPath(bulge);
        canvas.drawPath(path, paint);
    }

    public interface OnBulgeChangeCallback {
        void onBulgeChanged(int centerX, int centerY);
    }
}
