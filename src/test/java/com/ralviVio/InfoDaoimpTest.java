/*
 * Checks how InfoDaoimp groups stored messages. Rows are kept per user and partner. getgroup lists
 * one entry per partner of a given type and user. delete removes a partner's rows for every user.
 * The test uses two users ("7" and "8") and two types (1 and 2).
 */
package com.ralviVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoDaoimpTest {

    /**
     * The fourth argument to create is fixed at "mq". type decides which getgroup call lists the
     * message.
     */
    private static infoModel message(String user, String who, String text, int type) {
        infoModel info = infoModel.create(user, who, text, "mq");
        info.type = type;
        return info;
    }

    @Test
    public void messagesAreGroupedPerPartnerWithUnreadCounts() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the prefs file of user "7" with an unread count of 2 under the partner name,
        // before any message is stored.
        context.getSharedPreferences("7", Context.MODE_PRIVATE).edit().putInt("小店", 2).commit();
        InfoDaoimp dao = new InfoDaoimp(context);
        dao.insert(message("7", "小店", "你好", 1));
        dao.insert(message("7", "小店", "在吗", 1));
        dao.insert(message("7", "客服", "欢迎", 1));
        dao.insert(message("7", "公告", "上新", 2));
        dao.insert(message("8", "小店", "别人的", 1));

        // For user "7" and type 1, only two groups are expected: the type-2 row and user "8"'s row
        // are left out.
        List<infoModel> chats = dao.getgroup("7", 1);
        assertEquals(2, chats.size());
        // The test does not fix the order of the groups, so the shop entry is picked by name.
        infoModel shop = chats.get(0).who_name.equals("小店") ? chats.get(0) : chats.get(1);
        // 2 equals both the two stored messages and the seeded prefs counter.
        assertEquals(2, shop.size);
        assertEquals(2, dao.getloadCount("7", "小店"));
        assertTrue(dao.exists("7", "公告"));

        // Deleting by partner name alone removes that partner's rows for user "7" and for user
        // "8", as the next two checks show, and leaves the other partner's row in place.
        dao.delete("小店");
        assertEquals(1, dao.getgroup("7", 1).size());
        assertFalse(dao.exists("8", "小店"));
        assertEquals(1, dao.getloadInfo("7", "客服").size());
        dao.close();
    }
}
