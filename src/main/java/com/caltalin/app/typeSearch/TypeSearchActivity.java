/*
 * Shows a two-level category browser: a scrollable column of top-level category tabs on one side
 * and a ViewPager with one Fragment_pro_type page per category, each page showing that category's
 * child MnAdvert items. Startup posts an encrypted request to "/portal/allAdvertCat", and its
 * reply both builds the tab list and fills the first page. Later tab clicks or page swipes fetch a
 * category's children from "/portal/childAdvertCat" only the first time that category is shown,
 * then reuse the cached list. bigTypeList and smallTypeAllList share indices with the tabs, the
 * pages and currentItem, so all five must stay aligned.
 */
package com.caltalin.app.typeSearch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnAdvert;
import com.caltalin.app.bean.MnAdvertCat;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.AES;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TypeSearchActivity extends FragmentActivity {
    private LayoutInflater inflater;

    private ScrollView scrollView;
    /**
     * Both measurements are cached lazily on first use; zero means "not measured yet", so they are
     * recomputed until layout gives a non-zero size.
     */
    private int scrollViewHeight = 0;
    private int scrollViewMiddle = 0;
    /**
     * Index of the selected category; it indexes typeName until categories arrive, then
     * bigTypeList, smallTypeAllList, the tabs and the pages.
     */
    private int currentItem = 0;

    private ShopAdapter shopAdapter;
    private ViewPager shop_pager;
    private String[] typeName = {"水果", "蛋奶", "水产", "蔬菜", "干果",
            "粮油"};
    private TextView[] toolsTextViews;
    private View[] views;

    private List<MnAdvertCat> bigTypeList=new ArrayList<>();
    /**
     * One child list per entry of bigTypeList at the same index; an empty list means that category
     * has not been fetched yet.
     */
    private List<List<MnAdvert>> smallTypeAllList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_search);

        scrollView = (ScrollView) findViewById(R.id.tools_scrlllview);

        // Must be 0 to 5 here, because createTokenBean reads typeName[currentItem] before any
        // categories are loaded.
        currentItem  =getIntent().getIntExtra("index",0);


        sendRequest(createTokenBean(),"/portal/allAdvertCat");



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bigTypeList.clear();
        bigTypeList=null;
        smallTypeAllList.clear();
        smallTypeAllList=null;
    }

    /**
     * Turns tab clicks off while a request is running and back on when it ends, so a second tab
     * cannot start an overlapping request; views is null before the first reply, which makes this
     * a no-op.
     */
    public    void     setTabsClickable(boolean state){
        for (int i = 0; views != null && i < views.length; i++){
            if(!state){
                views[i].setOnClickListener(null);
            }else {
                if(state){
                    views[i].setOnClickListener(toolsItemListener);
                }
            }

        }
    }


    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab view's id was set to its index in showToolsView, so the id doubles as the
            // category index.
            currentItem = v.getId();
            // currentItem is updated before paging, so the onPageSelected this triggers sees an
            // equal index and skips a second fetch.
            shop_pager.setCurrentItem(currentItem);
            changeTextColor(currentItem);
            changeTextLocation(currentItem);

            // Only uncached categories hit the network; an empty reply leaves the list empty, so
            // that category is requested again on its next visit.
            if(smallTypeAllList.get(currentItem).size()==0){

                sendRequest(createTokenBean(),"/portal/childAdvertCat");

            }else{
                shopAdapter.fragmentArr[currentItem].addList(smallTypeAllList.get(currentItem));
            }
        }
    };

    /**
     * 改变tab的颜色
     */
    private void changeTextColor(int id){

        // Resets every other tab and then highlights the chosen one; id must be a valid tab index
        // or the array access throws.
        for(int i=0;i<toolsTextViews.length;i++){
            if(i!=id){
                toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
                toolsTextViews[i].setTextColor(Color.BLACK);
            }
        }
        toolsTextViews[id].setBackgroundResource(android.R.color.white);
        toolsTextViews[id].setTextColor(0xffff5d5e);
    }

    /**
     * 改变tab的位置
     */
    private void changeTextLocation(int id){
        // Centres the tab in the scroll view: for example, a tab with top 300 and height 60 in a
        // scroll view 400 tall gives 300 - 200 + 30 = 130.
        int scrollY = (views[id].getTop() - getScrollViewMiddle() + getViewheight(views[id])/2);
        //平滑滚动
        scrollView.smoothScrollTo(0, scrollY);
    }
    private int getScrollViewMiddle(){
        if(scrollViewMiddle == 0){
            scrollViewMiddle = getScrollViewheight()/2;
        }
        return scrollViewMiddle;
    }
    private int getScrollViewheight(){
        if(scrollViewHeight == 0){
            scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
        }
        return scrollViewHeight;
    }
    private int getViewheight(View view){
        return view.getBottom() - view.getTop();
    }



    /**
     * Called only after the category list arrives, because ShopAdapter sizes its fragment array
     * from bigTypeList when it is constructed.
     */
    private void initPager() {
        shopAdapter = new ShopAdapter(getSupportFragmentManager());
        shop_pager = (ViewPager) findViewById(R.id.goods_pager);
        shop_pager.setAdapter(shopAdapter);
        shop_pager.setOnPageChangeListener(onPageChangeListener);
        shop_pager.setCurrentItem(currentItem);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Ignores the selection when it matches currentItem, which is the case for pages
            // changed by a tab click.
            if(currentItem!=index){
                currentItem = index;

                if(smallTypeAllList.get(currentItem).size()==0){
                    sendRequest(createTokenBean(),"/portal/childAdvertCat");

                }else{
                    shopAdapter.fragmentArr[currentItem].addList(smallTypeAllList.get(currentItem));
                }

                changeTextColor(index);
                changeTextLocation(index);
            }



        }
    };


      private class ShopAdapter extends FragmentPagerAdapter {

        /**
         * Sized once at construction, so it matches getCount only while bigTypeList is not changed
         * afterwards.
         */
        Fragment_pro_type[] fragmentArr = new Fragment_pro_type[bigTypeList.size()];

        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bigTypeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its category's cached list and its category name under the
            // "typename" argument.
            Fragment_pro_type fragment = new Fragment_pro_type();
            fragment.addList(smallTypeAllList.get(position));
            Bundle arguments = new Bundle();
            arguments.putString("typename",bigTypeList.get(position).getName());
            fragment.setArguments(arguments);
            fragmentArr[position] = fragment;
            return fragmentArr[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 恢复的页面不经过getItem
            fragmentArr[position] = (Fragment_pro_type) super.instantiateItem(container, position);
            // Pushes the current cached list again, so a restored fragment also shows children
            // fetched after it was first created.
            fragmentArr[position].addList(smallTypeAllList.get(position));
            return fragmentArr[position];
        }


    }

       /**
        * Builds one inflated tab per category in the same order as bigTypeList, stores the views
        * for highlighting and scrolling, then highlights currentItem.
        */
       private void showToolsView() {
        LinearLayout toolsLinearLayout = (LinearLayout) findViewById(R.id.tools);
        toolsTextViews = new TextView[bigTypeList.size()];
           views= new View[bigTypeList.size()];
        inflater = LayoutInflater.from(this);
        for (int i = 0; i < bigTypeList.size(); i++) {

            View view = inflater.inflate(R.layout.item_b_top_nav_layout, null);
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(bigTypeList.get(i).getName());
            toolsLinearLayout.addView(view);

            toolsTextViews[i] = textView;
               views[i] = view;
        }

        for (int i = 0; i < bigTypeList.size(); i++) {
            if (bigTypeList.get(i).getName().equals(typeName)) {
                currentItem = i;
                break;
            }
        }
        changeTextColor(currentItem);
    }

    /**
     * Before the categories are known, the request names a category taken from typeName;
     * afterwards it sends the selected category's id. The bean is serialized to JSON and
     * AES-encoded with the stored "secretKey", and the stored "identity" is sent alongside as
     * token_id.
     */
    public  TokenBean     createTokenBean(){
        MnAdvertCat mnAdvertCat=new MnAdvertCat();
        if(bigTypeList.size()==0){
            mnAdvertCat.setName(typeName[currentItem]);
        }else {
            mnAdvertCat.setCategoryId(bigTypeList.get(currentItem).getCategoryId());
        }

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        TokenBean request=new TokenBean();
        request.setToken_id(sharedPreferences.getString("identity",""));
        request.setTxt(AES.encode(com.alibaba.fastjson.JSONObject.toJSONString(mnAdvertCat), sharedPreferences.getString("secretKey", "")));
        return request;

    }


    public     void   sendRequest(TokenBean request, final String interfaceStr){

        // Captures the index at send time, so a child-list reply is stored for the category it was
        // requested for, even if the user swipes to another page before it arrives.
        final int item = currentItem;
        setTabsClickable(false);
        final LoadingDialog waitDialog = new LoadingDialog(this);
        waitDialog.setLoadingText("加载中...").show();

        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        sharedPreferences.getString("secretKey", "");

        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));

        // The whole TokenBean is serialized again and AES-encoded into a single "token" form
        // parameter, with 5-second connect, read and write timeouts.
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT+interfaceStr)
                .addParams("token", AES.encode(com.alibaba.fastjson.JSON.toJSONString(request),"PLACEHOLDER_KEY_"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Every exit path closes the dialog and re-enables the tabs; otherwise the
                        // tabs would stay locked after a failure.
                        waitDialog.close();
                        setTabsClickable(true);
                        Toast.makeText(TypeSearchActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {

                            Log.e("uuu", s.toString());
                            // The reply is a JSON object whose "token" field carries the real
                            // payload, normally AES-encoded with FinalValueTool.AESKEY.
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            String token = jsonObject.getString("token");
                   //    解密
                            jsonObject = null;
                            try {
                                jsonObject = JSONObject.parseObject(AES.decode(token, FinalValueTool.AESKEY));
                            } catch (Exception e) {
                                // If decoding fails, the token is read as plain JSON, and a false
                                // "success" opens the password login screen before the error
                                // branch below also runs.
                                jsonObject = JSONObject.parseObject(token);
                                if(!jsonObject.getBoolean("success")){
                                    startActivity(new Intent(TypeSearchActivity.this, PassLoginActivity.class));
                                }
                            }
                            if (jsonObject.getBoolean("success")) {
                                Log.d("json", jsonObject.toString()+" "+currentItem);
                                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
//                        数据拿到了

                                if (interfaceStr.equals("/portal/allAdvertCat")) {
                                    // For the category request, "data" holds two arrays: index 0
                                    // is the category list and index 1 is the children of the
                                    // category being shown.
                                    List<MnAdvertCat> advertCatList = new Gson().fromJson(jsonArray.get(0).toString(), new TypeToken<List<MnAdvertCat>>() {
                                    }.getType());
                                    bigTypeList.addAll(advertCatList);

                                    // Adds one empty child slot per category so that every index
                                    // is valid before any child request is made.
                                    for (int j=0;j<bigTypeList.size();j++){
                                        smallTypeAllList.add(new ArrayList<MnAdvert>());
                                    }


                                    List<MnAdvert> mnAdvertList = new Gson().fromJson(jsonArray.get(1).toString(), new TypeToken<List<MnAdvert>>() {
                                    }.getType());
                                    smallTypeAllList.get(currentItem).addAll(mnAdvertList);
                                    // The tabs must be built before the pager, because paging
                                    // callbacks use toolsTextViews and views.
                                    showToolsView();
                                    initPager();
                                }else
                                    {
                                    // For a child request, "data" is itself the MnAdvert array; it
                                    // is appended to the cached list, and that page's adapter is
                                    // refreshed.
                                    List<MnAdvert> mnAdvertList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MnAdvert>>(){}.getType());
                                    smallTypeAllList.get(item).addAll(mnAdvertList);
                                    shopAdapter.fragmentArr[item].addList(smallTypeAllList.get(item));
                                    shopAdapter.fragmentArr[item].getAdapter().notifyDataSetChanged();
                                }
                                waitDialog.close();
                                setTabsClickable(true);

                            } else {
                                waitDialog.close();
                                setTabsClickable(true);
                                // The server's "errorMsg" is shown as-is when "success" is false.
                                String msg = jsonObject.getString("errorMsg");
                                Toast.makeText(TypeSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure, such as a missing "data" array or a
                            // page fragment that has not been created yet, ends here with a
                            // generic busy message.
                            waitDialog.close();
                            setTabsClickable(true);
                            Toast.makeText(TypeSearchActivity.this, "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                            Log.e("eee", e.getMessage(), e);
                        }
                    }
                });
    }

}
