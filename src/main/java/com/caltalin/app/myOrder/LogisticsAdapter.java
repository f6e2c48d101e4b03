/*
 * Adapts a list of logistics text lines to a list view, inflating one row per entry.
 */
package com.caltalin.app.myOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltalin.app.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list are not shown.
     */
    private List<String> infoList=new ArrayList<>();

    public LogisticsAdapter(Context context,List<String> list) {
        this.context=context;
        this.infoList.addAll(list);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the line of text.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view argument is not reused.
        View itemView= LayoutInflater.from(context).inflate(R.layout.logistics_info_row,null);
        TextView info = (TextView) itemView.findViewById(R.id.info);

        info.setText(infoList.get(i));

        return itemView;
    }
}
