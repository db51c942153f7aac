package com.baidu.navi.cache;

import com.baidu.navisdk.logic.RspData;

import java.io.Serializable;

/**
 * Something whose data can be kept in a CacheManager: the key it is stored under, and how its data
 * turns into a Serializable and back.
 */
public interface Cacheable {

    String getCacheKey();

    Serializable serializeCache(RspData data);

    RspData deserializeCache(Serializable data);
}
