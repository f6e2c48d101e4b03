package com.caltalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.caltalin.app.broadcast.InternetBroadCast;
import com.caltalin.app.infoAction.propellingActivity;
import com.caltalin.app.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The parts nothing in the app starts: registered, and they open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void unstartedScreensOpenAndTheReceiverIsRegistered() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("--------------!", ShadowToast.getTextOfLatestToast());

        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ip));
        assertNotNull(Robolectric.buildActivity(propellingActivity.class).setup().get().getWindow().getDecorView());

        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0);
        assertTrue(receivers.stream().anyMatch(r -> r.activityInfo.name.equals(InternetBroadCast.class.getName())));
    }
}
