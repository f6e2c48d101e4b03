/*
 * Shows one product's detail page, lets the user pick a spec in a popup, and then either adds it
 * to the cart or starts an order. onCreateView reads the product id from the host activity's
 * intent and calls thears, which posts an AES-encrypted request. ProductInfoCallback decrypts the
 * reply, fills four index-aligned lists (productExtId, normalPrice, pmodel, promotionPrice), sets
 * `model` to spec 0, posts the per-spec list on EventBus and fills the header through insertInfo.
 * InitPopWindow is reached from view clicks or from View events on EventBus; fillPopup then builds
 * spec buttons, whose listener replaces `model`. The static popupWindow and refillPopup decide
 * whether the popup content is rebuilt or reused.
 */
package com.caltalin.app.fragment_ellatra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.caltalin.app.DIYView.WaitingView;
import com.caltalin.app.Merchants.merchantsActivity;
import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.da_carData.carModel;
import com.caltalin.app.da_carData.carService;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.merchanAdapter.NetworkImageHolderView;
import com.caltalin.app.merchantBean.RecommendGoodsBean;
import com.caltalin.app.merchants_View.SlideDetailsLayout;
import com.caltalin.app.store.StoreActivty;
import com.caltalin.app.test.TokenBean;
import com.caltalin.app.tools.FinalValueTool;
import com.caltalin.app.tools.en_Coder;
import com.google.gson.Gson;
import com.gxz.PagerSlidingTabStrip;
import com.tools.AES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import confirmOrder.ConfirmOrderActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.shopmodel;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ren.qinc.numberbutton.NumberButton;

/**
 * Handles clicks on its own views and follows the open and closed states of the slide-details
 * layout, so it can toggle the host activity's title, tabs and pager scrolling.
 */
public class merchant_index extends Fragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {
    /**
     * Static, so every instance shares it. It is true after onResume and after a new window is
     * created, and fillPopup clears it. While it is false, InitPopWindow shows the existing window
     * and skips rebuilding the spec buttons.
     */
    public static boolean refillPopup = true;

    private LayoutInflater inflater;

    private List<Fragment> fragmentList = new ArrayList<>();//用来存储(滑动切换对应的Fragment)
    private PagerSlidingTabStrip psts_tabs;
    private FloatingActionButton fab_up_slide;
    private SlideDetailsLayout sv_switch;
    private ScrollView sv_goods_info;
    private ImageView specifications_buttn;

    /**
     * Index of the selected tab; scrollCursor multiplies it by the cursor width to get the
     * cursor's x offset.
     */
    private int nowIndex;//当前Fragment索引值
    private View v_tab_cursor;
    /**
     * Start x of the next cursor animation, set to the end x of the previous one.
     */
    private float fromX;

    public ConvenientBanner vp_item_goods_img;

    private LinearLayout merchanr_lins;

    public FrameLayout fl_content;//存储(切换的Fragment)
    private List<TextView> tabTextList;//存储(tab的TextView)
    private ImageView image_merchanrsd;
    private Fragment nowFragment;

    public LinearLayout ll_current_goods;
    public LinearLayout ll_activity;
    public LinearLayout ll_pull_up;
    private LinearLayout ll_goods_detail;
    private TextView tv_goods_detail;

    public TextView tv_current_goods;
    public TextView tv_goods_title;
    public TextView tv_new_price;
    public TextView tv_old_price;

    private TextView volumes;
    private TextView merchanrsd_name;
    private TextView productRegin;

    public GoodsInfoWebFragment goodsInfoWebFragment;

    private List<String> list = null;

    private FragmentManager fragmentManager;
    private WaitingView loadingView;
    /**
     * Index-aligned with normalPrice, pmodel and promotionPrice: entry i of each list describes
     * spec i. The spec button for index i has view id i + 100.
     */
    private List<Integer> productExtId;//商品主键id
    private List<String> normalPrice;//普通价格
    private List<String> pmodel;//商品规格
    private List<String> promotionPrice;//促销价格
    private List<productModel> productModelList;

    private carService service;
    /**
     * Static and shared by all instances. It is set to null in onCreateView and onDestroy so that
     * a new fragment builds its own window.
     */
    public static PopupWindow popupWindow;


    /**
     * Copied into the phone field of every cart and order model built in fillPopup.
     */
    private  String user="2";
    /**
     * Width of each spec button in pixels, set in onCreateView to a third of the screen width
     * minus 5dp.
     */
    int widths=0;//宽度

    public merchantsActivity activity;
    /**
     * Response handler for the product-info request started in thears.
     */
    ProductInfoCallback productInfoCallback = null;
   /**
    * Product id read from the host activity's intent; it is sent in the info request and omitted
    * when null.
    */
   String productId = null;

    List<productModel> lists = null;

    View views = null;
    private AddToCartCallback addToCartCallback;


    /**
     * Popup header views, bound in fillPopup; the specifications listener writes to them, so it
     * runs only after fillPopup has created the buttons it listens to.
     */
    TextView promotionPrices = null;
    TextView productId_m = null;

    ImageView imageView = null;

    /**
     * Popup mode chosen by InitPopWindow from the opening view: 2 labels the action button as
     * confirm, and 1 labels it add-to-cart.
     */
    int type = 0;

    /**
     * Copy of type that the action button's listener reads when it is clicked. Because it is read
     * at click time, reopening a reused popup from a different view changes what the same button
     * does.
     */
    int types=0;

   /**
    * The popup's action button, null until fillPopup first runs, which is why InitPopWindow
    * relabels it only when it exists.
    */
   Button button=null;

