/*
 * Drives the app's opening path in Robolectric on a fixed 360x640dp screen with native graphics,
 * so drawn views produce real pixels for the saved screenshots. The first test chains three
 * activities by handing the start intent recorded for one to the next buildActivity call, so a
 * broken hand-off fails at the class-name check where it happens. The second test works the
 * permission library's request screen by hand and answers it first with refusals, then with a
 * grant, reading each outcome from the latest toast.
 */
package com.caltalin.app.Starts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltalin.app.Idle;
import com.caltalin.app.Introduction.activityIntroduction;
import com.caltalin.app.R;
import com.caltalin.app.index.indexActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The start: launcher → guide pages → indexActivity with its three tabs. Also the README's start command,
 * which saves the first screen as target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    /**
     * Renders the view into an ARGB_8888 bitmap of the view's size and writes it as PNG into the
     * relative directory "target". A view that has not been measured has zero size, which
     * Bitmap.createBitmap rejects, and a missing target directory makes the FileOutputStream
     * constructor throw.
     */
    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherLeadsThroughTheGuideToTheThreeTabs() throws Exception {
        startAtivity start = Robolectric.buildActivity(startAtivity.class).setup().get();
        save(start.getWindow().getDecorView(), "start.png");
        // The launcher moves on by finishing itself, so the intent it started is read only after
        // isFinishing turns true.
        Idle.until(start::isFinishing);
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // one.
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(activityIntroduction.class.getName(), guide.getComponent().getClassName());

        activityIntroduction intro = Robolectric.buildActivity(activityIntroduction.class, guide).setup().get();
        ((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(2);
        View card = intro.findViewById(R.id.Card);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Intent index = shadowOf(intro).getNextStartedActivity();
        assertEquals(indexActivity.class.getName(), index.getComponent().getClassName());

        indexActivity home = Robolectric.buildActivity(indexActivity.class, index).setup().get();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vpager)).getAdapter().getCount());
        save(home.getWindow().getDecorView(), "index.png");
    }

    @Test
    public void permissionRequestIsAnswered() {
        // denied: the library's permission screen asks, the refusal reaches @PermissionNo
        indexActivity home = Robolectric.buildActivity(indexActivity.class).setup().get();
        // Setting up the home screen first starts the permission library's activity; building that
        // activity with the first intent yields a second started intent that carries the
        // permission list.
        Intent rationale = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(PermissionActivity.class, rationale).setup();
        Intent ask = shadowOf(home).getNextStartedActivity();
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        String[] asked = ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answering with one PERMISSION_DENIED per asked permission, in an array of the same
        // length, is the path that ends in the failure toast.
        permissions.onRequestPermissionsResult(1, asked, denied);
        assertEquals("获取需要的权限失败", ShadowToast.getTextOfLatestToast());
        // granted: @PermissionYes at once
        shadowOf(home.getApplication()).grantPermissions(asked);
        // With the permissions already granted on the application shadow, a fresh home screen gets
        // the success toast without any request screen.
        Robolectric.buildActivity(indexActivity.class).setup();
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());
    }
}
