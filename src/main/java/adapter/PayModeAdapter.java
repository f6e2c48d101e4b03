/*
 * Binds payment-mode rows: each Paymodei gets its name and icon, and the entry whose id is 3 also
 * shows its balance text and has its checkbox stored in the static SelectPay.selectedBox, so other
 * code can reach that box.
 */
package adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.bririvex.app.popupmenuviews.R;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

import model.Paymodei;

import selectpay.SelectPay;

public class PayModeAdapter extends EasyRVAdapter {


    public PayModeAdapter(Context context, List list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    protected void bindPayMode(EasyRVHolder holder, int position, final Paymodei item) {

        holder.setText(R.id.textpay,item.payname);
        holder.setImageResource(R.id.imagedipay,item.img);
        // When unchecked, the box is cleared and made unclickable so the user cannot select it;
        // when checked, it is ticked.
        if(item.id==3&&!item.checked)
        {
            holder.setText(R.id.reodece,item.balanceText);
            SelectPay.selectedBox=(CheckBox) holder.getView(R.id.paybox);
            SelectPay.selectedBox.setChecked(false);
            SelectPay.selectedBox.setClickable(false);

        }
        else if(item.id==3&&item.checked)
        {
            holder.setText(R.id.reodece,item.balanceText);
            SelectPay.selectedBox=(CheckBox) holder.getView(R.id.paybox);
            SelectPay.selectedBox.setChecked(true);
        }

    }

    @Override
    protected void onBindData(EasyRVHolder holder,int position, final Object item) {
        bindPayMode(holder,position,(Paymodei)item);
    }

}
