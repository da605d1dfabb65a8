/*
 * Drives ViewSelectorGroupLayer through its views. After init, child 0 is a row whose child 1
 * lists the groups and whose child 2 closes the selector, and child 1 of the selector lists the
 * chosen group's templates. The first test picks a built-in group and template, then checks the
 * reported resource and the close event in order. The second writes a downloaded template into the
 * online store folder, which adds a seventh group flagged new. Tapping its template must report
 * the file path, store a click flag in preferences and hide the badge.
 */
package com.miribex.stylephotomirror.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.stylephotomirror.resource.SampledImageRes;
import com.miribex.xmirror.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewSelectorGroupLayerTest {

    @Test
    public void reportsTheTemplateTappedInTheChosenGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewSelectorGroupLayer selector = new ViewSelectorGroupLayer(activity, null);
        final List<String> events = new ArrayList<String>();
        selector.setOnFragmentChangeListener(new ViewSelectorGroupLayer.OnFragmentChangeListener() {
            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onFragmentChange(WBRes res) {
                events.add(((SampledImageRes) res).getDesc());
            }
        });
        // init comes after the listener is set and before the child views are read.
        selector.init();
        ViewGroup groupRow = (ViewGroup) selector.getChildAt(0);
        AdapterView<?> groups = (AdapterView<?>) groupRow.getChildAt(1);
        AdapterView<?> templates = (AdapterView<?>) selector.getChildAt(1);
        // Six built-in groups; the group shown at start has five templates.
        assertEquals(6, groups.getAdapter().getCount());
        assertEquals(5, templates.getAdapter().getCount());

        // The second group is the heart group, L1 to L5.
        groups.performItemClick(null, 1, 1);
        // Position 2 in the heart group is L3, reported by its asset folder path "fragment/L3/".
        templates.performItemClick(null, 2, 2);
        // Child 2 of the group row is the close control.
        groupRow.getChildAt(2).performClick();
        // The events arrive in order: the change first, then the close.
        assertEquals("[fragment/L3/, close]", events.toString());
    }

    @Test
    public void aDownloadedGroupShowsTheNewBadgeUntilItsTemplateIsTapped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Store layout: a group folder "hearts" whose info.json holds its title, and one template
        // folder H1 holding PuzzleInfo.xml.
        File template = new File(activity.getFilesDir(), "online_store/fragment/hearts/H1");
        template.mkdirs();
        write(new File(template.getParentFile(), "info.json"), "{\"title\": \"Hearts\"}");
        // A single item spanning 0 0 1 1, the whole square, makes a minimal template.
        write(new File(template, "PuzzleInfo.xml"), "<puzzle><item rect=\"0 0 1 1\"/></puzzle>");
        ViewSelectorGroupLayer selector = new ViewSelectorGroupLayer(activity, null);
        final List<WBRes> reported = new ArrayList<WBRes>();
        selector.setOnFragmentChangeListener(new ViewSelectorGroupLayer.OnFragmentChangeListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onFragmentChange(WBRes res) {
                reported.add(res);
            }
        });
        selector.init();
        AdapterView<?> groups = (AdapterView<?>) ((ViewGroup) selector.getChildAt(0)).getChildAt(1);
        AdapterView<?> templates = (AdapterView<?>) selector.getChildAt(1);
        // The downloaded group follows the six built-in ones, at position 6.
        assertEquals(7, groups.getAdapter().getCount());
        assertEquals(View.VISIBLE, badge(groups, 6));

        groups.performItemClick(null, 6, 6);
        templates.performItemClick(null, 0, 0);
        // A downloaded template is reported by its absolute folder path, not an asset path.
        assertEquals(template.getAbsolutePath(), ((SampledImageRes) reported.get(0)).getDesc());
        // The click is recorded as "true" in "store_material_click", keyed by group and template
        // name.
        assertEquals("true", PreferencesUtil.get(activity, "store_material_click", "hearts_is_H1"));
        // badge builds a new item view after the click, so it reflects the stored flag.
        assertEquals(View.INVISIBLE, badge(groups, 6));
    }

    /**
     * Passing no convertView makes the adapter build a new view, so the result shows the state at
     * the time of the call.
     */
    private static int badge(AdapterView<?> groups, int position) {
        return groups.getAdapter().getView(position, null, groups).findViewById(R.id.group_item_new).getVisibility();
    }

    /**
     * Writes the text as UTF-8; no folders are created, so the caller makes them first.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
