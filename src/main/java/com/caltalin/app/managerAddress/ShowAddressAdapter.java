/*
 * Lists shipping addresses, one row each, with a mark showing which one is the default. The
 * adapter keeps the caller's list object itself, so changes made through either side are shared,
 * and rows update only after a notify call. Set-default and delete are passed out as position
 * callbacks, while edit starts AddAndEditAddress itself through the hosting activity.
 */
package com.caltalin.app.managerAddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltalin.app.R;
import com.caltalin.app.bean.Address;

import java.util.List;

/**
 * 收货地址列表: one row per address (recipient, phone, region + street). The row's default mark
 * asks ManagerAddress to make it the default address, 编辑 opens AddAndEditAddress (result 23
 * reloads the list), 删除 asks ManagerAddress to delete it.
 */
public class ShowAddressAdapter extends RecyclerView.Adapter<ShowAddressAdapter.MyViewHolder> {
    private List<Address> list;
    private Context context;
    private RequestDeleteAddressCallbacks requestDeleteAddressCallbacks;
    private RequestSetDefaultAddressCallbacks requestSetDefaultAddressCallbacks;

    public ShowAddressAdapter(Context _context, List<Address> _list) {
        context = _context;
        list = _list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.show_address_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Address address = list.get(position);
        holder.recipients.setText(address.getRecipients());
        holder.tel.setText(address.getTel());
        // Commas are removed from the region before the street is appended: region "A,B,C" with
        // street "D" shows "ABCD", and a null region adds nothing.
        String region = address.getReciveRegion() == null ? "" : address.getReciveRegion().replace(",", "");
        holder.address.setText(region + address.getStreetName());
        // Only an isDefault of exactly 1 counts as default; null or any other value shows the
        // plain circle and the 设为默认 label.
        boolean isDefault = address.getIsDefault() != null && address.getIsDefault() == 1;
        holder.isDefault.setImageResource(isDefault ? R.drawable.selected : R.drawable.circle_border);
        holder.defaultText.setText(isDefault ? "默认地址" : "设为默认");
    }

    /**
     * 设置默认地址后刷新选中状态
     * @param addressId 新的默认地址id
     */
    public void changeIsSelect(int addressId) {
        for (Address address : list) {
            // Every other address is set to 0, so at most one stays default; an id that matches
            // none leaves all of them at 0.
            address.setIsDefault(address.getAddressId() == addressId ? 1 : 0);
        }
        // Redraws every row, because two marks change: the old default's and the new one's.
        notifyDataSetChanged();
    }

    public void setRequestDeleteAddressCallbacks(RequestDeleteAddressCallbacks _requestDeleteAddressCallbacks) {
        requestDeleteAddressCallbacks = _requestDeleteAddressCallbacks;
    }

    public void setRequestSetDefaultAddressCallbacks(RequestSetDefaultAddressCallbacks _requestSetDefaultAddressCallbacks) {
        requestSetDefaultAddressCallbacks = _requestSetDefaultAddressCallbacks;
    }

    public interface RequestDeleteAddressCallbacks {
        /**
         * Both callbacks receive the adapter position, not an address id, so the receiver must map
         * it to the address itself.
         */
        void deleteAddress(int index);
    }

    public interface RequestSetDefaultAddressCallbacks {
        void setDefaultAddress(int index);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView recipients, tel, address, defaultText;
        private ImageView isDefault;

        public MyViewHolder(View itemView) {
            super(itemView);
            recipients = itemView.findViewById(R.id.recipients);
            tel = itemView.findViewById(R.id.tel);
            address = itemView.findViewById(R.id.address);
            isDefault = itemView.findViewById(R.id.isDefault);
            defaultText = itemView.findViewById(R.id.defaultText);
            // One listener serves all three buttons, and onClick tells them apart by view id.
            itemView.findViewById(R.id.setDefault).setOnClickListener(this);
            itemView.findViewById(R.id.edit).setOnClickListener(this);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so a row that moved since it was bound still
            // reports its current index.
            int position = getAdapterPosition();
            // Taps are dropped while the row has no adapter position, such as during its removal.
            if (position == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.setDefault) {
                if (requestSetDefaultAddressCallbacks != null)
                    requestSetDefaultAddressCallbacks.setDefaultAddress(position);
            } else if (v.getId() == R.id.delete) {
                if (requestDeleteAddressCallbacks != null)
                    requestDeleteAddressCallbacks.deleteAddress(position);
            } else if (v.getId() == R.id.edit) {
                Address address = list.get(position);
                Intent intent = new Intent(context, AddAndEditAddress.class);
                intent.putExtra("title", "编辑收货地址");
                // The id is cast to int before it is put, so the editor has to read it as an int
                // extra.
                intent.putExtra("addressId", (int) address.getAddressId());
                intent.putExtra("showTakeUser", address.getRecipients());
                intent.putExtra("showTakeUserTel", address.getTel());
                intent.putExtra("showReciveRegion", address.getReciveRegion());
                intent.putExtra("showStreetName", address.getStreetName());
                ((Activity) context).startActivityForResult(intent, 23);
            }
        }
    }
}
