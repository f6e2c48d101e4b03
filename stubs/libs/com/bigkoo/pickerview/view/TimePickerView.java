// Stand-in for the Android-PickerView library (com.contrarywind:Android-PickerView 4.x, not served): date/time wheels in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog dialog;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final boolean cyclic;
    private final boolean isDialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar startDate,
                          Calendar endDate, boolean[] type, boolean cyclic, boolean outSideCancelable,
                          boolean isDialog, int contentTextSize, String cancelText, String submitText) {
        this.cyclic = cyclic;
        this.isDialog = isDialog;
        if (startDate != null) {
            start = (Calendar) startDate.clone();
        } else {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (endDate != null) {
            end = (Calendar) endDate.clone();
        } else {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        dialog = new Dialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barButton(context, cancelText, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = barButton(context, submitText, pad);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // The 4.x library passes the view given to show(View); show() leaves it null.
            listener.onTimeSelect(selected.getTime(), null);
        });
        bar.addView(cancel);
        bar.addView(new TextView(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < 6; i++) {
            final int column = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // In this stub the text size reaches the wheels only on API 29 and up, since
            // NumberPicker.setTextSize exists only there. The library's wheels take the size on
            // every version.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        contentTextSize, context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onPicked(column, newVal));
            pickers[i] = picker;
            if (type != null && i < type.length && type[i]) {
                wheels.addView(picker);
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                label.setTextSize(contentTextSize * 0.8f);
                label.setPadding(0, 0, pad, 0);
                wheels.addView(label);
            }
        }
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        // When isDialog is false, this stub still opens a Dialog, pinned to the bottom of the
        // window. The library instead adds its view to the activity's decor view.
        if (window != null && !isDialog) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null && !isDialog) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView barButton(Context context, String text, int pad) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFF057DFF);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        return button;
    }

    private void onPicked(int column, int value) {
        if (column <= 1) {
            // Keep the day inside the new month (e.g. 31 -> 28 when moving to February).
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(FIELDS[column], column == 1 ? value - 1 : value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(FIELDS[column], value);
        }
        refresh();
    }

    /** Clamps the selection into the range and narrows each wheel to what the range allows. */
    private void refresh() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        int startYear = start.get(Calendar.YEAR);
        int endYear = end.get(Calendar.YEAR);
        setRange(0, startYear, endYear, year);

        int monthLo = year == startYear ? start.get(Calendar.MONTH) : Calendar.JANUARY;
        int monthHi = year == endYear ? end.get(Calendar.MONTH) : Calendar.DECEMBER;
        setRange(1, monthLo + 1, monthHi + 1, month + 1);

        boolean atStart = year == startYear && month == start.get(Calendar.MONTH);
        boolean atEnd = year == endYear && month == end.get(Calendar.MONTH);
        int dayLo = atStart ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int dayHi = atEnd ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(2, dayLo, dayHi, selected.get(Calendar.DAY_OF_MONTH));

        setRange(3, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, selected.get(Calendar.MINUTE));
        setRange(5, 0, 59, selected.get(Calendar.SECOND));
    }

    private void setRange(int column, int lo, int hi, int value) {
        NumberPicker picker = pickers[column];
        if (lo > picker.getMaxValue()) {
            picker.setMaxValue(hi);
            picker.setMinValue(lo);
        } else {
            picker.setMinValue(lo);
            picker.setMaxValue(hi);
        }
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
    }
}
