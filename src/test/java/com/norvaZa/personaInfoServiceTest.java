/*
 * Tests the two background listeners end to end: personaInfoService for chat messages and
 * notificationService for announcements. Real users are made on the server with Live, a message or
 * announcement is sent through the server, and the test waits until the local store, the unread
 * counters in prefs and the posted notification all reflect it. Each test starts the services it
 * needs with start, and the @After method destroys them all. The tap target is read from
 * notification id 1, whose index extra picks the message centre tab: 1 for chats, 0 for notices.
 */
package com.norvaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.TelriZa.InfoActivity;
import com.bririvex.app.messageslist.R;
import com.caltalin.app.Idle;
import com.caltalin.app.index.indexActivity;
import com.ralviVio.InfoDaoimp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The live listeners: a message or an announcement arrives over RabbitMQ (sent by the server). */
@RunWith(RobolectricTestRunner.class)
public class personaInfoServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every service started with start, kept so that stop can destroy each one
     * after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    private void start(Class<? extends android.app.Service> service, String userId) {
        // Set just before the service is built, so each service is created while AES.USERID names
        // its user; the next start overwrites the value.
        com.tools.AES.USERID = userId;
        services.add(Robolectric.buildService(service).create().startCommand(0, 0));
    }

    @After
    public void stop() {
        // Destroying the services after each test keeps listeners from one test running into the
        // next.
        services.forEach(ServiceController::destroy);
    }

    private static String text(TextView view) {
        return view == null ? null : view.getText().toString();
    }

    private Intent notificationIntent() {
        // Reads notification id 1 from the shadow NotificationManager and returns the intent saved
        // in its PendingIntent, or null if nothing was posted. The third test expects a later
        // notification to replace an earlier one under this same id.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void chatMessageReachesOnlyTheReceiverStoredOnceCountedAndLive() throws Exception {
        Live.User me = Live.newUser(), other = Live.newUser(), third = Live.newUser();
        // The third user gets a service of its own, started before me's. This lets the last
        // assertion show that a message to me is not stored for the third user.
        start(personaInfoService.class, third.userId);
        // signIn runs before start, so prefs and statics already name me when the service is
        // created.
        Live.signIn(app, me);
        start(personaInfoService.class, me.userId);
        personaInfoService.aClass = indexActivity.class;
        InfoDaoimp dao = new InfoDaoimp(app);

        Live.talk(other, me.userId, "第一条");
        // Idle.until only waits. The assertEquals after it is what fails the test if the count
        // never reached 1.
        Idle.until(() -> dao.getloadCount(me.userId, other.userId) == 1);
        assertEquals(1, dao.getloadCount(me.userId, other.userId));
        // The unread counter lives in a prefs file named after the receiver, keyed by the sender's
        // id.
        assertEquals(1, app.getSharedPreferences(me.userId, Context.MODE_PRIVATE).getInt(other.userId, 0));
        assertEquals(InfoActivity.class.getName(), notificationIntent().getComponent().getClassName());
        // Index 1 opens the chats tab of InfoActivity.
        assertEquals(1, notificationIntent().getIntExtra("index", -1));

        // the message centre's chat list is open when the next one arrives
        InfoActivity centre = Robolectric.buildActivity(InfoActivity.class,
                new Intent(app, InfoActivity.class).putExtra("index", 1)).setup().get();
        Live.talk(other, me.userId, "第二条");
        // The second message must show up in the open chat list's msgte2 text while the list is on
        // screen.
        Idle.until(() -> "第二条".equals(text(centre.findViewById(R.id.infomrecyclerView).findViewById(R.id.msgte2))));
        assertEquals("第二条", text(centre.findViewById(R.id.infomrecyclerView).findViewById(R.id.msgte2)));
        // A count of 2 after two messages shows that each message is stored once, not twice.
        assertEquals(2, dao.getloadCount(me.userId, other.userId));
        assertEquals(2, app.getSharedPreferences(me.userId, Context.MODE_PRIVATE).getInt(other.userId, 0));
        assertEquals(0, dao.getloadCount(third.userId, other.userId));
        dao.close();
    }

    @Test
    public void announcementIsStoredOnceAndOpensTheNotices() throws Exception {
        Live.User me = Live.newUser();
        Live.signIn(app, me);
        start(notificationService.class, me.userId);
        personaInfoService.aClass = indexActivity.class;
        // Announcements go to the queue "mnw" + userId. The test waits for its consumer first,
        // because an announcement reaches only the queues bound at the time it is sent.
        Live.awaitConsumer("mnw" + me.userId);
        InfoDaoimp dao = new InfoDaoimp(app);

        // The content carries the user id, so the checks match this test's announcement rather
        // than one left by an earlier test.
        Live.announce("上新通知", "新品上架" + me.userId);
        // Announcements are stored under partner id "0".
        Idle.until(() -> dao.getloadCount(me.userId, "0") > 0);
        assertEquals(1, dao.getloadCount(me.userId, "0"));
        assertEquals("新品上架" + me.userId, dao.getloadInfo(me.userId, "0").get(0).contents);
        assertEquals(1, app.getSharedPreferences(me.userId, Context.MODE_PRIVATE).getInt("0", 0));
        // Index 0 opens the notices tab, and the notification's title is the announcement's title.
        assertEquals(0, notificationIntent().getIntExtra("index", -1));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)
                .extras.getString(Notification.EXTRA_TITLE).equals("上新通知"));
        dao.close();
    }

    @Test
    public void eachNotificationOpensTheTabOfItsOwnMessage() throws Exception {
        Live.User me = Live.newUser(), other = Live.newUser();
        Live.signIn(app, me);
        start(personaInfoService.class, me.userId);
        start(notificationService.class, me.userId);
        personaInfoService.aClass = indexActivity.class;
        Live.awaitConsumer("mnw" + me.userId);
        InfoDaoimp dao = new InfoDaoimp(app);

        Live.talk(other, me.userId, "在吗");
        Idle.until(() -> dao.getloadCount(me.userId, other.userId) == 1);
        assertEquals(1, notificationIntent().getIntExtra("index", -1));
        Live.announce("上新通知", "新品上架" + me.userId);
        Idle.until(() -> dao.getloadCount(me.userId, "0") == 1);
        // The later announcement's notification replaced the chat one under id 1, so the tab
        // changed from 1 to 0.
        assertEquals(0, notificationIntent().getIntExtra("index", -1));
        dao.close();
    }

    @Test
    public void startedTwiceTheListenersStopListeningWhenDestroyed() throws Exception {
        Live.User me = Live.newUser();
        Live.signIn(app, me);
        // Each service is started twice (start ids 1 and 2) on a single instance. The waits after
        // destroy check that this one destroy releases both queues, so the second start leaves no
        // extra consumer behind.
        ServiceController<notificationService> broadcasts = Robolectric.buildService(notificationService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        ServiceController<personaInfoService> chats = Robolectric.buildService(personaInfoService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        Live.awaitConsumer("mnw" + me.userId);
        // The chat queue is named by the bare user id.
        Live.awaitConsumer(me.userId);
        // Gives the second startCommand time to act before the services are destroyed.
        Thread.sleep(500);
        broadcasts.destroy();
        chats.destroy();
        Live.awaitNoConsumer("mnw" + me.userId);
        Live.awaitNoConsumer(me.userId);
    }
}
