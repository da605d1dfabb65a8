package org.aurona.lib.recommend.local;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * A list of recommended apps, each a map of its fields.
 */
public abstract class RecommendList {
    public RecommendList(Context context) {
    }

    public abstract List<Map<String, Object>> getRecommendList();

    public abstract void setEnabled(boolean enabled);
}
