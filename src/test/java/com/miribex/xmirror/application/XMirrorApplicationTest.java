/*
 * Checks that the application's onCreate sorts the device memory class into static low, mid and
 * high flags and counts launches in sp_rate_prefs as strings. onCreate is called again by hand to
 * stand for later launches after Robolectric's own start.
 */
package com.miribex.xmirror.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.aurona.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XMirrorApplicationTest {

    @Test
    public void startSetsTheMemoryTierAndCountsLaunches() {
        // Robolectric already ran onCreate once when it built the application, so the first-launch
        // values are already stored.
        XMirrorApplication app = (XMirrorApplication) RuntimeEnvironment.getApplication();
        // First launch: a new user, one launch counted.
        assertEquals("0", PreferencesUtil.get(app, "sp_rate_prefs", "is_old_user"));
        assertEquals("1", PreferencesUtil.get(app, "sp_rate_prefs", "rate_time_user"));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A memory class of 48 lands in the mid tier, and 256 lands in the high tier further down.
        shadowOf(am).setMemoryClass(48);
        app.onCreate();
        assertTrue(XMirrorApplication.isMidMemory);
        assertFalse(XMirrorApplication.isLowMemory || XMirrorApplication.isHighMemory);
        assertEquals("1", PreferencesUtil.get(app, "sp_rate_prefs", "is_old_user"));
        // Every further onCreate call adds one launch and marks the user as old.
        assertEquals("2", PreferencesUtil.get(app, "sp_rate_prefs", "rate_time_user"));

        shadowOf(am).setMemoryClass(256);
        app.onCreate();
        assertTrue(XMirrorApplication.isHighMemory);
        assertFalse(XMirrorApplication.isLowMemory);
    }
}
