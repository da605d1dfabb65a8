package org.aurona.lib.onlinestore.resource.manager;

import android.content.Context;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Index of the downloaded material groups of each store type ("sticker", "bg", "fragment"). Each
 * type has a folder in the app's files, one subfolder per group (see OnlineRes), and the list the
 * store last read from the material server.
 */
public class OnlineResManager {

    /** The material server's last list of a store type's groups, as the store received it. */
    public static final String LIST_FILE = "list.json";

    private static Context context;

    /** Keeps the application context; reads before any init give empty answers. */
    public static void init(Context context, String storeType) {
        OnlineResManager.context = context.getApplicationContext();
    }

    public static File getFolder(String storeType) {
        return new File(context.getFilesDir(), "online_store/" + storeType);
    }

    /** The downloaded groups of the store type, by their listed order, then by name. */
    public static List<OnlineRes> load(String storeType) {
        List<OnlineRes> list = new ArrayList<OnlineRes>();
        File[] folders = context == null ? null : getFolder(storeType).listFiles();
        if (folders == null) {
            return list;
        }
        for (File folder : folders) {
            JSONObject info = readJson(new File(folder, OnlineRes.INFO_FILE));
            if (info != null) {
                list.add(new OnlineRes(folder, info));
            }
        }
        Collections.sort(list, new Comparator<OnlineRes>() {
            @Override
            public int compare(OnlineRes lhs, OnlineRes rhs) {
                if (lhs.getOrder() != rhs.getOrder()) {
                    return lhs.getOrder() < rhs.getOrder() ? -1 : 1;
                }
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return list;
    }

    /** True when the server's last list offers a group of the store type not downloaded yet. */
    public static boolean hasNew(String storeType) {
        JSONObject offered = context == null ? null : readJson(new File(getFolder(storeType), LIST_FILE));
        JSONArray groups = offered == null ? null : offered.optJSONArray("groups");
        if (groups == null) {
            return false;
        }
        for (int i = 0; i < groups.length(); i++) {
            String key = groups.optJSONObject(i).optString("key");
            if (!isDownloaded(storeType, key)) {
                return true;
            }
        }
        return false;
    }

    /** True when the group's description, the last file a download writes, is in its folder. */
    public static boolean isDownloaded(String storeType, String key) {
        return new File(new File(getFolder(storeType), key), OnlineRes.INFO_FILE).isFile();
    }

    /** The rest of the stream's bytes; the stream stays open. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The file's JSON object, or null when it is missing or not JSON. */
    private static JSONObject readJson(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return new JSONObject(new String(readAll(in), "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
