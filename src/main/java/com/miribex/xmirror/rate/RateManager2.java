/*
 * Decides whether to show a rating dialog and tracks how often it has been shown, combining
 * remote-config thresholds with counters stored in the "sp_rate_prefs" preferences. Each call to
 * initUserState records whether the user is already known, increments the rate_time_user counter
 * and starts remote config. showRateIfNeeded then applies a chain of gates in order: a sampling
 * percentage, a page position, a run-count rule, per-page visit counts, a daily cap and a spacing
 * counter. Only when every gate passes does it call showRateDialog, which updates the daily and
 * total counters and may mark the user as rated. The page visit counts live only in static fields,
 * so they start again at 0 in each new process.
 */
package com.miribex.xmirror.rate;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.aurona.lib.util.PreferencesUtil;

import java.util.Random;

public class RateManager2 {

    /**
     * Per-process counts of the visits that passed shouldShowRate, one for the home page and one
     * for the other page. They are compared with the remote thresholds, are never persisted and
     * are not reset anywhere in this class.
     */
    public static int sharePageShowCount,homePageShowCount;

    /**
     * Set by initUserState from the stored flag. It stays false until that runs, so getUserType
     * reports "Old" before then.
     */
    private static boolean isNewUser = false;

    /**
     * Reads the sampling percentage from the remote key rate_rate. An empty or unparsable value
     * gives 100, so by default every call passes the sample.
     */
    public static long getRateRate(Context context) {
        String rate = FirebaseRemoteConfig.getInstance().getString("rate_rate");
        if (!TextUtils.isEmpty(rate)) {
            try {
                return Long.parseLong(rate);
            } catch (Exception e) {
                return 100;
            }
        }
        return 100;
    }