    /**
     * Quantity read from the number picker on the last action click; the spec label shows it when
     * a spec is tapped.
     */
    int Number=1;
//    初始化，让第一个选中
    int buts=0;

    /**
     * Model of the spec currently selected, starting at spec 0 after loading; the cart, order and
     * store actions all read from it.
     */
    productModel model= null;
    /**
     * The spec button view that currently has the highlighted background.
     */
    Button  buttonsd=null;

    String shopId=null;
    /**
     * Product title from the server, separate from model.productName, which holds the spec name;
     * it is used as the page title and as productName in cart and order data.
     */
    String productName=null;


    /**
     * 把列表按每两个一组拆分
     *
     * @param recommendGoodsBeanList 推荐列表
     * @return 处理完的列表
     */
    public static List<List<RecommendGoodsBean>> handleRecommendGoods(List<RecommendGoodsBean> recommendGoodsBeanList) {
        // Groups are formed by ceiling division. A 5-item list gives 5 / 2 + 1 = 3 groups, while 4
        // items give 2 and an empty list gives an empty result.
        List<List<RecommendGoodsBean>> handleRecommendGoodsList = new ArrayList<List<RecommendGoodsBean>>();
        int recommendGoodsListCount = recommendGoodsBeanList.size() / 2;
        if (recommendGoodsBeanList.size() % 2 != 0) {
            recommendGoodsListCount = recommendGoodsBeanList.size() / 2 + 1;
        }
        for (int i = 0; i < recommendGoodsListCount; i++) {//把列表拆开分成多个list
            List<RecommendGoodsBean> recommendGoodsBeanList_1 = new ArrayList<RecommendGoodsBean>();
            //到达列表末尾时只取1个数据
            for (int j = 0; j < (i * 2 + j == recommendGoodsBeanList.size() ? 1 : 2); j++) {
                recommendGoodsBeanList_1.add(recommendGoodsBeanList.get(i * 2 + j));
            }
            handleRecommendGoodsList.add(recommendGoodsBeanList_1);//把处理好的list放到list中
        }
        return handleRecommendGoodsList;
    }

    /**
     * Must run after initView, because tv_goods_detail is bound there. The only tab label is the
     * detail tab, so scrollCursor colours just that one.
     */
    private void initData() {
        fragmentList = new ArrayList<>();
        tabTextList = new ArrayList<>();

        tabTextList.add(tv_goods_detail);
    }

    /**
     * Relies on initView having bound every view; an unbound field would throw here.
     */
    private void initListener() {
        fab_up_slide.setOnClickListener(this);
        ll_current_goods.setOnClickListener(this);
        ll_activity.setOnClickListener(this);
        specifications_buttn.setOnClickListener(this);
        ll_pull_up.setOnClickListener(this);
        ll_goods_detail.setOnClickListener(this);
        sv_switch.setOnSlideDetailsListener(this);
    }

    private void initView(View view) {
        psts_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tabs);
        fab_up_slide = (FloatingActionButton) view.findViewById(R.id.fab_up_slide);
        sv_switch = (SlideDetailsLayout) view.findViewById(R.id.sv_switch);
        sv_goods_info = (ScrollView) view.findViewById(R.id.sv_goods_info);
        specifications_buttn=(ImageView) view.findViewById(R.id.specifications_buttn);
        v_tab_cursor = view.findViewById(R.id.v_tab_cursor);
        vp_item_goods_img = (ConvenientBanner) view.findViewById(R.id.vp_item_goods_img);
        fl_content = (FrameLayout) view.findViewById(R.id.fl_content);
        ll_current_goods = (LinearLayout) view.findViewById(R.id.ll_current_goods);
        //商家
        merchanr_lins = (LinearLayout) view.findViewById(R.id.merchanr_lins);
        merchanrsd_name = (TextView) view.findViewById(R.id.merchanrsd_name);
        image_merchanrsd = (ImageView) view.findViewById(R.id.image_merchanrsd);

        ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
        ll_pull_up = (LinearLayout) view.findViewById(R.id.ll_pull_up);
        ll_goods_detail = (LinearLayout) view.findViewById(R.id.ll_goods_detail);
        tv_goods_detail = (TextView) view.findViewById(R.id.tv_goods_detail);
        //月销量
        volumes = (TextView) view.findViewById(R.id.volumes);
        //区域
        productRegin = (TextView) view.findViewById(R.id.productRegin);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        tv_new_price = (TextView) view.findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
        merchanr_lins.setOnClickListener(this);
        tv_current_goods = (TextView) view.findViewById(R.id.tv_current_goods);

        // Commits the detail fragment into fl_content; this needs fl_content to exist in the
        // inflated layout.
        setDetailData();
        setLoopView();

        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Stays hidden until onStatucChanged reports the detail panel as open.
        fab_up_slide.hide();//设置 fab 为关闭状态

