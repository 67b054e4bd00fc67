// Stand-in for the maker's ad SDK (an ad service, not rebuilt): a cached ad's status and level.
package com.fw.basemodules.ad.cache;

public class CachedAd {
    public int status;
    public int level;

    public CachedAd(int status, int level) {
        this.status = status;
        this.level = level;
    }
}
