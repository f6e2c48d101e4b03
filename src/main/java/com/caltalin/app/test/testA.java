/*
 * RecyclerView adapter that shows testu items in layout_testbean rows through testH holders and
 * reports row clicks to one ItemClickCallBack. onBindViewHolder writes four item fields into the
 * holder, putting ￥ before the age and 月销 before the id. It then makes the adapter the click
 * listener of the whole row and tags the row with its position, and onClick reads that tag back
 * for the callback.
 */
package com.caltalin.app.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltalin.app.R;

import java.util.List;

public class testA extends RecyclerView.Adapter<testH> implements View.OnClickListener
{
    List<testu> list;
    private ItemClickCallBack itemClickCallBack;

    public void setItemClickCallBack(ItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
    }

    /*重写RecyclerAdapter存储数据的list列表*/
    public testA(List<testu> lists, Context context)
    {
        list = lists;
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public void onBindViewHolder(testH testH, int i)
    {
        testu data = list.get(i);
        testH.setManys("￥" + data.getAge());
        testH.setMethon_s("月销" + data.getId());
        testH.setProduce_store(data.getName());
        testH.setProduce_title(data.getDesc());
        testH.linearLayout.setOnClickListener(this);
        // remember which item this view shows so a click reports its own position
        testH.linearLayout.setTag(i);
        // Fallback for onClick when the clicked view has no Integer tag; it holds the position
        // bound last, not necessarily the clicked one.
        lastBoundPosition=i;
    }
    private int lastBoundPosition;
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The callback is used without a null check, so setItemClickCallBack must be called before
        // the first click.
        itemClickCallBack.onItemClick(tag instanceof Integer ? (Integer) tag : lastBoundPosition);
    }

    public interface ItemClickCallBack
    {
        void onItemClick(int position);
    }
    @Override
    public testH onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params without adding it to the parent here.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_testbean, viewGroup, false);
        return new testH(view);
    }
}
