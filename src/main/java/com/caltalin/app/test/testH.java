/*
 * Row holder for testA that keeps the whole item view as linearLayout, which testA uses as the
 * click target, along with four TextView fields that the four setters write text into.
 */
package com.caltalin.app.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class testH extends RecyclerView.ViewHolder
{
    public View linearLayout;
    public TextView methon_s;
    public TextView manys;
    public TextView produce_title;
    public TextView produce_store;

    public testH(View itemView)
    {
        super(itemView);
        // linearLayout is the root item view itself, not a child looked up by id.
        linearLayout = itemView;
    }

    public void setMethon_s(String s)
    {
        methon_s.setText(s);
    }

    public void setManys(String s)
    {
        manys.setText(s);
    }

    public void setProduce_title(String s)
    {
        produce_title.setText(s);
    }

    public void setProduce_store(String s)
    {
        produce_store.setText(s);
    }
}
