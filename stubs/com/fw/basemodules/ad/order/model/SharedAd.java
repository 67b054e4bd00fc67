// Stand-in for the maker's ad SDK (an ad service, not rebuilt): an ad shared between types,
// pooled in slot 15.
package com.fw.basemodules.ad.order.model;

import com.fw.basemodules.ad.order.item.AdItem;

public class SharedAd extends AdItem {
    public SharedAd(int type) {
        super(type);
    }
}
