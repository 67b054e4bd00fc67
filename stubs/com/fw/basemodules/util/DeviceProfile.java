// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the app version,
// storage sizes and the stored device token.
package com.fw.basemodules.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

public class DeviceProfile {

    private static DeviceProfile instance;

    private final Context context;

    private DeviceProfile(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceProfile getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProfile(context);
        }
        return instance;
    }

    public String getInternalVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public long getTotalStorageBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public long getAvailableStorageBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public String getToken() {
        return DeviceUtils.getStoredId(context, "device_token");
    }
}
