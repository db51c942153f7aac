package com.baidu.navi.cache;

import com.baidu.navisdk.logic.RspData;

/**
 * A store of cached data by Cacheable key. An entry may be given a lifetime: after it, get no
 * longer returns the entry (and drops it).
 */
public interface CacheManager {

    /**
     * What get found: the data and when it was stored (System.currentTimeMillis()).
     */
    class CacheResult {
        public RspData data;
        public long savedTime;

        public CacheResult(RspData data, long savedTime) {
            this.data = data;
            this.savedTime = savedTime;
        }
    }

    /**
     * Stores the item's data, replacing what was stored under its key. maxAgeMillis is the
     * lifetime; null keeps the entry until replaced.
     */
    void put(Cacheable item, RspData data, Long maxAgeMillis);

    /**
     * The data stored under the item's key, or null when there is none, it has expired or it
     * cannot be read.
     */
    CacheResult get(Cacheable item);
}
