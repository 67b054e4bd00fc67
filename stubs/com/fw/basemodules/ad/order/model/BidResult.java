// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a bid's ad and its price.
package com.fw.basemodules.ad.order.model;

import com.fw.basemodules.ad.order.item.AdItem;

public class BidResult {
    public AdItem ad;
    public double price;

    public BidResult(AdItem ad, double price) {
        this.ad = ad;
        this.price = price;
    }
}
