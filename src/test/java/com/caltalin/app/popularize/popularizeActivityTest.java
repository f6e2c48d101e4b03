/*
 * Opens the referral QR screen and the my-store screen under Robolectric and checks their visible
 * effects.
 */
package com.caltalin.app.popularize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.caltalin.app.R;
import com.caltalin.app.myStore.MyStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The referral QR screen and the my-store stub open and do what their code does. */
@RunWith(RobolectricTestRunner.class)
public class popularizeActivityTest {

    @Test
    public void theQrCodeIsShownAndTheButtonSharesTheLink() {
        popularizeActivity qr = Robolectric.buildActivity(popularizeActivity.class).setup().get();
        // The QR image is set when the screen is created.
        assertNotNull(((ImageView) qr.findViewById(R.id.popular_image)).getDrawable());
        qr.findViewById(R.id.oks).performClick();
        // The button starts a chooser that wraps a share intent; its EXTRA_TEXT holds the link.
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("------------ https://www.baidu.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myStoreOpens() {
        // The store screen shows a toast as soon as it is created.
        Robolectric.buildActivity(MyStoreActivity.class).setup();
        assertEquals("diyi", ShadowToast.getTextOfLatestToast());
    }
}
