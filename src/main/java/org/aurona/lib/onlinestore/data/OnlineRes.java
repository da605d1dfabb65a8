package org.aurona.lib.onlinestore.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * One downloaded material group (stickers, backgrounds or templates): a folder in the app's files
 * that a store fills with the group's files and then with the group's description as the material
 * server listed it. That description file marks the group downloaded.
 */
public class OnlineRes {

    /** The group's description; a store writes it last, once every file is in place. */
    public static final String INFO_FILE = "info.json";

    private final File folder;
    private final JSONObject info;

    public OnlineRes(File folder, JSONObject info) {
        this.folder = folder;
        this.info = info;
    }

    /** The group's key, which is also its folder's name. */
    public String getName() {
        return folder.getName();
    }

    public String getTitle() {
        return info.optString("title", getName());
    }

    public int getOrder() {
        return info.optInt("order");
    }

    public String getContentFilePath() {
        return folder.getAbsolutePath();
    }

    public boolean isContentExist() {
        return new File(folder, INFO_FILE).isFile();
    }

    /** The group's parameters as listed by the server (a background group's first is its fit type). */
    public Object[] getParams() {
        JSONArray params = info.optJSONArray("params");
        if (params == null) {
            return new Object[0];
        }
        Object[] result = new Object[params.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = params.opt(i);
        }
        return result;
    }
}
