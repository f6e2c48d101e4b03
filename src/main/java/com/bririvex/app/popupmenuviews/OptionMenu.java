/*
 * Holds the title of a menu item, read once; String.valueOf turns a null title into "null".
 */
package com.bririvex.app.popupmenuviews;

import android.view.MenuItem;

/**
 * 弹出菜单的一项（取自菜单的 MenuItem）
 */
public class OptionMenu {
    private String title;

    public OptionMenu(MenuItem item) {
        title = String.valueOf(item.getTitle());
    }

    public String getTitle() {
        return title;
    }
}
