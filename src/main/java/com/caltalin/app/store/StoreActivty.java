/*
 * Shows one store's page: a header with the store name and image, a search box, and three tabbed
 * product pages. The store's category popup and details arrive through an EventBus map. onCreate
 * reads the store id, name and image from the intent and binds the views. It then builds the pager
 * and tabs and registers with EventBus. Categories delivered later rebuild the popup menu, and the
 * delivered store details are kept in info. The second tab shows that popup. A picked category, or
 * a typed query, opens StoreSearchActivity with the query and store id. The first tab shows the
 * store details in a dialog, and the chat icon opens a chat with the shop once details and a login
 * are present.
 */
package com.caltalin.app.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.upload.ShopInfoDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Soltetix.MediaMessagesActivity;
import com.bumptech.glide.Glide;
import com.caltalin.app.R;
import com.caltalin.app.bean.productCat;
import com.caltalin.app.bean.shopInfo;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.caltalin.app.storeSearch.StoreSearchActivity;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.longsh.longshlibrary.PagerSlidingTabStrip;
import com.bririvex.app.popupmenuviews.OptionMenu;
import com.bririvex.app.popupmenuviews.OptionMenuView;
import com.bririvex.app.popupmenuviews.PopLayout;
import com.bririvex.app.popupmenuviews.PopupMenuView;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;
import com.zaaach.toprightmenu.TopRightMenu;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ShopInfo;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity serves as its own click and editor-action listener, and as the
 * StoreIndexAdapter.oncheckli callback, whose check method does nothing.
 */
