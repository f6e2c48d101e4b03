package com.caltalin.app.fragmentIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.norvaZa.Live;
import com.norvaZa.notificationService;
import com.ralviVio.InfoDaoimp;
import com.tools.FragmentStatePagerAdapters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's messages tab: an announcement, its unread count, opening and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class info_fragmentTest {

    @Test
    public void announcementListedOpenedCountClearedAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Live.User me = Live.newUser();
        Live.signIn(app, me);
        ServiceController<notificationService> service = Robolectric.buildService(notificationService.class).create().startCommand(0, 0);
        InfoDaoimp dao = new InfoDaoimp(app);
        try {
            Live.awaitConsumer("mnw" + me.userId);
            Live.announce("会员日", "全场九折" + me.userId);
            Idle.until(() -> dao.getloadCount(me.userId, "0") == 1);

            indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
            ViewPager pager = home.findViewById(R.id.vpager);
            pager.setCurrentItem(1);
            View tab = ((FragmentStatePagerAdapters) pager.getAdapter()).getItem(1).getView();
            Idle.until(() -> tab.findViewById(R.id.te2) != null);
            RecyclerView list = tab.findViewById(R.id.recycler_view);
            testAdapter adapter = (testAdapter) list.getAdapter();
            assertEquals("全场九折" + me.userId, ((TextView) list.findViewById(R.id.te2)).getText().toString());
            assertEquals(1, adapter.getData(0).size);

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent chat = shadowOf(home).getNextStartedActivity();
            assertEquals(MediaMessagesActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(0, chat.getIntExtra("targetId", -1));
            assertEquals(11, chat.getIntExtra("typess", 0));
            assertFalse(app.getSharedPreferences(me.userId, Context.MODE_PRIVATE).contains("0"));
            assertEquals(0, dao.getgroup(me.userId, 1).get(0).size);

            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ListView) sheet.getChildAt(0)).performItemClick(null, 0, 0); // 删除
            assertEquals(0, adapter.getItemCount());
            assertEquals(0, dao.getloadCount(me.userId, "0"));

            home.findViewById(R.id.messagelistbu).performClick();
            Intent centre = shadowOf(home).getNextStartedActivity();
            assertEquals(InfoActivity.class.getName(), centre.getComponent().getClassName());
            assertEquals(1, centre.getIntExtra("index", -1));
        } finally {
            dao.close();
            service.destroy();
        }
    }
}
