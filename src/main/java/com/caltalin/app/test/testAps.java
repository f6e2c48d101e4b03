/*
 * Adapter over testu items with an empty onBindData, so the rows built from the given layout ids
 * show their layout unchanged for every item.
 */
package com.caltalin.app.test;

import android.content.Context;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class testAps extends EasyRVAdapter<testu> {
    public testAps(Context context, List<testu> dataSource, int... layoutId) {
        super(context, dataSource, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, testu item) {
    }

}
