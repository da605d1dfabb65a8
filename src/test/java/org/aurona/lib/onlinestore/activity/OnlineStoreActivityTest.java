/*
 * Drives the online store activities against a local MaterialServer that serves a temporary
 * folder: listing the groups of each kind, downloading a template group and reading it back
 * through the template adapters, and showing a message when nothing answers. Before each test
 * startServer writes fresh materials, starts the server and hands its address to MirrorConfig;
 * stopServer shuts it afterwards. Results reach the views through the main looper, so waitFor
 * pumps that looper before anything is asserted.
 */
package org.aurona.lib.onlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.lib.fragmentonlinestore.activity.OnlineGroupActivity;
import com.miribex.lib.fragmentonlinestore.resource.OnlineResConverter;
import com.miribex.materialserver.MaterialServer;
import com.miribex.stylephotomirror.resource.GroupItem;
import com.miribex.stylephotomirror.resource.GroupListAdapter;
import com.miribex.stylephotomirror.resource.SampledImageRes;
import com.miribex.stylephotomirror.resource.StyleListAdapter;
import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineStoreActivityTest {
    /**
     * TemporaryFolder gives each test a new empty root and deletes it afterwards, so materials
     * from one test never leak into the next.
     */
    @Rule
    public TemporaryFolder materials = new TemporaryFolder();
    private MaterialServer server;

    /**
     * The path is relative to the folder root; missing parent folders are made first so a nested
     * path can be written in one call.
     */
    private void write(String path, String text) throws IOException {
        File file = new File(materials.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /** Runs the main looper until the condition holds (the worker threads post their results). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds without failing; the assertions that follow then report what
        // never arrived.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String row(Activity store, int position) {
        // Each row is the adapter's item at that position, read as the String the store shows.
        return (String) ((ListView) store.findViewById(R.id.store_list)).getAdapter().getItem(position);
    }

    private static ListView listOf(Activity store) throws Exception {
        final ListView list = (ListView) store.findViewById(R.id.store_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends as soon as the first row is in.
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    @Before
    public void startServer() throws IOException {
        // hearts has a group.json with a title, stars has none, and sticker has the single group
        // cats; the listing tests below rely on exactly these.
        write("fragment/hearts/group.json", "{\"title\":\"Hearts\",\"order\":7}");
        write("fragment/hearts/H1/PuzzleInfo.xml", "<puzzle/>");
        write("fragment/hearts/H1/icon.pdata", "icon");
        write("fragment/stars/S1/PuzzleInfo.xml", "<puzzle/>");
        write("sticker/cats/1/main.pdata", "cat");
        server = new MaterialServer(materials.getRoot());
        // start() returns the host string the store activities read through MirrorConfig, so it
        // must be set before any activity is built.
        MirrorConfig.setMaterialHosts(server.start());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachStoreListsTheGroupsTheServerOffersForItsKind() throws Exception {
        Activity templates = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        // Two fragment groups: Hearts named from its group.json, stars falling back to its folder
        // name.
        assertEquals(2, listOf(templates).getAdapter().getCount());
        assertEquals("Hearts", row(templates, 0));
        assertEquals("stars", row(templates, 1));
        // The message view is hidden once groups are listed.
        assertEquals(View.GONE, templates.findViewById(R.id.store_message).getVisibility());

        // The sticker store takes its kind from the appName and functionName extras.
        Intent intent = new Intent().putExtra("appName", "photomirror").putExtra("functionName", "sticker");
        Activity stickers = Robolectric.buildActivity(OnlineStickerStoreActivity.class, intent).setup().get();
        assertEquals(1, listOf(stickers).getAdapter().getCount());
        assertEquals("cats", row(stickers, 0));
    }

    @Test
    public void aDownloadedTemplateGroupIsInPlaceAndListedByTheTemplateSelector() throws Exception {
        final Activity store = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        // Clicking row 0 starts the Hearts download; the row's text changes when it has finished.
        listOf(store).performItemClick(null, 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(store, 0).equals("Hearts (downloaded)");
            }
        });
        assertEquals("Hearts (downloaded)", row(store, 0));
        // A finished download leaves RESULT_OK on the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // Downloaded files land under files/online_store/<kind>/<group>/<item>, in the same layout
        // as on the server.
        File template = new File(store.getFilesDir(), "online_store/fragment/hearts/H1");
        assertTrue(new File(template, "PuzzleInfo.xml").isFile());
        assertTrue(new File(template, "icon.pdata").isFile());

        // The downloaded group is expected last among the template groups, keyed by its folder
        // name but titled from group.json.
        GroupListAdapter groups = new GroupListAdapter(store, OnlineResConverter.toFragmentList(store));
        GroupItem added = groups.getItem(groups.getCount() - 1);
        assertEquals("hearts", added.getKey());
        assertEquals("Hearts", added.getTitle());
        // hearts holds only H1, and its icon path is absolute, inside the downloaded folder.
        List<SampledImageRes> items = new StyleListAdapter(store, OnlineResConverter.toFragmentList(store)).getItemsByGroup("hearts");
        assertEquals(1, items.size());
        assertEquals(template.getAbsolutePath() + "/icon.pdata", items.get(0).getIconFileName());
    }

    @Test
    public void anUnreachableServerLeavesTheListEmptyWithItsMessage() throws Exception {
        // Binding port 0 and closing it gives a local port with nothing listening, so connections
        // are refused at once instead of timing out.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        // Overrides the host set by startServer; the next test gets a new one from its own
        // startServer.
        MirrorConfig.setMaterialHosts("http://127.0.0.1:" + closed.getLocalPort());
        Activity store = Robolectric.buildActivity(OnlineBgStoreActivity.class).setup().get();
        final TextView message = (TextView) store.findViewById(R.id.store_message);
        final String unreachable = store.getString(R.string.store_unreachable);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getText().toString().equals(unreachable);
            }
        });
        assertEquals(unreachable, message.getText().toString());
        // When the server can't be reached, the list has no rows.
        assertEquals(0, ((ListView) store.findViewById(R.id.store_list)).getAdapter().getCount());
    }
}
