/*
 * Checks that the about screen shows the fixed version text and that its back control finishes the
 * activity.
 */
package com.caltalin.app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caltalin.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the app's version and a back button. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // isFinishing turns true as soon as finish has been called, so the click's effect can be
        // checked without waiting.
        about.findViewById(R.id.iback).performClick();
        assertTrue(about.isFinishing());
    }
}
