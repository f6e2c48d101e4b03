/*
 * Tests the messages tab, the second page of the home screen's pager. Unread counts live in
 * SharedPreferences named after the user id and keyed by sender id. The first test signs a user in
 * and starts the notification service so that an announcement reaches the local message store,
 * then opens, deletes and follows the tab's list. The second seeds the store and the unread counts
 * directly and checks that badges stay with their rows after a delete. The third posts a notice
 * while nobody is signed in and expects EventBus to report no subscriber errors.
 */
package com.caltalin.app.fragmentIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Soltetix.MediaMessagesActivity;
import com.TelriZa.InfoActivity;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.test.testAdapter;
import com.caltalin.app.tools.FinalValueTool;
import com.norvaZa.Live;
import com.norvaZa.notificationService;
import com.ralviVio.InfoDaoimp;
import com.ralviVio.infoModel;
import com.tools.AES;
import com.tools.FragmentStatePagerAdapters;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen's messages tab: an announcement, its unread count, opening and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class info_fragmentTest {

    @Test
    public void announcementListedOpenedCountClearedAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Live.User me = Live.newUser();
        Live.signIn(app, me);
        // create followed by startCommand(0, 0) runs the service as a plain start with no flags;
        // the finally block destroys it.
        ServiceController<notificationService> service = Robolectric.buildService(notificationService.class).create().startCommand(0, 0);
        InfoDaoimp dao = new InfoDaoimp(app);
        try {
            // The announcement is sent only after Live.awaitConsumer has returned for this user's
            // key.
            Live.awaitConsumer("mnw" + me.userId);
            Live.announce("会员日", "全场九折" + me.userId);
            // The stored unread count for sender "0" reaches 1 once the announcement has been
            // saved.
            Idle.until(() -> dao.getloadCount(me.userId, "0") == 1);

            indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
            ViewPager pager = home.findViewById(R.id.vpager);
            pager.setCurrentItem(1);
            // The tab's view is taken from the adapter's page 1 fragment, and the test waits until
            // a row's text view exists in it.
            View tab = ((FragmentStatePagerAdapters) pager.getAdapter()).getItem(1).getView();
            Idle.until(() -> tab.findViewById(R.id.te2) != null);
            RecyclerView list = tab.findViewById(R.id.recycler_view);
            testAdapter adapter = (testAdapter) list.getAdapter();
            assertEquals("全场九折" + me.userId, ((TextView) list.findViewById(R.id.te2)).getText().toString());
            // The row's size is its unread count, 1 after a single announcement.
            assertEquals(1, adapter.getData(0).size);

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent chat = shadowOf(home).getNextStartedActivity();
            assertEquals(MediaMessagesActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(0, chat.getIntExtra("targetId", -1));
            assertEquals(11, chat.getIntExtra("typess", 0));
            // Opening clears the count: the preference for sender 0 is removed and the stored
            // group's size drops to 0.
            assertFalse(app.getSharedPreferences(me.userId, Context.MODE_PRIVATE).contains("0"));
            assertEquals(0, dao.getgroup(me.userId, 1).get(0).size);

            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            // The long-press dialog's content holds a sheet whose first child is the action list.
            ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ListView) sheet.getChildAt(0)).performItemClick(null, 0, 0); // 删除
            assertEquals(0, adapter.getItemCount());
            // The delete also removes the stored message, so its unread count reads 0.
            assertEquals(0, dao.getloadCount(me.userId, "0"));

            home.findViewById(R.id.messagelistbu).performClick();
            Intent centre = shadowOf(home).getNextStartedActivity();
            assertEquals(InfoActivity.class.getName(), centre.getComponent().getClassName());
            // The message-list button opens the message centre at page index 1.
            assertEquals(1, centre.getIntExtra("index", -1));
        } finally {
            // Closing and destroying in finally keeps the database and the service from outliving
            // a failed assertion.
            dao.close();
            service.destroy();
        }
    }

    /**
     * Selects page 1 and returns its RecyclerView once the fragment's view contains it; shared by
     * the later tests.
     */
    private static RecyclerView messagesTab(indexActivity home) throws Exception {
        ViewPager pager = home.findViewById(R.id.vpager);
        pager.setCurrentItem(1);
        View tab = ((FragmentStatePagerAdapters) pager.getAdapter()).getItem(1).getView();
        Idle.until(() -> tab.findViewById(R.id.recycler_view) != null);
        return tab.findViewById(R.id.recycler_view);
    }

    @Test
    public void unreadBadgesStayOnTheirOwnRowsAfterADelete() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user is set both in the "userInfo" preferences and in the two static id fields, so
        // code reading either source sees 40001.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userId", "40001").commit();
        FinalValueTool.USERID = AES.USERID = "40001";
        InfoDaoimp dao = new InfoDaoimp(app);
        for (String who : new String[]{"41", "42", "43"}) {
            infoModel m = infoModel.create("40001", who, "通知" + who, "商家" + who);
            // All three messages share type 1 and a current timestamp, and are inserted straight
            // into the store before the home screen exists.
            m.times = String.valueOf(System.currentTimeMillis());
            m.type = 1;
            dao.insert(m);
        }
        dao.close();
        // Senders 43 and 42 get one unread message each and 41 none, so after 43 is deleted
        // exactly one of the two remaining rows must be badged.
        app.getSharedPreferences("40001", Context.MODE_PRIVATE).edit().putInt("43", 1).putInt("42", 1).commit();
        indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
        RecyclerView list = messagesTab(home);
        Idle.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        testAdapter adapter = (testAdapter) list.getAdapter();
        // Row 0 is sender 43, the last one inserted, so the delete below removes a badged row.
        assertEquals("43", adapter.getData(0).who_name);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) sheet.getChildAt(0)).performItemClick(null, 0, 0); // 删除
        // Advances the main looper by one second so that delayed work after the delete runs before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, adapter.getItemCount());
        for (int i = 0; i < 2; i++) {
            // The sender id serves as the failure message. Each row's badge must match its own
            // unread count, which catches badges left at their old positions.
            assertEquals(adapter.getData(i).who_name, adapter.getData(i).size > 0,
                    Live.badged(list.findViewHolderForAdapterPosition(i).itemView));
        }
    }

    /** Collects what the subscribers threw while EventBus delivered an event. */
    public static class Errors {
        /**
         * Filled by onError and read only after the subscriber is unregistered.
         */
        final List<Throwable> thrown = new ArrayList<>();

        /**
         * EventBus posts a SubscriberExceptionEvent when a subscriber method throws, so this turns
         * exceptions that would otherwise only be logged into a list the test can check.
         */
        @Subscribe
        public void onError(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void aNoticeArrivingWhenNobodyIsSignedInIsTakenQuietly() throws Exception {
        // Both static user ids are cleared before the home screen starts.
        FinalValueTool.USERID = AES.USERID = "";
        indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
        RecyclerView list = messagesTab(home);
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        infoModel notice = infoModel.create("", "0", "全场九折", "系统消息");
        notice.times = String.valueOf(System.currentTimeMillis());
        notice.type = 1;
        notice.size = 1;
        EventBus.getDefault().post(notice);
        EventBus.getDefault().unregister(errors);
        // An empty error list shows that no subscriber threw on the notice, and the tab shows no
        // row for it.
        assertEquals(new ArrayList<Throwable>(), errors.thrown);
        assertEquals(0, list.getChildCount());
    }
}
