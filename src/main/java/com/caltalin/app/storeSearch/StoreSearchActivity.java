/*
 * Shows a two-column, paged grid of products found by a text search within one shop, fetched from
 * the server and sortable by price or by sales volume. The search text and shop id come from the
 * starting Intent. onCreate, the keyboard action, the two sort tabs and scrolling to the end all
 * call loadProducts, which posts a request, and StringCalls handles the answer. The refreshing
 * flag, set by the caller before each request, tells the callback whether to replace the list and
 * close the loading dialog or to append a page and end the load-more state. Limit and pageCount,
 * updated on both sides, decide when paging stops.
 */
package com.caltalin.app.storeSearch;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.current;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.caltalin.app.tools.en_Coder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class StoreSearchActivity extends AppCompatActivity implements TextView.OnEditorActionListener, XRecyclerView.LoadingListener {
    @BindView(R.id.storesearchXRecyclerView)
    XRecyclerView xRecyclerView;
    @BindView(R.id.storeinputsearch)
    EditText storeinputsearch;
    @BindView(R.id.searchstorelinearLayout)
    View searchstorelinearLayout;
    @BindView(R.id.search_tab1)
    TextView search_tab1;
    @BindView(R.id.searchshopimgs)
    ImageView searchshopimgs;
    @BindView(R.id.search_tab2)
    TextView search_tab2;
    StoreIndexAdapter storeIndexAdapter;
    Button storesearchokss;
    /**
     * Total page count reported by the server in data2; onLoadMore stops requesting once Limit
     * goes past it.
     */
    int pageCount;
    List<productModel> list = null;
    /**
     * Last page asked for by load-more; it starts at 1 and is reset to 1 after each successful
     * refreshing response, so the next scroll asks for page 2.
     */
    int Limit = 1;
    String storesearch;
    String shopid = null;
    /**
     * tab1Selected and tab2Selected track the price and volume tabs; refreshing starts as true so
     * the first load shows the dialog and fills the list.
     */
    boolean tab1Selected, tab2Selected, refreshing = true;
    LoadingDialog loadingDialog;
    /**
     * Sort parameters sent with every request; the tabs switch searchPrice between "", "0" and "1"
     * and volume between "0" and "1".
     */
    String searchPrice = "", volume = "0";
    /**
     * One callback instance serves every request, so all responses read and write the same
     * refreshing, Limit and list state.
     */
    StringCalls calls = null;

    public void initxRecyclerView() {
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        xRecyclerView.setArrowImageView(R.drawable.click_down_round_change);
        xRecyclerView.getDefaultFootView().setLoadingHint("加载中");
        xRecyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");
        // Pull-to-refresh is off, so only the load-more listener fires; the footer texts appear
        // while a page loads and when no page is left.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLimitNumberToCallLoadMore(2);

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.storesearch_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        storesearch = intent.getStringExtra("storesearch");
        shopid = intent.getStringExtra("shopid");
        initxRecyclerView();
        calls = new StringCalls();
        // The first request asks for page 0 with searchPrice empty and volume "0".
        loadProducts(storesearch, searchPrice, volume, 0);
        storeinputsearch.setText(storesearch);
        storeinputsearch.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String searchtext = storeinputsearch.getText().toString();
        storesearch = searchtext;
        refreshing = true;
        loadProducts(searchtext, searchPrice, volume, 0);
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        refreshing = false;//加载更多的结果追加在后面
        // Trace with pageCount 3 after the first load: the first scroll raises Limit to 2 and
        // requests page 2, the next raises it to 3 and requests page 3, and the third makes Limit
        // 4, which exceeds pageCount, so the footer switches to its no-more state and no request
        // is sent.
        Limit++;
        if (Limit <= pageCount) {
            xRecyclerView.loadMoreComplete();
            loadProducts(storesearch, searchPrice, volume, Limit);
            xRecyclerView.loadMoreComplete();
        } else {
            if (null != xRecyclerView) {
                xRecyclerView.setNoMore(true);
            }
        }
    }
    @OnClick({R.id.searchstorelinearLayout, R.id.search_tab2, R.id.storesearchback})
    public void onclickdd(View view) {
        // The back button finishes and returns before any request; the two tab branches update the
        // sort state and then go on to a fresh page-0 load, while an unknown id returns without
        // loading.
        switch (view.getId()) {
            case R.id.storesearchback:
                finish();
                return;
            case R.id.searchstorelinearLayout:
                refreshing = true;
                // Price tab cycle: with nothing selected, price turns on (searchPrice "1"); with
                // both selected, or price alone, everything turns off (searchPrice "0", volume
                // "0"); with volume alone, it switches to price. Example: from volume alone a tap
                // sends searchPrice "1" and volume "0".
                if (!tab1Selected && !tab2Selected) {
                    searchPrice = "1";
                    search_tab1.setTextColor(getResources().getColor(R.color.red));
                    searchshopimgs.setImageResource(R.mipmap.du);
                    tab1Selected = true;
                } else if (tab1Selected && tab2Selected) {
                    searchPrice = "0";
                    volume = "0";
                    search_tab2.setTextColor(getResources().getColor(R.color.black));
                    search_tab1.setTextColor(getResources().getColor(R.color.black));
                    searchshopimgs.setImageResource(R.mipmap.ds);
                    tab1Selected = false;
                    tab2Selected = false;
                } else if (tab1Selected && !tab2Selected) {
                    searchPrice = "0";
                    volume = "0";
                    search_tab1.setTextColor(getResources().getColor(R.color.black));
                    searchshopimgs.setImageResource(R.mipmap.ds);
                    tab1Selected = false;
                } else if (!tab1Selected && tab2Selected) {
                    tab2Selected = false;
                    tab1Selected = true;
                    search_tab2.setTextColor(getResources().getColor(R.color.black));
                    search_tab1.setTextColor(getResources().getColor(R.color.red));
                    searchshopimgs.setImageResource(R.mipmap.du);
                    searchPrice = "1";
                    volume = "0";
                }

                break;
            case R.id.search_tab2:
                refreshing = true;
                // Volume tab cycle mirrors the price tab but leaves searchPrice empty rather than
                // "0": with nothing selected, volume turns on (volume "1"); with both, or volume
                // alone, it turns off (volume "0"); with price alone, it switches to volume and
                // resets the price arrow image.
                if (!tab2Selected && !tab1Selected) {
                    searchPrice = "";
                    volume = "1";
                    search_tab2.setTextColor(getResources().getColor(R.color.red));
                    tab2Selected = true;
                } else if (tab2Selected && tab1Selected) {
                    volume = "0";
                    searchPrice = "";
                    search_tab1.setTextColor(getResources().getColor(R.color.black));
                    search_tab2.setTextColor(getResources().getColor(R.color.black));
                    tab1Selected = false;
                    tab2Selected = false;
                } else if (tab2Selected && !tab1Selected) {
                    volume = "0";
                    searchPrice = "";
                    search_tab2.setTextColor(getResources().getColor(R.color.black));
                    tab1Selected = false;
                } else if (!tab2Selected && tab1Selected) {
                    tab2Selected = true;
                    tab1Selected = false;
                    search_tab2.setTextColor(getResources().getColor(R.color.red));
                    search_tab1.setTextColor(getResources().getColor(R.color.black));
                    searchshopimgs.setImageResource(R.mipmap.ds);
                    searchPrice = "";
                    volume = "1";
                }
                break;
            default:
                return;
        }
        // storesearch here is the last text submitted through the editor action, not whatever is
        // currently typed in the box.
        loadProducts(storesearch, searchPrice, volume, 0);
    }

    /**
     * Builds the request from page, the fixed 10 passed to the current constructor, the arguments
     * and the shop id, shows a loading dialog only for refreshing loads, then posts it; the result
     * arrives later in StringCalls.
     */
    public void loadProducts(String storesearch, String searchPrice, String volume, int page) {
        current str = new current(page, 10, null);
        str.searchContent = storesearch;
        str.volume = volume;
        str.searchPrice = searchPrice;
        str.shopId = shopid;
        // Load-more requests open no dialog; the XRecyclerView footer shows progress instead.
        if (refreshing) {
            if (loadingDialog != null) loadingDialog.close();//上一个对话框还开着时先关掉, 之后只关得到最新的
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...").show();
        }
        en_Coder.postAndLog(str, calls, FinalValueTool.IP_PORT + "/product/shop/searchproduct");
    }

    /**
     * Handles every product request; it reads refreshing when the answer arrives, so the flag's
     * value at that moment decides between replacing and appending.
     */
    public class StringCalls extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.close();
            Toast.makeText(StoreSearchActivity.this, "网络", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // The reply is wrapped: the outer JSON carries an AES-encrypted token field, which
                // is decoded with AES.defaultToke and parsed again to get success, data (the
                // product list) and data2 (the page count as a string).
                JSONObject responseob = JSON.parseObject(response);
                String token = responseob.getString("token");
                String tokens = AES.decode(token, AES.defaultToke);
                JSONObject jsonObject = JSON.parseObject(tokens);
                Log.e("onResponse", tokens);
                if (jsonObject.getBoolean("success")) {
                    list = JSONArray.parseArray(jsonObject.getString("data"), productModel.class);
                    // A missing or non-numeric data2 throws here and ends in the catch block's
                    // busy message.
                    pageCount = Integer.valueOf(jsonObject.getString("data2"));
                    // Resetting Limit only on refreshing responses restarts paging for a new
                    // search or sort and leaves it untouched for appended pages.
                    if (refreshing) {
                        Limit =1;
                    }
                    // If the recycler view has been cleared, a successful response changes
                    // nothing.
                    if (null != xRecyclerView) {
                        // The first successful response creates and attaches the adapter with this
                        // list and returns early, so it neither clears nor appends.
                        if (null == storeIndexAdapter) {
                            storeIndexAdapter = new StoreIndexAdapter(StoreSearchActivity.this, R.layout.storeindex_model, list);
                            xRecyclerView.setAdapter(storeIndexAdapter);
                            storeIndexAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView.ViewHolder holder, View view, int i) {
                                    Intent intent = new Intent(StoreSearchActivity.this, merchantsActivity.class);
                                    // The clicked position is reduced by one before the lookup,
                                    // and the product id found there is passed to
                                    // merchantsActivity as productId.
                                    intent.putExtra("productId", storeIndexAdapter.getItem(i - 1).productId);
                                    startActivity(intent);
                                }
                            });
                            loadingDialog.close();
                            return;
                        }
                        Log.e("sssss", "0000");
                        // A refresh replaces the adapter's contents and closes the dialog; a
                        // load-more appends the page and ends the footer's loading state.
                        if (refreshing) {
                            Log.e("iii7", "sss");
                            storeIndexAdapter.clear();
                            storeIndexAdapter.notifyDataSetChanged();
                            storeIndexAdapter.addAll(list);
                            loadingDialog.close();
                        } else {
                            Log.e("dd", "sss");
                            storeIndexAdapter.addAll(list);
                            xRecyclerView.loadMoreComplete();
                        }
                        return;
                    }

                } else {
                    loadingDialog.close();
                    Toast.makeText(StoreSearchActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure while parsing, decoding or updating ends here, including a missing
                // success field, whose null cannot unbox to boolean: the dialog is closed and a
                // generic busy message is shown.
                loadingDialog.close();
                Toast.makeText(StoreSearchActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                Log.e("eee", e.getMessage(), e);
            }
        }
    }


}
