// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: device ids, app
// version and network state read from the host.
package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    public interface Callback {
        void onReady();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static void prepare(Context context, Callback callback) {
        callback.onReady();
    }

    public static String getGdid(Context context) {
        return getStoredId(context, "gdid");
    }

    public static String getAdId(Context context) {
        return getStoredId(context, "ad_id");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null ? info.getTypeName() : "none";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    static synchronized String getStoredId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("fw_basemodules", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
