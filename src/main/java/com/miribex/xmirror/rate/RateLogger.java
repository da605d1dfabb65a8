package com.miribex.xmirror.rate;

import com.miribex.xmirror.application.XMirrorApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RateLogger {

    private static CopyOnWriteArrayList<String> eventHistory = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<String> pendingEvents = new CopyOnWriteArrayList<>();

    public static void logFiveStarRate() {
        logEvent("RateStarRate", "RateFiveStarRate");
    }

    public static void logTimeRate(long time) {
        logEvent("RateTimeRate", String.valueOf(time));
    }

    public static void logStarRate(String star) {
        logEvent("RateStar", "Rate" + star + "Star");
    }

    /**
     * The second argument becomes "parameter1" whatever it holds; logPosition passes "Share" or
     * "Home" here, not a time.
     */
    public static void logEvent(String event, String time) {
        logEventWithParams(event, time, null, true);
    }

    /**
     * With pos true the event name gets the user type appended, so one event splits by user type.
     * A null time sends the bare event and ignores param; param only becomes "parameter2" when
     * time is non-null.
     */
    public static void logEventWithParams(String event, String time, String param, boolean pos) {
        String logevent = event;
        if (pos) {
            logevent += RateManager2.getUserType();
        }

        if (time != null) {
            Map<String, String> map = new HashMap<>();
            map.put("parameter1", time);
            if (param != null) {
                map.put("parameter2", param);
            }

            MobclickAgent.onEvent(XMirrorApplication.getAppContext(), logevent, map);
        } else {
            MobclickAgent.onEvent(XMirrorApplication.getAppContext(), logevent);
        }
    }

    public static void logPosition(boolean isEnabled) {
        logEvent("RatePosition", isEnabled ? "Share" : "Home");
    }

    public static void logSeeRate(long time) {
        logEvent("RateSeeRate", String.valueOf(time));
    }

    public static void logStarFeedback(String star) {
        logEvent("RateStarFeedback", "Rate" + star + "StarFeedback");
    }

    public static void logTimeFeedback(long time) {
        logEvent("RateTimeFeedback", String.valueOf(time));
    }

    public static void logSeeFeedback(long time) {
        logEvent("RateSeeFeedback", String.valueOf(time));
    }
}
