// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the install
// channel, taken from the installer package.
package com.fw.basemodules.channel;

import android.content.Context;
import android.text.TextUtils;

public class ChannelUtils {

    public static String getChannel(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            // package not known to the package manager
        }
        return TextUtils.isEmpty(installer) ? "default" : installer;
    }
}
