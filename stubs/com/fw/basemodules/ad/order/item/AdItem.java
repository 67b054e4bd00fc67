// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a placeholder ad that "shows"
// by logging, then reports back through AdOrder as watched to the end and closed.
package com.fw.basemodules.ad.order.item;

import android.util.Log;
import android.view.ViewGroup;

import com.fw.basemodules.ad.order.AdOrder;

public class AdItem {
    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public boolean show(ViewGroup container) {
        Log.i("AdItem", "show placeholder ad of type " + type);
        AdOrder.reportShown(type);
        return true;
    }
}
