// Stand-in for the NumberButton library (ren.qinc.numberbutton, not served): a "- count +" quantity control.
package ren.qinc.numberbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberButton extends LinearLayout implements View.OnClickListener {

    private final TextView minus;
    private final TextView count;
    private final TextView plus;
    private int number = 1;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int side = (int) (30 * density);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke((int) Math.max(1, density), Color.LTGRAY);
        frame.setCornerRadius(3 * density);
        setBackground(frame);

        minus = cell(context, "-");
        count = cell(context, String.valueOf(number));
        plus = cell(context, "+");
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        addView(minus, new LayoutParams(side, side));
        addView(count, new LayoutParams((int) (44 * density), side));
        addView(plus, new LayoutParams(side, side));
        refresh();
    }

    private static TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(15);
        cell.setTextColor(Color.DKGRAY);
        return cell;
    }

    /**
     * Unlike the library, whose middle count is an editable field held under a buy limit and a
     * stock limit, this stub's count is a plain label that only these buttons change, with a floor
     * of 1 and no ceiling.
     */
    @Override
    public void onClick(View v) {
        if (v == minus && number > 1) {
            number--;
        } else if (v == plus) {
            number++;
        }
        refresh();
    }

    public int getNumber() {
        return number;
    }

    /** Sets the current number (the app calls the library's setter under this name). */
    public NumberButton a(int number) {
        this.number = Math.max(1, number);
        refresh();
        return this;
    }

    private void refresh() {
        count.setText(String.valueOf(number));
        minus.setTextColor(number > 1 ? Color.DKGRAY : Color.LTGRAY);
    }
}
