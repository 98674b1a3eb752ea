package com.vmware.vcops.casa.upgrade.pak.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.vmware.vcops.casa.upgrade.pak.PakInformation;
import com.vmware.vcops.casa.upgrade.pak.PakManagerLogger;

import org.slf4j.Logger;

/**
 * Uses a Cache to store PakInformation for a set of last accessed paks
 *
 */
public class PakInfoCache {

    //Uses Guava Cache, bounded in size.

    private final Cache<String,PakInformation> pakInfoCache;
    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

    /**
     * Holds at most 10 entries; Guava evicts entries as that limit is reached, so a key added
     * earlier can later miss.
     */
    public PakInfoCache(){
        pakInfoCache = CacheBuilder.newBuilder()
                .maximumSize(10)
                .build();
    }

    /**
     * Adds Pak Information to the pak Info cache 
     * @param pakCacheKey
     * @param pakInformation
     */
    public void addPakInfoToCache(String pakCacheKey, PakInformation pakInformation) {
        actionLog.info("Adding pak Info to the cache for pakCacheKey=" + pakCacheKey);
        // Replaces any existing entry for the same key. Guava rejects null keys and values with a
        // NullPointerException.
        pakInfoCache.put(pakCacheKey, pakInformation);
    }

    /**
     * Get the pak Information for the pak Info cache 
     * @param pakCacheKey
     * @return Pak information for the given pakCacheKey, If null, not found in the cache
     */
    public PakInformation getPakInfoFromCache(String pakCacheKey) {
        queryLog.info("Getting pak Info from the cache for pakCacheKey=" + pakCacheKey);
        PakInformation pakInfo = pakInfoCache.getIfPresent(pakCacheKey);
        // Null means the key was never added or has been evicted; callers must handle it.
        if(pakInfo == null) {
            queryLog.warn("pak Info is not there in the cache for pakCacheKey=" + pakCacheKey);
        }
        return pakInfo;
    }
}
