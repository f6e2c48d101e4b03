// Stand-in for the CircleDialog library (com.mylhyl:circleDialog, not served): a bottom sheet list with a cancel button.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;

public class CircleDialog {

    public static class Builder {
        private final FragmentActivity activity;
        private final DialogParams dialogParams = new DialogParams();
        private final ButtonParams negativeParams = new ButtonParams();
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(negativeParams);
            return this;
        }

        public void show() {
            final float density = activity.getResources().getDisplayMetrics().density;
            final int margin = (int) (10 * density);
            final int rowHeight = (int) (50 * density);
            final Dialog dialog = new Dialog(activity);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(margin, margin, margin, margin);

            if (items != null) {
                ListView list = new ListView(activity);
                list.setBackground(card(density));
                list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView row = (TextView) convertView;
                        if (row == null) {
                            row = new TextView(activity);
                            row.setGravity(Gravity.CENTER);
                            row.setTextSize(16);
                            row.setTextColor(Color.DKGRAY);
                            row.setMinHeight(rowHeight);
                        }
                        row.setText(getItem(position));
                        return row;
                    }
                });
                list.setOnItemClickListener((parent, view, position, id) -> {
                    dialog.dismiss();
                    if (itemListener != null) {
                        itemListener.onItemClick(parent, view, position, id);
                    }
                });
                root.addView(list, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (negativeText != null) {
                TextView negative = new TextView(activity);
                negative.setText(negativeText);
                negative.setGravity(Gravity.CENTER);
                negative.setTextSize(16);
                negative.setTextColor(negativeParams.textColor);
                negative.setBackground(card(density));
                negative.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                lp.topMargin = margin;
                root.addView(negative, lp);
            }

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                if (dialogParams.animStyle != 0) {
                    window.setWindowAnimations(dialogParams.animStyle);
                }
            }
            dialog.show();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        private static GradientDrawable card(float density) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * density);
            return bg;
        }
    }
}
