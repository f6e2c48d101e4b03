/*
 * Shows coupon rows in a RecyclerView from the adapter's own list. The constructor and addData
 * append entries, and clear empties the list. onBindViewHolder fills a row's three text views from
 * the entry at that position. addData and clear do not notify the view, so callers must refresh it
 * themselves.
 */
package com.caltalin.app.MyWallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.bean.MnCouponPerson;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter  extends RecyclerView.Adapter<CouponAdapter.MyHolder>{
    /**
     * The adapter owns a separate list: entries are copied in, so later changes to the caller's
     * list do not show here.
     */
    private List<MnCouponPerson> list=new ArrayList<>();
    private Context context;
    public CouponAdapter(Context context, List<MnCouponPerson> list){
        this.context=context;
        this.list.addAll(list);
    }
    /**
     * Does not notify observers; the caller must call notifyDataSetChanged afterwards, as
     * MyCouponActivity does.
     */
    public  void addData(List<MnCouponPerson> list){
        this.list.addAll(list);
    }
    public void clear(){
        list.clear();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Puts the currency sign before the discount, so a discount of 10 is shown as ¥10.
        holder.denomination.setText("¥"+list.get(position).getDiscount());
        holder.data.setText(list.get(position).getCloseTime());
        holder.conditions.setText(list.get(position).getCouponName());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.coupon_row,parent,false);
        return new MyHolder(view);
    }
    class MyHolder extends RecyclerView.ViewHolder{
        private TextView denomination,data,conditions;
        public MyHolder(View itemView) {
            super(itemView);
            denomination=(TextView)itemView.findViewById(R.id.denomination);
            data=(TextView)itemView.findViewById(R.id.data);
            conditions=(TextView)itemView.findViewById(R.id.conditions);
        }
    }
}
