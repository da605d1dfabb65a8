/*
 * Fills an ImageLayout from a ScaleStyleAdapter and taps its second child. The item listener must
 * get the literal "s2_3" tag, and a null adapter must then clear every child.
 */
package com.miribex.stylephotomirror.view.custome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.miribex.stylephotomirror.resource.style.adapter.ScaleStyleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLayoutTest {

    @Test
    public void aStyleItemTapHandsOverItsLiteralTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLayout layout = new ImageLayout(activity);
        final List<String> tags = new ArrayList<String>();
        // The listener goes straight into the public field, as no setter is used here.
        layout.itemClickListener = new ImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String tag) {
                tags.add(tag);
            }
        };

        layout.setAdapter(new ScaleStyleAdapter(activity));
        // ScaleStyleAdapter is expected to give 11 children, and child 1 is the one tagged s2_3.
        assertEquals(11, layout.getChildCount());
        layout.getChildAt(1).performClick();
        // The editor compares tags with ==.
        assertTrue(tags.get(0) == "s2_3");
        // A null adapter is accepted and leaves the layout empty.
        layout.setAdapter(null);
        assertEquals(0, layout.getChildCount());
    }
}
