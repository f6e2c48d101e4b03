/*
 * Lists the product categories of one shop in a RecyclerView and lets the user add, edit, delete
 * or open them. onCreate takes the shop id from the launching intent, builds the views, posts a
 * search request and builds the top-right menu. One MerchantCallback handles both the search reply
 * and delete replies, and tells them apart by selectedPosition. Each reply is a JSON object whose
 * "token" field is decrypted into the real JSON payload. The list and adapter are public static,
 * so they stay reachable outside this activity until onDestroy clears them and sets them to null.
 */
package ellatra;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import adapter.MerchantAdapter;

import app.upload.CategoryDialog;

import request2.RequestHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririvex.app.popupmenuviews.R;
import com.tools.AES;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.merchartbean;

import okhttp3.Call;

import zenveRa.zenveRaActivtiy;

import storSetActivity.storActivity;

import typeproduct.typeProductActivity;

public class MainEllatra extends AppCompatActivity implements View.OnClickListener , EasyRVAdapter.OnItemClickListener{

    /**
     * Created empty in onCreate before initViews hands it to the adapter, and onItemClick indexes
     * it by row position, so this list must line up with the adapter's rows.
     */
    public static List<merchartbean> merchants;
    RecyclerView recyclerView;
    Button addButton;
    View backView;
    MerchantCallback callback;
    public static MerchantAdapter adapter;
    /**
     * Copied from RequestHelper.userId when the activity is constructed; later changes to
     * RequestHelper.userId are not seen here.
     */
    String userId= RequestHelper.userId;

    private TopRightMenu topRightMenu;
  ImageView rightTopImage;

    /**
     * -1 means the next callback reply is a category search. Any other value is the row index of a
     * delete request in flight, and the callback removes that row on success.
     */
    private int selectedPosition=-1;



    /**
     * Starts as the "shop" intent extra and is overwritten by "data2" from a successful search
     * reply. Menu and item actions pass it to Integer.valueOf, so at those points it must hold a
     * decimal integer string.
     */
    public static  String shopId="";
    /**
     * Does nothing if initMenu has not built the menu yet; onCreate calls initMenu last, after the
     * click listeners are set.
     */
    private void showMenu(View view) {
        if(topRightMenu!=null){
            topRightMenu.showAsDropDown(view);
        }
    }

