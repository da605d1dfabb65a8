package com.miribex.lib.fragmentonlinestore.resource;

import android.content.Context;

import org.aurona.lib.onlinestore.data.OnlineRes;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the downloaded template groups into the template selector's lists.
 */
public class OnlineResConverter {

    /** The store type under which the template store downloads its groups. */
    public static final String STORE_TYPE = "fragment";

    /**
     * The templates of every downloaded template group, group by group: each subfolder of a group
     * that holds a PuzzleInfo.xml, by folder name.
     */
    public static List<OnlineFragmentRes> toFragmentList(Context context) {
        OnlineResManager.init(context, STORE_TYPE);
        List<OnlineFragmentRes> list = new ArrayList<OnlineFragmentRes>();
        for (OnlineRes group : OnlineResManager.load(STORE_TYPE)) {
            File[] folders = new File(group.getContentFilePath()).listFiles();
            if (folders == null) {
                continue;
            }
            Arrays.sort(folders);
            for (File folder : folders) {
                if (new File(folder, "PuzzleInfo.xml").isFile()) {
                    list.add(new OnlineFragmentRes(folder.getName(), folder.getAbsolutePath(),
                            group.getName(), group.getTitle(), group.getOrder()));
                }
            }
        }
        return list;
    }

    /** One group per group key, in the order its first template comes. */
    public static List<OnlineGroupRes> toGroupList(List<OnlineFragmentRes> list) {
        Map<String, OnlineGroupRes> groups = new LinkedHashMap<String, OnlineGroupRes>();
        for (OnlineFragmentRes res : list) {
            if (res != null && !groups.containsKey(res.getGroupKey())) {
                groups.put(res.getGroupKey(), new OnlineGroupRes(res.getGroupKey(), res.getGroupTitle(), res.getGroupOrder()));
            }
        }
        return new ArrayList<OnlineGroupRes>(groups.values());
    }
}
