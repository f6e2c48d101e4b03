/*
 * Reuses ConstellationAdapter unchanged for the SearchActivity drop-down, passing the context, the
 * strings and any layout ids straight to it.
 */
package com.caltalin.app.test;

import android.content.Context;

import java.util.List;

/**
 * SearchActivity 下拉菜单的列表适配器，和 ConstellationAdapter 一样：每行显示一个文字
 */
public class MyAdapter extends ConstellationAdapter {

    public MyAdapter(Context context, List<String> dataSource, int... layoutId) {
        super(context, dataSource, layoutId);
    }
}
