/*
 * Robolectric tests for InfoActivity's pager of notices, chats, feedback and share pages, fed by
 * rows written directly into the local store through InfoDaoimp. Rows of type 1 show on the notice
 * list (publicXRecyclerView) and rows of type 2 on the chat list (infomrecyclerView). The tests
 * cover listing, sending feedback, deleting two conversations in a row through the long-press
 * sheet, and keeping unread badges on the right rows after deletions. They also check that
 * EventBus messages still show after the list fragments' views are rebuilt.
 */
package com.TelriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvex.app.messageslist.R;
import com.caltalin.app.Idle;
import com.classic.adapter.CommonRecyclerAdapter;
import com.norvaZa.Live;
import com.quarevex.InfoFragments;
import com.quarevex.PublicFragment;
import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.tools.AES;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The message centre: notices, chats, feedback, share. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * Application context shared by the row helper and the DAOs each test opens.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Writes one message row owned by me and sent by who, stamped with the current time and with
     * sender 1, through a DAO opened and closed for this single insert.
     */
    private void row(String me, String who, String text, int type) {
        InfoDaoimp dao = new InfoDaoimp(app);
        infoModel m = infoModel.create(me, who, text, "用户" + who);
        m.times = String.valueOf(System.currentTimeMillis());
        m.type = type;
        m.sender = 1;
        dao.insert(m);
        dao.close();
    }

    /**
     * Builds and fully sets up InfoActivity with the "index" extra; the tests pass 0 to start on
     * the notices and 1 to start on the chats.
     */
    private static InfoActivity open(int index) {
        return Robolectric.buildActivity(InfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("index", index)).setup().get();
    }

    @Test
    public void noticesChatsAndFeedback() throws Exception {
        Live.User me = Live.newUser();
        Live.signIn(app, me);
        row(me.userId, "0", "双十一活动开始了", 1);
        row(me.userId, "10001", "您的订单已发货", 2);
        InfoActivity centre = open(0);
        ViewPager pager = centre.findViewById(R.id.infopager);
        // Page 0 must show the notice text in msgte2 right after setup, before any page change.
        assertEquals("双十一活动开始了", ((TextView) centre.findViewById(R.id.msgte2)).getText().toString());
        pager.setCurrentItem(1);
        Idle.until(() -> true);
        RecyclerView chats = centre.findViewById(R.id.infomrecyclerView);
        assertEquals("您的订单已发货", ((TextView) chats.findViewById(R.id.msgte2)).getText().toString());

        pager.setCurrentItem(2);
        Idle.until(() -> true);
        ((EditText) centre.findViewById(R.id.EditTextfan)).setText("希望增加夜间模式");
        ((EditText) centre.findViewById(R.id.feedback_p)).setText("13912345678");
        centre.findViewById(R.id.feedback_bu).performClick();
        Idle.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        pager.setCurrentItem(3);
        Idle.until(() -> true);
        centre.findViewById(R.id.weibu).performClick(); // no WeChat app here: the SDK sends nothing
        // The share click must leave the activity open even though nothing is sent.
        assertFalse(centre.isFinishing());
    }

    @Test
    public void deletingTwoConversationsDeletesThePickedOnes() throws Exception {
        AES.USERID = "30001";
        for (String who : new String[]{"21", "22", "23"}) {
            row("30001", who, "来自" + who, 2);
        }
        InfoActivity centre = open(1);
        RecyclerView list = centre.findViewById(R.id.infomrecyclerView);
        CommonRecyclerAdapter<infoModel> adapter = (CommonRecyclerAdapter<infoModel>) list.getAdapter();
        InfoDaoimp dao = new InfoDaoimp(app);
        // Each round deletes the first listed item. The picked name is read from adapter item 0,
        // while the long press goes to the holder at position 1, because the list's holders sit
        // one position after their items.
        for (int i = 0; i < 2; i++) {
            String picked = adapter.getItem(0).who_name;
            list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            // The long press opens a dialog; its content view's first child holds the action list
            // whose row 0 is clicked.
            ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ListView) sheet.getChildAt(0)).performItemClick(null, 0, 0); // 删除
            Idle.until(() -> true);
            // Checked after every round, so the second round proves that the row picked after the
            // first deletion is the one removed.
            assertEquals(0, dao.getloadCount("30001", picked));
        }
        // Three conversations minus two deletions leave one group, and the row still listed must
        // still exist in the store.
        assertEquals(1, dao.getgroup("30001", 2).size());
        assertTrue(adapter.getItemCount() == 1 && dao.exists("30001", adapter.getItem(0).who_name));
        dao.close();
    }

    @Test
    public void deletingTwoNoticesDeletesThePickedOnesAndKeepsEachBadgeOnItsRow() throws Exception {
        AES.USERID = "30002";
        for (String who : new String[]{"31", "32", "33", "34"}) {
            row("30002", who, "通知" + who, 1);
        }
        // Stores a count of 1 for senders 34 and 32 in the prefs file named after the user id, so
        // the list starts with a mix of badged and plain rows.
        app.getSharedPreferences("30002", Context.MODE_PRIVATE).edit().putInt("34", 1).putInt("32", 1).commit();
        InfoActivity centre = open(0);
        RecyclerView list = centre.findViewById(R.id.publicXRecyclerView);
        CommonRecyclerAdapter<infoModel> adapter = (CommonRecyclerAdapter<infoModel>) list.getAdapter();
        InfoDaoimp dao = new InfoDaoimp(app);
        for (int n = 0; n < 2; n++) {
            String picked = adapter.getItem(0).who_name;
            list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ListView) sheet.getChildAt(0)).performItemClick(null, 0, 0); // 删除
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, dao.getloadCount("30002", picked));
            // After each deletion, every remaining row must show a badge exactly when its own
            // item's size is above zero. The holder at i + 1 is paired with item i, so a badge
            // cannot stay behind on a row that moved up.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                assertEquals(adapter.getItem(i).who_name, adapter.getItem(i).size > 0,
                        Live.badged(list.findViewHolderForAdapterPosition(i + 1).itemView));
            }
        }
        // Four notices minus two deletions leave two.
        assertEquals(2, dao.getgroup("30002", 1).size());
        assertTrue(adapter.getItemCount() == 2 && dao.exists("30002", adapter.getItem(0).who_name));
        dao.close();
    }

    @Test
    public void listsWhoseViewsAreMadeAgainStillShowNewMessages() throws Exception {
        AES.USERID = "30003";
        row("30003", "51", "旧通知", 1);
        row("30003", "52", "旧消息", 2);
        InfoActivity centre = open(0);
        FragmentManager fm = centre.getSupportFragmentManager();
        // Detaching and re-attaching each list fragment rebuilds its views while the fragment
        // object stays, which is the situation the new-message check targets.
        for (Fragment page : new ArrayList<>(fm.getFragments())) {
            if (page instanceof PublicFragment || page instanceof InfoFragments) {
                fm.beginTransaction().detach(page).commitNow();
                fm.beginTransaction().attach(page).commitNow();
            }
        }
        String[] news = {"新通知", "新消息"};
        // One EventBus message per type, each with size 1: type 1 comes from sender 51 for the
        // notice list and type 2 from sender 52 for the chat list, matching the rows already
        // stored.
        for (int type = 1; type <= 2; type++) {
            infoModel m = infoModel.create("30003", String.valueOf(50 + type), news[type - 1], "用户" + (50 + type));
            m.times = String.valueOf(System.currentTimeMillis());
            m.type = type;
            m.size = 1;
            EventBus.getDefault().post(m);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Live.shows(centre.findViewById(R.id.publicXRecyclerView), "新通知"));
        assertTrue(Live.shows(centre.findViewById(R.id.infomrecyclerView), "新消息"));
    }
}
