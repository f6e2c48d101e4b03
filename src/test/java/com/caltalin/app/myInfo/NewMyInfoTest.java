/*
 * Tests the profile screen against the server: a nickname saved from its focused field, an avatar
 * picked from a content URI and uploaded, and logout; a second test checks that a logged-out save
 * leads to login both by the save button and by the dialog shown when focus leaves. Results are
 * read back with serverUser, which fetches the record for FinalValueTool.USERID.
 */
package com.caltalin.app.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.caltalin.app.Accounts;
import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.fragmentlogin.PassLoginActivity;
import com.caltalin.app.index.indexActivity;
import com.caltalin.app.tools.FinalValueTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** Profile: nickname, avatar (picked through the Matisse stand-in), logout. */
@RunWith(RobolectricTestRunner.class)
public class NewMyInfoTest {

    /**
     * Returns one field of the user record in the reply's data object; FinalValueTool.USERID must
     * hold the logged-in user's id.
     */
    private static String serverUser(String field) throws Exception {
        return Accounts.call("/user/selectUserInfo", Collections.singletonMap("userId", FinalValueTool.USERID))
                .getJSONObject("data").getString(field);
    }

    @Test
    public void nicknameAvatarAndLogout() throws Exception {
        Accounts.registerAndLogin();
        NewMyInfo activity = Robolectric.buildActivity(NewMyInfo.class).setup().get();
        EditText name = activity.findViewById(R.id.userName);
        View save = activity.findViewById(R.id.saveNickName);
        // Focusing the name field shows the save button; it is hidden again once the save
        // completes, which is what the wait watches.
        name.requestFocus();
        assertEquals(View.VISIBLE, save.getVisibility());
        name.setText("新的昵称");
        save.performClick();
        Idle.until(() -> save.getVisibility() == View.GONE);
        assertEquals("新的昵称", serverUser("nickname"));

        activity.findViewById(R.id.head).performClick();
        // The avatar tap starts a GET_CONTENT picker, which the test answers itself below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40 by 40 bitmap compressed to JPEG gives the content resolver real image bytes
        // for the picked URI; the supplier builds a new stream each time it is opened.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Returning RESULT_OK with the URI as data starts the upload, confirmed by the toast and
        // the stored image address.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Idle.until(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverUser("userimgAddr").contains("/uploads/avatar"));

        // Logout starts the home activity and removes the stored identity.
        activity.findViewById(R.id.backUser).performClick();
        assertEquals(indexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Accounts.prefs().contains("identity"));
    }

    @Test
    public void loggedOutNicknameSaveLeadsToLogin() throws Exception {
        Accounts.loggedOut();
        NewMyInfo activity = Robolectric.buildActivity(NewMyInfo.class).setup().get();
        EditText name = activity.findViewById(R.id.userName);
        name.requestFocus();
        name.setText("新的昵称");
        activity.findViewById(R.id.saveNickName).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can pop and check it.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Focusing and then clearing focus with unsaved text asks whether to save the nickname;
        // accepting also leads to login while logged out.
        name.requestFocus();
        name.clearFocus();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保存昵称？", shadowOf(save).getMessage().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PassLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
