/*
 * Shows a shop's newest products in a two-column grid from one request, with no paging.
 * onCreateView binds the RecyclerView, fills list with sample products, sets the layout and
 * callback in init, reads the shop id from the host intent and calls initer, which posts it behind
 * a loading dialog. StringCalls decodes the reply, builds a new adapter from the returned products
 * and attaches it with a click handler that opens the product's merchant page. No adapter exists
 * until a successful reply, so the grid stays empty before then.
 */
package com.caltalin.app.fragmentStore;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.caltalin.app.testjd.Type;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scrollablelayout.ScrollableHelper;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class newProduce extends Fragment implements XRecyclerView.LoadingListener, ScrollableHelper.ScrollableContainer {
    /**
     * Held as a plain RecyclerView, and it is also what getScrollableView returns.
     */
    RecyclerView xRecyclerView;
    int Limit = 0;
    StoreIndexAdapter storeIndexAdapter;
    List<productModel> list = null;
    StringCalls stringCalls;
    int pageCount;
    String storeid;
    LoadingDialog loadingDialog;

    /**
     * Fills list with ten sample products whose ids run from "370" to "379". No adapter is built
     * from them here.
     */
    public void datainit() {
        list = new ArrayList<>();
        pageCount = 3;
        for (int i = 0; i < 10; i++) {
            productModel productModel = new productModel();
            productModel.imgAddr = "http://img.scol.cn/data/attachment/forum/201306/20/130634uvy4r8l6z4qtxz18.jpg";
            productModel.normalPrice = "20.5";
            productModel.promotionPrice = "30.5";
            productModel.productAmount = "3";
            productModel.shopId = "2";
            productModel.productRegin = "广州";
            productModel.shopName = "淘宝";
            productModel.volume = 30L;

            productModel.productName = "苹果";
            productModel.productId = "37"+i;
            list.add(productModel);
        }
    }
    @Override
    public View getScrollableView() {
        return xRecyclerView;
    }

    /**
     * stringCalls has to exist before initer sends a request, which is why onCreateView calls init
     * first.
     */
    public void init() {
        xRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        stringCalls = new StringCalls();
    }
    /**
     * Sends a map holding only shopId, which may be null. Each call opens a new dialog that the
     * reply handler closes.
     */
    public void initer(String storeid) {
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", storeid);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...")
                .show();
        en_Coder.postAndLog(map, stringCalls, FinalValueTool.IP_PORT + "/product/shop/newproduct");
    }


    /**
     * Builds twenty sample Type entries with ids 0 to 19, each text ending in its index.
     */
    public List<Type> loads() {
        List<Type> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Type type = new Type(i, "播是中国领先的弹幕式互动直播平台,可提供同时1000万人在线高清观看、赛事直播与游戏直播,热门手游直播等" + i, "http://img.scol.cn/data/attachment/forum/201306/20/130634uvy4r8l6z4qtxz18.jpg");
            list.add(type);
        }
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newproduce_fragment, container, false);
        xRecyclerView = (RecyclerView) view.findViewById(R.id.storenewXRecyclerView);
        datainit();
        init();
        Log.e("onCreateView","newProduce");
        // Read after init and before initer, which needs it.
        storeid = getActivity().getIntent().getStringExtra("storeid");
        initer(storeid);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (list != null) {
            list.clear();
        }
        if (storeIndexAdapter != null) {
            storeIndexAdapter.clear();
        }
    }

    /**
     * Both loading callbacks are empty, because this list loads once and has no pages.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("11","11");

    }

    /**
     * Handles the single new-product reply. It also replaces list and storeIndexAdapter.
     */
    public class StringCalls extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            // Returns first when the fragment is detached, skipping the close and the toast.
            if (getActivity() == null) return;
            loadingDialog.close();
            Log.w("uus",e);
            Toast.makeText(getContext(),"网络超时",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("noewss",response);
            try {
                JSONObject j = JSON.parseObject(response);
                // Decoded with the same key fallback as the store list: FinalValueTool.AESKEY, or
                // AES.defaultTokes when that is null.
                String productsString = AES.decode(j.getString("token"), FinalValueTool.AESKEY==null?AES.defaultTokes:FinalValueTool.AESKEY);
                JSONObject jsonObject = JSON.parseObject(productsString);
                if(!jsonObject.getBoolean("success")){
                    loadingDialog.close();
                    Toast.makeText(getContext(),jsonObject.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                    return;
                }
                list = JSONArray.parseArray(jsonObject.getString("data"), productModel.class);

                loadingDialog.close();
                if(xRecyclerView!=null) {
                    // Each reply makes a new adapter and attaches it in place of any earlier one,
                    // rather than updating it.
                    storeIndexAdapter = new StoreIndexAdapter(getActivity(), R.layout.storeindex_model, list);
                    xRecyclerView.setAdapter(storeIndexAdapter);
                    storeIndexAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                            Intent intent = new Intent(getActivity(), merchantsActivity.class);
                            // The position is used as is, since this list has no header row.
                            intent.putExtra("productId",storeIndexAdapter.getItem(position).productId);
                            startActivity(intent);
                        }
                    });
                }
            }catch (Exception e){

            }
            // Closes the dialog on every path that does not return early, including after a caught
            // error.
            loadingDialog.close();
        }
    }
}
