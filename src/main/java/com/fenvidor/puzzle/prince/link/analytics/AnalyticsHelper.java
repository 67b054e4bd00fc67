package com.fenvidor.puzzle.prince.link.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvidor.puzzle.prince.link.util.Utility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics events to the log. Real-time events go out only while a user group asks for
 * them, and the user groups' tags travel in the request header as mUserGroupJson.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";

    public static final Map<String, UserGroupInfo> GROUP_MAP = new ConcurrentHashMap<>();
    public static final Map<String, Integer> REAL_TIME_MAP = new ConcurrentHashMap<>();
    public static JSONObject mUserGroupJson;

    private static AnalyticsHelper sInstance;
    private static boolean sRealTime = false;

    private Context context;

    private AnalyticsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsHelper(context);
        }
        return sInstance;
    }

    public static void sendEvents(String category, String action, String label) {
        Log.i(TAG, category + " " + action + " " + label);
    }

    public static void sendRealTimeEvents(String category, String action, String label) {
        if (sRealTime) {
            sendEvents(category, action, label);
        }
    }

    /**
     * Real-time events are on while any user group has a realtime value above 0.
     */
    public static void checkRealTime() {
        boolean realTime = false;
        for (Integer value : REAL_TIME_MAP.values()) {
            if (value != null && value > 0) {
                realTime = true;
            }
        }
        sRealTime = realTime;
    }

    public static void updateUserGroup() {
        JSONObject json = new JSONObject();
        try {
            for (UserGroupInfo info : GROUP_MAP.values()) {
                json.put(info.name, info.tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUserGroupJson = json;
    }

    /**
     * Sends the "reach" event at most once a calendar day.
     */
    public void sendReachAnalytics() {
        SharedPreferences prefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (!Utility.isSameDay(prefs.getLong("last_reach_time", 0), now)) {
            prefs.edit().putLong("last_reach_time", now).apply();
            sendEvents("reach", "daily", String.valueOf(now));
        }
    }
}
