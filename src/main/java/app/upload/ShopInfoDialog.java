/*
 * Shows a read-only dialog with a shop's name, region, phone and description taken from a ShopInfo
 * object. The object is passed in through setShopInfo before showing and is saved to and restored
 * from the instance state Bundle, so the dialog can be rebuilt after recreation.
 */
package app.upload;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bririvex.app.popupmenuviews.R;

import model.ShopInfo;

public class ShopInfoDialog  extends DialogFragment {
    ShopInfo shopInfo=null;
    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved ShopInfo on recreation, before onCreateDialog reads its fields.
        if (savedInstanceState != null) {
            shopInfo = (ShopInfo) savedInstanceState.getSerializable("shopInfo");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("shopInfo", shopInfo);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // shopInfo must be set by now, through setShopInfo or restoration, because every field is
        // read from it directly.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.infodialog,null);
        TextView name=view.findViewById(R.id.shopName);
        name.setText(shopInfo.shopname);
        TextView addre=view.findViewById(R.id.detailedAddress);
        addre.setText(shopInfo.shopregion);
        Log.e("onCreateDialog",shopInfo.toString());
        TextView phone=view.findViewById(R.id.idpoth);
        phone.setText(shopInfo.shopphone);
        TextView desc=view.findViewById(R.id.shopDesc);
        desc.setText(shopInfo.shopDesc);
        builder.setView(view);
        return  builder.create();
    }

}
