/*
 * Smoke-tests screens and a receiver that no other test drives. Each activity is built with
 * Robolectric through its full start-up and checked for a view or a window. The manifest is
 * queried for the connectivity receiver, and the sample address list is checked for per-row
 * checkbox state.
 */
package com.caltalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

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

import address.SelectAddress;

/** The parts nothing in the app starts: registered, and they open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void unstartedScreensOpenAndTheReceiverIsRegistered() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idle.until returns quietly after 10 s even if no toast came, so the assertion below is
        // what fails in that case.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("--------------!", ShadowToast.getTextOfLatestToast());

        assertNotNull(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ip));
        assertNotNull(Robolectric.buildActivity(propellingActivity.class).setup().get().getWindow().getDecorView());

        // queryBroadcastReceivers resolves against receivers declared in the manifest, so this
        // passes only if InternetBroadCast is listed there for CONNECTIVITY_ACTION.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0);
        assertTrue(receivers.stream().anyMatch(r -> r.activityInfo.name.equals(InternetBroadCast.class.getName())));
    }

    @Test
    public void sampleAddressPickerChecksOnlyTheFirstRow() {
        SelectAddress activity = Robolectric.buildActivity(SelectAddress.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.addresaRecyclerView);
        RecyclerView.ViewHolder first = rows.getChildViewHolder(Buyer.row(rows, 0));
        CheckBox box = first.itemView.findViewById(R.id.addressbox);
        assertTrue(box.isChecked());
        // row 0's holder reused for row 2, as after scrolling
        rows.getAdapter().bindViewHolder(first, 2);
        // Binding must set the box from the bound row's own data; a holder that kept row 0's tick
        // would fail here.
        assertFalse(box.isChecked());
    }
}
