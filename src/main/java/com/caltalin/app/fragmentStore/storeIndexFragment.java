/*
 * Shows one store's products in a two-column grid and hands the store's categories and shop info
 * to other screens. onCreateView shows a loading dialog and posts the store id, taken from the
 * host activity's "storeid" extra, to the product endpoint. The reply arrives in
 * StringCalls.onResponse, which decrypts it, parses products, categories and shop info, builds a
 * StoreIndexAdapter and publishes the categories and info on the default EventBus. The adapter
 * casts getActivity() to StoreActivty, so the fragment must be hosted by that activity. initdata
 * fills the grid with ten fixed sample products instead of server data.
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
import com.caltalin.app.bean.productCat;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.bean.shopInfo;
import com.caltalin.app.store.StoreActivty;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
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

import org.greenrobot.eventbus.EventBus;

public class storeIndexFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
    XRecyclerView xRecyclerView;
    RecyclerView recyclerView;//   主显示加载
    LoadingDialog loadingDialog;//   加载提示

    List<productCat> list = null;//   分类
    List<productModel> lists = null;//    商品
    StoreIndexAdapter storeIndexAdapter;//   适配器

    int Limit = 0;

    int pageCount;

    StringCalls stringCalls;    //  网络数据加载回调
    /**
     * Stays null until a successful response; each success replaces it with a new object.
     */
    public shopInfo info = null;    //  店铺信息

    /**
     * Gives ScrollableHelper the scrolling list; if asked before onCreateView, it inflates a
     * detached copy of the layout, and onCreateView later replaces that list with the one from its
     * own view.
     */
    @Override
    public View getScrollableView() {
        if (recyclerView == null) {
            recyclerView = getLayoutInflater().inflate(R.layout.store_indexfragment, null, false).findViewById(R.id.storeIndexXRecyclerView);
        }
        return recyclerView;
    }

    //    填充10个示例商品
    public void initdata() {

        // Replaces both lists with new empty ones, then adds ten placeholder items; loadingDialog
        // is only created in onCreateView, so this must run after it.
        list = new ArrayList<>();
        lists = new ArrayList<>();
        pageCount = 5;

        // The prices are string concatenation, not sums: i = 3 gives "2003", so the items read
        // "2000" to "2009".
        for (int i = 0; i < 10; i++) {
            productModel productModel = new productModel();
            productModel.shopImg = "http://img.mp.itc.cn/upload/20170129/0a9658060bda4a52932acaf36d08c8d9_th.jpg";
            productModel.normalPrice = "200" + i;
            productModel.promotionPrice = "200" + i;
            productModel.productName = "daadada";

            lists.add(productModel);
        }

        if (recyclerView != null) {
            storeIndexAdapter = new StoreIndexAdapter(getActivity(), R.layout.storeindex_model, lists, (StoreActivty) getActivity());
            recyclerView.setAdapter(storeIndexAdapter);
            loadingDialog.close();
        }
        storeIndexAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                Intent intent = new Intent(storeIndexFragment.this.getActivity(), merchantsActivity.class);
                intent.putExtra("productId", storeIndexAdapter.getItem(position).productId);
                storeIndexFragment.this.startActivity(intent);
            }
        });
    }

    /**
     * The reply goes to stringCalls, so that callback must exist before this runs; onCreateView
     * creates it first.
     */
    public void initdatas(String str) {
        Map map = new HashMap();
        map.put("shopId", str);
        en_Coder.postAndLog(map, stringCalls, FinalValueTool.IP_PORT + "/product/toshop");
    }

    /**
     * Needs recyclerView to be set already; onCreateView assigns it before calling this.
     */
    public void initxRecyclerView() {
//        设置样式
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_indexfragment, container, false);
        recyclerView = view.findViewById(R.id.storeIndexXRecyclerView);
        // May be null when the extra is missing, and is sent as the shopId unchanged.
        String storeId = getActivity().getIntent().getStringExtra("storeid");
        Log.e("ssssss---storeid", "1");

        // Shown before the request so it covers the whole load; onError and each onResponse path
        // close it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText("加载中...").show();    //  提示_内容
        list = new ArrayList<>();//   分类
        lists = new ArrayList<>();//   商品
        // Created before initdatas because the request hands this object the reply.
        stringCalls = new StringCalls();
        initxRecyclerView();
        initdatas(storeId);
        Log.e("onCreateView", "storeIndexFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (list != null) {
            list.clear();
        }
        list = null;
        if (storeIndexAdapter != null) {
            storeIndexAdapter.clear();
        }
        lists = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("33", "33");
    }

    //    数据拉取
    public class StringCalls extends StringCallback {

        /**
         * A null activity means the fragment is detached, so it returns before touching the dialog
         * or Context; otherwise any error closes the dialog and shows a timeout toast.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            if (getActivity() == null) return;
            loadingDialog.close();
            Log.w("uus", e);
            Toast.makeText(getContext(), "网络超时", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            // The reply is JSON whose "token" field holds an AES-encrypted JSON payload with
            // "success", "data" and "errorMsg".
            Log.e("sssss", response);

            try {
                JSONObject token = JSON.parseObject(response);
                // Uses FinalValueTool.AESKEY, or AES.defaultTokes when that key is null.
                response = AES.decode(token.getString("token"), FinalValueTool.AESKEY == null ? AES.defaultTokes : FinalValueTool.AESKEY);
                JSONObject jsonObject = JSON.parseObject(response);
                // A missing "success" unboxes null and throws; that exception, like any parse
                // failure here, is caught below and the dialog is closed at the end.
                if (jsonObject.getBoolean("success")) {
                    jsonObject = jsonObject.getJSONObject("data");

                    String dshop = jsonObject.getString("portalproduct");
                    // Replaces the list with the products parsed from the "portalproduct" array.
                    lists = JSONArray.parseArray(dshop, productModel.class);
                    for (productModel wee : lists) {
                        Log.e("weee", wee.toString());
                    }
                    String shopcats = jsonObject.getString("shopcats");
                    list = JSONArray.parseArray(shopcats, productCat.class);

                    info = new shopInfo();
                    JSONObject jsonObject1 = jsonObject.getJSONObject("shopInfo");
                    info.shopDesc = jsonObject1.getString("shopDesc");
                    info.shopregion = jsonObject1.getString("shopregion");
                    info.shopphone = jsonObject1.getString("shopphone");
                    // getInteger returns null for a missing userId, so the concatenation then
                    // stores the text "null".
                    info.userId = jsonObject1.getInteger("userId") + "";
                    Log.e("info", info.toString() + "---------------");

                    // The adapter is rebuilt around the new list only when a view exists; the
                    // event below is posted either way.
                    if (recyclerView != null) {
                        storeIndexAdapter = new StoreIndexAdapter(getActivity(), R.layout.storeindex_model, lists, (StoreActivty) getActivity());
                        recyclerView.setAdapter(storeIndexAdapter);

                        // A tap opens merchantsActivity with the tapped product's id as the
                        // "productId" extra.
                        storeIndexAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                                Intent intent = new Intent(storeIndexFragment.this.getActivity(), merchantsActivity.class);
                                intent.putExtra("productId", storeIndexAdapter.getItem(position).productId);
                                storeIndexFragment.this.startActivity(intent);
                            }
                        });
                        loadingDialog.close();
                        Log.e("hbfahfbaf", lists.size() + "  1");
                    }
                    // Subscribers receive a plain Map and read the categories under "list" and the
                    // shop info under "info".
                    Map map = new HashMap();
                    map.put("list", list);
                    map.put("info", info);
                    EventBus.getDefault().post(map);
                    Log.e("s0s", response);
                } else {
                    // A false "success" closes the dialog, shows the server's errorMsg and returns
                    // before the final close.
                    loadingDialog.close();
                    Toast.makeText(getContext(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
            }

            // Reached after success or after a caught exception, so the dialog never stays open on
            // those paths.
            loadingDialog.close();
        }
    }
}
