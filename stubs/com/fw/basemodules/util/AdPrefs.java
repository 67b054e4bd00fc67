// Stand-in for the maker's ad SDK (an ad service, not rebuilt): reads the ad ids set
// "apu_ad_ids" from the SDK prefs.
package com.fw.basemodules.util;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class AdPrefs {
    private static final String PREFS = "fw_basemodules";

    public static Set<String> getApuAdIds(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet("apu_ad_ids", Collections.<String>emptySet());
    }
}
