/*
 * Shows the rows of one order for a shop. onCreate reads the shop and order ids from the launching
 * intent, sends them through loadOrders and postRequest behind a loading dialog, then builds the
 * adapter over an empty list. OrderDetailCallback later closes the dialog, decrypts the response
 * token, and feeds the adapter two header rows built from the first returned order followed by
 * every returned order. Tapping a row opens a LogisticsDialog.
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
import android.widget.Toast;

import adapter.OrderRecyclerAdapter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MnOrder;

import request2.RequestHelper;

import okhttp3.Call;

import orderlogistics.LogisticsDialog;

public class orderList  extends AppCompatActivity implements OrderRecyclerAdapter.OrderClickListener {
    private RecyclerView orderRecycler;
     int shopId;
    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it from the
     * intent, loadOrders reads it and onDestroy nulls it.
     */
    public static String orderId;
    public OrderRecyclerAdapter adapter;//适配器
    /**
     * This is the list handed to the adapter in onCreate; replies reach the screen through
     * adapter.addOrder and addOrders, not through this field.
     */
    List<MnOrder> orders;
    OrderDetailCallback callback;
    LoadingDialog loadingDialog = null;

    /**
     * Starts with a fresh empty list so the adapter created right afterwards in onCreate shows
     * nothing until the reply arrives.
     */
    public void loadOrders() {
        orders = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId",orderId);
        params.put("shopId",shopId);
        postRequest(params, FinalValueTool.IP_PORT + "/productCat/shopOrderItem");
    }

    @Override
    public void onOrderClick(View view, MnOrder order) {
        // The clicked view and order are not used; the dialog is always shown under the same tag.
        LogisticsDialog logisticsDialog = new LogisticsDialog();
        logisticsDialog.show(getSupportFragmentManager(), "更新物流号");
    }

    public void postRequest(Object ob, String url) {
        // A new dialog per request; only onError or handleResponse closes it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("请等待...").show();
        RequestHelper.post(ob, callback, url);
        Log.e("reqt", "execute");
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlists);
        orderRecycler = findViewById(R.id.orderlistm);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderRecycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent; the key is "shopId", while zenveRaActivtiy
        // reads "shopid".
        shopId = intent.getIntExtra("shopId",0);
        orderId = getIntent().getStringExtra("orderId");
        callback = new OrderDetailCallback();
        // The request is posted before the adapter exists, and handleResponse calls
        // adapter.addOrder, so this order depends on the reply being delivered after onCreate has
        // set the adapter.
        loadOrders();
        adapter = new OrderRecyclerAdapter(this, orders);
        adapter.setOrderClickListener(this);
        orderRecycler.setAdapter(adapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderId = null;
        if (orders == null) {
            orders.clear();
        }
        orders = null;
        adapter = null;
    }
    /**
     * Receives the reply for loadOrders and turns it into adapter rows.
     */
    class OrderDetailCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            loadingDialog.close();
            Toast.makeText(orderList.this, "网络超时", Toast.LENGTH_LONG).show();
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
                // The body is JSON whose token field holds an encrypted payload; if this line
                // throws, token still holds the raw body for the fallback parse below.
                token = parser.parse(data).getAsJsonObject().get("token").getAsString();
                String decrypted = RequestHelper.decrypt(token, AES.defaultToke);
                Log.e("onResponse", decrypted);
                JsonObject resultObj = (JsonObject) parser.parse(decrypted);
                boolean success = resultObj.get("success").getAsBoolean();
                // A false flag returns with no message; the dialog was already closed above.
                if (!success) {
                    return;
                }
                JsonArray objectList = resultObj.get("data").getAsJsonArray();
                Gson gson = new Gson();
                List<MnOrder> orders = gson.fromJson(objectList, new TypeToken<List<MnOrder>>() {
                }.getType());
                // The first order supplies the header fields; an empty data array throws here and
                // ends in the catch block.
                MnOrder order = orders.get(0);
                MnOrder	order1 = new MnOrder();
                // Header row of type 1 without the message. Example: three returned orders give
                // the adapter five rows, type 1, type 2, then the three orders.
                order1.type =1;
                order1.orderId =order.orderId;
                order1.streetName=order.streetName;
                order1.recipients =order.recipients;
                order1.productName = order.productName;
                order1.productExtName = order.productExtName;
                order1.userId =order.userId;
                order1.tel = order.tel;
                order1.logisticsNum =order.logisticsNum;
                adapter.addOrder(order1);
                MnOrder	order2 = new MnOrder();
                // Second header row of type 2, the only one that also carries message.
                order2.type = 2;
                order2.orderId =order.orderId;
                order2.streetName = order.streetName;
                order2.recipients = order.recipients;
                order2.productName = order.productName;
                order2.productExtName = order.productExtName;
                order2.userId = order.userId;
                order2.tel = order.tel;
                order2.message =order.message;
                order2.logisticsNum = order.logisticsNum;
                adapter.addOrder(order2);
                adapter.addOrders(orders);
                Log.e("onResponse", "-------" + orders.toString());
            } catch (Exception e) {
                // Fallback: parses token with fastjson, which is the raw body when no token field
                // was read; a false success flag asks the user to log in again, and anything
                // unparsable shows the busy message instead.
                try {
                    boolean success;
                    success = JSON.parseObject(token).getBoolean("success");
                    if (!success)
                        Toast.makeText(orderList.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                } catch (Exception ee) {
                    Toast.makeText(orderList.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    Log.e("eee", ee.getMessage(), ee);
                }
            }
        }

    }
}
