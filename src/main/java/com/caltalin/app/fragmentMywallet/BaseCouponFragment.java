/*
 * Shows a vertical XRecyclerView of coupons whose data comes entirely from the subclass.
 * onCreateView inflates the coupon layout and sets up the list's layout manager, progress styles,
 * arrow icon and footer hints. It then calls getOrderBeanList once and binds the result to a
 * CouponAdapter. No loading listener is attached and no request is made here, so the list shows
 * exactly what the subclass returned when the view was built. A new list and adapter are created
 * each time the view is recreated.
 */
package com.caltalin.app.fragmentMywallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltalin.app.Adapters.CouponAdapter;
import com.caltalin.app.R;
import com.caltalin.app.bean.OrderBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public abstract class BaseCouponFragment extends Fragment {

    private XRecyclerView orderRecycler;
    /**
     * The list handed to CouponAdapter; it is replaced on every onCreateView.
     */
    private List<OrderBean> list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.coupon_fragment,container,false);
        orderRecycler=(XRecyclerView) view.findViewById(R.id.couponRecycler);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        orderRecycler.setLayoutManager(layoutManager);
        orderRecycler.setRefreshProgressStyle(14);
        orderRecycler.setLoadingMoreProgressStyle(7);
        orderRecycler.setArrowImageView(R.drawable.click_down_round_change);
        orderRecycler.getDefaultFootView().setLoadingHint("加载中");
        orderRecycler.getDefaultFootView().setNoMoreHint("我是有底线的");
        orderRecycler.setLimitNumberToCallLoadMore(2);

        //创建并设置Adapter
        list=getOrderBeanList();
        // The adapter is built on the same list instance, so any later change to that list needs
        // an adapter notification to appear on screen.
        CouponAdapter couponAdapter=new CouponAdapter(getContext(),list) ;
        orderRecycler.setAdapter(couponAdapter);


        return view;
    }

    /**
     * 获取数据列表
     */
    public abstract List<OrderBean> getOrderBeanList();
}