public class StoreActivty extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener,StoreIndexAdapter.oncheckli  {
    @BindView(R.id.ViewPager_sb)
    ViewPager pager;
    @BindView(R.id.pagerSlidingTabStrip)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.sl_root)
    ScrollableLayout sl_root;
    @BindView(R.id.backstore)
    ImageView backstore;
    @BindView(R.id.inputsearch)
    EditText inputsearch;
    @BindView(R.id.image_storetop)
    ImageView image_storetop;
    @BindView(R.id.texttop)
    TextView texttop;
    @BindView(R.id.Imagework)
    ImageView Imagework;
    @BindView(R.id.storetab)
    TextView tab;
    @BindView(R.id.storetab1)
    TextView tab2;

    TopRightMenu mTopRightMenu;
    /**
     * Replaced by init and again by each onMessageEvent, so the popup shows the categories from
     * the most recent build.
     */
    private PopupMenuView mPopupMenuView;
    List<Fragment> list = null;
    String storeid = null;
    /**
     * A copy of FinalValueTool.USERID taken when the activity is constructed; onclicks reads the
     * static value afresh instead.
     */
    String userid = FinalValueTool.USERID;
    String storename = null;
    /**
     * Created in onCreate and handed to en_Coder.post by initdatas, so initdatas must not run
     * before onCreate.
     */
    StringCalls stringCalls;
    MenuBuilder menuBuilder = null;


    @SuppressLint("RestrictedApi")
    private void setTabsValue() {

        // 获取屏幕的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab底部线的高度
        tabs.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
        // 设置Tab底部线的颜色
        tabs.setIndicatorColorResource(R.color.colorPrimary);
        // 底部线是否跟随内容
        tabs.setIndicatorinFollowerTv(false);
        // 设置ViewPager的横向提示
        tabs.setMsgToastPager(true);

        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置选中Tab字体的颜色
        tabs.setSelectedTextColorResource(R.color.colorPrimary);
        // 设置tab的最小宽度
        tabs.setMinimumWidth(20);
        // 设置tab底部线的高度,这个是单位分割线
        tabs.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置tab的背景色
        tabs.setTabBackground(0);
        // 设置Tab自动填充满屏幕
        tabs.setShouldExpand(true);
        // The two text tabs route to this activity's onClick, which switches on their ids; this
        // relies on ButterKnife having bound tab and tab2 first.
        tab.setOnClickListener(this);
        tab2.setOnClickListener(this);
    }


    @Override
    public void check(int position) {

    }


    /**
     * Callback that initdatas passes to en_Coder.post; neither its error nor its response handler
     * acts on the result.
     */
    public class StringCalls extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {


        }
    }


    @SuppressLint("RestrictedApi")
    public void init() {
        List<productCat> lists = new ArrayList<>();
        productCat productCats = new productCat();
        productCats.productCatId = 20;
        productCats.productCatName = "水果";
        lists.add(productCats);
        productCat productCats2 = new productCat();
        productCats2.productCatId = 30;
        productCats2.productCatName = "肉";
        lists.add(productCats2);
        shopInfo info = new shopInfo();
        info.shopDesc = "深圳水果店";
        info.shopphone = "20003";
        info.userId = "2";
        info.shopregion = "深圳南山";
        menuBuilder = new MenuBuilder(this);
        // Each category name is padded with three leading and two trailing spaces, e.g. a name N
        // becomes "   N  ".
        for (productCat products : lists) {
            menuBuilder.addSubMenu("   " + products.productCatName + "  ");
        }
        mPopupMenuView = new PopupMenuView(this, R.menu.stores, menuBuilder);
        // change the orientation
        mPopupMenuView.setOrientation(LinearLayout.VERTICAL);
        // of course you can set your own animation style
        mPopupMenuView.setAnimationStyle(R.style.storeanim_style);
        // you can control the place where the popupview shows
        mPopupMenuView.setSites(PopLayout.SITE_BOTTOM, PopLayout.SITE_RIGHT, PopLayout.SITE_TOP, PopLayout.SITE_RIGHT);
        // you can set onclicklistener
        mPopupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                Toast.makeText(getApplicationContext(), menu.getTitle(), Toast.LENGTH_SHORT).show();
                // A picked option opens the search with its title under "storesearch" and the
                // current storeid under "shopid", the same extras onEditorAction sends.
                Intent i= new Intent(StoreActivty.this,StoreSearchActivity.class);
                i.putExtra("storesearch",menu.getTitle());
                i.putExtra("shopid", storeid);
                startActivity(i);
                return true;
            }
        });
    }

    /**
     * Posts a single form field, shopId, through en_Coder.post with stringCalls as the callback.
     */
    public void initdatas(String shopid) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopid);
        String urls = "";
        en_Coder.post(map, stringCalls, urls);
    }

    @Override
    public void onClick(View v) {
        // storetab opens ShopInfoDialog with the name from the intent. Description, phone and
        // region are copied only once an event has set info; otherwise only the name is filled.
        switch (v.getId()) {
            case R.id.storetab:
                ShopInfoDialog shopInfoDialog = new ShopInfoDialog();
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.shopname=storename;
                if(info!=null){
                    Log.e("info",info.toString());
                    shopInfo.shopDesc=info.shopDesc;
                    shopInfo.shopphone=info.shopphone;
                    shopInfo.shopregion=info.shopregion;
                }else {
                    Log.e("info","[]][][]");
                }
              Log.e("info",shopInfo.toString()); shopInfoDialog.setShopInfo(shopInfo);
                shopInfoDialog.show(getSupportFragmentManager(),"sss");
                break;
            case R.id.storetab1:
                // Guards against showing a popup that has not been built; show anchors it to the
                // tapped tab.
                if (mPopupMenuView != null) {
                    mPopupMenuView.show(v);
                }
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must precede ButterKnife.bind, and binding must precede any use of the
        // view fields below. The EventBus registration pairs with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activty);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // storeid feeds the search extras, storename the header text and the dialog, and storeImg
        // the header image; a missing extra leaves the value null.
        storeid = getIntent().getStringExtra("storeid");
        storename = getIntent().getStringExtra("storename");
        String storeImg=getIntent().getStringExtra("storeImg");
        texttop.setText(storename);
        Glide.with(this).load(storeImg).into(image_storetop);
        stringCalls = new StringCalls();
        // The adapter creates its three fragments up front, and getList returns them in tab order,
        // so a list index equals a page position.
        StorePagerAdapter p = new StorePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(p);
        tabs.setViewPager(pager);
        setTabsValue();
        final List<ScrollableHelper.ScrollableContainer> list = p.getList();
        // The scrollable layout starts by tracking page 0's container; onPageSelected below
        // switches it to the selected page's container so scrolling follows the visible page.
        sl_root.getHelper().setCurrentScrollableContainer(list.get(0));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position + "");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "");
                sl_root.getHelper().setCurrentScrollableContainer(list.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the pager setup; a later onMessageEvent replaces the menu built here.
        init();
        inputsearch.setOnEditorActionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the finished activity and keep
        // delivering maps to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String s = inputsearch.getText().toString();
        if (s != null && !s.equals("")) {
            Intent i = new Intent(this, StoreSearchActivity.class);
            i.putExtra("storesearch", s);
            i.putExtra("shopid", storeid);
            startActivity(i);
            return true;
        } else {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }

    }




    @OnClick({ R.id.backstore,R.id.Imagework})
    public void onclicks(View vss) {

        switch (vss.getId()){
            case  R.id.Imagework:
                if(info!=null){
                    if(FinalValueTool.USERID!=null&&!FinalValueTool.USERID.equals("")){
                        Intent i=new Intent(this, MediaMessagesActivity.class);
                        // The target id and my id are parsed with Integer.valueOf, which throws
                        // NumberFormatException for a non-numeric string such as an empty one. The
                        // shop phone is passed as the target name.
                        i.putExtra("name",FinalValueTool.NAME);
                        //目的ID
                        i.putExtra("targetId",Integer.valueOf(info.userId));
                        //我的ID
                        i.putExtra("my_id",Integer.valueOf(FinalValueTool.USERID));
                        //目的名称
                         i.putExtra("targetName",info.shopphone);
                        i.putExtra("chatImg",FinalValueTool.HEAD_IMG);
                        startActivity(i);
                    }else {
                        Toast.makeText(this, "请登录!", Toast.LENGTH_LONG).show();
                        Intent j=new Intent(this, PassLoginActivity.class);
                        startActivity(j);
                    }

                }else {
                    Toast.makeText(this, "网络加载有问题！", Toast.LENGTH_LONG).show();
                }
            break;
            case R.id.backstore:
                this.finish();
            break;
        }
    }
    List<productCat> lists = null;
    /**
     * Null until the first onMessageEvent; both onClick and onclicks branch on it.
     */
    shopInfo info = null;
    @SuppressLint("RestrictedApi")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map<String, Object> data) {
        List<productCat> lists = (List<productCat>) data.get("list");
        info = (shopInfo) data.get("info");
        Log.e("info", (info != null ? "=============" : "--------------"));
        // Starts a fresh MenuBuilder on each event, so categories from earlier events do not pile
        // up in the popup.
        menuBuilder = new MenuBuilder(this);
        for (productCat products : lists) {
            menuBuilder.addSubMenu("   " + products.productCatName + "  ");
        }
        mPopupMenuView = new PopupMenuView(this, R.menu.stores, menuBuilder);
        // change the orientation
        mPopupMenuView.setOrientation(LinearLayout.VERTICAL);
        // of course you can set your own animation style
        mPopupMenuView.setAnimationStyle(R.style.storeanim_style);
        // you can control the place where the popupview shows
        mPopupMenuView.setSites(PopLayout.SITE_BOTTOM, PopLayout.SITE_RIGHT, PopLayout.SITE_TOP, PopLayout.SITE_RIGHT);
        // you can set onclicklistener
        mPopupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                Toast.makeText(getApplicationContext(), menu.getTitle(), Toast.LENGTH_SHORT).show();
                Intent i= new Intent(StoreActivty.this,StoreSearchActivity.class);
                i.putExtra("storesearch",menu.getTitle());
                i.putExtra("shopid", storeid);
                startActivity(i);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
