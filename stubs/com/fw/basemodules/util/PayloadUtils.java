// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the stored payload
// switch, and packing that keeps the text as it is.
package com.fw.basemodules.util;

import android.content.Context;

public class PayloadUtils {

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("fw_basemodules", Context.MODE_PRIVATE)
                .getBoolean("payload_enabled", false);
    }

    public static String pack(String s) {
        return s;
    }
}
