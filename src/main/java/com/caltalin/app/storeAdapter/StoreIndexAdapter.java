/*
 * Binds each productModel in a recycler list to a card: the product image is loaded with Glide,
 * the regular price is drawn struck through, and the name and promotional price are set as text.
 * An oncheckli listener can be given at construction or through setCheck and is kept in check.
 */
package com.caltalin.app.storeAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;

import java.util.List;

public class StoreIndexAdapter extends CommonRecyclerAdapter<productModel> {
    private oncheckli check;

    public StoreIndexAdapter(@NonNull Context context, int layoutResId,  List<productModel> datas) {
        super(context, layoutResId, datas);
    }

    public StoreIndexAdapter(@NonNull Context context, int layoutResId,  List<productModel> datas, oncheckli check) {
        super(context, layoutResId, datas);
        this.check = check;
    }

    @Override
    public int getItemViewType(int position) {
        Log.e("getItemViewType",position+"");
        return super.getItemViewType(position);
    }

    public void setCheck(oncheckli check) {
        this.check = check;
    }

    @Override
    public void onUpdate(BaseAdapterHelper baseAdapterHelper, productModel item, int position) {
        ImageView image_storeindex = baseAdapterHelper.getView(R.id.image_storeindex);
        // Glide is scoped to the row's own view, so the image load follows that view's lifecycle.
        Glide.with(baseAdapterHelper.getView()).load(item.imgAddr).into(image_storeindex);
        TextView tv = baseAdapterHelper.getView(R.id.storenormalPrice);
        //中划线
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv.setText("￥" + item.normalPrice);
        // setText returns the helper, so the name and the ￥-prefixed promotional price are set in
        // one chain.
        baseAdapterHelper.setText(R.id.txt_storeindex,item.productName).setText(R.id.storepromotionPrice, "￥"+item.promotionPrice);
    }

    public interface oncheckli {
        void check(int com);
    }
}
