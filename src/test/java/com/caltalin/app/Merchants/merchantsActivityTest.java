/*
 * Drives the product page end to end against the server: the specs popup, the add-to-cart and
 * buy-now paths, and the shop link. It also checks how the page copes with an unknown product, a
 * reply that arrives after the page is gone, an HTML reply, and a popup reopened after a resume or
 * the back key. Tests share the static merchant_index.popupWindow, which each click on the cart or
 * buy button refills. They also share the OkHttpUtils client, which some tests replace with an
 * intercepting copy and restore in a finally block. Idle.until never fails on its own, so an
 * assertion follows each wait.
 */
package com.caltalin.app.Merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltalin.app.Buyer;
import com.caltalin.app.DIYView.WaitingView;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragment_ellatra.merchant_index;
import com.caltalin.app.store.StoreActivty;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The mug (product 112, specs 白色 1121 and 蓝色 1122 at 22.00). */
@RunWith(RobolectricTestRunner.class)
public class merchantsActivityTest {

    /**
     * Reads the buyer's cart from the server. Any exception becomes an AssertionError because the
     * helper is also called inside Idle.until conditions, and a BooleanSupplier cannot throw
     * checked exceptions.
     */
    private static JSONArray cart(Buyer buyer) {
        try {
            return buyer.call("/shopCart/findAppShopCar", JSON.parseObject("{}")).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Intent product(String productId) {
        return new Intent(RuntimeEnvironment.getApplication(), merchantsActivity.class).putExtra("productId", productId);
    }

    /**
     * True while a WaitingView is still on screen. A dialog that was shown and then dismissed
     * stays in ShadowDialog's shown list, so isShowing is what decides.
     */
    private static boolean waiting() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitingView && d.isShowing());
    }

    /** Runs the main looper until every request sent has been answered and its reply handled. */
    private static void answered() throws InterruptedException {
        // Zero running calls in the dispatcher only means that every reply has been received, not
        // that it has been handled.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        Idle.until(() -> calls.runningCallsCount() == 0);
        // With a condition that is already true, until idles the main looper exactly once and
        // returns, running the callbacks the replies posted there.
        Idle.until(() -> true);
    }

