/*
 * Sets up BaseOrderFragment for orders awaiting payment. Type 1 goes into every request token.
 * Both list getters return new empty lists, which the base class fills from the server replies.
 */
package com.caltalin.app.fragmentOrder;

import com.caltalin.app.bean.MnOrder;
import com.caltalin.app.bean.MnOrderItem;

import java.util.ArrayList;
import java.util.List;

public class WaitPayMoneyFragment extends BaseOrderFragment {
    private List<MnOrderItem> mnOrderItemList;
    public List<MnOrder> mnOrderList;

    @Override
    public int getType() {
        // Sent as "type" in the token map; 1 selects orders waiting for payment.
        return 1;
    }

    @Override
    public List<MnOrderItem> getMnOrderItemList() {
        mnOrderItemList = new ArrayList<>();
        return mnOrderItemList;
    }

    @Override
    public List<MnOrder> getMnOrderList() {
        mnOrderList = new ArrayList<>();
        return mnOrderList;
    }
}
