/*
 * Checks ViewbgBar's background pages and group list, with a downloaded group written into the
 * online background store folder. The first test expects the bar to open on three colour pages
 * with four group entries and the new badge visible. Its page indicator must draw three dots with
 * the current one white. Choosing group 3 switches the pager to that group's two images, read from
 * the cache folder. The second test checks that BgItemProvider still counts a group whose
 * info.json lists an empty param.
 */
package com.miribex.stylephotomirror.widget.bg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.miribex.xmirror.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewbgBarTest {

    /**
     * Makes missing parent folders first, so each store path is written in one call.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /** The grid of the page on screen, after a layout pass. */
    private static GridView shownPage(ViewbgBar bar) {
        // Lays the bar out at 480 x 400, then idles the main looper so pager work posted during
        // layout runs before the page is read.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 480, 400);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the pager is the page on screen.
        return (GridView) ((ViewPager) bar.findViewById(R.id.pager)).getChildAt(0);
    }

    @Test
    public void showsTheColourPagesThenADownloadedGroupsPage() throws IOException {
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        // The store is initialised before getFolder is asked for this store type's folder.
        OnlineResManager.init(activity, OnlineBgStoreActivity.STORE_TYPE);
        File folder = OnlineResManager.getFolder(OnlineBgStoreActivity.STORE_TYPE);
        // Empty icon files for items 1 and 2 of the wood group; only their presence is needed
        // here.
        write(new File(folder, "wood/1/icon.pdata"), "");
        write(new File(folder, "wood/2/icon.pdata"), "");
        write(new File(folder, "wood/info.json"), "{\"key\":\"wood\",\"params\":[\"1\"]}");
        // The list file names two groups, wood and stone; only wood has a folder.
        write(new File(folder, OnlineResManager.LIST_FILE), "{\"groups\":[{\"key\":\"wood\"},{\"key\":\"stone\"}]}");

        ViewbgBar bar = new ViewbgBar(activity, null);
        activity.setContentView(bar);
        // The first page shows 10 colour cells.
        assertEquals(10, shownPage(bar).getAdapter().getCount());
        assertEquals(3, ((ViewPager) bar.findViewById(R.id.pager)).getAdapter().getCount());
        // Four group entries are expected with the wood folder in place.
        assertEquals(4, ((WBHorizontalListView) bar.findViewById(R.id.horizontalListView1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.image_new).getVisibility());
        // Three dots, the first (current) page's white.
        View indicator = bar.findViewById(R.id.indicator);
        Bitmap dots = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        // Three dots with 12 px between centres span 24 px, so centring the row puts the first
        // dot's centre at (width - 24) / 2 and the second 12 px further.
        int first = (indicator.getWidth() - 24) / 2;
        assertEquals(Color.WHITE, dots.getPixel(first, indicator.getHeight() / 2));
        assertEquals(Color.GRAY, dots.getPixel(first + 12, indicator.getHeight() / 2));

        // Position 3 in the group list selects the wood group; the test calls the click handler
        // directly instead of clicking a view.
        bar.onItemClick(null, null, 3, 3);
        GridView page = shownPage(bar);
        assertEquals(2, page.getAdapter().getCount());
        WBImageRes second = (WBImageRes) page.getAdapter().getItem(1);
        // Each item's image is main.jdata in its numbered folder inside the group folder, loaded
        // from the cache location.
        assertEquals(new File(folder, "wood/2/main.jdata").getAbsolutePath(), second.getImageFileName());
        assertEquals(WBRes.LocationType.CACHE, second.getImageType());
    }

    @Test
    public void aDownloadedGroupWithAnEmptyFitParamIsListed() throws IOException {
        FragmentActivityTemplate activity = Robolectric.buildActivity(FragmentActivityTemplate.class).setup().get();
        OnlineResManager.init(activity, OnlineBgStoreActivity.STORE_TYPE);
        File folder = OnlineResManager.getFolder(OnlineBgStoreActivity.STORE_TYPE);
        write(new File(folder, "wood/1/icon.pdata"), "");
        // The group's only param is an empty string.
        write(new File(folder, "wood/info.json"), "{\"key\":\"wood\",\"params\":[\"\"]}");
        write(new File(folder, OnlineResManager.LIST_FILE), "{\"groups\":[{\"key\":\"wood\"}]}");

        BgItemProvider provider = new BgItemProvider(activity, 3, OnlineResManager.load(OnlineBgStoreActivity.STORE_TYPE));
        // The count of 1 matches the single item folder written above.
        assertEquals(1, provider.getCount());
    }
}