    @Test
    public void specQuantityAddToCartBuyNowAndShop() throws Exception {
        Buyer buyer = Buyer.fresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), merchantsActivity.class).putExtra("productId", "112");
        merchantsActivity activity = Robolectric.buildActivity(merchantsActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_goods_title);
        // The title is filled once the product reply has been handled, so it doubles as the signal
        // that loading is done.
        Idle.until(() -> "陶瓷马克杯 350ml".equals(title.getText().toString()));
        assertEquals("￥22.00", ((TextView) activity.findViewById(R.id.tv_new_price)).getText().toString());

        // specs popup: 蓝色, quantity 2, add to cart
        activity.findViewById(R.id.now_cart).performClick();
        // popupWindow is a static field of merchant_index, so it holds whichever popup was opened
        // last.
        View popup = merchant_index.popupWindow.getContentView();
        // View 101 is the spec whose click shows 蓝色, the choice the cart check below expects as
        // 1122.
        popup.findViewById(101).performClick();
        ((ViewGroup) popup.findViewById(R.id.number_button)).getChildAt(2).performClick();
        popup.findViewById(R.id.cartmap).performClick();
        // The toast is asserted straight after the click, but the cart row only exists once the
        // request completes, hence the wait that follows.
        assertEquals("已加购物车", ShadowToast.getTextOfLatestToast());
        Idle.until(() -> cart(buyer).size() == 1);
        assertEquals(1122, cart(buyer).getJSONObject(0).getIntValue("productExtId"));
        assertEquals(2, cart(buyer).getJSONObject(0).getIntValue("cartNumber"));

        // buy now: the same spec and quantity go to the confirm order page
        activity.findViewById(R.id.gong_now).performClick();
        merchant_index.popupWindow.getContentView().findViewById(R.id.cartmap).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        // The total is unit price times quantity: 22.00 × 2 = 44.
        assertEquals(44f, confirm.getFloatExtra("mtotalPrice", 0), 0.001);
        // The unchecked cast reads the listint extra as a map; its entry under "1" holds the lines
        // sent to the confirm page.
        List<model.carModel> items = (List<model.carModel>) ((Map) confirm.getSerializableExtra("listint")).get("1");
        assertEquals("1122", items.get(0).GoodsInfo_id);
        assertEquals(2, items.get(0).count);

        // merchanr_lins opens the shop, passing the product's store id as storeid.
        activity.findViewById(R.id.merchanr_lins).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreActivty.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeid"));

        // a product page opened above this one shows its own specs
        merchantsActivity cup = Robolectric.buildActivity(merchantsActivity.class,
                new Intent(intent).putExtra("productId", "104")).setup().get();
        TextView cupTitle = cup.findViewById(R.id.tv_goods_title);
        Idle.until(() -> "不锈钢保温杯 500ml".equals(cupTitle.getText().toString()));
        cup.findViewById(R.id.now_cart).performClick();
        assertEquals("500ml", ((TextView) merchant_index.popupWindow.getContentView().findViewById(R.id.productId_m)).getText().toString());
    }

    @Test
    public void shopRowBeforeTheProductHasArrivedOpensNothing() throws Exception {
        Buyer.none();
        // Only create() has run, so the page has not received its product yet, and the shop click
        // must start nothing.
        ActivityController<merchantsActivity> page = Robolectric.buildActivity(merchantsActivity.class, product("112")).create();
        merchantsActivity activity = page.get();
        activity.findViewById(R.id.shopNn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Finishing the lifecycle lets the product load; the same click then opens store 1.
        page.start().resume().visible();
        TextView title = activity.findViewById(R.id.tv_goods_title);
        Idle.until(() -> "陶瓷马克杯 350ml".equals(title.getText().toString()));
        activity.findViewById(R.id.shopNn).performClick();
        assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("storeid"));
    }

    @Test
    public void unknownProductClosesTheWaitingView() throws Exception {
        Buyer.none();
        // 999999 is an id with no product on the server. The page must both show the message and
        // close its WaitingView.
        Robolectric.buildActivity(merchantsActivity.class, product("999999")).setup();
        Idle.until(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting());
    }

    @Test
    public void leavingBeforeTheProductArrivesShowsNothingMore() throws Exception {
        Buyer.none();
        // a slow network: the reply comes once the page has been left
        CountDownLatch left = new CountDownLatch(1);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interceptor.intercept may only throw IOException, so the interruption is wrapped
                // in one.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            Robolectric.buildActivity(merchantsActivity.class, product("112")).setup().pause().stop().destroy();
            // Releasing the latch only after destroy() makes the reply land on a page that is
            // gone.
            left.countDown();
            answered();
        } finally {
            // OkHttpUtils keeps one shared client, so the original is put back even when the test
            // fails; otherwise later tests would inherit the interceptor.
            OkHttpUtils.initClient(client);
        }
        // No toast and no WaitingView: the late reply must leave the destroyed page alone.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(waiting());
    }

    @Test
    public void errorPageInPlaceOfTheProductShowsBusy() throws Exception {
        Buyer.none();
        // a proxy's error page comes back in place of the server's answer
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor answers every call itself with a 200 HTML page. The request never
        // reaches the network, and the page gets a body that is not the JSON it reads.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html><body>网关错误</body></html>")).build()).build());
        try {
            Robolectric.buildActivity(merchantsActivity.class, product("112")).setup();
            answered();
        } finally {
            OkHttpUtils.initClient(client);
        }
        assertEquals("系统繁忙! 请等一下再试", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting());
    }

    @Test
    public void specPopupAfterAResumeAndABackShowsTheSpecsItFills() throws Exception {
        Buyer.none();
        // setup() runs the lifecycle through resume, so pause().resume() below acts as a return
        // from another screen.
        ActivityController<merchantsActivity> page = Robolectric.buildActivity(merchantsActivity.class, product("112")).setup();
        merchantsActivity activity = page.get();
        TextView title = activity.findViewById(R.id.tv_goods_title);
        Idle.until(() -> "陶瓷马克杯 350ml".equals(title.getText().toString()));
        activity.findViewById(R.id.now_cart).performClick();
        merchant_index.popupWindow.getContentView().findViewById(R.id.close).performClick();

        // back from another screen: picking 蓝色 shows in the popup on screen
        page.pause().resume();
        // One idle pass, so anything the resume posted runs before the popup is opened again.
        Idle.until(() -> true);
        activity.findViewById(R.id.now_cart).performClick();
        View popup = merchant_index.popupWindow.getContentView();
        popup.findViewById(101).performClick();
        assertEquals("蓝色", ((TextView) popup.findViewById(R.id.productId_m)).getText().toString());

        // closed with the back key, it opens again with its specs
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Idle.until(() -> true);
        activity.findViewById(R.id.now_cart).performClick();
        assertNotNull(merchant_index.popupWindow.getContentView().findViewById(101));
    }
}
