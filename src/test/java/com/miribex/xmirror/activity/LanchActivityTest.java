/*
 * Tests the splash on the paused main looper, whose clock moves only when idleFor advances it: the
 * hand-over to Home lands at exactly 5000 ms, the splash finishes within 1500 ms after that, the
 * privacy link opens a web page, and backing out stops the timed start.
 */
package com.miribex.xmirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miribex.xmirror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanchActivityTest {

    private final ActivityController<LanchActivity> launch = Robolectric.buildActivity(LanchActivity.class).setup();
    private final LanchActivity splash = launch.get();

    @Test
    public void splashOpensHomeAfterFiveSecondsAndFinishesLater() {
        // At 4900 ms nothing has started; 100 ms more makes 5000 ms, when Home must start, which
        // pins the delay to that interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        // Finishing is expected after 5000 ms but by 6500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        splash.findViewById(R.id.hint_privacy_link_id).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The policy page is matched as the exact http address string.
        assertEquals("http://203.0.113.7/Policy/Android/Xmirror/PrivacyPolicy.html", web.getDataString());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        // Back is pressed at 1000 ms, then the clock moves 5500 ms past the destroy, to 6500 ms in
        // all, well past the 5000 ms hand-over, and still nothing may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Robolectric does not destroy a finishing activity by itself, so the controller walks it
        // through pause, stop and destroy.
        launch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
