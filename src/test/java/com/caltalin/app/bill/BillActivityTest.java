/*
 * Walks through the bill screen of a seeded user. The test picks a month in the date dialog,
 * checks the totals line and the rows, narrows the rows with the category popup, and ends with a
 * refresh that the server rejects. Each step waits on the view it reads, because the screen fills
 * its rows and totals from replies that arrive later.
 */
package com.caltalin.app.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.myOrder.TestUser;
import com.caltalin.app.tools.FinalValueTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The bill of seed user 10001 for January 2024 (stubs/server/seed.json: 充值, 购物, 提现 and two 收益 rows). */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest {

    /**
     * Depth-first walk that adds a view before its children, and the children in index order, so
     * results follow layout order. In the date dialog the year wheel therefore comes first and the
     * month wheel second.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /**
     * Reads a text field of bill row i through the list returned by TestUser.tall. The adapter
     * position is i + 1, so row 0 is read at position 1. A row that is not yet bound makes
     * findViewHolderForAdapterPosition return null.
     */
    private static String row(XRecyclerView list, int i, int id) {
        return ((TextView) TestUser.tall(list).findViewHolderForAdapterPosition(i + 1).itemView.findViewById(id)).getText().toString();
    }

    private static void filter(BillActivity bill, int item) {
        bill.findViewById(R.id.screen).performClick();
        // The filter menu is the content of the latest popup window, a ListView. item is passed as
        // both position and id, so 2 picks the third entry.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, item);
    }

    @Test
    public void aPickedMonthShowsItsRowsAndTheFilterNarrowsThem() throws Exception {
        TestUser.seed();
        BillActivity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
        XRecyclerView list = bill.findViewById(R.id.recycler_view);
        TextView sums = bill.findViewById(R.id.incomeAndExpenditure);
        Idle.until(() -> sums.getText().length() > 0);

        bill.findViewById(R.id.data).performClick();
        List<View> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        NumberPicker year = (NumberPicker) wheels.get(0);
        // NumberPicker.setValue does not call the value-change listener, so the listener is
        // invoked by hand, first with the new year and then with the new month.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 2024);
        NumberPicker month = (NumberPicker) wheels.get(1);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, month.getValue(), 1);
        List<View> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, texts);
        texts.stream().filter(t -> "确认".equals(((TextView) t).getText().toString())).findFirst().get().performClick();

        assertEquals("2024年1月", ((TextView) bill.findViewById(R.id.data)).getText().toString());
        // Worked totals: income is the 1000.0 recharge plus earnings of 1.0 and 0.5, giving
        // 1001.50; expense is the 100.0 withdrawal plus 69.90 more, giving 169.90.
        Idle.until(() -> sums.getText().toString().equals("支出 ¥169.90  收入 ¥1001.50"));
        assertEquals("支出 ¥169.90  收入 ¥1001.50", sums.getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("行为酬劳", row(list, 0, R.id.name));
        assertEquals("+1.0", row(list, 0, R.id.money));
        assertEquals("2024-01-11", row(list, 0, R.id.date));
        assertEquals("充值", row(list, 4, R.id.name));
        assertEquals("+1000.0", row(list, 4, R.id.money));

        filter(bill, 2); // 提现
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("提现", ((TextView) bill.findViewById(R.id.screen)).getText().toString());
        assertEquals("提现", row(list, 0, R.id.name));
        assertEquals("-100.0", row(list, 0, R.id.money));
        // The totals follow the filter, so with only the withdrawal shown the income drops to
        // 0.00.
        assertEquals("支出 ¥100.00  收入 ¥0.00", sums.getText().toString());

        filter(bill, 4); // 收益
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("行为酬劳", row(list, 0, R.id.name));
        assertEquals("固定收益", row(list, 1, R.id.name));
        assertEquals("+0.5", row(list, 1, R.id.money));

        // a refresh the server refuses (an expired session) ends the refresh header's spinning
        FinalValueTool.TOKEN_ID = "expiredidentity";
        TestUser.pullDown(list);
        assertTrue(TestUser.refreshing(list));
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it.
        Idle.until(() -> shadowOf(bill).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
        assertFalse(TestUser.refreshing(list));
    }
}
