/*
 * Opens the shop settings screen storActivity for shop "1" against a backend and checks the loaded
 * name and phone. It then saves a unique description and reopens the screen to see that the
 * description persisted. Finally it saves the original description back, so the shop record ends
 * the test as it began.
 */
package storSetActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.caltalin.app.Idle;
import com.caltalin.app.R;

import ellatra.Owner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing the shop's information (top-right menu item 0) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class storActivityTest {

    /**
     * A non-empty name field signals that the shop data has arrived from the server.
     */
    private storActivity open() throws Exception {
        storActivity activity = Robolectric.buildActivity(storActivity.class, new Intent().putExtra("shopid", "1")).setup().get();
        Idle.until(() -> text(activity, R.id.storset_name).length() > 0);
        return activity;
    }

    private static String text(storActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * A successful commit finishes the activity and shows the success toast. The wait on
     * isFinishing keeps the toast check from running too early.
     */
    private static void commitDesc(storActivity activity, String desc) throws Exception {
        ((EditText) activity.findViewById(R.id.storset_desc)).setText(desc);
        activity.findViewById(R.id.storset_commit).performClick();
        Idle.until(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsTheShopInformation() throws Exception {
        Owner.login();
        storActivity activity = open();
        assertEquals("凯琳优选", text(activity, R.id.storset_name));
        assertEquals("0571-88880000", text(activity, R.id.storset_phone));
        // Keeps the original description so it can be restored at the end.
        String desc = text(activity, R.id.storset_desc);
        commitDesc(activity, "新简介" + System.nanoTime());
        String changed = ((EditText) activity.findViewById(R.id.storset_desc)).getText().toString();

        storActivity again = open();
        assertEquals(changed, text(again, R.id.storset_desc));
        // Writes the original description back through the same commit path.
        commitDesc(again, desc);
    }
}
