/*
 * Builds a LinearLayout of white text rows from a list of option menus. A tap on a row is reported
 * to one listener as the row's position and menu. Changing orientation re-applies the per-row
 * layout params to the existing rows.
 */
package com.bririvex.app.popupmenuviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一排（或一列）菜单项，点击某项时回调它的位置和菜单项
 */
public class OptionMenuView extends LinearLayout {
    private OnOptionMenuClickListener listener;

    public OptionMenuView(Context context) {
        super(context);
    }

    public void setOptionMenus(final List<OptionMenu> optionMenus) {
        // Replacing the list clears the old rows first. Each click reads the listener field when
        // it happens, so a listener set later still applies to these rows.
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < optionMenus.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(optionMenus.get(i).getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(15);
            // Padding is 16 by 10 dp scaled by density, so at density 2 that is 32 by 20 pixels,
            // truncated to int.
            item.setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
            item.setClickable(true);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The boolean the listener returns is ignored here.
                        listener.onOptionMenuClick(position, optionMenus.get(position));
                    }
                }
            });
            addView(item, itemParams());
        }
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        for (int i = 0; i < getChildCount(); i++) {
            // Rows created before an orientation change would keep params that no longer match
            // unless they are reset here.
            getChildAt(i).setLayoutParams(itemParams());
        }
    }

    //竖排时每项和最宽的一项一样宽
    private LayoutParams itemParams() {
        return getOrientation() == VERTICAL
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
