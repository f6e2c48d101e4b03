/*
 * Lists one coupon row per OrderBean from my_coupon_row. Rows take no data from the bean, and
 * tapping a row's coupon layout shows a short toast. The holder is an inner class, so its click
 * handler can use the adapter's context for that toast.
 */
package com.caltalin.app.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltalin.app.R;
import com.caltalin.app.bean.OrderBean;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyRecyclerViewAdapter> {
    private Context context;

    private List<OrderBean> list;

    public CouponAdapter(Context context, List<OrderBean> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public MyRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.my_coupon_row,parent,false);
        // The holder registers itself as the click listener in its constructor, so binding needs
        // no work for clicks to respond.
        return new MyRecyclerViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter holder, int position) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyRecyclerViewAdapter extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout coupon;
        public MyRecyclerViewAdapter(View itemView) {
            super(itemView);
            coupon=itemView.findViewById(R.id.coupon);
            coupon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only R.id.coupon has an effect; clicks from any other view fall to default and do
            // nothing.
            switch (view.getId()) {
                case R.id.coupon:
                    Toast.makeText(context,"已减500元",Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    }
}
