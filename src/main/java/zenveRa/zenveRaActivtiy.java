/*
 * Lists a shop's orders page by page, filtered by a status picked in a spinner. onCreate sets up
 * an XRecyclerView for load-more only, then loadOrders asks for page 1 of the first status;
 * onItemSelected restarts at page 1 for the picked status, and onLoadMore asks for the next page
 * while pages remain. Every request goes through postRequest to the one OrderListCallback, which
 * closes the loading dialog, decrypts the reply and either builds the adapter on the first reply
 * or appends to it, clearing it first after a status change. Tapping an order opens orderList for
 * it.
 */
package zenveRa;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import adapter.OrderAdapter;

import com.alibaba.fastjson.JSON;
import com.classic.adapter.CommonRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.MnOrder;
import model.shopms;

import okhttp3.Call;

import request2.RequestHelper;

//订单管理
public class zenveRaActivtiy extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        CommonRecyclerAdapter.OnItemClickListener, XRecyclerView.LoadingListener {
    Spinner statusSpinner;
   XRecyclerView orderRecycler;
    OrderAdapter orderAdapter;
    List<MnOrder> orders;
     int totalPage;
    /**
     * Paired by index with statusCodes, so spinner position n sends statusCodes[n]; both arrays
     * must keep the same length and order.
     */
    String[] statusLabels = {"交易成功", "待发货","已发货"};
    int[] statusCodes = {3, 99, 111};
    int shopId; // 这儿是店主的id
    /**
     * 1-based page index; onItemSelected resets it to 1 and onLoadMore raises it before each
     * next-page request.
     */
    int currentPage = 1;
    /**
     * Each request replaces this one field, and the callback closes whichever dialog is current.
     */
    LoadingDialog loadingDialog = null;
    OrderListCallback callback;
    boolean initialized = false;
    /**
     * False until the first reply builds the adapter; until then spinner selections are ignored
     * and the callback takes the create-adapter branch.
     */
    boolean adapterReady = false;
    /**
     * Set by a status switch so the next reply clears the old rows before it appends.
     */
    boolean statusChanged = false;
    /**
     * Always asks for statusCodes[0], matching the spinner's default first item, at the current
     * page.
     */
    public void loadOrders() {
        orders = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...").show();

        shopms params = new shopms();
        params.shopId = shopId;
        params.currentPage = currentPage;
        params.status = statusCodes[0];
        orderRecycler.loadMoreComplete();
        postRequest(params, FinalValueTool.IP_PORT + "/productCat/shopOrder");
    }

