/*
 * Binds order items to RecyclerView rows. onCreateViewHolder inflates order_detailed_row, and the
 * holder looks up its five views once. onBindViewHolder then fills the image, name, total, unit
 * price and count for the item at that position. The adapter keeps its own copy of the items,
 * which addAll and clear change.
 */
package com.caltalin.app.myOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.bean.MnOrderItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailedAdapter extends RecyclerView.Adapter<OrderDetailedAdapter.MyRecyclerViewAdapter> {
    private Context context;
    private Boolean isCloseBottomBt=false;
    private List<MnOrderItem> list=new ArrayList<>();

    public OrderDetailedAdapter(Context context, List<MnOrderItem> list) {
        this.context=context;
        this.list.addAll(list);
    }

    /**
     * Replaces the contents instead of appending. Neither this method nor clear notifies the view,
     * so the caller must call a notify method afterwards.
     */
    public void addAll(List<MnOrderItem> attendList) {
        this.list.clear();
        this.list.addAll(attendList);
    }

    public void clear(){
        list.clear();
    }

    public Boolean getCloseBottomBt() {
        return isCloseBottomBt;
    }

    public void setCloseBottomBt(Boolean closeBottomBt) {
        isCloseBottomBt = closeBottomBt;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(OrderDetailedAdapter.MyRecyclerViewAdapter holder, int position) {
            holder.position=position;
            // Picasso loads the product image URL into the row's image view. Each price gets a yen
            // prefix, so a unit price of 9.9 shows as ¥ 9.9, and a quantity of 3 shows as x3.
            Picasso.with(context).load(list.get(position).getProductImg()).into(holder.firstImg);
            holder.goodsName.setText(list.get(position).getProductName());
            holder.goodsPromotionPrice.setText("¥ "+list.get(position).getTotalprice());
            holder.goodsOnePrice.setText("¥ "+list.get(position).getUnitPrice());
            holder.counts.setText("x"+list.get(position).getNumber());
    }

    @Override
    public MyRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_detailed_row,parent,false);
        return new MyRecyclerViewAdapter(view);
    }

    public class MyRecyclerViewAdapter extends RecyclerView.ViewHolder
    {
        ImageView firstImg;
        TextView goodsName;
        TextView goodsPromotionPrice;
        TextView goodsOnePrice;
        TextView counts;
        /**
         * Position last bound to this holder, set in onBindViewHolder.
         */
        int position;

        public MyRecyclerViewAdapter(View rootview) {
            super(rootview);
            goodsName=(TextView)rootview.findViewById(R.id.goodsName);
            goodsPromotionPrice=(TextView)rootview.findViewById(R.id.goodsPromotionPrice);
            goodsOnePrice=(TextView)rootview.findViewById(R.id.goodsOnePrice);
            counts=(TextView)rootview.findViewById(R.id.counts);
            firstImg=(ImageView)rootview.findViewById(R.id.firstImg);
        }
    }
}
