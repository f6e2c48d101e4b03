/*
 * Shows product search results for a keyword passed in the launching Intent under "Search",
 * fetching pages from the server's /search/product endpoint into an XRecyclerView. search() wraps
 * the query in a TokenBean, AES-encodes its JSON and posts it, and the single SearchCallback
 * decrypts the reply's "token" and fills merchantsAdapter. The shared fields refresh, load and
 * page steer that callback: refresh replaces the list instead of appending, and load marks a
 * load-more request whose footer must be completed and whose page is rolled back on failure. New
 * searches start from the keyboard action, the cartmin view, a region pick, or the price and sales
 * tabs through onset.
 */
package com.caltalin.app.Search;

import com.caltalin.app.tools.FinalValueTool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.CommonRecyclerAdapter;
import com.caltalin.app.Adapters.MerchantsAdapter;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.current;
import com.caltalin.app.test.ConstellationAdapter;
import com.caltalin.app.test.MyAdapter;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.DropDownMenu;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,TextView.OnEditorActionListener,DropDownMenu.oneOnClickListener{
    /**
     * Set to true before every new search (editor action, cartmin, region pick, tab change) and
     * reset in onResponse once the old results have been swapped out.
     */
    private boolean refresh = false; //判断返回数据是否清空  true代表清空 并新加载

    @BindView(R.id.floating_search_view)
    EditText searchView;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.cartmin)
    View cartmin;
    /**
     * Looked up by id in onCreate rather than bound, and set to null in onDestroy, which is why
     * the callbacks check it for null.
     */
    XRecyclerView xRecyclerView;
    MerchantsAdapter merchantsAdapter;
    private ConstellationAdapter mMenuAdapter1;
    private MyAdapter myAdapte;
    int refreshTime;
    private ListView listView1;
    /**
     * Sort flags copied into every request; onset sets them to "1", "0" or "", and they stay null
     * until a price or sales tab is clicked.
     */
    private String searchPrice;
    private String volume;

    /**
     * Tab index 0 is the region list, 1 is price and 2 is sales, matching the tab numbers onset
     * checks.
     */
    private String[] headers = {"地区","价格", "销量"};
    /**
     * True while a load-more request is running: search then shows no loading dialog, and the
     * callback must complete the footer and clear this flag.
     */
    private boolean load = false;
    /**
     * Null means no region filter; after a pick it holds the chosen entry of citys, including
     * index 0.
     */
    String city =null;
    private String[] citys = {"不限","北京", "上海", "天津", "重庆", "辽宁", "吉林", "河北", "黑龙江","河南", "湖北", "湖南", "山东", "山西", "陕西", "安徽", "浙江", "江苏", "福建", "广东", "海南", "四川", "云南", "贵州", "青海", "甘肃", "江西", "内蒙古自治区", "宁夏回族自治区", "新疆维吾尔自治区", "西藏自治区", "广西壮族自治区"};

    /**
     * Only listView1 is added, so the price and sales tabs have no panel.
     */
    private List<View> popupViews = new ArrayList<>();
    private List<productModel> list;

    /**
     * Any click delivered to this listener closes the activity.
     */
    @Override
    public void onClick(View v) {
             finish();
    }

    /**
     * One-based page for load-more. Each new search resets it to 1, and onLoadMore raises it and
     * compares it with pageCount.
     */
    int page=1;
    /**
     * Total page count taken from "data2" of the latest successful reply.
     */
    private int pageCount;
    /**
     * One instance handles every request. The reply is JSON whose "token" string decrypts to JSON
     * holding success, errorMsg, data (the product array) and data2 (the page count).
     */
    public class SearchCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            Toast.makeText(getApplicationContext(),"超时",Toast.LENGTH_SHORT).show();
            if (!load)
                loadingDialog.close();
            loadFailed();
        }

        //加载更多失败: 下次仍加载这一页
        private void loadFailed() {
            if (xRecyclerView != null && load) {
                page--;
                xRecyclerView.loadMoreComplete();
                load = false;
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e("eeee",response);

            try {
                JSONObject reply = JSON.parseObject(response);
                String string = reply.getString("token");
                //解密json
                JSONObject jsonMes = JSON.parseObject(AES.decode(string, "AES_KEY_16_BYTES"));
                loadingDialog.close();
                // getBoolean yields a Boolean; if "success" is absent, unboxing throws and the
                // catch below shows the busy message.
                if(!jsonMes.getBoolean("success")){
                    Toast.makeText(getApplicationContext(),jsonMes.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                    loadingDialog.close();
                    loadFailed();
                }else {
                    String data = jsonMes.getString("data");
                    list=JSONArray.parseArray(data,productModel.class);
                    Log.e("---", list.size() + jsonMes.toJSONString());
                    // Integer.valueOf throws NumberFormatException when data2 is missing or not
                    // numeric, and that also ends in the catch block.
                    pageCount=Integer.valueOf(jsonMes.getString("data2"));
                    //刷新
                    if (refresh) {
                        Log.e("eee","--aBoolean----");
                        merchantsAdapter.clear();
                        merchantsAdapter.addAll(list);
                        xRecyclerView.setNoMore(false);
                        refresh = false;
                        merchantsAdapter.notifyDataSetChanged();

                    }else{
                        merchantsAdapter.addAll(list);
                    }
                    // refresh is already false at this point, so any load-more reply completes the
                    // footer and clears load, letting the next search show the dialog again.
                    if (xRecyclerView != null && load) {
                        if (!refresh) {
                            xRecyclerView.loadMoreComplete();
                            load = false;
                        }
                    }
                    loadingDialog.close();

                }
            } catch (Exception e) {
                Toast.makeText(SearchActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                Log.e("eee", e.getMessage(), e);
                loadingDialog.close();
                loadFailed();
            }
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        ButterKnife.bind(this);  //绑定
        txt = getIntent().getStringExtra("Search");
        searchCallback = new SearchCallback();
        searchView.setText(txt);
        searchView.setSelection(txt.length());
        searchView.setOnEditorActionListener(this);
        // onResume makes the field non-focusable so the keyboard stays closed on entry. A touch
        // restores focus and opens the keyboard, and returning true consumes the event.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchView.setFocusable(true);
                    searchView.setFocusableInTouchMode(true);
                }
                searchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchView, 0);
                return true;
            }
        });

        // Initial search with start 0 and no region filter.
        search(txt, null,0);
        // Inflated without being attached; it becomes the content view shown under the drop-down
        // tabs.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.testsd, (ViewGroup) findViewById(android.R.id.content), false);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview_1);
        initView(contentView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.SysProgress);
        xRecyclerView.setArrowImageView(R.drawable.click_down_round_change);
        xRecyclerView.getDefaultFootView().setLoadingHint("加载中");
        // 3) 自定义上拉加载提示语  注意：如有需要此功能才获取对象写到这下面，不需要的话，不要写
        xRecyclerView.getDefaultFootView().setNoMoreHint("我是有底线的");
        //当滑动到倒数第n个item时调用onLoadMore回调加载更多
        xRecyclerView.setLimitNumberToCallLoadMore(2);
        //取消刷新
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                Log.e("aaaaa", "call onLoadMore   "+page);
                load=true;

                if(page<=pageCount){
                    search(txt,city, page);
                }else {
                    if(xRecyclerView!=null){
                        xRecyclerView.setNoMore(true);
                    }
                }
            }
        });
        merchantsAdapter = new MerchantsAdapter(this, R.layout.product_m_layout, list);
        xRecyclerView.setAdapter(merchantsAdapter);
        //点击事件
        merchantsAdapter.addChildViewListener(R.id.produce_m_id, new CommonRecyclerAdapter.OnChildViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.e("--", position + "sss");
                String productId = merchantsAdapter.getItem(position - 1).productId;
                final Intent intent = new Intent(SearchActivity.this, merchantsActivity.class);
                intent.putExtra("productId", productId);
                SearchActivity.this.startActivity(intent);
            }
        });
        // Does the same as the keyboard action: a fresh search with the edited text and current
        // region that replaces the list.
        cartmin.setOnClickListener(v -> {
            refresh =true;
            Log.e("eeees","0000-----" );
            txt = searchView.getText().toString();
            page = 1;
            search(txt,city,0);
        });
    }
    /**
     * The callback shared by all requests; it must be assigned before search runs.
     */
    SearchActivity.SearchCallback searchCallback;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xRecyclerView!=null) {
            xRecyclerView.destroy();
            xRecyclerView=null;
        }
        merchantsAdapter.clear();
        if (popupViews!=null)
            popupViews.clear();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

                //搜素功能
                refresh =true;
                Log.e("eeees","0000-----" );
                    txt = searchView.getText().toString();
                    page = 1;
                    search(txt,city,0);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
    }
    /**
     * The current keyword. Region picks and tab changes reuse it, and the keyboard action and
     * cartmin refresh it from the field.
     */
    String txt=null;
    boolean enabled = true;
    @Override
    public void onBackPressed() {
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
            finish();
        }
    }
    /**
     * Builds the region list panel and hands it, with the tab headers and contentView, to
     * mDropDownMenu. This activity is also registered as the menu's listeners.
     */
    private void initView(View contentView) {
        listView1 = new ListView(this);
        listView1.setDividerHeight(0);
        mMenuAdapter1 = new ConstellationAdapter(this, Arrays.asList(citys),R.layout.dropdownmenu);
        listView1.setAdapter(mMenuAdapter1);
        popupViews.add(listView1);
        // The search uses citys[position] directly, so it can run before city is stored. When txt
        // is null no request is made, but the tab text still changes. Exceptions are ignored.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    refresh=true;
                    page=1;
                    if(txt!=null) {
                        search(txt, citys[position], 0);
                    }

                    city = citys[position];
                    mDropDownMenu.setTabText(citys[position]);
                    mDropDownMenu.closeMenu();
                }catch (Exception e){

                }
            }
        });
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews,contentView);

        mDropDownMenu.setTabText("ssah");
        mDropDownMenu.setClickListener(this);
        mDropDownMenu.setTwoclickListener(this);
    }

    @Override
    public void onset(boolean selected, int tab) {
        page=1;
        if(tab==1) {
            if (selected) {
                searchPrice = "1";
                volume = "";
            } else {
                searchPrice = "0";
            }
            volume = "";
            refresh = true;
            search(txt, city, page);
        }
        if(tab==2){
            refresh=true;
            if(selected) {
                volume = "1";
                searchPrice="";
            } else {
                volume = "";
            }
            search(txt, city, page);
        }
    }

    /**
     * Created anew by search for each request without load set, and closed by the callback.
     */
    LoadingDialog loadingDialog=null;

    public void testlist(){
        list =new ArrayList<>();
        for(int i=0;i<10;i++){
            productModel product = new productModel(i+"", "aas_" + i, "fdgfsdg", "http://img11.360buyimg" +
                    ".com/n1/s50x50_jfs/t3823/23/3225216421/510200/347cad09/587e0262N6278c581.jpg",
                    "ddd" + i+"", "222", new Long(i+100L));
            list.add(product);
        }
      }
    public void testlist2(){
        list =new ArrayList<>();
        for(int i=0;i<10;i++){
            productModel product = new productModel(i+"", "aas_" + i, "fdgfsdg", "http://img11.360buyimg" +
                    ".com/n1/s50x50_jfs/t3823/23/3225216421/510200/347cad09/587e0262N6278c581.jpg",
                    "ddd" + i+"", "222", new Long(i+100L));
            list.add(product);
        }

        refresh=false;
        if(xRecyclerView!=null&&load){
           xRecyclerView.loadMoreComplete();
        }
        merchantsAdapter.addAll(list);
    }

    /**
     * A null searchRegion leaves current's own searchRegion untouched. The query JSON goes into
     * the TokenBean's txt field, and the whole TokenBean JSON is AES-encoded and posted as the
     * form parameter "token". The reply reaches searchCallback.
     */
    public void search(String keyword,String searchRegion,int start){
        if(!load) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setLoadingText("加载中...").
                    show();
        }
        current current = new current(start, 5, keyword);
        current.volume = volume;
        current.searchPrice = searchPrice;
        if(searchRegion!=null){
            current.searchRegion=searchRegion;
        }
        Log.e("---",current.toString()+"---"+current.searchPrice);
        TokenBean tokenBean=new TokenBean();
        Gson gson = new Gson();
        tokenBean.setTxt(gson.toJson(current));
        tokenBean.setToken_id("12345678");
        Log.e("---sss--",gson.toJson(tokenBean));
        String encode = AES.encode(gson.toJson(tokenBean), "AES_KEY_16_BYTES");
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT + "/search/product")
                .addParams("token",encode)
                .build()
                .execute(searchCallback);
    }

}
