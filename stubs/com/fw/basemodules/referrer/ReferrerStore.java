// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the install
// referrer backed up in the default preferences.
package com.fw.basemodules.referrer;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReferrerStore {

    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", "");
    }
}
