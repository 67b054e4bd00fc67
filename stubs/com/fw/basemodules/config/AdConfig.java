// Stand-in for the maker's ad SDK (an ad service, not rebuilt): ad config entries (ad id and
// level).
package com.fw.basemodules.config;

public class AdConfig {
    public static class AdItem {
        private final String adId;
        private final int level;

        public AdItem(String adId, int level) {
            this.adId = adId;
            this.level = level;
        }

        public String getAdId() {
            return adId;
        }

        public int getLevel() {
            return level;
        }
    }
}
