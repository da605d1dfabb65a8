/*
 * Data moves from getListUrl through a worker-thread fetch to showList on the main thread, which
 * fills groups once; the list rows are rebuilt from groups in the same order, so a tapped row's
 * position picks its group. OnlineResManager.init runs in onCreate before any folder or downloaded
 * check. Subclasses choose the store type and may replace the list URL. A finished download sets
 * RESULT_OK for the screen that started the store.
 */
package org.aurona.lib.onlinestore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.xmirror.R;
import com.miribex.xmirror.activity.MirrorConfig;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A material store: lists the groups the material server offers for one store type, downloads the
 * group the user taps into that type's folder of the app's files (OnlineResManager) and marks it
 * downloaded. Network work runs on a worker thread; its results come back on the main thread.
 * The server's list is {"groups":[{"key","title","order","params","url","files":[...]}]}: each
 * group's files are fetched from its url followed by the file's path.
 */
public abstract class OnlineStoreActivity extends Activity {

    /**
     * Worker threads post their results through this handler, so views, groups and the adapter are
     * only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One entry per row, in row order; filled only in showList.
     */
    private final List<JSONObject> groups = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adapter;
    private TextView messageView;

    /** The store type: the kind of material listed and the folder the downloads go to. */
    protected abstract String getStoreType();

    /** The server's list of this app's material of the store type. */
    protected String getListUrl() {
        return MirrorConfig.buildMaterialUrl("photomirror", getStoreType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_store);
        OnlineResManager.init(this, getStoreType());
        messageView = (TextView) findViewById(R.id.store_message);
        messageView.setText(R.string.store_loading);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.store_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups because refreshRows adds one row per group in order;
                // before the list arrives there are no rows to tap.
                download(groups.get(position));
            }
        });
        final String url = getListUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String list = null;
                try {
                    // A network error or a status other than 200 throws, so list stays null and
                    // showList reports the server unreachable.
                    list = new String(fetch(url), "UTF-8");
                } catch (IOException e) {
                    // Unreachable: the list stays empty.
                }
                final String result = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showList(result);
                    }
                });
            }
        }).start();
    }

    private void showList(String list) {
        JSONArray offered = null;
        if (list != null) {
            try {
                // A body that is not JSON or has no "groups" array throws JSONException and is
                // handled like no reply.
                offered = new JSONObject(list).getJSONArray("groups");
                // The raw list is saved as LIST_FILE only after it parsed, so an invalid reply is
                // never stored.
                write(new File(OnlineResManager.getFolder(getStoreType()), OnlineResManager.LIST_FILE), list.getBytes("UTF-8"));
            } catch (JSONException e) {
                offered = null;
            } catch (IOException e) {
                // The list is shown all the same; only the "new" mark (OnlineResManager.hasNew) misses it.
            }
        }
        if (offered == null) {
            messageView.setText(R.string.store_unreachable);
            return;
        }
        for (int i = 0; i < offered.length(); i++) {
            groups.add(offered.optJSONObject(i));
        }
        messageView.setText(R.string.store_empty);
        // The empty-store message stays visible only when the server offered no groups.
        messageView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        refreshRows();
    }

    private void refreshRows() {
        adapter.clear();
        for (JSONObject group : groups) {
            // Falls back to the key when a group has no title: {"key":"summer"} shows "summer".
            String title = group.optString("title", group.optString("key"));
            adapter.add(isDownloaded(group) ? getString(R.string.store_downloaded, title) : title);
        }
    }

    private File getGroupFolder(JSONObject group) {
        // Each group gets a folder named by its key inside the store type's folder.
        return new File(OnlineResManager.getFolder(getStoreType()), group.optString("key"));
    }

    private boolean isDownloaded(JSONObject group) {
        return OnlineResManager.isDownloaded(getStoreType(), group.optString("key"));
    }

    /** Fetches each of the group's files into its folder, then writes its description as the mark. */
    private void download(final JSONObject group) {
        // Tapping a group that is already downloaded does nothing.
        if (isDownloaded(group)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    File folder = getGroupFolder(group);
                    JSONArray files = group.getJSONArray("files");
                    for (int i = 0; i < files.length(); i++) {
                        // The file name is appended to the group's url as is, with no separator
                        // added: url "base/" and file "a.png" fetch "base/a.png" into
                        // folder/a.png.
                        write(new File(folder, files.getString(i)), fetch(group.getString("url") + files.getString(i)));
                    }
                    // The description is written only after every file was fetched, so a failed
                    // download leaves none.
                    write(new File(folder, OnlineRes.INFO_FILE), group.toString().getBytes("UTF-8"));
                    done = true;
                } catch (IOException e) {
                    done = false;
                } catch (JSONException e) {
                    done = false;
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean success = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The row is relabelled as downloaded through refreshRows.
                            setResult(RESULT_OK);
                            refreshRows();
                        } else {
                            // Any IO or JSON error, such as a group without "files" or "url", ends
                            // here.
                            Toast.makeText(OnlineStoreActivity.this, R.string.store_download_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 10 s; a stalled server throws a SocketTimeoutException, which is an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, such as 404, throws with the code and the url.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] bytes = OnlineResManager.readAll(in);
            in.close();
            return bytes;
        } finally {
            // Disconnects on success and on failure alike.
            connection.disconnect();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        // Missing parent folders are created first; an existing file is overwritten.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
