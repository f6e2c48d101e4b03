package adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.bririvex.app.popupmenuviews.R;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

import model.Address;

public  class AddressAdapter extends EasyRVAdapter {


    public AddressAdapter(Context context, List list, int... layoutIds) {
        super(context, list, layoutIds);
    }

    protected void bindAddress(EasyRVHolder holder, int position, final Address item) {

        holder.setText(R.id.addrname,item.getRecipients())
                .setText(R.id.addrphone,item.getTel())
                .setText(R.id.textaddress,item.getStreetName());
        // Only the first row's box is checked; every other row's is cleared, since a reused
        // holder keeps the state of the row it showed before.
        CheckBox addressBox=(CheckBox) holder.getView(R.id.addressbox);
        addressBox.setChecked(position==0);

    }

    @Override
    protected void onBindData(EasyRVHolder holder,int position, final Object item) {
        // Every list item must be an Address, or this cast throws ClassCastException.
        bindAddress(holder, position,(Address)item);
    }

}
