/*
 * Sends rating-dialog analytics events through the Umeng MobclickAgent. Each named helper goes
 * through logEvent, which appends RateManager2.getUserType() to the event name and passes one
 * string as parameter1. logEventWithParams builds the parameter map and makes the call.
 */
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

    /**
     * Times are sent as their decimal string, so 42 becomes "42".
     */
    public static void logTimeRate(long time) {
        logEvent("RateTimeRate", String.valueOf(time));
    }

    /**
     * Example: "Three" gives the event RateStar plus the user type, with parameter1
     * "RateThreeStar".
     */
    public static void logStarRate(String star) {
        logEvent("RateStar", "Rate" + star + "Star");
    }

    /**
     * Always appends the user type and never sends parameter2.
     */
    public static void logEvent(String event, String parameter1) {
        logEventWithParams(event, parameter1, null, true);
    }

    /**
     * With appendUserType true the event name gets the user type appended, so one event splits by
     * user type. A null parameter1 sends the bare event and ignores parameter2; parameter2 only
     * becomes "parameter2" when parameter1 is non-null.
     */
    public static void logEventWithParams(String event, String parameter1, String parameter2, boolean appendUserType) {
        String eventName = event;
        if (appendUserType) {
            eventName += RateManager2.getUserType();
        }

        if (parameter1 != null) {
            Map<String, String> map = new HashMap<>();
            map.put("parameter1", parameter1);
            if (parameter2 != null) {
                map.put("parameter2", parameter2);
            }

            // The application context is used, so these calls need no Activity and still work
            // after the dialog is dismissed.
            MobclickAgent.onEvent(XMirrorApplication.getAppContext(), eventName, map);
        } else {
            MobclickAgent.onEvent(XMirrorApplication.getAppContext(), eventName);
        }
    }

    /**
     * The dialog passes its head flag here, so true is logged as Share.
     */
    public static void logPosition(boolean fromShare) {
        logEvent("RatePosition", fromShare ? "Share" : "Home");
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
