package com.caltalin.app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Soltetix.MediaMessagesActivity;
import com.caltalin.app.Buyer;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.storeAdapter.StoreIndexAdapter;
import com.caltalin.app.storeSearch.StoreSearchActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Store page of shop 1 (12 products, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class StoreActivtyTest {

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabsPagingShopInfoSearchCategoriesAndChat() throws Exception {
        Buyer.seed();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivty.class)
                .putExtra("storeid", "1").putExtra("storename", "凯琳优选");
        StoreActivty activity = Robolectric.buildActivity(StoreActivty.class, intent).setup().get();
        RecyclerView home = activity.findViewById(R.id.storeIndexXRecyclerView);
        XRecyclerView all = activity.findViewById(R.id.storeallXRecyclerView);
        Idle.until(() -> count(home) == 12 && count(all) == 10);
        assertEquals("109", ((StoreIndexAdapter) home.getAdapter()).getItem(0).productId);

        // all products: page 2 once, then no more
        XRecyclerView.LoadingListener more = ReflectionHelpers.getField(all, "loadingListener");
        more.onLoadMore();
        Idle.until(() -> count(all) == 12);
        more.onLoadMore();
        Idle.until(() -> true);
        assertEquals(12, count(all));
        activity.findViewById(R.id.all_tab2).performClick();
        Idle.until(() -> count(all) == 10 && "109".equals(((StoreIndexAdapter) all.getAdapter()).getItem(0).productId));
        assertEquals("106", ((StoreIndexAdapter) all.getAdapter()).getItem(1).productId);

        ((ViewPager) activity.findViewById(R.id.ViewPager_sb)).setCurrentItem(2);
        Idle.until(() -> activity.findViewById(R.id.storenewXRecyclerView) != null
                && count((RecyclerView) activity.findViewById(R.id.storenewXRecyclerView)) == 10);
        RecyclerView news = activity.findViewById(R.id.storenewXRecyclerView);
        assertEquals("112", ((StoreIndexAdapter) news.getAdapter()).getItem(0).productId);

        activity.findViewById(R.id.storetab).performClick();
        Idle.until(() -> activity.getSupportFragmentManager().findFragmentByTag("sss") != null);
        Dialog info = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sss")).getDialog();
        assertEquals("0571-88880000", ((TextView) info.findViewById(R.id.idpoth)).getText().toString());
        info.dismiss();

        EditText search = activity.findViewById(R.id.inputsearch);
        search.setText("杯");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("杯", next.getStringExtra("storesearch"));
        assertEquals("1", next.getStringExtra("shopid"));

        activity.findViewById(R.id.storetab1).performClick();
        View popup = ((PopupWindow) ReflectionHelpers.getField(activity, "mPopupMenuView")).getContentView();
        withText(popup, "家居日用").performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("家居日用", next.getStringExtra("storesearch").trim());
        assertEquals("1", next.getStringExtra("shopid"));

        activity.findViewById(R.id.Imagework).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("targetId", 0));
        assertTrue(next.getIntExtra("my_id", 0) > 0);
    }
}
