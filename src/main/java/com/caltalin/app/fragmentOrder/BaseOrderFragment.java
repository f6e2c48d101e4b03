/*
 * Shows one category of the user's orders in a pull-to-refresh, load-more list fed by a paged,
 * AES-encoded POST to the portal order endpoint. onCreateView sets up the XRecyclerView and fires
 * the first request with index 0. createTokenBean packs the user id, the subclass type and
 * currentPage into an encrypted token. sendRequest posts that token; its callback decodes the
 * reply and fills mnOrderList and mnOrderItemList. On the first success the callback creates the
 * RecyclerAdapter and attaches the refresh/load-more listener that drives all later calls.
 * currentPage and countsPage are shared by the listener and the callbacks and decide when paging
 * stops.
 */
package com.caltalin.app.fragmentOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.Adapters.RecyclerAdapter;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnOrder;
import com.caltalin.app.bean.MnOrderItem;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseOrderFragment extends Fragment {

    /**
     * The full endpoint is FinalValueTool.IP_PORT followed by /portal/order.
     */
    private static final String PORT_INTERFACE = FinalValueTool.IP_PORT + "/portal/";
    private static final String INTERFACE_INFO = "order";
    /**
     * Lists displayed by the adapter. The adapter is built on these exact instances, so later
     * refreshes clear and refill them in place instead of replacing them.
     */
    public List<MnOrder> mnOrderList;
    private XRecyclerView orderRecycler;
    private List<MnOrderItem> mnOrderItemList;
    /**
     * 1-based page to request next. Load-more raises it before sending, refresh resets it to 1,
     * and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Total page count taken from the countPage field of the last successful reply; it stays 0
     * until a reply arrives.
     */
    private int countsPage = 0;
    /**
     * Set true once a reply has been fully processed and false on a network error or on
     * success=false from the server.
     */
    private boolean requestFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.all_order, container, false);
        // Also holds the RecyclerAdapter after the first successful reply; the callbacks test
        // getAdapter() for null to tell whether that has happened yet.
        orderRecycler = (XRecyclerView) view.findViewById(R.id.orderRecycler);
        //获取数据
        mnOrderList = getMnOrderList();
        mnOrderItemList = getMnOrderItemList();
        //创建并设置layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        orderRecycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        orderRecycler.setLayoutManager(layoutManager);
        orderRecycler.setLoadingMoreProgressStyle(ProgressStyle.SysProgress);
        orderRecycler.setArrowImageView(R.drawable.click_down_round_change);
        orderRecycler.getDefaultFootView().setLoadingHint("加载中");
        orderRecycler.getDefaultFootView().setNoMoreHint("我是有底线的");
        // The LoadingListener is attached only after the first successful reply, so refresh and
        // load-more requests start only from then on.
        orderRecycler.setLimitNumberToCallLoadMore(2);

        // Resets paging so a recreated view always starts from page 1, even if this fragment
        // instance kept a later page.
        currentPage = 1;
        TokenBean tokenBean = createTokenBean();
        sendRequest(tokenBean, 0);
        return view;
    }


    //Token的创建
    public TokenBean createTokenBean() {
        // Request payload: user id, order category from getType and the page to fetch, e.g.
        // {userId, type:2, currentPage:3} for page 3 of the wait-for-delivery tab.
        Map<String, Object> tokenMap = new HashMap<>();
        tokenMap.put("userId", FinalValueTool.USERID);
        tokenMap.put("type", getType());
        tokenMap.put("currentPage", currentPage);
        getContext().getSharedPreferences("userInfo", getContext().MODE_PRIVATE);
        TokenBean tokenBean = new TokenBean();
        // Uses a fixed fallback id when FinalValueTool holds no token id.
        tokenBean.setToken_id(FinalValueTool.TOKEN_ID == null ? "12345678" : FinalValueTool.TOKEN_ID);
        String str1 = JSONObject.toJSONString(tokenMap);
        // The map is serialized with fastjson and AES-encoded with FinalValueTool.AESKEY into txt;
        // sendRequest later encodes the whole TokenBean again with its own key.
        tokenBean.setTxt(AES.encode(str1, FinalValueTool.AESKEY));
        return tokenBean;
    }

    //订单商品列表
    public abstract List<MnOrderItem> getMnOrderItemList();

    //订单列表
    public abstract List<MnOrder> getMnOrderList();

    // 订单类别,1等待付款，2等待收货，3完成，4，已取消，6全部订单
    public abstract int getType();

    /**
     * @param tokenBean 请求参数
     * @param index ,刷新 type为1,加载更多,type为2，0则表示第一次加载
     */
    public boolean sendRequest(final TokenBean tokenBean, final int index) {

        getContext().getSharedPreferences("userInfo", getContext().MODE_PRIVATE).getString("secretKey", "");
        final String TOKEN_KEY = "1234567812345678";
        // Reinitializes the shared OkHttpUtils client from en_Coder's configuration before every
        // request.
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(getActivity()));
        // Posts the doubly encoded TokenBean as the single "token" form parameter; the reply is
        // handled in the StringCallback below.
        OkHttpUtils
                .post()
                .url(PORT_INTERFACE + INTERFACE_INFO)
                .addParams("token", AES.encode(JSON.toJSONString(tokenBean), TOKEN_KEY))
                .build()
                .connTimeOut(5000)//开放这几个设置，来覆盖OkHttpUtils中的配置
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Marks the last request as failed for callers reading the returned flag.
                        requestFlag = false;
                        if (index == 2) { // 加载更多失败,页码退回
                            // Undoes the increment made in onLoadMore. For example, a failed
                            // request for page 3 puts currentPage back to 2, so the next load-more
                            // asks for page 3 again.
                            currentPage -= 1;
                        }
                        // The empty catch swallows errors from the list view or Toast, such as a
                        // null activity after the fragment is detached.
                        try {
                            orderRecycler.refreshComplete();
                            Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("uuu", response.toString());
                            // The reply is JSON whose "token" field normally holds AES-encoded
                            // JSON with success, errorMsg and data.
                            String token = JSONObject.parseObject(response).getString("token");
                            JSONObject obj_info;
                            try {
                                // Decoding with the same AESKEY used for the request payload.
                                obj_info = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                            } catch (Exception ex) {
                                // If decoding fails, the token is read as plain JSON, which
                                // carries the server's verdict on the session.
                                obj_info = JSONObject.parseObject(token);
                                boolean tokenVerify = obj_info.getBoolean("success");
                                // When the session is rejected, the login screen is started.
                                // Processing still continues below, so the success=false branch
                                // also shows errorMsg.
                                if (tokenVerify == false) { // token验证不通过,跳转
                                    Intent intent = new Intent(BaseOrderFragment.this.getContext(), PassLoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                            // If obj_info is null or lacks "success", unboxing throws, and only
                            // the outer catch logs it.
                            boolean status = obj_info.getBoolean("success");
                            Log.e("onResponse", index + "---");
                            // On server-side failure, stops the spinner matching the request kind,
                            // shows the server message and leaves the lists unchanged.
                            if (!status) { // 服务器端情况不正常--处理错误哦
                                requestFlag = false;
                                if (index == 1) { // 下拉时所处理
                                    orderRecycler.refreshComplete();
                                } else if (index == 2) {
                                    orderRecycler.loadMoreComplete();
                                }
                                String errorMessage = obj_info.getString("errorMsg");
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.e("data", obj_info.getString("data"));
                            JSONObject obj_data = JSONObject.parseObject(obj_info.getString("data"));
                            // Stored for onLoadMore, which compares it with currentPage to decide
                            // whether more pages exist.
                            countsPage = obj_data.getInteger("countPage");
                            // 进行数据更新
                            RecyclerAdapter rAdapter = (RecyclerAdapter) orderRecycler.getAdapter();
                            // Index 0 replaces the lists with fresh empty ones, index 1 empties
                            // the existing ones, and index 2 keeps them so the new page is
                            // appended.
                            if (index == 0) { // 第一次加载
                                mnOrderList = getMnOrderList();
                                mnOrderItemList = getMnOrderItemList();
                            } else if (index == 1) { // 下拉刷新, 数据置空掉
                                // Cleared in place because the adapter holds these same list
                                // objects; rAdapter.clear then resets the adapter's own view
                                // state.
                                mnOrderList.clear();
                                mnOrderItemList.clear();
                                currentPage = 1;
                                rAdapter.clear();
                                orderRecycler.refreshComplete();
                            } else {
                                // 页码已在onLoadMore中递增
                                orderRecycler.loadMoreComplete();
                            }
                            Log.e("datas", obj_info.getString("data"));
                            // The order and orderItem arrays are turned back into JSON strings and
                            // parsed with Gson into typed lists, then appended to the current
                            // lists.
                            Gson gson = new Gson();
                            List<MnOrder> it = gson.fromJson(
                                    obj_data.getJSONArray("order").toString(),
                                    new TypeToken<List<MnOrder>>() {
                                    }.getType());
                            mnOrderList.addAll(it);

                            mnOrderItemList.addAll(gson.fromJson(
                                    obj_data.getJSONArray("orderItem").toString(),
                                    new TypeToken<List<MnOrderItem>>() {
                                    }.getType()));
                            Log.e("it", obj_data.getJSONArray("order").toString());

                            // 设置adapter
                            if (rAdapter == null) {
                                // Runs only on the first successful reply. The adapter wraps the
                                // current lists and the listener is attached once, so each later
                                // refresh or load-more comes from it.
                                orderRecycler.setAdapter(new RecyclerAdapter(getActivity(), getFragmentManager(), mnOrderList, mnOrderItemList));
                                // 设置监听
                                orderRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                                    @Override
                                    public void onRefresh() {
                                        // 进行参数的修改
                                        currentPage = 1;
                                        // A refresh always re-requests page 1 with index 1, which
                                        // clears the lists when the reply arrives.
                                        TokenBean tokenBean = createTokenBean();
                                        sendRequest(tokenBean, 1);
                                    }

                                    @Override
                                    public void onLoadMore() {
                                        // With countsPage 3, load-more from page 1 requests page 2
                                        // and then page 3. At currentPage 3 it stops and shows the
                                        // no-more footer instead.
                                        if (currentPage < countsPage) { // 表示还有未显示的
                                            currentPage += 1;
                                            TokenBean tokenBean = createTokenBean();
                                            sendRequest(tokenBean, 2);
                                        } else
                                            orderRecycler.setNoMore(true);
                                    }
                                });
                            } else { // 是如果已经创建了adapter,只需要更新后,更新下数据即可
                                // The adapter already holds the refilled lists, so a notify is
                                // enough.
                                rAdapter.notifyDataSetChanged();
                            }
                            // Reached only after the lists were updated and the adapter was
                            // created or notified.
                            requestFlag = true;
                        } catch (Exception ex) {
                            // Any parse failure, missing field or null unboxing lands here and is
                            // only logged, so requestFlag keeps its previous value.
                            android.util.Log.e("Exception", ex.getMessage(), ex);
                        }

                    }
                });
        // The request runs through the callback, so this returns requestFlag as the previous
        // completed reply left it, not the outcome of this call.
        return requestFlag;
    }


}
