// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a placeholder ad that "shows"
// by logging.
package com.fw.basemodules.ad.order.item;

import android.util.Log;
import android.view.ViewGroup;

public class AdItem {
    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public boolean show(ViewGroup container) {
        Log.i("AdItem", "show placeholder ad of type " + type);
        return true;
    }
}
