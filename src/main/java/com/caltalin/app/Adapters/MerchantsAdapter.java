/*
 * Fills each product row through CommonRecyclerAdapter's onUpdate. Glide loads the item's image
 * address into produce_head, and the name, description, promotion price and monthly volume go into
 * four text views.
 */
package com.caltalin.app.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;

import java.util.List;

public class MerchantsAdapter extends CommonRecyclerAdapter<productModel> {
    public MerchantsAdapter(@NonNull Context context, int layoutId, List<productModel> list) {
        super(context, layoutId, list);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, productModel item, int position) {
        final ImageView imageView = helper.getView(R.id.produce_head);
        Glide.with(helper.getView())
                .load(item.imgAddr)
                .into(imageView);

        // Each setText returns the helper, so the calls chain; volume gets a fixed label prefix
        // before it is shown.
        helper.setText(R.id.produce_title,item.productName)
                .setText(R.id.produce_store,item.productDesc)
                .setText(R.id.normalPrice,item.promotionPrice)
                .setText(R.id.volume,"月销"+item.volume);
    }
}
