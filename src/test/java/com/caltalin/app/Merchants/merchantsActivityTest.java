package com.caltalin.app.Merchants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragment_ellatra.merchant_index;
import com.caltalin.app.store.StoreActivty;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mug (product 112, specs 白色 1121 and 蓝色 1122 at 22.00). */
@RunWith(RobolectricTestRunner.class)
public class merchantsActivityTest {

    private static JSONArray cart(Buyer buyer) {
        try {
            return buyer.call("/shopCart/findAppShopCar", JSON.parseObject("{}")).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void specQuantityAddToCartBuyNowAndShop() throws Exception {
        Buyer buyer = Buyer.fresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), merchantsActivity.class).putExtra("productId", "112");
        merchantsActivity activity = Robolectric.buildActivity(merchantsActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_goods_title);
        Idle.until(() -> "陶瓷马克杯 350ml".equals(title.getText().toString()));
        assertEquals("￥22.00", ((TextView) activity.findViewById(R.id.tv_new_price)).getText().toString());

        // specs popup: 蓝色, quantity 2, add to cart
        activity.findViewById(R.id.now_cart).performClick();
        View popup = merchant_index.popupWindow.getContentView();
        popup.findViewById(101).performClick();
        ((ViewGroup) popup.findViewById(R.id.number_button)).getChildAt(2).performClick();
        popup.findViewById(R.id.cartmap).performClick();
        assertEquals("已加购物车", ShadowToast.getTextOfLatestToast());
        Idle.until(() -> cart(buyer).size() == 1);
        assertEquals(1122, cart(buyer).getJSONObject(0).getIntValue("productExtId"));
        assertEquals(2, cart(buyer).getJSONObject(0).getIntValue("cartNumber"));

        // buy now: the same spec and quantity go to the confirm order page
        activity.findViewById(R.id.gong_now).performClick();
        merchant_index.popupWindow.getContentView().findViewById(R.id.cartmap).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(44f, confirm.getFloatExtra("mtotalPrice", 0), 0.001);
        List<model.carModel> items = (List<model.carModel>) ((Map) confirm.getSerializableExtra("listint")).get("1");
        assertEquals("1122", items.get(0).GoodsInfo_id);
        assertEquals(2, items.get(0).count);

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
}