    public void postRequest(Object ob, String url) {
        RequestHelper.post(ob, callback, url);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvera);
        statusSpinner = (Spinner) findViewById(R.id.spinnerlist);
        orderRecycler =  findViewById(R.id.orderrecyclerView);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        orderRecycler.getDefaultFootView().setLoadingHint("加载中");
        orderRecycler.getDefaultFootView().setNoMoreHint("我是有底线的");
        orderRecycler.setLimitNumberToCallLoadMore(2);
        orderRecycler.setPullRefreshEnabled(false);
        orderRecycler.setLoadingMoreEnabled(true);
        Intent intent = getIntent();
        // Lower-case key "shopid"; 0 when absent. The id is passed on to orderList under "shopId".
        shopId = intent.getIntExtra("shopid",0);
        Log.e("shopId",shopId+"---");
        //设置spinner适配器
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, statusLabels);
        statusSpinner.setAdapter(arrayAdapter);
        callback = new OrderListCallback();
        // The listener is attached before the first request, but adapterReady is still false, so a
        // selection event from the spinner's first item does not send a second request.
        statusSpinner.setOnItemSelectedListener(this);
        loadOrders();//获取订单数据
        initialized = false;
    }
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        Intent intent = new Intent(this, orderList.class);
        intent.putExtra("shopId",shopId);
        // One is subtracted because the position from the XRecyclerView is offset by one from the
        // order's index in orderAdapter.
        intent.putExtra("orderId", ((MnOrder) orderAdapter.getItem(position - 1)).orderId);
        startActivity(intent);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!adapterReady) return;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...").show();


        shopms params = new shopms();
        params.shopId = shopId;
        params.status = statusCodes[position];
        // Paging restarts at 1 in both the request and the field, so a later onLoadMore continues
        // from page 2 of the new status.
        params.currentPage = currentPage = 1;
        statusChanged = true;

        postRequest(params, FinalValueTool.IP_PORT + "/productCat/shopOrder");
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Left empty because onCreate turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Incremented before the check. Example: with totalPage 3 and currentPage 1 it becomes 2,
        // 3 > 1 holds, and page 2 is requested; from currentPage 3 it becomes 4, 3 > 3 fails, and
        // the footer switches to no-more.
        currentPage++;
        Log.e("##s", (currentPage-1) + "--" + (totalPage>(currentPage-1)));
        if (totalPage>(currentPage-1)) { // 只有当前页数小于总页数的时候，才进行加载
            Log.e("##", currentPage + "--");
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("请等待...").show();
            shopms params = new shopms();
            params.shopId = shopId;
            params.currentPage = currentPage;
            // Reads the spinner's current position, so the next page keeps the status the user
            // picked.
            params.status = statusCodes[statusSpinner.getSelectedItemPosition()];
            orderRecycler.loadMoreComplete();
            postRequest(params, FinalValueTool.IP_PORT + "/productCat/shopOrder");
        }else {
            if(orderRecycler!=null){
                orderRecycler.setNoMore(true);
            }
        }

    }
    class OrderListCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.close();
            Toast.makeText(zenveRaActivtiy.this, "网络超时", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onResponse(String o, int i) {
            handleResponse(o, i);
        }
        public void handleResponse(String data, int id) {
            JsonParser parser = new JsonParser();
            String token = data;
            try {
                loadingDialog.close();
                token = parser.parse(data).getAsJsonObject().get("token").getAsString();
                String decrypted = RequestHelper.decrypt(token, AES.defaultToke);
                Log.e("onResponse", decrypted);
                JsonObject resultObj = (JsonObject) parser.parse(decrypted);
                boolean success = resultObj.get("success").getAsBoolean();
                if (!success) {
                    return;
                }
                // data is a page object carrying list, totalPage and totalCount.
                JsonObject page = (JsonObject) resultObj.get("data");
                JsonArray objectList = page.get("list").getAsJsonArray();
                // Once the adapter exists, an empty list empties the shown rows and returns before
                // totalPage is read, leaving statusChanged as it was.
                if ((objectList == null || objectList.size() == 0) && adapterReady) {
                    orderAdapter.clear();
                    orderAdapter.notifyDataSetChanged();
                    return;
                }
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<MnOrder>>() {
                }.getType();
                totalPage = page.get("totalPage").getAsInt();
                List<MnOrder> orders;
                // Gson parses the list only when totalCount is positive; otherwise an empty list
                // is used.
                if (page.get("totalCount").getAsInt() > 0)
                    orders = gson.fromJson(objectList, listType);
                else {
                    orders = new ArrayList<>();
                }
                // On the first reply the adapter is built from this page, and only then is the
                // loading listener attached, so onLoadMore cannot run before orderAdapter exists.
                if (!adapterReady) {
                    Log.e("eee", "---111--");
                    orderRecycler.setLoadingListener(zenveRaActivtiy.this);
                    orderAdapter = new OrderAdapter(zenveRaActivtiy.this, R.layout.ordermodel, orders);
                    orderAdapter.setOnItemClickListener(zenveRaActivtiy.this);
                    orderRecycler.setAdapter(orderAdapter);
                    adapterReady = true;
                } else {
                    // After a status switch the old rows are cleared once, and the flag is reset
                    // so later pages of the same status just append.
                    if (statusChanged) {
                        Log.e("eee", "---2222--");
                        statusChanged = false;
                        if (orderAdapter != null) {
                            orderAdapter.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                    Log.e("currentPage", "--" + orders.size());
                    Log.e("currentPage", (currentPage+1) + "--" + totalPage);

                    // Ends the footer's loading state before the new page is added.
                    orderRecycler.loadMoreComplete();
                    orderAdapter.addAll(orders);
                    orderAdapter.notifyDataSetChanged();


                }
            } catch (Exception e) {
                // Fallback: parses token with fastjson, which is the raw body when no token field
                // was read; a false success flag asks the user to log in again, and anything
                // unparsable shows the busy message and is logged.
                try {
                    boolean success;
                    success = JSON.parseObject(token).getBoolean("success");
                    if (!success)
                        Toast.makeText(zenveRaActivtiy.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                } catch (Exception ee) {
                    Toast.makeText(zenveRaActivtiy.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee", ee.getMessage(), ee);
                }
            }

        }
    }
}