        vp_item_goods_img.setPageIndicator(new int[]{R.mipmap.index_white, R.mipmap.index_red});
        vp_item_goods_img.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

    }


    /**
     * 切换的时候，顶部的对应的游标和对应的tab文字的颜色
     */
    private void scrollCursor() {
        // Moves the cursor from fromX to nowIndex times the cursor width; for example, a 120px
        // cursor at index 0 goes to x = 0. With setFillAfter the cursor stays at the end position,
        // and fromX is updated so the next move starts from there.
        TranslateAnimation transAnimation = new TranslateAnimation(fromX,
                nowIndex * v_tab_cursor.getWidth(), 0, 0);
        transAnimation.setFillAfter(true);
        transAnimation.setDuration(50);
        fromX = nowIndex * v_tab_cursor.getWidth();
        v_tab_cursor.startAnimation(transAnimation);

        // Colours the label at nowIndex red and every other label black.
        for (int i = 0; i < tabTextList.size(); i++) {
            TextView textView = tabTextList.get(i);
            textView.setTextColor(getResources().getColor(i == nowIndex ? R.color.text_red : R.color.text_black));
        }
    }

    /***** 初始化     PopupWindow ******/
    public void InitPopWindow(View views) {


        // The mode comes from the opening view's id: gong_now gives 2, and now_cart or any other
        // id, such as ll_current_goods, gives 1.
        switch (views.getId()) {
            case R.id.gong_now:
                type = 2;

                if (button!=null){

                    Log.e("eee","gong_now"+type);
                    button.setText("确定");
                }
                types=type;
                break;
            case R.id.now_cart:
                type = 1;
                types=type;
                if (button!=null){
                    button.setText("加入购物车");
                    Log.e("eee","now_cart"+type);
                }
                break;
            default:
                type = 1;
                if (button!=null){
                    button.setText("加入购物车");
                }
                types=type;
                break;
        }


        // A fresh layout is inflated on every call, but it is only used when the window is new or
        // refillPopup is set; otherwise it is dropped and the old content is shown.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.testmain, null);
        // Starts the dimming animation in setBackgroundAlpha, which takes the 0.5 path.
        setBackgroundAlpha(0.5f);//背景变灰

        // 创建一个PopuWidow对象
        // The window shows the layout fillPopup fills: a new window gets it filled, and after a resume
        // an existing window takes the newly filled layout in place of its old one.
        if (popupWindow==null){
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, false);
            refillPopup = true;
        }else if (refillPopup){
            popupWindow.setContentView(popupView);
        }
        // A non-focusable popup leaves key events with the activity window, where the key listener
        // installed in onResume closes the popup on back.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // 设置弹出窗口的样式
        popupWindow.setAnimationStyle(R.style.popmenu_animation);

        popupWindow.showAtLocation(views, Gravity.CENTER, 0, 0);


        // Buttons and the header are filled only after showing, and only for new content;
        // fillPopup clears the flag, so later opens reuse this content.
        if (refillPopup) {
            Log.e("eeeew",""+type);
            fillPopup(popupView,type);

        }

    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 5dp at density 2.75 is 13.75
     * + 0.5 = 14.25, giving 14.
     */
    public int dpTpPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }


    /**
     * Builds seven fixed product models in lists; the id and name embed the index, so i = 3 gives
     * productId "1003" and productName "13kg".
     */
    public void initdata() {
        lists = new ArrayList<productModel>();


        for (int i = 0; i < 7; i++) {
            productModel model = new productModel();
            model.shopName = "淘宝";
            model.shopId = "1002";
            model.shopImg = "https://imgsa.baidu.com/exp/w=480/sign=141d7b2439c79f3d8fe1e5388aa0cdbc/0e2442a7d933c8950c63a6a0d31373f0830200cf.jpg";
            model.productAmount = "200" + i;
            model.productRegin = "深圳";
            model.productId = "100" + i;
            model.productDesc = "hhafajfa";
            model.productName = "1" + i + "kg";
            model.volume = 29L + i;
            lists.add(model);

        }


    }

    /**
     * Builds a fixed three-spec product and follows the same steps as a server reply: it sets the
     * parallel lists, makes spec 0 the current model, posts the spec list and fills the header and
     * banner.
     */
    public void initdats() {

        productModel modelrs = new productModel();
        modelrs.productRegin = "深圳";
        modelrs.volume = 20L;
        modelrs.productDesc = "Apple苹果为蔷薇科植物苹果的果实。主要产于华北、东北一带，夏、秋季果实成熟时采摘，洗净鲜用或切片晒干用";
        modelrs.productAmount = "50";
        modelrs.shopId = "19";
        modelrs.shopImg = "http://pic28.photophoto.cn/20130707/0035035555174846_b.jpg";
        modelrs.shopName = "淘宝";
        modelrs.imgAddr = "http://pic35.photophoto.cn/20150420/0035035508833597_b.jpg";


        List<Integer> list = new ArrayList<>();
        list.add(29);
        list.add(30);
        list.add(31);
        List<String> lists = new ArrayList<>();
        lists.add("45");
        lists.add("47");
        lists.add("50");
        List<String> liststItme = new ArrayList<>();
        liststItme.add("1箱6斤");
        liststItme.add("1箱7斤");
        liststItme.add("1箱8斤");
        List<String> listsItem = new ArrayList<>();
        listsItem.add("29");
        listsItem.add("32");
        listsItem.add("35");
        productExtId = list;
        normalPrice = lists;
        pmodel = liststItme;
        promotionPrice = listsItem;
        modelrs.promotionPrice=promotionPrice.get(0);
        modelrs.normalPrice=normalPrice.get(0);
        modelrs.productId=productExtId.get(0).toString();//购物车，购买都要用到id
        modelrs.productName=pmodel.get(0);
        productName="苹果";
        model=modelrs;
        initsproductExtId(productExtId, normalPrice, pmodel, promotionPrice, modelrs);
        List<String> listrea = new ArrayList<String>();
        listrea.add("http://pic35.photophoto.cn/20150420/0035035508833597_b.jpg");
        listrea.add("http://pic29.photophoto.cn/20131115/0035035503471051_b.jpg");
        listrea.add("http://pic32.photophoto.cn/20140704/0035035526987159_b.jpg");
        listrea.add("http://pic28.photophoto.cn/20130707/0035035555174846_b.jpg");

        insertInfo(modelrs, listrea);


    }


    /**
     * 按规格生成商详数据，并通过eventbus发送
     */
    public void initsproductExtId(List<Integer> productExtId, List<String> list, List<String> listitme,
                                  List<String> promotionPrice, productModel productModel) {
        // Copies the shared shop and product fields from the template into one model per spec. The
        // count is taken from productExtId, so if any other list is shorter, the
        // IndexOutOfBoundsException is logged and nothing is posted. Subscribers on the default
        // bus that take a List receive the result.
        productModelList = new ArrayList<>();
        try {
            int length = productExtId.size();
            for (int i = 0; i < length; i++) {
                productModel model = new productModel();
                model.shopImg = productModel.shopImg;
                model.shopName = productModel.shopName;
                model.shopId = productModel.shopId;
                model.imgAddr = productModel.imgAddr;

                //赋值
                model.promotionPrice = promotionPrice.get(i);
                model.normalPrice = list.get(i);
                model.productId = productExtId.get(i).toString();//购物车，购买都要用到id
                model.productName = pmodel.get(i);
                model.volume = productModel.volume;
                model.productRegin = productModel.productRegin;
                model.productDesc = productModel.productDesc;
                model.productAmount = productModel.productAmount;
                productModelList.add(model);
            }
            EventBus.getDefault().post(productModelList);
        } catch (IndexOutOfBoundsException e) {
            Log.w("initsproductExtId--", e);
        }
    }


    /**
     * @param viewRoot 弹出窗口的布局
     * @param type     为2时按钮显示为确定
     */
    @SuppressLint("ResourceAsColor")
    public void fillPopup(View viewRoot, int type) {

        // Closing calls setBackgroundAlpha(0f). Any value other than 0.5 takes the brightening
        // path there, so 0 brightens the window just as 1 does.
        final View f_dialog_bottom = viewRoot.findViewById(R.id.close);
        f_dialog_bottom
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        setBackgroundAlpha(0f);
                    }
                });

        promotionPrices = (TextView) viewRoot.findViewById(R.id.promotionPrices);  // 价格
        imageView = (ImageView) viewRoot.findViewById(R.id.hardimg);
        productId_m = (TextView) viewRoot.findViewById(R.id.productId_m);
        // The header starts on spec 0: its promotion price, the current model's image and its spec
        // name.
        if (refillPopup) {
            promotionPrices.setText("￥" + promotionPrice.get(0).toString());

            Glide.with(getContext()).load(model.imgAddr).into(imageView);
            productId_m.setText(pmodel.get(0).toString());
        }
        // Cleared here so that InitPopWindow reuses this content until onResume sets the flag or a
        // new window is made.
        refillPopup = false;
        //添加布局
        LinearLayout linlay = (LinearLayout) viewRoot.findViewById(R.id.testmainlins);
        // One listener serves every spec button; it finds the spec index from the button id minus
        // 100.
        specifications specClickListener = new specifications();
        // Lays the buttons out in rows of up to three, with i advanced inside the inner loop. With
        // 7 specs the rows hold indices 0 to 2 (0 + 3 < 7), 3 to 5 (3 + 3 < 7) and 6 alone (7 - 6
        // = 1). An empty list adds no rows.
        for (int i = 0, added = normalPrice.size(); i < added; ) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
            int countr = (i + 3 < added) ? 3 : added - i;
            for (int j = 0; j < countr; j++) {
                Button button = new Button(getActivity());
                // The id stores the spec index offset by 100, which the specifications listener
                // reverses.
                button.setId(i + 100);
                // This model only supplies the button text; the listener reads prices from the
                // lists when the button is tapped.
                productModel modelsd = new productModel();
                modelsd.normalPrice = normalPrice.get(i);
                modelsd.promotionPrice = promotionPrice.get(i);
                modelsd.productName = pmodel.get(i);
                // Width is widths, a third of the screen minus 5dp, so three buttons with 2dp side
                // margins fit in one row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widths,
                        (int) getResources().getDimension(R.dimen.testmainButton1height));
                int textSideRightLeft = (int) getResources().getDimension(R.dimen.testmainButton1margin);

                params.setMargins(dpTpPx(2), textSideRightLeft, dpTpPx(2), textSideRightLeft);
                button.setLayoutParams(params);
                button.setText(modelsd.productName);
                button.setOnClickListener(specClickListener);
                button.setPadding(10, 0, 10, 0);
                // The first spec starts highlighted and is recorded in buttonsd and buts, so the
                // first tap on another spec can reset its background.
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.buttn);
                    buttonsd = button;
                    buts = button.getId();

                } else {
                    button.setBackgroundResource(R.drawable.buttms);

                }
                linearLayout.addView(button);

                i++;
            }
            linlay.addView(linearLayout);

        }

        final NumberButton button = (NumberButton) viewRoot.findViewById(R.id.number_button);
        //设置初始值
        button.a(1);
        // This field is the action button; inside the listener below, the plain name button means
        // the local number picker, which is what getNumber reads.
        this.button = (Button) viewRoot.findViewById(R.id.cartmap);
        if (type == 2) this.button.setText("确定");
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the 元 unit from both prices before parsing, so "45元" becomes "45". After
                // this step the prices must be plain numbers, or Double.valueOf throws.
                model.normalPrice=model.normalPrice.replace("元","");
                model.promotionPrice=model.promotionPrice.replace("元","");
                double daorn = Double.valueOf(model.promotionPrice);
                // Saved in Number so that a later spec tap shows this quantity in
                // tv_current_goods.
                Number = button.getNumber();
                int num = Number;
                // The cart model combines the selected spec model, the product fields, the
                // quantity and a locale-formatted timestamp.
                carModel modelss = new carModel();

                //设置参数
                modelss.count = Number;
                modelss.desc = model.productDesc;
                modelss.GoodsInfo_id = model.productId;
                modelss.GoodsInfo_name = model.productName;
                modelss.imageUrl = model.imgAddr;
                modelss.StoreInfo_id = model.shopId;
                modelss.StoreInfo_name = model.shopName;
                modelss.price = new Double(model.normalPrice);
                modelss.prime_price = new Double(model.promotionPrice);
                modelss.phone = user;
                modelss.time = new Date().toLocaleString();
                /**
                 * types 为1 加入购物车, 为2 立即购买
                 */
                Log.e("eeee",""+type);
                // A value of 1 adds to the cart and 2 starts an order; any other value does
                // nothing.
                switch (types) {
                    case 1:
                        // The popup closes before the login check, so it is gone even when the
                        // user is sent to log in; the buy branch leaves it open.
                        popupWindow.dismiss();
                       setBackgroundAlpha(1f);
                        // A null or empty user id counts as logged out: a toast is shown, the
                        // login screen opens and nothing is sent.
                        if (FinalValueTool.USERID == null || FinalValueTool.USERID.equals("")) {
                            Toast.makeText(getActivity(), "请登录!", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), PassLoginActivity.class ));
                            return;
                        }
                        Log.e("modeis", modelss.toString());
                        // This toast appears as soon as the request is queued, before any reply
                        // arrives.
                        Toast.makeText(getActivity(), "已加购物车", Toast.LENGTH_LONG).show();

                            // userId, productExtId and shopId go through Integer.valueOf, so they
                            // must be numeric strings.
                            shopmodel favModels = new shopmodel();
                            favModels.cartNumber = num;
                            favModels.userId = Integer.valueOf(FinalValueTool.USERID);//发送购物车者
                            favModels.productImg = modelss.imageUrl;
                            favModels.enableStatus = 1;//是否可用
                            favModels.productExtId = Integer.valueOf(modelss.GoodsInfo_id);//加入的商品id
                            favModels.shopId = Integer.valueOf(modelss.StoreInfo_id);//店铺id
                            favModels.shopName = modelss.StoreInfo_name;
                            favModels.productName= productName;
                            favModels.pmodel=modelss.GoodsInfo_name;
                            favModels.promotionPrice = modelss.prime_price;


                            // Sends the cart entry to the shopCar/addAppBuyCar endpoint;
                            // AddToCartCallback handles the reply.
                            en_Coder.postAndLog(favModels, addToCartCallback, FinalValueTool.IP_PORT + "/shopCar/addAppBuyCar");


                        break;
                    case 2:
                        if (FinalValueTool.USERID == null || FinalValueTool.USERID.equals("")) {
                            Toast.makeText(getActivity(), "请登录!", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), PassLoginActivity.class ));
                            return;
                        }
                        // The total is quantity times promotion price: 3 × 29.0 passes 87.0 as a
                        // Float.
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class );
                        intent.putExtra("mtotalPrice", new Float(modelss.count * modelss.prime_price));
                        intent.putExtra("counts", modelss.count);
                        intent.putExtra("user_id", FinalValueTool.USERID);
                        intent.putExtra("type", "2");
                        // The order screen gets a map from shop id to that shop's items, here one
                        // item under one shop; its carModel is a different class from the
                        // da_carData one.
                        HashMap<String, List<model.carModel>> maps = new HashMap<>();

                        List<model.carModel> carModels = new ArrayList<model.carModel>();
                        model.carModel carModel = new model.carModel();
                        carModel.price = modelss.price;
                        // Line total as a string, for example "87.0" for 3 × 29.0.
                        carModel.pricev = (modelss.count * modelss.prime_price) + "";
                        carModel.count = modelss.count;
                        carModel.prime_price = modelss.prime_price;
                        carModel.GoodsInfo_id = modelss.GoodsInfo_id;
                        carModel.GoodsInfo_name = modelss.GoodsInfo_name;
                        carModel.StoreInfo_id = modelss.StoreInfo_id;
                        carModel.StoreInfo_name = modelss.StoreInfo_name;
                        carModel.imageUrl = modelss.imageUrl;
                        carModel.desc = modelss.desc;
                        carModel.phone = modelss.phone;
                      carModel.productName=productName;//传递名字

                        Log.e("----090--", carModel.toString());
                        carModels.add(carModel);
                        maps.put(modelss.StoreInfo_id, carModels);
                        Log.e("listint", maps.size() + "--" + carModels.size());
                        intent.putExtra("listint", maps);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Reads productName from the field rather than from the model, so callers set it first. The
     * spec label starts at quantity 1, and each image URL becomes one banner page shown through
     * NetworkImageHolderView.
     */
    public void insertInfo(productModel model, List<String> listre) {

        productRegin.setText(model.productRegin);
        volumes.setText("月销" + model.volume);

        tv_goods_title.setText(productName);
        tv_new_price.setText("￥" + model.promotionPrice);
        tv_old_price.setText("￥" + model.normalPrice);
        tv_current_goods.setText(model.productName + ",1件");

        //设置图片
        Glide.with(getActivity()).load(model.shopImg).into(image_merchanrsd);
        merchanrsd_name.setText(model.shopName);

        vp_item_goods_img.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView();
            }
        }, listre);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a merchantsActivity, or this cast throws; onStatucChanged uses that
        // activity's pager, title and tabs.
        activity = (merchantsActivity) context;
    }

    @Override

    public void onClick(View view) {
        // ll_activity and specifications_buttn are registered in initListener, but they match no
        // case here, so clicking them does nothing.
        switch (view.getId()) {
            /**
             * 商品详情
             */
            case R.id.ll_goods_detail://图文详情
                nowIndex = 0;
                scrollCursor();
                // Selecting the detail tab moves the cursor to index 0 and marks the web detail
                // fragment as current.
                nowFragment = goodsInfoWebFragment;
                break;
            /**
             * 拉起拉去
             */
            case R.id.fab_up_slide://向上滑动
                // Scrolls the info view to the top, then closes the detail panel; closing triggers
                // onStatucChanged, which hides the fab again.
                sv_goods_info.smoothScrollTo(0, 0);
                sv_switch.smoothClose(true);
                break;

            /**
             * 款式
             */
            case R.id.ll_current_goods://商品类型
                // ll_current_goods has neither the gong_now nor the now_cart id, so the popup
                // opens in add-to-cart mode.
                InitPopWindow(ll_current_goods);
                break;


            case R.id.ll_pull_up://拉起详情
                sv_switch.smoothOpen(true);
                break;
            case R.id.merchanr_lins://商家店铺
                Intent intents = new Intent(getActivity(), StoreActivty.class);
                // Passes the current spec model's shop id, name and logo to the store screen.
                intents.putExtra("storeid", model.shopId);
                intents.putExtra("storename", model.shopName);
                intents.putExtra("storeImg", model.shopImg);
                startActivity(intents);
                break;


        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved
    ) {
        this.inflater = inflater;
        // Reads the id from the host activity's intent, not from fragment arguments.
        productId = getActivity().getIntent().getStringExtra("productId");
        Log.e("pppo", productId + "===");
        productInfoCallback = new ProductInfoCallback();
        // The info request starts here, before the layout is inflated and the views are bound.
        thears(productId);
        // Registering lets onMessageEvent receive View events; onDestroy unregisters it.
        EventBus.getDefault().register(this);//注册eventbut总线通信
        service = new carService(getActivity());
        addToCartCallback = new AddToCartCallback();
        View view = inflater.inflate(R.layout.fragment_goods_info, container, false);

        views = inflater.inflate(R.layout.testmain, container, false);
        initView(view);
        initListener();
        initData();
        //设置dialog宽度布局

        WindowManager wm2 = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // For example, a 1080px-wide screen at density 3 gives 360 - 15 = 345px per spec button.
        widths = (screenWidth / 3);
        widths = widths - dpTpPx(5);

        // Clears any window left by an earlier instance, so the first InitPopWindow call builds a
        // new one and sets refillPopup.
        popupWindow = null;

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases what this fragment owns: the lists, the popup window, the loading view, the
        // EventBus registration and the car service.
        super.onDestroy();
        if (list != null) {
            list.clear();
        }
        if (lists != null) {
            lists.clear();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (loadingView != null) {
            loadingView.dismiss();
        }
        EventBus.getDefault().unregister(this);//停止eventbut通讯
        if (service != null) {
            service.close();
        }

    }

    //eventbut通讯的返回值 接口方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(View saves) {
        // Any View posted on the default bus arrives here. Views from another activity are
        // ignored, and the id of the posted view picks the popup mode.
        if (saves.getContext() != getActivity()) {
            return;
        }
        InitPopWindow(saves);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's auto-turning while the page is in the background; onResume restarts
        // it.
        vp_item_goods_img.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages advance every 4000 ms.
        vp_item_goods_img.startTurning(4000);
        //返回键按下时，若弹窗正在显示则关闭弹窗
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled only on key release. While the popup is showing, release closes
                // it, restores the window alpha and consumes the event; in every other case the
                // event passes on to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (popupWindow!=null) {
                        if (popupWindow.isShowing()) {

                            popupWindow.dismiss();
                            setBackgroundAlpha(1f);//背景变回来

                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        }



        );
        // Forces the next popup open to rebuild its content into the existing window.
        refillPopup = true;

    }
    private class specifications implements View.OnClickListener {
        @Override
        @SuppressLint("ResourceType")
        public void onClick(View button) {

            // The previous model serves as a template for the shop, image and description fields,
            // which stay the same across specs.
            productModel models;
            if (model!=null){
                models=model;
            }else models=null;
            model=new productModel();
                // The spec index is the button id minus 100, so button 102 reads entry 2 from each
                // parallel list.
                model.productId=productExtId.get(button.getId()-100).toString();//购物车，购买都要用到id
            model.normalPrice=normalPrice.get(button.getId()-100).toString();
            model.promotionPrice=promotionPrice.get(button.getId()-100).toString();
            model.productName=pmodel.get(button.getId()-100).toString();
            model.imgAddr=models.imgAddr;
            model.shopId=models.shopId;
            model.shopName=models.shopName;
            model.shopImg=models.shopImg;
            model.productDesc=models.productDesc;
            model.productAmount=models.productAmount;
            model.volume=models.volume;
            Log.e("model",model.toString());


            // Updates the page prices, the popup header and the spec label to the chosen spec,
            // using the last saved quantity.
            tv_new_price.setText("￥" + model.promotionPrice);
            tv_old_price.setText("￥" + model.normalPrice);
            promotionPrices.setText("￥"+model.promotionPrice);
            Glide.with(getContext()).load(model.imgAddr).into(imageView);
            productId_m.setText(model.productName);
                tv_current_goods.setText(model.productName + "," + Number + "件");
            // View.findViewById returns the view itself when its own id matches, so button2 is the
            // tapped button.
            Button button2 = (Button) button.findViewById(button.getId());
            // Tapping the highlighted spec again resets its background and sets buts to 0, while
            // model still holds that spec. Tapping another spec moves the highlight: with 100
            // highlighted, tapping 101 greys 100, turns 101 red and sets buts to 101.
            if (buts!=0){

                if (button.getId()==buts){
                    button2.setBackgroundResource(R.drawable.buttms);
                    buts=0;
                }else {
                    buttonsd.setBackgroundResource(R.drawable.buttms);
                    button2.setBackgroundResource(R.drawable.buttn);
                    buts=button.getId();
                    buttonsd=button2;}
            }else {
                button2.setBackgroundResource(R.drawable.buttn);
                buts=button.getId();
                buttonsd=button2;
            }

        }
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
    //设置关闭状态，打开状态  设置文字与内容展示状态  防止滑动
        if (status == SlideDetailsLayout.Status.OPEN) {
            fab_up_slide.show();
            activity.vp_content.setNoScroll(true);
            activity.tv_title.setVisibility(View.VISIBLE);
            activity.psts_tabs.setVisibility(View.GONE);
        } else {
            fab_up_slide.hide();
            activity.vp_content.setNoScroll(false);
            activity.tv_title.setVisibility(View.GONE);
            activity.psts_tabs.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 背景颜色变灰色
     */
    public void setBackgroundAlpha(final float bgAlpha) {
         /* 添加动画效果 */
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The timer runs for 300 ms with 10 ms ticks, each nudging the window alpha; each call
        // gets its own timer and starts from fixed values, not from the window's current alpha.
        CountDownTimer timer = new CountDownTimer(300, 10) {
            float currentAlpha = 1.0f;
            int started = 0;//最后要变回来 检测是否变灰

            @Override
            public void onTick(long l) {
                // Dimming subtracts 0.025 per tick from 1.0 with no lower clamp, so 20 ticks reach
                // 0.5 and any further ticks go lower.
                if (bgAlpha == 0.5f) {//变深色
                    lp.alpha = (float) (currentAlpha -= 0.025);
                } else {
                    // Brightening starts at 0.5 on the first tick only; started keeps later ticks
                    // from resetting it.
                    if (started == 0) {
                        currentAlpha = 0.5f;
                        started = 1;
                    }
                    // Adds 0.027 until the next step would reach 1, then clamps: after 18 steps
                    // the value is 0.986, and 0.986 + 0.027 ≥ 1, so tick 19 sets 1.
                    if (currentAlpha + 0.027 < 1) {
                        lp.alpha = (float) (currentAlpha += 0.027);
                    } else {
                        lp.alpha = 1f;
                    }
                }

                // The alpha applies only after the changed attributes are written back to the
                // window on each tick.
                getActivity().getWindow().setAttributes(lp);
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }


    /**
     * 设置图文详情
     */
    public void setDetailData() {
        // nowFragment tracks the fragment in fl_content, and replace removes whatever the
        // container held before.
        goodsInfoWebFragment = new GoodsInfoWebFragment();
        fragmentList.add(goodsInfoWebFragment);
        nowFragment = goodsInfoWebFragment;
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, nowFragment).commit();
    }

    public void setLoopView() {

        List<String> list = new ArrayList<>();
        list.add("http://pic35.photophoto.cn/20150420/0035035508833597_b.jpg");
        list.add("http://pic29.photophoto.cn/20131115/0035035503471051_b.jpg");
        list.add("http://pic32.photophoto.cn/20140704/0035035526987159_b.jpg");
        list.add("http://pic28.photophoto.cn/20130707/0035035555174846_b.jpg");
    }

    /**
     * 设置推荐列表
     */
    public void setRecommendGoods() {
        // Four items group into two pairs through handleRecommendGoods.
        List<RecommendGoodsBean> goodsBeanList = new ArrayList<>();

        goodsBeanList.add(new RecommendGoodsBean("Apple苹果为蔷薇科植物苹果的果实。主要产于华北、东北一带，夏、秋季果实成熟时采摘，洗净鲜用或切片晒干用",
                "http://pic35.photophoto.cn/20150420/0035035508833597_b.jpg",
                new BigDecimal(599), "799"));

        goodsBeanList.add(new RecommendGoodsBean("\u5c5e\u897f\u5317\u9ec4\u571f\u9ad8\u539f\u82f9\u679c\u4f18\u52bf\u533a\uff0c\u5177\u5907\u4f18\u8d28\u82f9\u679c\u751f\u4ea7\u7684\u5168\u90e87\u9879\u4e3b\u8981\u751f\u6001\u6307\u6807\u548c6\u9879\u8f85\u52a9\u6307\u6807\uff0c\u662f\u5168\u56fd\u4f18\u8d28\u7ea2\u5bcc\u58eb\u82f9\u679c\u6700\u4f73\u9002\u751f\u533a",
                "http://pic29.photophoto.cn/20131115/0035035503471051_b.jpg",
                new BigDecimal(299), "399"));

        goodsBeanList.add(new RecommendGoodsBean("Letv/乐视 LETV体感-超级枪王 乐视TV超级电视产品玩具 体感游戏枪 电玩道具 黑色",
                "http://pic32.photophoto.cn/20140704/0035035526987159_b.jpg",
                new BigDecimal(599), "799"));

        goodsBeanList.add(new RecommendGoodsBean("属西北黄土高原苹果优势区，具备优质苹果生产的全部7项主要生态指标和6项辅助指标，是全国优质红富士苹果最佳适生区",
                "http://pic28.photophoto.cn/20130707/0035035555174846_b.jpg",
                new BigDecimal(299), "399"));
        handleRecommendGoods(goodsBeanList);
    }

    public void thears(String productId) {
        Log.e("ppppss", productId + "---");


        // The loading view stays up until ProductInfoCallback dismisses it on error or after
        // handling the reply.
        loadingView = new WaitingView(getActivity());
        loadingView.show();
        String urlsd = FinalValueTool.IP_PORT + "/search/productInfo";
        TokenBean tokenBean = new TokenBean();
        Map<String, String> txt = new HashMap<String, String>();
        // With a null id the map is empty and the payload serialises as "{}".
        if (productId != null) {
            txt.put("productId", productId);
        }
        tokenBean.setTxt(new Gson().toJson(txt));
        tokenBean.setToken_id("YOUR_TOKEN_ID");
        String encode = JSON.toJSONString(tokenBean);


        // Encrypts the serialised token bean with the same fixed key string that
        // ProductInfoCallback uses to decrypt; the result is sent as the form field "token".
        String ste = AES.encode(encode, "AES_KEY_16_BYTES");

        OkHttpUtils
                .post()
                .url(urlsd)
                .addParams("token", ste)
                .build()
                .execute(productInfoCallback);
    }


    /**
     * Handles the cart request's reply by decrypting and logging it; the cart screen state is not
     * updated here.
     */
    public class AddToCartCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int i) {
            Log.w("--ss--", e);
        }

        @Override
        public void onResponse(String s, int i) {
            try {

                JSONObject jsonObject = JSON.parseObject(s);
                String token = jsonObject.getString("token");
                // Uses the configured key and falls back to the library's default key when none is
                // set.
                String aes_key = FinalValueTool.AESKEY == null ? AES.defaultkey : FinalValueTool.AESKEY;
                String decode = AES.decode(token, aes_key);//解密
                Log.e("-ss--sS", decode);

            } catch (Exception e) {
                // Any failure, such as a missing token field or a failed decryption, produces the
                // busy toast.
                Toast.makeText(getActivity(), "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                Log.e("eee", e.getMessage(), e);
            }
        }
    }

    public class ProductInfoCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int i) {
            // Returns early when the fragment is detached, because the toast and loading view need
            // the activity.
            if (getActivity() == null) return;//页面已关闭
            Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT).show();
            loadingView.dismiss();
            Log.wtf("----", e);
        }

        @Override
        public void onResponse(String s, int i) {
            if (getActivity() == null) return;//页面已关闭
            try {
                // The outer try covers reading the token and decrypting it; the inner try covers
                // interpreting the decrypted payload. Both show the busy toast and dismiss the
                // loader on failure.
                JSONObject jsonObjectr = JSON.parseObject(s);
                String token = jsonObjectr.getString("token");
                String aes_key = "AES_KEY_16_BYTES";
                String decode = AES.decode(token, aes_key);//解密
                Log.e("-ss--", decode);

                JSONObject jsonObject = JSON.parseObject(decode);

                try {
                    // getBoolean gives a Boolean, so a reply with no success field throws on
                    // unboxing and lands in the inner catch.
                    boolean falg = jsonObject.getBoolean("success");
                    if (falg) {

                        String data = jsonObject.getString("data");

                        Log.e("--pp", data);
                        JSONObject jsonObjectew = JSON.parseObject(data);
                        // Image URLs for the banner; entry 0 also becomes the spec model's image.
                        List<String> list = JSONArray.parseArray(jsonObjectew.getString("imgAddr"), String.class);//图片
                        //常用模型
                        productModel modelrs = new productModel();
                        modelrs.productRegin = jsonObjectew.getString("productRegin");
                        // volume must be a numeric string; a missing or non-numeric value throws
                        // into the inner catch.
                        modelrs.volume = Long.valueOf(jsonObjectew.getString("volume"));
                        modelrs.productDesc = jsonObjectew.getString("productDesc");
                        modelrs.productAmount = jsonObjectew.getString("productAmount");
                        modelrs.shopId = jsonObjectew.getString("shopId");
                        modelrs.shopImg = jsonObjectew.getString("shopImg");
                        modelrs.shopName = jsonObjectew.getString("shopName");


                        // The four arrays are index-aligned, one entry per spec; a missing
                        // productExtId throws on toString.
                        productExtId = JSONArray.parseArray(jsonObjectew.get("productExtId").toString(),Integer.class);//store 主键
                        normalPrice = JSONArray.parseArray(jsonObjectew.getString("normalPrice"), String.class);
                        pmodel = JSONArray.parseArray(jsonObjectew.getString("pmodel"), String.class);
                        promotionPrice = JSONArray.parseArray(jsonObjectew.getString("promotionPrice"), String.class);

                        //其他的
                        modelrs.promotionPrice=promotionPrice.get(0);
                        modelrs.normalPrice=normalPrice.get(0);
                        modelrs.productId=productExtId.get(0).toString();//购物车，购买都要用到id
                        modelrs.productName=pmodel.get(0);

                        modelrs.imgAddr=list.get(0);
                        productName= jsonObjectew.getString("productName");

                        // model and the four lists must be set before the popup opens, because
                        // fillPopup and the spec listener read them.
                        model=modelrs;
                        initsproductExtId(productExtId, normalPrice, pmodel, promotionPrice,modelrs);

                        insertInfo(modelrs, list);
                        //判断是否为空
                        if (productExtId.size() == 0 || normalPrice.size() == 0 || pmodel.size() == 0 || promotionPrice.size() == 0) {
                            Toast.makeText(getActivity(), "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                        loadingView.dismiss();
                        Log.e("---", data);
                    } else {
                        loadingView.dismiss();
                        Toast.makeText(getActivity(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                    loadingView.dismiss();
                    Log.e("eee", e.getMessage(), e);
                }


            } catch (Exception e) {
                Toast.makeText(getActivity(), "系统繁忙! 请等一下再试", Toast.LENGTH_SHORT).show();
                loadingView.dismiss();
                Log.e("eee", e.getMessage(), e);
            }
        }
    }


}