    /**
     * Builds the two-entry drop-down menu, "edit merchant info" at index 0 and "order management"
     * at index 1. The clicked index picks the activity to start, and any other index returns
     * without starting one.
     */
    private void initMenu() {
        //开始绘制右上角菜单

        topRightMenu = new TopRightMenu(this);

        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("修改商户信息"));
        menuItems.add(new MenuItem("订单管理"));
        topRightMenu
                .setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setWidth(RelativeLayout.LayoutParams.MATCH_PARENT)
                .showIcon(true)
                          .dimBackground(true)
                   .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)          //设置动画
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        Intent intent;

                        switch (position){

                            // Index 1 sends the shop id as an int extra, while index 0 sends it as
                            // the raw String, so each target activity reads "shopid" with a
                            // different type.
                            case 1: intent =new Intent(MainEllatra.this, zenveRaActivtiy.class);
                                    Log.e("shopid",Integer.valueOf(shopId)+"----"+shopId);
                                    intent.putExtra("shopid",Integer.valueOf(shopId));

                                    break;

                            case 0: intent =new Intent(MainEllatra.this, storActivity.class);
                            intent.putExtra("shopid",shopId);

                             break;
                            default: return;

                        }



                            startActivity(intent);


                    }
                });
    }

    /**
     * Must run after merchants is created, because the adapter is built from that list.
     * Long-pressing a row opens a small popup for editing or deleting that category; a plain click
     * is routed to onItemClick.
     */
    public void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.ellatraRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        addButton = (Button) findViewById(R.id.addclass);
                rightTopImage=(ImageView) findViewById(R.id.rigthtop);
        addButton.setOnClickListener(this);


        backView = findViewById(R.id.backma);

        adapter = new MerchantAdapter(this, merchants, R.layout.mercharmodel);
        adapter.setOnItemLongClickListener(new EasyRVAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final View view, final int position, final Object item) {

                showItemMenu(view, position, (merchartbean) item);
            }
            public void showItemMenu(final View view, final int position, final merchartbean merchant) {
                // Popup index 0 is "edit" and index 1 is "delete"; onItemClick below treats every
                // index other than 0 as delete.
                String[] itemMenu3 = new String[]{"编辑", "删除"};

                final ListView listView = new ListView(MainEllatra.this);
                // The last argument makes the window focusable, so it takes touch input. The
                // transparent background drawable set further down lets a touch outside the popup
                // dismiss it.
                final PopupWindow popupWindow_category = new PopupWindow(listView, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                listView.setLayoutParams(new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
                listView.setAdapter(new ArrayAdapter<String>(MainEllatra.this, R.layout.screen_row, itemMenu3));


                listView.setBackgroundColor(Color.GRAY);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int menuPosition, long id) {
                        //点击文字菜单

                        popupWindow_category.dismiss();

                        //打开修改功能
                        if (0 == menuPosition) {



                            // Opens the category dialog in "edit category" mode for the pressed
                            // row. It is not cancelable, so it can be closed only by its own
                            // controls.
                            CategoryDialog categoryDialog = new CategoryDialog();
                            categoryDialog.setMode("修改分类");
                            categoryDialog.setMerchant(merchant);

                            // Stamps the row's bean with the current shop id before the dialog
                            // uses it, which changes the object held in the list itself.
                            merchant.shopId= Integer.valueOf(shopId);


                            categoryDialog.setCancelable(false);
                            categoryDialog.show(getSupportFragmentManager(), "修改分类");


                        } else {
                            // Recording the row first lets the shared callback recognise the reply
                            // as a delete and remove this row when it succeeds.
                            selectedPosition=position;


                            merchant.shopId= Integer.valueOf(shopId);

                            // Posts the delete on RequestHelper's executor instead of the UI
                            // thread. The reply goes to the same callback as the search.
                            RequestHelper.executor.execute(() -> {
                                RequestHelper.postBean(merchant, callback, FinalValueTool.IP_PORT + "/productCat/delete");
                            });
                        }
                    }
                });

                popupWindow_category.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow_category.setOutsideTouchable(true);
                popupWindow_category.setTouchable(true);

                popupWindow_category.showAsDropDown(view);
            }
        });


        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(this);

        backView.setOnClickListener(this);
        rightTopImage.setOnClickListener(this);

    }


    /**
     * Posts the numeric user id to the category search endpoint. With selectedPosition still -1,
     * the callback treats the reply as the category list and appends it to the adapter.
     */
    public void loadMerchants()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Integer.valueOf(RequestHelper.userId));
        Log.e("map","sssss");
        RequestHelper.postParams(map, callback, FinalValueTool.IP_PORT + "/productCat/search");
    }

    /**
     * Dispatches on the view id. The back view finishes the activity, the add button opens the
     * category dialog in "add category" mode, and the top-right image shows the menu.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.backma)
        {
            finish();
        }else if(v.getId()==R.id.addclass){
            CategoryDialog categoryDialog = new CategoryDialog();
            categoryDialog.setMode("增加分类");
            categoryDialog.setCancelable(false);
            categoryDialog.show(getSupportFragmentManager(), "增加分类");
        }
        else if(v.getId()==R.id.rigthtop){

            showMenu(v);

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmerchart);

        shopId= getIntent().getStringExtra("shop");

        merchants = new ArrayList<>();

        callback = new MerchantCallback();
        initViews();
        loadMerchants();

        initMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (merchants != null) merchants.clear();
        merchants = null;

        if (adapter != null) adapter.clear();
        adapter = null;

    }

    @Override
    public void onItemClick(View view, int position, Object item) {

        merchartbean bean=merchants.get(position);

        Intent intent=new Intent(this, typeProductActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("id",bean.id);
        intent.putExtra("shopid",shopId);
        startActivity(intent);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Turns each server reply into list changes or a toast, using the activity's selectedPosition,
     * shopId and adapter.
     */
    public class MerchantCallback extends StringCallback {

        public MerchantCallback() {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Network failures are only logged; the list is left as it was and no toast is shown.
            Log.w("onError", e);
        }

        /**
         * The outer parse and the read of "token" happen before the try, so a reply that is not a
         * JSON object with a "token" field throws out of this method. Once the token is decrypted,
         * "success" picks the path. On success a search reply appends the Gson-parsed "data" array
         * and takes "data2" as the new shopId, while a delete reply removes the recorded row. On
         * failure a toast is shown.
         */
        public void handleResponse(String string, int id) {
            JsonParser jsonParser=new JsonParser();
            JsonElement jsonElement=jsonParser.parse(string);
            JsonObject jsonObject=jsonElement.getAsJsonObject();
            String token=jsonObject.get("token").getAsString();
            try{
                // Decrypts the token with the AES.defaultToke key. If this or the inner parse
                // fails, the catch below treats the token as plain JSON.
                String msg=RequestHelper.decrypt(token, AES.defaultToke);
                JsonParser jsonParser1=new JsonParser();
                JsonElement jsonElement1=jsonParser1.parse(msg);
                JsonObject object=jsonElement1.getAsJsonObject();


                boolean status=object.get("success").getAsBoolean();

                if(status){
                    Log.e("onResponse",msg);

                    if(selectedPosition==-1){


                        JsonArray object1=object.get("data").getAsJsonArray();
                        shopId=object.get("data2").getAsString();

                        Gson gson=new Gson();

                        Type type=new TypeToken<List<merchartbean>>(){}.getType();

                        List<merchartbean> merchartbeen=gson.fromJson(object1,type);


                        // Rows are appended to whatever the adapter already holds, not swapped in
                        // as a new list.
                        adapter.addAll(merchartbeen);
                        adapter.notifyDataSetChanged();

                }else{

                        adapter.remove(selectedPosition);
                }

                }else{

                     // A failed search asks the user to apply for a merchant account, and a failed
                     // delete says the category's products must be deleted first.
                     String msgt="";
                    if(selectedPosition==-1){

                        msgt="请你申请商户";

                    }else{
                        msgt="请先删除该分类下的商品";
                    }

                         Toast.makeText(MainEllatra.this,msgt,Toast.LENGTH_SHORT).show();
                    }

            }catch (Exception e){


                // When the token cannot be decrypted it is read as plain JSON. If its "success" is
                // false the user is asked to log in again. If it cannot be parsed at all, a
                // "system busy, try again later" toast is shown and the error is logged.
                try{
                    JSONObject jsonObject1= JSON.parseObject(token);
                    boolean isLogin= jsonObject1.getBoolean("success");

                    if(!isLogin)
                    {
                        Toast.makeText(MainEllatra.this,"请你重新登录！",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e1){

                    Toast.makeText(MainEllatra.this,"系统繁忙! 请等一下再试",Toast.LENGTH_SHORT).show();
                    Log.e("eee",e1.getMessage(),e1);
                }

            }

        }

        @Override
        public void onResponse(String response, int id) {
            handleResponse(response, id);
        }
    }


}
