// Stand-in for the support library's MultiDex (not rebuilt).
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context ctx) {
        // Nothing to do: from Android 5 (API 21) on, the runtime loads all dex files itself.
    }
}
