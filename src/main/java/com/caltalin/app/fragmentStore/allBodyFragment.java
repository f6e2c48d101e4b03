/*
 * Shows a shop's products in a two-column grid, sorted by price or by sales, and pages more in as
 * the user scrolls. onCreateView binds the views, reads the shop id from the host activity's
 * intent and calls init, which sets up the grid, the adapter and the StringCalls callback before
 * the first request. Tab clicks in onClick change the sort fields and ask for page 1, while
 * onLoadMore asks for the next page. Both go through loadProducts, whose reply reaches
 * StringCalls, which decodes it and, depending on the shared refreshing flag, replaces or appends
 * the adapter's items.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.current;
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
import java.util.List;

import okhttp3.Call;

public class allBodyFragment extends Fragment implements View.OnClickListener, XRecyclerView.LoadingListener, ScrollableHelper.ScrollableContainer {
    XRecyclerView xRecyclerView;
    TextView tab;
    TextView tab2;
    /**
     * The last page loaded. It is reset to 1 whenever a refreshing response arrives.
     */
    int Limit = 1;
    View storelinearLayout;
    ImageView storeimgs;


    StoreIndexAdapter storeIndexAdapter;
    List<productModel> list;

    StringCalls calls;
    /**
     * Total page count, taken from the reply's data2 field. It stays 0 until the first reply
     * arrives, so an early load-more finds Limit above it and shows the no-more footer.
     */
    int pageCount;
    String storeid = null;
    /**
     * Sort flags sent with every request: "1" turns that sort on and "0" turns it off, though the
     * sales tab writes "" into searchPrice instead of "0".
     */
    String searchPrice="0";
    String volume = "0";
    /**
     * tab1Selected tracks the price tab and tab2Selected tracks the sales tab. The branches in
     * onClick keep at most one of them on.
     */
    boolean tab1Selected;//是否选择了tab1
    boolean tab2Selected;
    /**
     * When true, requests show the loading dialog and their responses replace the list instead of
     * appending to it. A tab click sets it and load-more clears it, so every response to quick tab
     * clicks replaces the list.
     */
    boolean refreshing = true;
    LoadingDialog loadingDialog;


    /**
     * Fills list with ten fixed sample products and creates the adapter only if none exists yet.
     * It needs xRecyclerView to be bound already.
     */
    public void datainit() {

        list = new ArrayList<>();
        pageCount = 3;
        for (int i = 0; i < 10; i++) {
            productModel productModel = new productModel();
            productModel.shopImg = "http://img.mp.itc.cn/upload/20170129/0a9658060bda4a52932acaf36d08c8d9_th.jpg";
            productModel.normalPrice = "200"+i;
            productModel.promotionPrice = "200"+i;
            productModel.productName = "daadada";


            list.add(productModel);
        }



            if (storeIndexAdapter == null) {

                storeIndexAdapter = new StoreIndexAdapter(getActivity(), R.layout.storeindex_model, list);
                xRecyclerView.setAdapter(storeIndexAdapter);
            }
    }
    @Override
    public View getScrollableView() {
        return xRecyclerView;
    }

    /**
     * Must run after onCreateView has bound xRecyclerView. Pull-to-refresh is turned off, so
     * onLoadMore, fired as the last two items come into reach, is the only gesture that loads
     * data.
     */
    public void init() {
        xRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        xRecyclerView.setArrowImageView(R.drawable.click_down_round_change);

        xRecyclerView.getDefaultFootView().setLoadingHint("加载中");
        xRecyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");

        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLimitNumberToCallLoadMore(2);

        if (list == null)
            list = new ArrayList<>();


            // A new adapter is made here in every case and shares the list object that exists at
            // this point.
            storeIndexAdapter = new StoreIndexAdapter(getActivity(), R.layout.storeindex_model, list);
            xRecyclerView.setAdapter(storeIndexAdapter);


        storeIndexAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {

                // position 0 is the list header
                int ps =position-1;
                // A tap on position 3 opens adapter item 2, and a tap on the header gives -1 and
                // is ignored.
                if(ps>=0) {
                    Intent intent = new Intent(getActivity(), merchantsActivity.class);
                    intent.putExtra("productId",storeIndexAdapter.getItem(ps).productId);
                    startActivity(intent);
                }
            }
        });

        // calls must exist before loadProducts() runs, because the request hands its response to it.
        calls = new StringCalls();
        loadProducts(storeid,searchPrice,volume,Limit);
        Log.e("dddddd","ttteee");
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
    public void onClick(View view) {
        // Set before the switch so the request below opens the dialog and its reply replaces the
        // list.
        refreshing = true;

        switch (view.getId()) {
            // The price tab toggles: from neither tab it turns price on (searchPrice "1", volume
            // "0"); from price on it turns it off ("0", "0"); from sales on it switches to price.
            case R.id.storelinearLayout://价格

                if ((tab1Selected == false) && (tab2Selected == false)) {//两个都没选中
                    tab.setTextColor(getResources().getColor(R.color.red));
                    storeimgs.setImageResource(R.mipmap.du);
                    tab1Selected = true;
                    volume = "0";
                    searchPrice = "1";
                } else if ((tab1Selected == true) && (tab2Selected == true)) {
                    tab2Selected = false;
                    tab1Selected = false;
                    volume = "0";
                    searchPrice = "0";
                    tab2.setTextColor(getResources().getColor(R.color.black));
                    tab.setTextColor(getResources().getColor(R.color.black));
                    storeimgs.setImageResource(R.mipmap.ds);
                } else if ((tab1Selected == true) && (tab2Selected == false)) {
                    tab1Selected = false;
                    volume = "0";
                    searchPrice = "0";
                    tab.setTextColor(getResources().getColor(R.color.black));
                    storeimgs.setImageResource(R.mipmap.ds);
                } else if ((tab1Selected == false) && (tab2Selected == true)) {
                    tab2Selected = false;
                    tab1Selected = true;
                    volume = "0";
                    searchPrice = "1";
                    tab2.setTextColor(getResources().getColor(R.color.black));
                    tab.setTextColor(getResources().getColor(R.color.red));
                    storeimgs.setImageResource(R.mipmap.du);
                }
                break;

            // Selecting the sales tab sends volume "1" (sales sort); leaving it sends "0".
            case R.id.all_tab2://销量
                // From neither tab, a click sends searchPrice "" and volume "1". A second click
                // returns to "" and "0".
                if (tab2Selected == false && tab1Selected == false) {//两个都没选中
                    searchPrice="";
                    volume = "1";
                    tab2.setTextColor(getResources().getColor(R.color.red));
                    tab2Selected = true;
                } else if (tab2Selected == true && tab1Selected == true) {
                    tab1Selected = false;
                    tab2Selected = false;
                    searchPrice = "";
                    volume = "0";
                    tab2.setTextColor(getResources().getColor(R.color.black));
                    tab.setTextColor(getResources().getColor(R.color.black));
                    storeimgs.setImageResource(R.mipmap.ds);
                } else if (tab1Selected == true && tab2Selected == false) {
                    tab2Selected = true;
                    tab1Selected = false;
                    searchPrice = "";
                    volume = "1";
                    tab2.setTextColor(getResources().getColor(R.color.red));
                    tab.setTextColor(getResources().getColor(R.color.black));
                    storeimgs.setImageResource(R.mipmap.ds);
                } else if (tab1Selected == false && tab2Selected == true) {
                    tab1Selected = false;
                    tab2Selected = false;
                    searchPrice = "";
                    volume = "0";
                    tab2.setTextColor(getResources().getColor(R.color.black));
                }
                break;

            // Clicks on other views make no request, although refreshing has already been set.
            default:
                return;
        }
        // A new sort always starts again at page 1. Limit itself goes back to 1 only when the
        // reply arrives.
        loadProducts(storeid,searchPrice,volume,1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.allbodyfragment, container, false);
         tab  = (TextView) view.findViewById(R.id.all_tab1);
        tab2 = (TextView) view.findViewById(R.id.all_tab2);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.storeallXRecyclerView);
        storelinearLayout =  view.findViewById(R.id.storelinearLayout);
        storeimgs = (ImageView) view.findViewById(R.id.storeimgs);

        storelinearLayout.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // storeid is null when the intent lacks the extra, and it is sent that way.
        storeid = getActivity().getIntent().getStringExtra("storeid");

        Log.e("sss888s","uuuu");

        Log.e("onCreateView","allBodyFragment");

        // The first request starts as soon as the view is built.
        init();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (list != null)
            list.clear();
        if (storeIndexAdapter != null)
            storeIndexAdapter.clear();
    }

    /**
     * Left empty; init turns off pull-to-refresh, so no pull gesture reaches it.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // Limit is the page shown last, so the next page is Limit + 1, up to the last page.
        Limit++;
        // With pageCount 3, the calls that raise Limit to 2 and 3 load those pages, and the next
        // one raises it to 4 and sets no-more. Limit keeps counting past pageCount after that.
        if (Limit <= pageCount) {
            // The footer is released before the request is sent, and again when the append reply
            // arrives.
            xRecyclerView.loadMoreComplete();
            loadProducts(storeid,searchPrice,volume,Limit);
        } else {
            if (xRecyclerView != null) {
                xRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void loadProducts(String shopId,String searchPrice,String volume,int page)
    {
        // Only refreshing requests open a dialog, while load-more requests show the footer hint
        // instead. Later close calls reach only the newest dialog, so one still open is closed
        // before it is replaced.
        if(refreshing) {
            if (loadingDialog != null) loadingDialog.close();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setLoadingText("加载中...")
                    .show();
        }
        // The query carries the page and the 10 given to the constructor, plus the shop id and
        // both sort flags.
        current c = new current(page,10,null);
        c.shopId = shopId;
        c.volume = volume;
        c.searchPrice = searchPrice;

        Log.e("we","999");

        en_Coder.postAndLog(c,calls,FinalValueTool.IP_PORT + "/product/shop/allproduct");
    }


    /**
     * One instance handles every request. It reads refreshing when the reply arrives, not when the
     * request was sent.
     */
    public class StringCalls extends StringCallback{
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("ss",e);
            // Returns first when the fragment is detached, so neither the toast nor the dialog
            // close runs.
            if (getActivity() == null) return;
            Toast.makeText(getActivity(),"网络", Toast.LENGTH_LONG).show();
            loadingDialog.close();
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("sssssfff",response);
            try{
                JSONObject j = JSON.parseObject(response);
                // The token field is AES-decoded with FinalValueTool.AESKEY, or with
                // AES.defaultTokes when that key is null. The result is JSON carrying success,
                // errorMsg, data and data2.
                String storeTypeBody = AES.decode(j.getString("token"), FinalValueTool.AESKEY==null?AES.defaultTokes:FinalValueTool.AESKEY);
                JSONObject jsonObject  = JSON.parseObject(storeTypeBody);

                Log.e("openss",storeTypeBody);

                if(!jsonObject.getBoolean("success")){
                    loadingDialog.close();
                    Toast.makeText(getContext(),jsonObject.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list field now points to the parsed page. Only the adapter calls below
                // change what is shown.
                list = JSONArray.parseArray(jsonObject.getString("data"), productModel.class);
                // Non-numeric data2 throws here, and the catch below swallows it before any items
                // change.
                pageCount = Integer.valueOf(jsonObject.getString("data2"));
                // Reset only for replies that replace the list, so after a tab click the next
                // load-more asks for page 2.
                if(refreshing) Limit = 1;

                if(xRecyclerView!=null) {
                    // Without an adapter, the page is dropped and only the dialog is closed.
                    if(storeIndexAdapter==null){
                        loadingDialog.close();
                        return;
                    }
                    if(refreshing) {
                        // A refresh replaces all items; refreshing stays on until load-more, so
                        // the response to a second quick tab click replaces them too.
                        storeIndexAdapter.clear();
                        Log.e("iii","snns");
                        storeIndexAdapter.addAll(list);
                        loadingDialog.close();
                    }
                    else{
                        // Load-more appends the page below the items already shown.
                        storeIndexAdapter.addAll(list);
                        xRecyclerView.loadMoreComplete();
                        loadingDialog.close();
                    }

                }
            }catch (Exception e){}
            // Reached by every path that does not return early. On success, close is called a
            // second time.
            loadingDialog.close();
        }
    }
}
