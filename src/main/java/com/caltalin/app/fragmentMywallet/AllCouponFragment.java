/*
 * Supplies BaseCouponFragment with its coupon list, built by a new GrowUpData instance each time
 * the view is created.
 */
package com.caltalin.app.fragmentMywallet;

import com.caltalin.app.bean.OrderBean;
import com.caltalin.app.test.GrowUpData;

import java.util.List;

public class AllCouponFragment extends BaseCouponFragment {
    /**
     * 获取数据列表
     */
    @Override
    public List<OrderBean> getOrderBeanList() {
        return new GrowUpData().getOrderBeanList();//数据
    }
}
