/*
 * Runs one chat between two fresh users inside a single Robolectric process, each with its own
 * personaInfoService. A message from the other user must land in the local store and appear in
 * MediaMessagesActivity's list. A reply typed into the MessageInput must reach the other user's
 * store and the list. A later message sent while the screen is open must appear without reopening
 * it.
 */
package com.Soltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bririvex.app.messageslist.R;
import com.caltalin.app.Idle;
import com.norvaZa.Live;
import com.norvaZa.personaInfoService;
import com.ralviVio.InfoDaoimp;
import com.stfalcon.chatkit.messages.MessageInput;
import com.tools.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The chat: history from the local store, sending through the server, a live message from the other side. */
@RunWith(RobolectricTestRunner.class)
public class MediaMessagesActivityTest {

    @Test
    public void historySendAndLiveMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Live.User me = Live.newUser(), other = Live.newUser();
        AES.USERID = other.userId; // the other side's phone, listening in this process too
        // The other side's service is created while AES.USERID still names the other user; only
        // then does signIn switch the session to me, and the second service starts.
        ServiceController<personaInfoService> theirs = Robolectric.buildService(personaInfoService.class).create().startCommand(0, 0);
        Live.signIn(app, me);
        ServiceController<personaInfoService> mine = Robolectric.buildService(personaInfoService.class).create().startCommand(0, 0);
        InfoDaoimp dao = new InfoDaoimp(app);
        try {
            Live.talk(other, me.userId, "你好，在吗");
            // Waits until the incoming message is stored under (me, other) before the screen
            // opens, so the history it loads already holds it.
            Idle.until(() -> dao.getloadCount(me.userId, other.userId) == 1);

            Intent intent = new Intent(app, MediaMessagesActivity.class).putExtra("name", me.nickname)
                    .putExtra("my_id", Integer.parseInt(me.userId)).putExtra("targetId", Integer.parseInt(other.userId))
                    .putExtra("targetName", other.nickname);
            MediaMessagesActivity chat = Robolectric.buildActivity(MediaMessagesActivity.class, intent).setup().get();
            // Advances the main looper by one second of simulated time so the history load and the
            // list rendering finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View list = chat.findViewById(R.id.messagesList);
            assertTrue(Live.shows(list, "你好，在吗"));

            MessageInput input = chat.findViewById(R.id.input);
            ((EditText) input.getChildAt(1)).setText("在的");
            // The MessageInput's child at index 1 is used as the text box and the child at index 2
            // as the send button.
            input.getChildAt(2).performClick();
            // The reply is checked from both sides: one row under (other, me), and my own
            // conversation now holding two rows, the received message and the sent one.
            Idle.until(() -> dao.getloadCount(other.userId, me.userId) == 1);
            assertEquals("在的", dao.getloadInfo(other.userId, me.userId).get(0).contents);
            assertEquals(2, dao.getloadCount(me.userId, other.userId));
            assertTrue(Live.shows(list, "在的"));

            Live.talk(other, me.userId, "好的，马上发货");
            Idle.until(() -> Live.shows(list, "好的，马上发货"));
            assertTrue(Live.shows(list, "好的，马上发货"));
        } finally {
            dao.close();
            mine.destroy();
            theirs.destroy();
        }
    }
}
