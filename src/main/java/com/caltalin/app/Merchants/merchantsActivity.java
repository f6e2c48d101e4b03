/*
 * Shows a product screen with two tabbed fragments, goods and details, in a pager, and routes the
 * cart, back and store taps. onCreate stores the product id from the launching Intent in a static
 * field, builds the fragments and registers with EventBus. Product data arrives later as an
 * EventBus event and is kept for the store tap. The two purchase buttons record an index and
 * repost the clicked View on EventBus. The Back key and onResume work with the static popupWindow
 * and refillPopup fields of merchant_index. Registering in onCreate and unregistering in onDestroy
 * limits event delivery to this activity's lifetime.
 */
package com.caltalin.app.Merchants;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltalin.app.R;
import com.caltalin.app.bean.productModel;
import com.caltalin.app.fragment_ellatra.detailed;
import com.caltalin.app.fragment_ellatra.merchant_index;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.merchants_View.ItemTitlePagerAdapter;
import com.caltalin.app.merchants_View.NoScrollViewPager;
import com.caltalin.app.store.StoreActivty;
import com.caltalin.app.tomall.minsdd;
import com.caltalin.app.tools.FinalValueTool;
import com.gxz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class merchantsActivity extends AppCompatActivity implements View.OnClickListener {


    @BindView(R.id.psts_tabs)
    public PagerSlidingTabStrip psts_tabs;

    @BindView(R.id.vp_content)
    public NoScrollViewPager vp_content;

    @BindView(R.id.tv_title)
    public TextView tv_title;// 标题
    @BindView(R.id.cartBadgeButton)
    ImageView badgeButton;

    @BindView(R.id.now_cart)
    Button now_cart;
    @BindView(R.id.gong_now)
    Button gong_now;
    @BindView(R.id.iv_back)
    View iv_back;
    @BindView(R.id.shopNn)
    View shopNn;

    private merchant_index goodsInfoFragment;// 商品
    private detailed goodsDetailFragment;//详情
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Static, so it is shared by every instance: opening a second product screen overwrites the id
     * that the first one set.
     */
    public static String productId;

    private void initFragments() {
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The cart needs a logged-in user. A null or empty USERID shows a toast and opens the
        // login screen instead of the cart.
        if (view.getId() == R.id.cartBadgeButton) {
            if (FinalValueTool.USERID == null || FinalValueTool.USERID.equals("")) {
                Toast.makeText(merchantsActivity.this, "请登录!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(merchantsActivity.this, PassLoginActivity.class));
                return;
            }
            intent = new Intent(merchantsActivity.this, minsdd.class);
        }else if (view.getId()==R.id.iv_back){
            finish();
            return;
        }else if(view.getId()==R.id.shopNn&&product!=null){
            intent=new Intent(merchantsActivity.this,StoreActivty.class);
            // Shop fields come from the first product, so the posted list is expected to hold at
            // least one entry.
            intent.putExtra("storeid",product.get(0).shopId);
            intent.putExtra("storename",product.get(0).shopName);
            intent.putExtra("storeImg",product.get(0).shopImg);
        }else {
            return;
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        fragmentList.add(goodsInfoFragment = new merchant_index());
        fragmentList.add(goodsDetailFragment = new detailed());
        // Tab titles are given in the same order as fragmentList, so the goods fragment is tab 0
        // and the details fragment is tab 1.
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, new String[]{"商品", "详情"}));
        // A limit of 2 keeps both fragments alive, so neither is destroyed when the user switches
        // tabs.
        vp_content.setOffscreenPageLimit(2);
        // The tab strip is attached after the adapter is set, so it can read the pages from the
        // pager.
        psts_tabs.setViewPager(vp_content);
        badgeButton.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        shopNn.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts onResume calls. onKeyDown uses it to decide whether to also drop the shared popup
     * reference.
     */
    private int resumeCount = 0;

    /**
     * Intercepts Back only while merchant_index's shared popup is showing: it dismisses the popup,
     * restores window alpha and consumes the key. Trace: the first resume makes the count 1, so
     * Back only dismisses. After a return from another screen the count is 2, so Back also nulls
     * the popup and resets the count to 1, and the next resume brings it back to 2.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (merchant_index.popupWindow != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && merchant_index.popupWindow.isShowing()) {
            if (resumeCount >= 2) {
                merchant_index.popupWindow.dismiss();
                setBackgroundAlpha(1f);
                merchant_index.popupWindow = null;
                resumeCount = 1;
                return true;
            } else {
                merchant_index.popupWindow.dismiss();
                setBackgroundAlpha(1f);
                return true;
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Stays null until the EventBus event arrives, which keeps the store tap inactive until then.
     */
    List<productModel> product = null;

    /**
     * MAIN delivery writes the field on the UI thread, the same thread that reads it in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<productModel> product) {
        this.product = product;
        Log.e("rrr", product.toString());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; the flag is read inside merchant_index.
        merchant_index.refillPopup = true;
        resumeCount++;
    }

    int indexs = 0;

    @OnClick({R.id.now_cart, R.id.gong_now})
    public void oncliek(View view) {
        switch (view.getId()) {
            case R.id.now_cart://0是商品 1是 加入购物车 2 购买
                indexs = 1;
                break;
            case R.id.gong_now:
                indexs = 2;
                break;
            default:
                return;
        }

        // Subscribers receive the clicked View and can tell the two buttons apart by its id. The
        // indexs value is only kept in this activity.
        EventBus.getDefault().post(view);
    }


    public void setBackgroundAlpha(final float alpha) {
        // The same params object is changed on each tick, but the change only takes effect through
        // setAttributes.
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Steps the window alpha down to 0.5 or back up to 1 over 300 ms
        CountDownTimer anim = new CountDownTimer(300, 10) {
            // Timer fields live per call, so each call to this method has its own progress state.
            int dimStarted = 0;
            float alphaValue = 1;

            @Override
            public void onTick(long millisUntilFinished) {
                // Dimming subtracts 0.025 per 10 ms tick starting from 1, so 20 ticks (200 ms)
                // bring it to 0.5.
                if (alpha == 0.5f) {
                    alphaValue -= 0.025;
                } else {
                    // Any alpha other than exactly 0.5 restores brightness. The first tick jumps
                    // to 0.5 and adds 0.027, giving 0.527. Each later tick adds 0.027; at tick 18
                    // the value is 0.986, and since 0.986 + 0.027 would pass 1, tick 19 sets
                    // exactly 1.
                    if (dimStarted == 0) {
                        dimStarted = 1;
                        alphaValue = 0.5f;
                    }
                    if (alphaValue + 0.027 < 1) {
                        alphaValue += 0.027;
                    } else {
                        alphaValue = 1f;
                    }
                }
                layoutParams.alpha = alphaValue;
                getWindow().setAttributes(layoutParams);
            }

            @Override
            public void onFinish() {
            }
        };
        anim.start();

    }
}
