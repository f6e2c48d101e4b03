/*
 * Shows a tab strip of advert categories beside a pager with one Fragment_pro_type page per
 * category. Categories come from JSON cached in shared preferences, minus its first entry, and the
 * tab whose name matches the intent's name extra starts selected. Item lists for each category
 * live in smallTypeAllList, which is aligned by index with bigTypeList, and a list is fetched from
 * the server only while it is empty. Tab clicks and page swipes both update currentItem, then
 * either request that category or hand its cached list to the page.
 */
package com.caltalin.app.testjd;

import android.content.Context;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltalin.app.R;
import com.caltalin.app.bean.MnAdvert;
import com.caltalin.app.bean.MnAdvertCat;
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
    private int scrollViewHeight=0,scrollViewMiddle=0;
    private LayoutInflater inflater;
    private View[] views;
    private TextView[] toolsTextViews;
    private  int currentItem=0;
    private ViewPager shop_pager;
    private ShopAdapter shopAdapter;
    private ScrollView scrollView;
    private List<MnAdvertCat> bigTypeList=new ArrayList<MnAdvertCat>();
    private List<List<MnAdvert>> smallTypeAllList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_search);
        // showToolsView must run before initPager, because ShopAdapter sizes its fragment array
        // from bigTypeList when it is constructed.
        showToolsView();
        initPager();
        scrollView=(ScrollView)findViewById(R.id.tools_scrlllview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeSearchActivity.this.finish();
            }
        });
        // Loads the items of the initially selected category.
        if (bigTypeList.size()>0){
            sendRequest(createTokenBean(),"/portal/childAdvertCat");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bigTypeList.clear();
        bigTypeList=null;
        smallTypeAllList.clear();
        smallTypeAllList=null;
    }

    // Enables or disables the category tabs while a request is running
    public void setTabsClickable(boolean flag){
        // Swapping the listener in and out of every tab view makes taps during a request do
        // nothing, while pager swipes stay live.
        for(int i=0;i<views.length;i++){
            if (!flag){
                views[i].setOnClickListener(null);
            }else if (flag){
                views[i].setOnClickListener(toolsItemListener);
            }
        }
    }

    private View.OnClickListener toolsItemListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tab views were given their index as id in showToolsView, so the id is the page
            // index. Setting currentItem before moving the pager makes onPageSelected see no
            // change, which leaves the fetch to this listener.
            currentItem=view.getId();
            shop_pager.setCurrentItem(currentItem);
            changeTextColor(currentItem);
            changeTextLocation(currentItem);
            // An empty list means the category was never fetched or returned no items, so it is
            // requested. Otherwise the cached items go to the page's fragment.
            if (smallTypeAllList.get(currentItem).size()==0&&bigTypeList.size()>0){
                sendRequest(createTokenBean(),"/portal/childAdvertCat");
            }else {
                shopAdapter.fragmentArr[currentItem].addList(smallTypeAllList.get(currentItem));
            }
        }
    };
    private void changeTextColor(int checkID){
        // Resets every other tab to a transparent background and black text, then marks the
        // selected one. For example, checkID 2 of 5 clears tabs 0, 1, 3 and 4.
        for(int j=0;j<toolsTextViews.length;j++){
            if(j!=checkID){
                toolsTextViews[j].setBackgroundResource(android.R.color.transparent);
                toolsTextViews[j].setTextColor(Color.BLACK);
            }
        }
        toolsTextViews[checkID].setBackgroundResource(android.R.color.white);
        toolsTextViews[checkID].setTextColor(0xFFFF5D5E);
    }
    private void changeTextLocation(int currentID){
        // Centres the tab in the strip. A tab top of 500, a strip height of 800 (middle 400) and a
        // tab height of 100 give 500 - 400 + 50 = 150.
        int scrollY=views[currentID].getTop()-getScrollViewMiddle()+getViewheight(views[currentID])/2;
        scrollView.smoothScrollTo(0,scrollY);
    }
    private int getScrollViewMiddle(){
        // Zero doubles as not yet measured, so the value is recomputed until layout gives the
        // scroll view a non-zero height, and is then cached.
        if(scrollViewMiddle==0){
            scrollViewMiddle=getScrollViewheight()/2;
        }
        return scrollViewMiddle;
    }
    private int getScrollViewheight(){
        if(scrollViewHeight==0){
            scrollViewHeight=scrollView.getBottom()-scrollView.getTop();
        }
        return scrollViewHeight;
    }
    private int getViewheight(View vi){
        return vi.getBottom()-vi.getTop();
    }
    private void initPager(){
        shopAdapter=new ShopAdapter(getSupportFragmentManager());
        shop_pager=(ViewPager)findViewById(R.id.goods_pager);
        shop_pager.setAdapter(shopAdapter);
        shop_pager.setOnPageChangeListener(onPageChangeListener);
        shop_pager.setCurrentItem(currentItem);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Acts only when the page differs from currentItem, which it already equals after a
            // tab click, so this branch handles swipes.
            if(currentItem!=i) {
                currentItem = i;
                if (smallTypeAllList.get(currentItem).size()==0&&bigTypeList.size()>0){
                    sendRequest(createTokenBean(),"/portal/childAdvertCat");
                }else {
                    shopAdapter.fragmentArr[currentItem].addList(smallTypeAllList.get(currentItem));
                }
                changeTextColor(i);
                changeTextLocation(i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    };

    private void showToolsView(){

        String bigTypeName=getIntent().getStringExtra("name");
        // The category list is a JSON array cached under parentAdvertCat/Json, and its first
        // element is dropped before tabs are built.
        SharedPreferences sharedPreferences=getSharedPreferences("parentAdvertCat", Context.MODE_PRIVATE);
        String jsonstr=sharedPreferences.getString("Json","");
        Gson gson=new Gson();
        List<MnAdvertCat> list=gson.fromJson(jsonstr,new TypeToken<List<MnAdvertCat>>(){}.getType() );
        bigTypeList.addAll(list);
        bigTypeList.remove(0);
        // Each iteration adds one empty item list so that smallTypeAllList indices match
        // bigTypeList. If several names match, the last one wins; with no match, currentItem stays
        // 0.
        for (int i=0;i<bigTypeList.size();i++){
            if (bigTypeList.get(i).getName().equals(bigTypeName)){
                currentItem=i;
            }
            smallTypeAllList.add(new ArrayList<MnAdvert>());
        }

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tools);
        toolsTextViews = new TextView[bigTypeList.size()];
        views=new View[bigTypeList.size()];
        inflater=LayoutInflater.from(this);
        for(int j=0;j<bigTypeList.size();j++){
            final View toolItem=inflater.inflate(R.layout.item_b_top_nav_layout, null);
            // The index stored as the view id is how toolsItemListener maps a clicked tab back to
            // its page, and views and toolsTextViews share that index.
            toolItem.setId(j);
            toolItem.setOnClickListener(toolsItemListener);
            TextView toolsTextView = (TextView) toolItem.findViewById(R.id.text);
            toolsTextView.setText(bigTypeList.get(j).getName());
            linearLayout.addView(toolItem);
            toolsTextViews[j] = toolsTextView;
            views[j]=toolItem;
        }
        changeTextColor(currentItem);
    }


    private class ShopAdapter extends FragmentPagerAdapter {
        /**
         * Sized from bigTypeList at construction, so the categories must be loaded before the
         * adapter is created. Slots stay null until their page is instantiated.
         */
        Fragment_pro_type[] fragmentArr= new Fragment_pro_type[bigTypeList.size()] ;
        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bigTypeList.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment_pro_type fragment_pro_type=new Fragment_pro_type();
            fragment_pro_type.addList(smallTypeAllList.get(i));
            Bundle bundle=new Bundle();
            bundle.putString("typename",bigTypeList.get(i).getName());
            fragment_pro_type.setArguments(bundle);
            // Recording the fragment lets responses and tab clicks reach this page later.
            fragmentArr[i]=fragment_pro_type;
            return fragment_pro_type;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            //恢复的页面不经过getItem
            fragmentArr[i]=(Fragment_pro_type) super.instantiateItem(container, i);
            // Handing over the cached list again means a page created after its data arrived still
            // shows those items.
            fragmentArr[i].addList(smallTypeAllList.get(i));
            return fragmentArr[i];
        }
    }

    public TokenBean createTokenBean(){
        MnAdvertCat cat=new MnAdvertCat();
        // The payload carries only the current tab's categoryId, serialized to JSON and
        // AES-encoded into txt. The token id falls back to a fixed value when
        // FinalValueTool.TOKEN_ID is null.
        cat.setCategoryId(bigTypeList.get(currentItem).getCategoryId());

        TokenBean tokenBean=new TokenBean();
        String token=FinalValueTool.TOKEN_ID==null?"12345678":FinalValueTool.TOKEN_ID;
        tokenBean.setToken_id(token);
        tokenBean.setTxt(AES.encode(JSONObject.toJSONString(cat), FinalValueTool.AESKEY));
        return tokenBean;
    }

    public void  sendRequest(TokenBean bean,String interfaceStr) {
        // Capturing the index lets the response fill the category that was current when the
        // request was sent, even if a swipe changes currentItem in the meantime.
        final int item=currentItem;
        // Every exit path below closes the dialog and re-enables the tabs: network error,
        // unsuccessful reply, success and any exception.
        setTabsClickable(false);
        final LoadingDialog waitDialog=new LoadingDialog(this);
        waitDialog.setLoadingText("加载中...").show();
        SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        String secretKey=sharedPreferences.getString("secretKey","");
        String json= JSON.toJSONString(bean);
        OkHttpUtils.initClient(en_Coder.getOkHttpClient(this));
        // The whole bean is JSON-serialized and AES-encoded again as the token form field, with
        // five-second connect, read and write timeouts.
        OkHttpUtils.post()
                .url(FinalValueTool.IP_PORT+interfaceStr)
                .addParams("token", AES.encode(json, "AES_KEY_16_BYTES"))
                .build()
                .connTimeOut(5000)
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        waitDialog.close();
                        setTabsClickable(true);
                        Toast.makeText(TypeSearchActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s,int i) {
                        try{
                            Log.d("uuu",s.toString());

                            // The reply's token field is AES ciphertext. Decoded with
                            // FinalValueTool.AESKEY, it is a JSON object with success, errorMsg
                            // and data.
                            String json= JSONObject.parseObject(s).getString("token");
                            json= AES.decode(json,FinalValueTool.AESKEY);
                            JSONObject jsonObject=JSONObject.parseObject(json);
                            if (!jsonObject.getBoolean("success")){
                                waitDialog.close();
                                setTabsClickable(true);
                                String msg=jsonObject.getString("errorMsg");
                                Toast.makeText(TypeSearchActivity.this,msg,Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.e("json",jsonObject.toString()+" "+currentItem);
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            // An empty data array adds nothing, so the category stays empty and
                            // the next selection of it sends another request.
                            if (jsonArray.size()>0){
                                Gson gson=new Gson();
                                // Items are appended to the shared list. If the fragment slot is
                                // still null, they stay cached and reach the page when it is
                                // instantiated or its tab is clicked.
                                smallTypeAllList.get(item).addAll(gson.fromJson(jsonArray.toString(), new TypeToken<List<MnAdvert>>(){}.getType()));
                                if (smallTypeAllList==null){
                                    Log.e("fff","small");
                                }else if (shopAdapter==null){
                                    Log.e("fff","adapter");
                                }else if (shopAdapter.fragmentArr[item]==null){
                                    Log.e("fff","fragment");
                                }else {
                                    shopAdapter.fragmentArr[item].addList(smallTypeAllList.get(item));
                                    shopAdapter.fragmentArr[item].getAdapter().notifyDataSetChanged();
                                }
                            }
                            waitDialog.close();
                            setTabsClickable(true);
                        }catch (Exception e){
                            waitDialog.close();
                            setTabsClickable(true);
                            Toast.makeText(TypeSearchActivity.this,"系统繁忙! 请等一下再试",Toast.LENGTH_SHORT).show();
                            Log.e("eee",e.getMessage(),e);
                        }

                    }
                });
    }
}
