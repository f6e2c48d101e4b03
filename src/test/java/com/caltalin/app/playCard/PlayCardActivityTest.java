/*
 * Tests daily sign-in for newly registered users, each created by TestUser.fresh so that no
 * earlier sign-in affects the result. Robolectric's main looper only advances when idled, so
 * wait4s moves time past each slide's countdown and finishes the slide scroll by hand. Both the
 * current sign-in screen and the older slide-plus-income screens must show the same income texts.
 * The tests also check what the server answers to a second sign-in and to a rejected session.
 */
package com.caltalin.app.playCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalin.app.Idle;
import com.caltalin.app.R;
import com.caltalin.app.myOrder.TestUser;
import com.caltalin.app.tools.FinalValueTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Daily sign-in of newly registered users (behaviour coefficient 1.0) against the server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class PlayCardActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the 4 s countdown run out, and the slide's scroll animation end as its frames would end it. */
    private static void wait4s(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        endScrolls(activity.findViewById(R.id.slider));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void endScrolls(View view) {
        // computeScroll runs twice on every view in the tree, because no drawn frames drive the
        // scroller in this test.
        view.computeScroll();
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void assertIncomes(Activity activity) {
        // Reward 1.00 × coefficient 1.0 = 1.00, plus 0.50 fixed, gives a total of 1.5.
        assertEquals("1.00", text(activity, R.id.reward));
        assertEquals("0.50", text(activity, R.id.fixed));
        assertEquals("1.5", text(activity, R.id.all));
        assertEquals("基础酬劳1.00元×行为系数1.0", text(activity, R.id.rewardFormula));
        assertEquals("每日固定收益0.50元", text(activity, R.id.fixedFormula));
    }

    @Test
    public void signingInAfterTheSlidesShowsTheIncomes() throws Exception {
        TestUser.fresh();
        PlayCardActivity play = Robolectric.buildActivity(PlayCardActivity.class).setup().get();
        TextView button = play.findViewById(R.id.playCard);
        Idle.until(() -> button.getVisibility() == View.VISIBLE);
        // "下一步" after each slide's countdown, "签到" after the last one's
        wait4s(play);
        // After the first countdown, the button reads the next-step label; the loop clicks through
        // at most two more slides and stops as soon as the label changes.
        for (int slide = 0; slide < 2 && button.getText().toString().equals("下一步"); slide++) {
            button.performClick();
            wait4s(play);
        }
        assertEquals("签到", button.getText().toString());
        button.performClick();
        View result = play.findViewById(R.id.play_card_result);
        Idle.until(() -> result.getVisibility() == View.VISIBLE);
        assertIncomes(play);
    }

    @Test
    public void onceSignedTodayTheScreenShowsTodaysIncomesAndTheServerRefusesASecondSignIn() throws Exception {
        TestUser user = TestUser.fresh();
        // Signing in on the server first makes the screen open straight onto the result, hide the
        // button, and get a refusal for a second sign-in.
        user.call("/app/sign/personSetSign", "userId", user.userId);
        PlayCardActivity play = Robolectric.buildActivity(PlayCardActivity.class).setup().get();
        View result = play.findViewById(R.id.play_card_result);
        Idle.until(() -> result.getVisibility() == View.VISIBLE);
        assertIncomes(play);
        assertEquals(View.GONE, play.findViewById(R.id.playCard).getVisibility());
        assertEquals("今日已签到，明天再来吧", user.call("/app/sign/personSetSign", "userId", user.userId).getString("errorMsg"));
    }

    @Test
    public void theOlderSlideScreenSignsInAndOpensTheIncomeScreen() throws Exception {
        TestUser user = TestUser.fresh();
        AdvertisementActivity slides = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ((ViewPager) slides.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        View button = slides.findViewById(R.id.playCard);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(IncomeActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
        // After the sign-in, the server's check call stops succeeding; the test waits for that.
        Idle.until(() -> !user.succeeds("/app/sign/personIsSign"));
        assertFalse(user.succeeds("/app/sign/personIsSign"));

        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        Idle.until(() -> text(income, R.id.reward).equals("1.00"));
        assertIncomes(income);

        // a reply it can't read (an expired session's plain {"success":false}) is shown as an error
        FinalValueTool.TOKEN_ID = "expiredidentity";
        // A new slide screen with a rejected identity cannot read its reply and shows a toast.
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        Idle.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
