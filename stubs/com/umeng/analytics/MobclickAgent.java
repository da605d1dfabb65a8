// Stand-in for Umeng analytics (needs UMConfigure.init and its server): records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
