// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the app's install
// time and the time of the launch before this one.
package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppPrefs {

    private static AppPrefs instance;

    private final Context context;
    private final long lastLaunchTime;

    private AppPrefs(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = this.context.getSharedPreferences("fw_app_prefs", Context.MODE_PRIVATE);
        lastLaunchTime = prefs.getLong("last_launch_time", 0);
        prefs.edit().putLong("last_launch_time", System.currentTimeMillis()).apply();
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public long getInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }
}
