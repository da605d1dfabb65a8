/*
 * Checks that OnlineResManager lists only groups that are named in its list file and also have an
 * info.json, that hasNew is true while a listed group lacks one, and that StickerResourceList
 * orders a group's stickers by number and points each at its cached image.
 */
package org.aurona.lib.onlinestore.resource.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miribex.stylephotomirror.widget.sticker.StickerResourceList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineResManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void onlyMarkedGroupsAreListedAndTheirStickersComeInNumberOrder() throws IOException {
        OnlineResManager.init(context, "sticker");
        File folder = OnlineResManager.getFolder("sticker");
        // Written as 10, 2, 1 so that a string sort (1, 10, 2) would differ from the numeric order
        // the list must give.
        for (String sticker : new String[] {"10", "2", "1"}) {
            write(new File(folder, "cats/" + sticker + "/icon.pdata"), "");
        }
        write(new File(folder, "cats/info.json"), "{\"key\":\"cats\"}");
        // Still downloading: no description yet.
        write(new File(folder, "dogs/1/icon.pdata"), "");
        // LIST_FILE names both groups, but only cats has its info.json.
        write(new File(folder, OnlineResManager.LIST_FILE), "{\"groups\":[{\"key\":\"cats\"},{\"key\":\"dogs\"}]}");

        // Only cats counts: dogs is listed but has no info.json yet.
        assertEquals(1, OnlineResManager.load("sticker").size());
        assertTrue(OnlineResManager.hasNew("sticker"));
        StickerResourceList list = new StickerResourceList(context, 3, OnlineResManager.load("sticker"));
        assertEquals(3, list.getCount());
        WBImageRes last = (WBImageRes) list.getRes(2);
        // Position 2 is the third sticker in number order, 10, and its name joins the group key
        // and that number.
        assertEquals("cats_name_10", last.getName());
        // The image path points at main.pdata beside the written icon, although only icon.pdata
        // exists; the file is not read here.
        assertEquals(new File(folder, "cats/10/main.pdata").getAbsolutePath(), last.getImageFileName());
        assertEquals(WBRes.LocationType.CACHE, last.getImageType());

        write(new File(folder, "dogs/info.json"), "{\"key\":\"dogs\"}");
        // Nothing else is called in between, so hasNew reads the current files on each call and
        // turns false once dogs has its info.json.
        assertFalse(OnlineResManager.hasNew("sticker"));
    }
}
