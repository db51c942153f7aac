/*
 * Checks FileCacheManager against a temporary folder, with now() overridden to read the test's own
 * clock field, so expiry is tested without waiting. One Cacheable stores the response's mData as
 * is under a fixed key. Entries persist on disk across instances, a null lifetime keeps an entry,
 * and a timed entry is dropped once its lifetime has passed.
 */
package com.baidu.navi.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.navisdk.logic.RspData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Entries come back until replaced or expired. */
public class FileCacheManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The fake clock, in the same unit as the lifetimes given to put. It starts at 1000 so
     * savedTime can be checked.
     */
    private long now = 1000;

    private final Cacheable item = new Cacheable() {
        public String getCacheKey() {
            return "plugin/list 1";
        }

        public Serializable serializeCache(RspData data) {
            return (Serializable) data.mData;
        }

        public RspData deserializeCache(Serializable data) {
            return new RspData(null, data);
        }
    };

    private CacheManager newCache() {
        return new FileCacheManager(new File(tmp.getRoot(), "store").getPath()) {
            @Override
            protected long now() {
                return now;
            }
        };
    }

    @Test
    public void storedDataComesBackAcrossInstances() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("a");
        // Stored with a null lifetime. After the clock moves on by 10^9, a new instance on the
        // same folder still returns the entry, with savedTime 1000, the clock value at put.
        newCache().put(item, new RspData(null, list), null);
        now += 1000000000L;
        CacheManager.CacheResult result = newCache().get(item);
        assertEquals(list, result.data.mData);
        assertEquals(1000, result.savedTime);
    }

    @Test
    public void entriesExpireAfterTheirLifetime() {
        CacheManager cache = newCache();
        // A lifetime of 500 from time 1000: still there at 1499, and gone at 1500.
        cache.put(item, new RspData(null, "v1"), 500L);
        now += 499;
        assertEquals("v1", cache.get(item).data.mData);
        now += 1;
        assertNull(cache.get(item));
        // The expired entry is gone for good, and a new put replaces it.
        now -= 1;
        assertNull(cache.get(item));
        cache.put(item, new RspData(null, "v2"), null);
        assertEquals("v2", cache.get(item).data.mData);
    }

    @Test
    public void missingEntryIsNull() {
        assertNull(newCache().get(item));
    }
}
