/*
 * Recycler adapter that shows each transaction row with a name, a signed and coloured amount and a
 * date. It keeps its own row list, changed only through the constructor, addData and clear. The
 * wording of each row follows its bindingType, which BillActivity may overwrite to match the
 * selected filter.
 */
package com.caltalin.app.bill;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.bean.DetailsOfReAndExBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.MyRecyclerViewAdapter> {

    private List<DetailsOfReAndExBean> list;
    private Context context;
    private Boolean isCloseBottomBt = false;

    /**
     * The given rows are copied into a new list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public BillAdapter(Context context, List<DetailsOfReAndExBean> list) {
        this.list = new ArrayList<>();
        this.context = context;
        this.list.addAll(list);
    }

    /**
     * addData and clear only change the list; the caller must then call notifyDataSetChanged, as
     * BillActivity does.
     */
    public void addData(List<DetailsOfReAndExBean> list) {
        this.list.addAll(list);
    }

    public void clear() {
        this.list.clear();
    }

    public Boolean getCloseBottomBt() {
        return isCloseBottomBt;
    }

    public void setCloseBottomBt(Boolean closeBottomBt) {
        isCloseBottomBt = closeBottomBt;
    }

    @Override
    public MyRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bill_row, parent, false);
        return new MyRecyclerViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter holder, int position) {
        holder.position = position;

        // The product name is set first and kept for type 1; types 2 to 5 replace it with fixed
        // labels.
        holder.name.setText(list.get(position).getProductName());
        // Spending types 1 and 2 show assetChange with a minus in black, and recharge type 3 shows
        // it with a plus in green. Income types 4 and 5 show income instead, with a plus in green,
        // and differ only in their label.
        if (list.get(position).getBindingType() == 1) {//购物
            holder.money.setText("-" + list.get(position).getAssetChange());
            holder.name.setText(list.get(position).getProductName());
            holder.money.setTextColor(Color.BLACK);
        } else if (list.get(position).getBindingType() == 2) {//提现
            holder.money.setText("-" + list.get(position).getAssetChange());
            holder.money.setTextColor(Color.BLACK);
            holder.name.setText("提现");
        } else if (list.get(position).getBindingType() == 3) {//充值
            holder.money.setText("+" + list.get(position).getAssetChange());
            holder.money.setTextColor(Color.GREEN);
            holder.name.setText("充值");
        } else if (list.get(position).getBindingType() == 4) {//收益
            holder.money.setText("+" + list.get(position).getIncome());
            holder.money.setTextColor(Color.GREEN);
            holder.name.setText("固定收益");
        } else if (list.get(position).getBindingType() == 5) {//收益
            holder.money.setText("+" + list.get(position).getIncome());
            holder.money.setTextColor(Color.GREEN);
            holder.name.setText("行为酬劳");
        }



        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // createTime is read as epoch milliseconds and shown in yyyy-MM-dd form in the default
        // time zone.
        holder.date.setText(sdf.format(new Date(Long.valueOf(list.get(position).getCreateTime()))));


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerViewAdapter extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, money, date;
        ImageView img;
        int position;

        /**
         * The holder looks up its views once, so binding a row only sets text and colour.
         */
        public MyRecyclerViewAdapter(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            money = itemView.findViewById(R.id.money);
            date = itemView.findViewById(R.id.date);
            img = itemView.findViewById(R.id.img);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }
}
