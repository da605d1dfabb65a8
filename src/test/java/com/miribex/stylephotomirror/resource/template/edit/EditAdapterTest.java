/*
 * Checks EditAdapter's count and tags with and without the two flip items. With them there are
 * nine items and the flips sit at positions 1 and 2. Without them there are seven items and
 * "edit_left" is at position 1.
 */
package com.miribex.stylephotomirror.resource.template.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditAdapterTest {

    @Test
    public void theTwoFlipsFollowTheCropOnlyWhenAskedFor() {
        EditAdapter withFlips = new EditAdapter(RuntimeEnvironment.getApplication(), true);
        assertEquals(9, withFlips.getCount());
        // The editor compares tags with ==.
        assertTrue(withFlips.getTag(1) == "edit_reversal_leftright");
        assertTrue(withFlips.getTag(2) == "edit_reversal_updown");
        EditAdapter withoutFlips = new EditAdapter(RuntimeEnvironment.getApplication(), false);
        assertEquals(7, withoutFlips.getCount());
        assertTrue(withoutFlips.getTag(1) == "edit_left");
    }
}
