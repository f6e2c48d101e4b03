/*
 * RecyclerView adapter over testu items whose onBindData sets nothing, so every row shows its
 * layout exactly as EasyRVAdapter inflated it.
 */
package com.caltalin.app.test;

import android.content.Context;
import android.webkit.WebView;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class detailed_Aap extends EasyRVAdapter<testu>{
    public static WebView webViews;
    public detailed_Aap(Context context, List<testu> dataSource, int... layoutId) {
        super(context, dataSource, layoutId);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, testu item) {

    }



}
