/*
 * Each test opens a bare FragmentActivity and calls showRateIfNeeded. It then looks the dialog up
 * by tag and reads the counters in sp_rate_prefs, which are stored as strings. Preferences are
 * written before the call so that each gate is reached.
 */
package com.miribex.xmirror.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.aurona.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The application's start has set the remote config defaults and counted one launch, which is
 * the launch the default rate_time asks for. The default position is the share page.
 */
@RunWith(RobolectricTestRunner.class)
public class RateManager2Test {

    /**
     * The dialog is added under its class name, so looking it up by this tag returns null when it
     * was not shown.
     */
    private static final String TAG = RateDialogFragment.class.getName();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private DialogFragment showFromShare() {
        RateManager2.showRateIfNeeded(activity, false);
        // Idling commits the pending fragment transaction before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private String pref(String key) {
        return PreferencesUtil.get(activity, "sp_rate_prefs", key);
    }

    @Test
    public void shownWhenDueAndCounted() {
        DialogFragment dialog = showFromShare();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("1", pref("today_show_cnt"));
        assertEquals("1", pref("total_show_cnt"));
    }

    @Test
    public void notShownPastTheDailyCap() {
        // A show recorded just now, with two shows already today, stops this call.
        PreferencesUtil.save(activity, "sp_rate_prefs", "last_show_time", "" + System.currentTimeMillis());
        PreferencesUtil.save(activity, "sp_rate_prefs", "today_show_cnt", "2");
        assertNull(showFromShare());
        // The next call past the cap is not held back by the interval gate.
        assertEquals("3", pref("show_interval_times"));
    }

    @Test
    public void notShownOnceRatedOrBetweenShows() {
        // With one total show and no recorded show time, the dialog is held back and the interval
        // counter is set to 1.
        PreferencesUtil.save(activity, "sp_rate_prefs", "total_show_cnt", "1");
        assertNull(showFromShare());
        assertEquals("1", pref("show_interval_times"));

        PreferencesUtil.save(activity, "sp_rate_prefs", "show_interval_times", "2");
        // Once the user has rated, the dialog stays hidden even after the interval counter has
        // been raised.
        PreferencesUtil.save(activity, "sp_rate_prefs", "is_already_rate", "1");
        assertNull(showFromShare());
    }
}