    /**
     * Draws a uniform integer in 1..100 and hits when it is at most rate. For example, rate 30
     * hits on draws 1..30, about 30% of calls. A rate of zero or less never hits, and 100 or more
     * always hits.
     */
    public static Boolean isHitRateSample(long rate) {
        if (rate > 0) {
            int curr = new Random().nextInt(100) + 1;

            if (curr <= rate) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String getUserType(){
        return isNewUser?"New":"Old";
    }

    /**
     * Either clears the spacing counter to 0 or adds one to it. When the key is missing,
     * getShowIntervalTimes first creates it as 0, so the first increment writes 1.
     */
    public static void updateIntervalTimes(Context context, boolean reset){
        if (reset) {
            PreferencesUtil.save(context, "sp_rate_prefs", "show_interval_times", "0");
            return;
        }


        PreferencesUtil.save(context, "sp_rate_prefs", "show_interval_times", "" + (getShowIntervalTimes(context)+1));
    }

    /**
     * isHome selects which page counter and threshold are used. Its negation is passed as the
     * header flag of the dialog.
     */
    public static void showRateIfNeeded(FragmentActivity context,boolean isHome) {
        if (shouldShowRate(context)) {
            if(isHome){
                // Only visits that passed shouldShowRate are counted, so the sampling draw also
                // thins out these visit counts.
                homePageShowCount++;
            }else{
                sharePageShowCount++;
            }
            boolean isCanShow = false;
            // Position gate: 2 allows both pages, 1 allows only the home page, and any other
            // value, including the default 0, allows only the non-home page.
            if(getRatePosition(context) == 2){
                isCanShow = true;
            }
            if(isHome){
                if(isPositionOne(context)){
                    isCanShow = true;
                }
            }else{
                if(isPositionOther(context)){
                    isCanShow = true;

                }

            }
            if(isCanShow){
                // Below 100, the run counter must equal the value exactly. For example, rate_time
                // 3 passes only while the counter is 3 and never again once initUserState moves it
                // on.
                int conditionNum = getRateTime(context);
                int userRateTime = getRateTimeUser(context);
                // a value of 100 or more means "at least (value - 100) launches"
                boolean atLeast = false;
                if(conditionNum >= 100){
                    atLeast = true;
                }

                if(atLeast){
                    conditionNum = conditionNum - 100;
                }
                if (atLeast){
                    if(userRateTime >= conditionNum){
                        isCanShow = true;
                    }else{
                        isCanShow = false;
                    }
                }else {
                    if(userRateTime == conditionNum){
                        isCanShow = true;
                    }else{
                        isCanShow = false;
                    }
                }
            }
            if(isCanShow){
                if(isHome){
                    // The page's visit count in this process must have reached its remote
                    // threshold, which defaults to 1. For example, a threshold of 3 blocks the
                    // first two qualifying home visits.
                    int conditionHomePageShowTime = getHomePageShowTime(context);
                    if(homePageShowCount < conditionHomePageShowTime){
                        isCanShow = false;
                    }
                }else{
                    int conditionSharePageShowTime = getSharePageShowTime(context);
                    if(sharePageShowCount < conditionSharePageShowTime){
                        isCanShow = false;
                    }
                }
            }
            if(isCanShow){
                // A rate_max_times_pday of -1 means no daily cap, and the default is 2.
                // getTodayShowCount also sets the daily count back to 0 once its 24-hour window
                // has passed.
                long maxCount = getRateMaxTimesPerDay(context);
                if(maxCount == -1 || getTodayShowCount(context) < maxCount ){
                    isCanShow = true;
                }else {
                    // When the daily cap is hit, the spacing counter is set to rate_again_time +
                    // 1. The next time the spacing gate is reached, the counter is therefore
                    // already past the threshold, so the gate passes and resets the counter to 0.
                    setIntervalTimesToAgain(context);
                    isCanShow = false;
                }
            }
            if(isCanShow){
                // Spacing applies only after at least one recorded show. Each blocked attempt adds
                // one until the counter reaches rate_again_time. With the default 2 and a counter
                // of 0, two attempts are skipped (0→1, then 1→2), and the third shows the dialog
                // and resets the counter to 0.
                if(getTotalShowCount(context) > 0){
                    long againTime = getRateAgainTime(context);
                    if(againTime > 0){
                        long showintervalCount = getShowIntervalTimes(context);
                        if(showintervalCount < againTime){
                            updateIntervalTimes(context,false);
                            isCanShow = false;
                        }else {
                            updateIntervalTimes(context,true);
                        }
                    }
                }
            }
            if(isCanShow){
                showRateDialog(context,!isHome);
            }
        }
    }

    /**
     * Returns the stored run counter, or 0 when the key is missing or empty.
     */
    public static int getRateTimeUser(Context context) {
        String rateTime = PreferencesUtil.get(context, "sp_rate_prefs", "rate_time_user");
        if (rateTime != null && rateTime.length() > 0) {
            return Integer.parseInt(rateTime);
        }
        return 0;
    }

    private static void showRateDialog(FragmentActivity context,boolean rateHeadEnabled) {
        incrementTodayShowCount(context);
        long maxCount = getRateMaxTimes(context);
        // Values below -1 skip the total bookkeeping entirely. For rate_max_times 3, shows at
        // stored totals 0, 1 and 2 raise the total to 3. At the third show, total 2 >= 3 - 1, so
        // the user is also marked as rated and shouldShowRate refuses from then on.
        if ( maxCount >= -1) {
            long totalCount = getTotalShowCount(context);
            if (maxCount == -1 || totalCount < maxCount) {
                incrementTotalShowCount(context);
            }

            if (totalCount >= maxCount - 1 && maxCount != -1) {
                markAlreadyRated(context);
            }
        }
        try {

            RateDialogFragment dialog = new RateDialogFragment();
            dialog.setRateHeadEnabled(rateHeadEnabled);
            // The dialog is not shown once the activity's fragment state is saved, because
            // committing a fragment transaction after that throws. The daily and total counters
            // have already been updated by this point.
            if(context==null||context.getSupportFragmentManager().isStateSaved())return;
            dialog.show(context.getSupportFragmentManager(), RateDialogFragment.class.getName());
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Called from initUserState. The run-count rule in showRateIfNeeded compares against the value
     * stored here.
     */
    public static void incrementRateTimeUser(Context context) {

        int time = getRateTimeUser(context) + 1;

        PreferencesUtil.save(context, "sp_rate_prefs", "rate_time_user", "" + time);
    }

    /**
     * Reads the remote rate_time, defaulting to 1 when the key is empty. The run-count rule in
     * showRateIfNeeded reads values of 100 and above differently from smaller ones.
     */
    public static int getRateTime(Context context) {
        int time = 1;
        String rateOpenTime = FirebaseRemoteConfig.getInstance().getString("rate_time");
        if (rateOpenTime != null && rateOpenTime.length() > 0) {

            time = Integer.parseInt(rateOpenTime);
        }
        return time;
    }


    /**
     * Number of qualifying non-home visits needed in this process before the dialog may appear.
     * The default is 1.
     */
    public static int getSharePageShowTime(Context context) {
        int time = 1;
        String rateOpenTime = FirebaseRemoteConfig.getInstance().getString("rate_sharepage_showtime");
        if (rateOpenTime != null && rateOpenTime.length() > 0) {

            time = Integer.parseInt(rateOpenTime);
        }
        return time;
    }


    /**
     * Number of qualifying home visits needed in this process. The default is 1.
     */
    public static int getHomePageShowTime(Context context) {
        int time = 1;
        String rateOpenTime = FirebaseRemoteConfig.getInstance().getString("rate_homepage_showtime");
        if (rateOpenTime != null && rateOpenTime.length() > 0) {

            time = Integer.parseInt(rateOpenTime);
        }
        return time;
    }

    public static boolean isPositionOne(Context context) {
        return getRatePosition(context) == 1;
    }

    public static boolean isPositionOther(Context context) {
        return getRatePosition(context) != 1;
    }

    /**
     * Returns 0 when the key is empty or unparsable. Under the position gate in showRateIfNeeded,
     * 0 allows only the non-home page.
     */
    public static long getRatePosition(Context context) {
        String position = FirebaseRemoteConfig.getInstance().getString("rate_position");
        if (!TextUtils.isEmpty(position)) {
            try {
                return Long.parseLong(position);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Number of blocked attempts required between shows. An empty or unparsable value gives 2, and
     * 0 or less turns spacing off.
     */
    public static long getRateAgainTime(Context context) {
        String rateAgainTime = FirebaseRemoteConfig.getInstance().getString("rate_again_time");
        if (!TextUtils.isEmpty(rateAgainTime)) {
            try {
                return Long.parseLong(rateAgainTime);
            } catch (Exception e) {
                return 2;
            }
        }
        return 2;
    }

    /**
     * Lifetime cap on shows. An empty or unparsable value gives -1, which means unlimited.
     */
    public static long getRateMaxTimes(Context context) {
        String rateMaxTimes = FirebaseRemoteConfig.getInstance().getString("rate_max_times");
        if (!TextUtils.isEmpty(rateMaxTimes)) {
            try {
                return Long.parseLong(rateMaxTimes);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Daily cap on shows. An empty or unparsable value gives 2, and -1 means unlimited.
     */
    public static long getRateMaxTimesPerDay(Context context) {
        String rateMaxTimes = FirebaseRemoteConfig.getInstance().getString("rate_max_times_pday");
        if (!TextUtils.isEmpty(rateMaxTimes)) {
            try {
                return Long.parseLong(rateMaxTimes);
            } catch (Exception e) {
                return 2;
            }
        }
        return 2;
    }

    /**
     * Refuses once is_already_rate holds a nonzero number, while an unparsable value counts as 0,
     * meaning not rated. Otherwise a fresh sampling draw decides, so repeated calls can give
     * different answers.
     */
    public static boolean shouldShowRate(Context context) {
        boolean should = true;
        String israted = PreferencesUtil.get(context, "sp_rate_prefs", "is_already_rate");
        if (!TextUtils.isEmpty(israted)) {
            long rated = 0;
            try {
                rated = Long.parseLong(israted);
            } catch (Exception ex) {

            }

            if (rated != 0) {
                should = false;
            }
        }
        if (should) {
            should = isHitRateSample(getRateRate(context));
        }
        return should;
    }

    public static void markAlreadyRated(Context context) {
        PreferencesUtil.save(context, "sp_rate_prefs", "is_already_rate", "1");
    }

    /**
     * True only when is_old_user parses to a number above 0. A missing, empty, zero or unparsable
     * value all mean a new user.
     */
    public static boolean isOldUser(Context context) {
        String isold = PreferencesUtil.get(context, "sp_rate_prefs", "is_old_user");
        boolean isOld = false;
        if (!TextUtils.isEmpty(isold)) {
            long old = 0;
            try {
                old = Long.parseLong(isold);
            } catch (Exception ex) {

            }

            if (old > 0) {
                isOld = true;
            }
        }
        return isOld;
    }

    /**
     * isNewUser is read before markOldUserFlag writes, so this call still reports the user as
     * "New".
     */
    public static void initUserState(Context context) {

        isNewUser = !isOldUser(context);

        if (isNewUser) {
            markOldUserFlag(context);
        }
        incrementRateTimeUser(context);
        RemoteConfigHelper.initRemoteConfig();
    }

    /**
     * The flag moves in two steps: the first call writes 0, which isOldUser still reads as new,
     * and a later call moves 0 to 1. A user is therefore reported New on the first two calls of
     * initUserState and Old from the third onward.
     */
    public static void markOldUserFlag(Context context) {
        String isold = PreferencesUtil.get(context, "sp_rate_prefs", "is_old_user");
        if (TextUtils.isEmpty(isold)) {
            PreferencesUtil.save(context, "sp_rate_prefs", "is_old_user", "0");
        } else {

            try {
                long old = Long.parseLong(isold);
                if (old < 1) {
                    PreferencesUtil.save(context, "sp_rate_prefs", "is_old_user", "1");
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }


    /**
     * The daily window lasts 24 hours from the stored last_show_time, not a calendar day. Only
     * this method sets that start time, and it moves it to now when the window has passed. A
     * missing start is written as now, but the local value stays 0, so the first call always
     * resets the window. An unparsable start also reads as 0 and resets it.
     */
    public static int getTodayShowCount(Context context) {
        String lasttime = PreferencesUtil.get(context, "sp_rate_prefs", "last_show_time");
        long lastShowTime = 0;
        if (!TextUtils.isEmpty(lasttime)) {
            try {
                lastShowTime = Long.parseLong(lasttime);
            } catch (Exception ex) {
            }
        } else {
            PreferencesUtil.save(context, "sp_rate_prefs", "last_show_time", "" + System.currentTimeMillis());
        }

        String todayshowcount = PreferencesUtil.get(context, "sp_rate_prefs", "today_show_cnt");
        long todayCount = 0;
        if (!TextUtils.isEmpty(todayshowcount)) {
            try {
                todayCount = Long.parseLong(todayshowcount);
            } catch (Exception ex) {

            }
        } else {
            PreferencesUtil.save(context, "sp_rate_prefs", "today_show_cnt", "0");
        }

        long current = System.currentTimeMillis();

        if (current - lastShowTime > 1000 * 60 * 60 * 24) {
            PreferencesUtil.save(context, "sp_rate_prefs", "last_show_time", "" + System.currentTimeMillis());
            PreferencesUtil.save(context, "sp_rate_prefs", "today_show_cnt", "0");
            todayCount = 0;
        }

        return (int) todayCount;
    }

    /**
     * Adds one to today_show_cnt without checking the window. getTodayShowCount, called earlier in
     * the same showRateIfNeeded pass, has already rolled the window over if it was due.
     */
    public static void incrementTodayShowCount(Context context) {
        long todayCount = 0;
        String todayshowcount = PreferencesUtil.get(context, "sp_rate_prefs", "today_show_cnt");
        if (!TextUtils.isEmpty(todayshowcount)) {
            try {
                todayCount = Long.parseLong(todayshowcount);
            } catch (Exception ex) {

            }
        }
        todayCount++;
        PreferencesUtil.save(context, "sp_rate_prefs", "today_show_cnt", "" + todayCount);

    }

    /**
     * A missing key is created as 0. An unparsable value also reads as 0 but is left in place
     * until the next save.
     */
    public static long getShowIntervalTimes(Context context) {
        String intervalTimes = PreferencesUtil.get(context, "sp_rate_prefs", "show_interval_times");

        if (!TextUtils.isEmpty(intervalTimes)) {
            try {
                return Long.parseLong(intervalTimes);
            } catch (Exception ex) {
            }
        } else {
            PreferencesUtil.save(context, "sp_rate_prefs", "show_interval_times", "0");
        }
        return 0;
    }

    public static void setIntervalTimesToAgain(Context context) {

        long times = getRateAgainTime(context) + 1;
        PreferencesUtil.save(context, "sp_rate_prefs", "show_interval_times", "" + times);

    }

    /**
     * A missing key is created as 0. An unparsable value reads as 0 without being rewritten, so
     * incrementTotalShowCount then writes 1 over it.
     */
    public static long getTotalShowCount(Context context) {


        String show_cnt = PreferencesUtil.get(context, "sp_rate_prefs", "total_show_cnt");

        if (!TextUtils.isEmpty(show_cnt)) {
            try {
                return Long.parseLong(show_cnt);
            } catch (Exception ex) {
            }
        } else {
            PreferencesUtil.save(context, "sp_rate_prefs", "total_show_cnt", "0");

        }
        return 0;
    }

    public static void incrementTotalShowCount(Context context) {

        long times = getTotalShowCount(context) + 1;
        PreferencesUtil.save(context, "sp_rate_prefs", "total_show_cnt", "" + times);

    }

}
