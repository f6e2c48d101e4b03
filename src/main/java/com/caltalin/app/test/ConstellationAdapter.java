/*
 * Shows one string per row of an AbsListView: EasyLVAdapter builds the rows from the given layout
 * ids, and convert writes each string into the row's drop_txt text view.
 */
package com.caltalin.app.test;

import android.content.Context;

import com.caltalin.app.R;
import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.List;

public class ConstellationAdapter extends EasyLVAdapter<String> {

    public ConstellationAdapter(Context context, List<String> dataSource, int... layoutId) {
        super(context, dataSource, layoutId);
    }

    /**
     * 根据实际UI进行convert里的代码编写
     * @param holder 可以使用链式调用，可参考RVAdapter
     * @param position 数据的位置
     * @param item 数据
     */
    @Override
    public void convert(EasyLVHolder holder, int position, String item) {
        holder.setText(R.id.drop_txt, item);
    }
}
