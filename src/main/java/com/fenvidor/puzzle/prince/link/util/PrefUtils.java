/*
 * Wraps one private SharedPreferences file for string and long values and builds the per-group key
 * names for a group's update time, tag and realtime value.
 */
package com.fenvidor.puzzle.prince.link.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, in one file.
 */
public class PrefUtils {
    private static final String PREFS_NAME = "prince_link_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * An absent key reads as 0.
     */
    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once, so the next get sees the value, while
        // the disk write happens later.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * For the group "user_group" this gives "group_update_time_user_group"; the other two key
     * builders follow the same pattern.
     */
    public static String getUpdateTimeKey(String groupName) {
        return "group_update_time_" + groupName;
    }

    public static String getTagKey(String groupName) {
        return "group_tag_" + groupName;
    }

    public static String getRealTimeKey(String groupName) {
        return "group_realtime_" + groupName;
    }
}
