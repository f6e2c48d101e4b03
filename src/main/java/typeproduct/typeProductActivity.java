/*
 * Shows the products of one shop category in a paged XRecyclerView and lets each row be edited,
 * deleted, enabled or disabled, or opened. onCreate reads the intent extras, builds both
 * callbacks, fixes totalPages at 2, builds the views, then posts the product-list request.
 * ProductListCallback decrypts the response token and appends the parsed CatBean list to the
 * static adapter. Row actions from the adapter arrive in onAction, which either starts another
 * screen or posts a request whose reply goes to ActionCallback.
 */
package typeproduct;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import adapter.ProductListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melteZo.mercharInputActions;
import melteZo.mercharInputUpdateAction;

import model.CatBean;

import okhttp3.Call;

import request2.RequestHelper;

public class typeProductActivity extends AppCompatActivity implements View.OnClickListener, ProductListAdapter.OnItemActionListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    /**
     * Static and assigned in initViews, so the callbacks can reach it; initViews must run before
     * any list response arrives.
     */
    public static ProductListAdapter adapter;
    private View backButton;
    private Button addButton;
    private ItemTouchHelperExtension touchHelper;
    private ItemTouchHelperExtension.Callback touchCallback;
    /**
     * When null, the fallback branch of onAction opens nothing.
     */
    public static Class targetClass;
    private List<CatBean> products;
    public static String []provinces=new String[]{
            "不限","北京","上海","天津","重庆","辽宁","吉林","河北","黑龙江","河南","湖北","湖南","山东","山西","陕西","安徽","浙江","江苏","福建","广东","海南","四川","云南","贵州","青海","甘肃","江西","内蒙古自治区","宁夏回族自治区","新疆维吾尔自治区","西藏自治区","广西壮族自治区"

    };
    private ProductListCallback listCallback;
    private ActionCallback actionCallback;
    private String userId;
    /**
     * Counts the page already requested in onCreate as page 0.
     */
    private int pageIndex=0;
    private int totalPages=0;
    private int categoryId;
    private String shopId;

    public void initViews() {

        this.recyclerView = ((XRecyclerView) findViewById(R.id.typeprecyclerView));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.recyclerView.getDefaultFootView().setLoadingHint("加载中");
        this.recyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");
        // Load-more fires when scrolling comes within two items of the end of the list.
        this.recyclerView.setLimitNumberToCallLoadMore(2);
        // Pull-to-refresh is off, so the empty onRefresh is not reached by a gesture.
        this.recyclerView.setPullRefreshEnabled(false);

        this.backButton = findViewById(R.id.typeback);

        this.addButton = ((Button) findViewById(R.id.addproduce));

        // Must precede refreshBeans so products is not null; the adapter starts empty and rows
        // arrive later through appendBeans.
        initList();
        adapter = new ProductListAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.refreshBeans(products);

        touchCallback = new itemtouch.ItemTouchCallback();
        touchHelper = new ItemTouchHelperExtension(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The adapter gets the helper so its rows can work with the swipe handling attached above.
        adapter.setTouchHelperExtension(touchHelper);

        recyclerView.setLoadingListener(this);//监听

        addButton.setOnClickListener(this);
        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // With totalPages 2, the first call makes pageIndex 1, appends an empty list, and sets
        // no-more because 1+1 equals 2; later calls reach 2 and only set no-more again.
        pageIndex++;
        Log.e("----",""+pageIndex+"sss");
        if(pageIndex>=totalPages){
            Log.e("----",""+this.recyclerView+"sss");
            this.recyclerView.setNoMore(true);
        }else{

            adapter.appendBeans(createEmptyList());


            if(pageIndex+1==totalPages){
                this.recyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onAction(int type, CatBean bean) {
        // Action codes: 3 opens the edit screen, 1 deletes, 2 sends the enable status, and any
        // other code opens targetClass.
        if (type == 3) {//修改
            Intent intent = new Intent(this, mercharInputUpdateAction.class);
            intent.putExtra("productId", bean.productId);
            intent.putExtra("shopid",shopId);
            startActivity(intent);
        } else if(type == 1){
            Map<String, Object> params = new HashMap<>();
            params.put("productId", bean.productId);

            postRequest(params, FinalValueTool.IP_PORT + "/productCat/productDelete", actionCallback);//网络请求
        }
        else if(type == 2){
            Map<String, Object> params = new HashMap<>();

            // Sends the enableStatus the bean holds at the time of the call; the adapter decides
            // what value that is.
            params.put("enableStatus", bean.enableStatus);
            params.put("productId", bean.productId);
            Log.e("eee,",""+params.toString());
            postRequest(params, FinalValueTool.IP_PORT + "/productCat/productEnableStatus", actionCallback);//网络请求
        } else {
            if (targetClass != null) {
                Intent intent = new Intent(this, targetClass);
                // Unlike the edit branch, productId is sent here as a String, so the receiver must
                // read it as one.
                intent.putExtra("productId", bean.productId + "");
                Log.e("pppppeee", "--------------" + bean.productId);
                startActivity(intent);
            }
        }
    }

    /**
     * An inner class, so it can show Toasts with the activity as context.
     */
    public class ProductListCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("onError", e);
        }

        @Override
        public void onResponse(String o, int id) {
            parseProductList(o, id);
        }

        /**
         * The reply is JSON whose "token" field holds the encrypted body; that outer parse sits
         * outside the try, so a malformed reply or a missing token throws out of this method.
         */
        public void parseProductList(String response, int id) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(response).getAsJsonObject();
            String token = jsonObject.get("token").getAsString();

            try {
                String decrypted = RequestHelper.decrypt(token, AES.defaultToke);

                Log.e("onResponse", decrypted);

                parser = new JsonParser();
                jsonObject = parser.parse(decrypted).getAsJsonObject();
                JsonArray data = jsonObject.get("data").getAsJsonArray();
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds CatBean items
                // rather than maps.
                List<CatBean> product = gson.fromJson(data,new TypeToken<List<CatBean>>(){}.getType());
                adapter.appendBeans(product);

            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                // If decrypting or parsing fails, the token is read as plain JSON; success false
                // asks the user to log in again. A missing "success" key yields null, and unboxing
                // it throws, which lands in the inner catch together with non-JSON tokens.
                try {
                    JSONObject tokenJson = JSON.parseObject(token);
                    boolean result = tokenJson.getBoolean("success");
                    if (result == false) {
                        Toast.makeText(typeProductActivity.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {
                    Toast.makeText(typeProductActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();

                    Log.e("eee", exception.getMessage(), exception);
                }
            }
        }
    }

    public class ActionCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w("onError", e);
        }

        @Override
        public void onResponse(String o, int id) {
            handleActionResponse(o, id);
        }

        /**
         * Unwraps the token the same way as the list reply, but the decrypted body is only logged
         * and the adapter is left as it is.
         */
        public void handleActionResponse(String response, int id) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(response).getAsJsonObject();
            String token = jsonObject.get("token").getAsString();

            try {
                String decrypted = RequestHelper.decrypt(token, AES.defaultToke);
                Log.e("onResponse", decrypted);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                try {
                    JSONObject tokenJson = JSON.parseObject(token);
                    boolean result = tokenJson.getBoolean("success");
                    if (result == false) {
                        Toast.makeText(typeProductActivity.this, "请你重新登录！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {
                    Toast.makeText(typeProductActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();

                    Log.e("eee", exception.getMessage(), exception);
                }
            }

        }
    }

    /**
     * RequestHelper performs the post, and the given callback receives the reply.
     */
    public void postRequest(Object params, String url, StringCallback callback) {//网络请求框架
        RequestHelper.post(params, callback, url);
    }

    public void initList() {
        this.products = new ArrayList();
    }

    /**
     * Used by onLoadMore, which appends it.
     */
    public List<CatBean> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        // Registered only on addButton, so any click here opens the product input screen.
        startActivity(new Intent(this, mercharInputActions.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typeproduct);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        // A missing "id" extra gives category 0.
        categoryId = intent.getIntExtra("id",0);
        shopId = intent.getStringExtra("shopid");
        listCallback = new ProductListCallback();
        actionCallback = new ActionCallback();

        // Fixed before initViews, so onLoadMore sees a two-page limit.
        totalPages=2;
        initViews();

        Map<String, Object> params = new HashMap<>();
        params.put("shopId",shopId);
        params.put("productCategory",categoryId);

        // Posted after initViews so the adapter exists when ProductListCallback appends the
        // results.
        postRequest(params, FinalValueTool.IP_PORT + "/productCat/productlist", listCallback);//网络请求

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
