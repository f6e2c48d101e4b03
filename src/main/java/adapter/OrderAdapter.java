/*
 * Fills one row per MnOrder for a CommonRecyclerAdapter: onUpdate casts each item and hands it to
 * bindOrder, which maps the numeric payment status to a label and writes each order field into the
 * row with a label in front of it.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.bririvex.app.popupmenuviews.R;

import java.util.Date;
import java.util.List;

import model.MnOrder;

public class OrderAdapter extends CommonRecyclerAdapter {

    public OrderAdapter(@NonNull Context context, int layoutId, List data) {
        super(context, layoutId, data);
    }

    public void bindOrder(BaseAdapterHelper helper, MnOrder order, int position) {

        // A status outside 1 to 4 leaves this empty, so the row shows the status prefix with no
        // label after it.
        String paymentStatus="";
        switch (order.paymentStatus)
        {
            case 1:paymentStatus="待付款";
                break;
            case 2:paymentStatus="待收货";
                break;
            case 3:paymentStatus="交易成功";
                break;
            case 4:paymentStatus="交易关闭";
                break;
        }
        // createTime is read by the Date constructor as milliseconds since the epoch and shown in
        // Date's default toString form.
        helper.setText(R.id.orderId,"订单号:"+order.orderId)
               .setText(R.id.recipients,"收货人:"+order.recipients)
                .setText(R.id.tels,"联系:"+order.tel)
                .setText(R.id.streetName,"地址:"+order.streetName)
                .setText(R.id.createTimes,"创建时间:"+new Date(order.createTime).toString())
                .setText(R.id.paymentStatus,"状态:"+paymentStatus)
                .setText(R.id.logisticsNum,"快递："+order.logisticsNum);

    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, Object item, int position) {
            bindOrder(helper,(MnOrder)item,position);
    }

}
