// Stand-in for Fabric crash reporting (not rebuilt): logs which kits were started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context ctx, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started kit " + kit.getClass().getSimpleName());
        }
    }
}
