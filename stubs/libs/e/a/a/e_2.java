// Stand-in for the badge view library (not served; the app calls it by the obfuscated name e.a.a.e_2): a red number badge.
package e.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class e_2 extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public e_2(Context context) {
        super(context);
        circlePaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        setVisibility(GONE);
    }

    /**
     * Binds to a target: the target is wrapped in a FrameLayout that takes its place in the parent,
     * and the badge sits over the target's top-right corner.
     */
    public e_2 a(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout holder;
        if (parent instanceof FrameLayout && parent.getTag() == e_2.class) {
            holder = (FrameLayout) parent;
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            holder = new FrameLayout(getContext());
            holder.setTag(e_2.class);
            holder.setClipChildren(false);
            holder.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(holder, index, params);
        }
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        holder.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return this;
    }

    /** Sets the number shown; 0 hides the badge. */
    public e_2 a(int number) {
        this.number = number;
        animate().cancel();
        setAlpha(1f);
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    /** Hides the badge, fading it out when animate is true; a later a(int) shows it again. */
    public void b(boolean animate) {
        if (animate && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(() -> {
                setVisibility(GONE);
                setAlpha(1f);
            });
        } else {
            animate().cancel();
            setAlpha(1f);
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        String text = number > 99 ? "99+" : String.valueOf(number);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
