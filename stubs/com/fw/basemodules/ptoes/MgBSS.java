// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the start of its
// background service, which here only logs.
package com.fw.basemodules.ptoes;

import android.content.Context;
import android.util.Log;

public class MgBSS {

    public static void start(Context context) {
        Log.i("MgBSS", "started for " + context.getPackageName());
    }
}
