/*
 * Binds merchant beans to an EasyRVAdapter list: the base class hands each row's item to
 * onBindData, which casts it to merchartbean and passes it to bindMerchant, which shows only the
 * name.
 */
package adapter;

import android.content.Context;

import com.bririvex.app.popupmenuviews.R;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

import model.merchartbean;

public class MerchantAdapter extends EasyRVAdapter {

    public MerchantAdapter(Context context, List list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    protected void bindMerchant(EasyRVHolder holder, int position, final merchartbean item) {

        holder.setText(R.id.mercharname,item.name);

    }

    @Override
    protected void onBindData(EasyRVHolder holder,int position, final Object item) {
            bindMerchant(holder,position,(merchartbean)item);
    }

}
