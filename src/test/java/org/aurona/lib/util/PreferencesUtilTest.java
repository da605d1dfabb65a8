/*
 * Checks that PreferencesUtil.get gives null for an unsaved key, returns a saved string, and keeps
 * each named store separate: the value saved under .temp is absent from sp_rate_prefs.
 */
package org.aurona.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Test
    public void missingKeyGivesNullAndSavedValueIsReadFromItsFileOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // Read before any save, so null, not an empty string, marks the key as missing.
        assertNull(PreferencesUtil.get(context, ".temp", "gradient_color_prompt"));
        PreferencesUtil.save(context, ".temp", "gradient_color_prompt", "yes");
        assertEquals("yes", PreferencesUtil.get(context, ".temp", "gradient_color_prompt"));
        assertNull(PreferencesUtil.get(context, "sp_rate_prefs", "gradient_color_prompt"));
    }
}
