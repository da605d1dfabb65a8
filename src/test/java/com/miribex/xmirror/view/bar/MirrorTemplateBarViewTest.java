/*
 * Checks that tapping items in the bar's first row reports a layout index and an action index
 * through the listener, which records each report as "layout:action".
 */
package com.miribex.xmirror.view.bar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MirrorTemplateBarViewTest {

    @Test
    public void reportsTheGroupAndVariantTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MirrorTemplateBarView bar = new MirrorTemplateBarView(activity);
        final List<String> reports = new ArrayList<>();
        bar.setOnEffectBarChangeListener(new MirrorTemplateBarView.OnEffectBarChangeListener() {
            @Override
            public void applyLayoutType(int layoutIndex, int actionIndex) {
                reports.add(layoutIndex + ":" + actionIndex);
            }
        });
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        // The row under the bar holds 16 tappable items.
        assertEquals(16, row.getChildCount());

        row.getChildAt(0).performClick();
        row.getChildAt(6).performClick();
        row.getChildAt(9).performClick();
        row.getChildAt(15).performClick();
        // Reports are appended per tap, so the list keeps tap order: items 0, 6, 9 and 15 in that
        // order.
        assertEquals("[257:0, 258:2, 259:1, 260:3]", reports.toString());
    }
}
