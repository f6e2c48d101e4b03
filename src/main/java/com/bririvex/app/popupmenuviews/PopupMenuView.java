/*
 * Inflates a menu resource into the given menu, keeps only its visible items, and shows them as
 * rows in a scrollable bubble beside an anchor view. show measures twice: first at natural size on
 * each allowed side until one fits, then at most the chosen side's space. It then centres the
 * popup on the anchor, clamped to that space, and points the bulge back at the anchor. A row tap
 * goes to the outside listener, and a true result from it dismisses the popup.
 */
package com.bririvex.app.popupmenuviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单：列出 menuRes 和 menu 里的菜单项，显示在锚点旁边（按 setSites 的顺序找第一个放得下的位置）
 */
public class PopupMenuView extends PopupWindow {
    private PopLayout popLayout;
    private OptionMenuView optionMenuView;
    /**
     * setSites needs at least one value, because show always reads sites[0].
     */
    private int[] sites = {PopLayout.SITE_BOTTOM};
    private OptionMenuView.OnOptionMenuClickListener listener;

    public PopupMenuView(Context context, int menuRes, MenuBuilder menu) {
        super(context);
        new MenuInflater(context).inflate(menuRes, menu);
        List<OptionMenu> optionMenus = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                optionMenus.add(new OptionMenu(item));
            }
        }

        optionMenuView = new OptionMenuView(context);
        optionMenuView.setOptionMenus(optionMenus);
        optionMenuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                //返回 true 时关闭弹出框
                if (listener != null && listener.onOptionMenuClick(position, menu)) {
                    dismiss();
                }
                // Always returns true; OptionMenuView ignores this value.
                return true;
            }
        });

        PopVerticalScrollView scrollView = new PopVerticalScrollView(context);
        scrollView.addView(optionMenuView);
        popLayout = new PopLayout(context);
        popLayout.addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(popLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOrientation(int orientation) {
        optionMenuView.setOrientation(orientation);
    }

    public void setSites(int... sites) {
        this.sites = sites;
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        //第一个放得下整个菜单的位置；都放不下时用第一个，菜单在里面滚动
        int site = sites[0];
        for (int s : sites) {
            Rect space = spaceOf(s, anchorRect, frame);
            popLayout.setSite(s);
            // Unspecified specs give the full natural size, including this site's bulge padding,
            // so each side is tested with its own padding.
            popLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (popLayout.getMeasuredWidth() <= space.width() && popLayout.getMeasuredHeight() <= space.height()) {
                site = s;
                break;
            }
        }

        Rect space = spaceOf(site, anchorRect, frame);
        popLayout.setSite(site);
        // Measured again with AT_MOST, so the final size never exceeds the chosen space, even when
        // the fallback site was too small.
        popLayout.measure(View.MeasureSpec.makeMeasureSpec(space.width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(space.height(), View.MeasureSpec.AT_MOST));
        int w = popLayout.getMeasuredWidth();
        int h = popLayout.getMeasuredHeight();
        int x;
        int y;
        if (site == PopLayout.SITE_TOP || site == PopLayout.SITE_BOTTOM) {
            // Centres on the anchor, then clamps into the space. With anchor centre 100, width 300
            // and space 0 to 1080, this gives max(0, min(-50, 780)) = 0.
            x = Math.max(space.left, Math.min(anchorRect.centerX() - w / 2, space.right - w));
            y = site == PopLayout.SITE_BOTTOM ? space.top : space.bottom - h;
            // The bulge offset is the anchor centre relative to the popup's own edge, 100 in that
            // example. This keeps the bulge under the anchor even when clamping shifted the popup.
            popLayout.setBulgeOffset(anchorRect.centerX() - x);
        } else {
            x = site == PopLayout.SITE_RIGHT ? space.left : space.right - w;
            y = Math.max(space.top, Math.min(anchorRect.centerY() - h / 2, space.bottom - h));
            popLayout.setBulgeOffset(anchorRect.centerY() - y);
        }
        setWidth(w);
        setHeight(h);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    //锚点在 site 那一边的可用区域
    private Rect spaceOf(int site, Rect anchor, Rect frame) {
        // Each space spans the whole visible frame on the other axis, so a popup beside the anchor
        // can reach above or below it.
        switch (site) {
            case PopLayout.SITE_TOP:
                return new Rect(frame.left, frame.top, frame.right, anchor.top);
            case PopLayout.SITE_LEFT:
                return new Rect(frame.left, frame.top, anchor.left, frame.bottom);
            case PopLayout.SITE_RIGHT:
                return new Rect(anchor.right, frame.top, frame.right, frame.bottom);
            default:
                return new Rect(frame.left, anchor.bottom, frame.right, frame.bottom);
        }
    }
}
