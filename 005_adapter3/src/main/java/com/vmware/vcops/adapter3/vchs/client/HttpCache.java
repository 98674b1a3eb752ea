/*
 * Keeps an in-memory map from keys (request URLs in CommonRestClient) to response objects. The map
 * is cleared when a time passed to updateRefreshTime is at least the time-to-live after the start
 * of the current window; the default is one hour. getValue never checks age, so entries expire
 * only through updateRefreshTime or purge. A TTL of 0 stops new entries from being stored. The
 * logging helpers do nothing until instantiateLogger supplies a logger.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class HttpCache {
    private long TIME_TO_LIVE_IN_MS = 60*60*1000;
    private boolean turnCachingOff = false;
    private long refreshTimestamp;
    private ConcurrentHashMap<Object, Object> cache;

    private Logger logger = null;

    public HttpCache() {
        refreshTimestamp = 0;
        cache = new ConcurrentHashMap<Object, Object>();
    }

    /**
     * Zero disables storing for the life of this instance, and a later non-zero TTL does not turn
     * it back on. A negative TTL makes every updateRefreshTime call clear the cache.
     */
    public void setTTL(long ttlInMS){
        if(ttlInMS == 0){
            turnCachingOff = true;
        }
        TIME_TO_LIVE_IN_MS = ttlInMS;
    }

    public void instantiateLogger(InstanceLoggerFactory loggerFactory){
        if(logger==null){
            logger = loggerFactory.getLogger(HttpCache.class);
        }
    }

    public void purge(){
        reset();
    }

    public void ERROR(Object message, Throwable t){
        if(logger==null){
            return;
        }

        logger.error(message, t);
    }

    public void TRACE(Object message){
        if(logger==null){
            return;
        }
        if(logger.isTraceEnabled()){
            logger.trace(message);
        }
    }

    public void DEBUG(Object message){
        if(logger==null){
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(message);
        }
    }

    /**
     * The first call after construction or reset only starts the window. With the default 3600000
     * ms TTL and a start at 1000, a call at 3601000 gives a difference of 3600000, which meets the
     * TTL, so the map is cleared and the window restarts at 3601000.
     */
    public void updateRefreshTime(long currentCollectionTime){
        if(refreshTimestamp == 0){
            refreshTimestamp = currentCollectionTime;
        }
        if((currentCollectionTime - refreshTimestamp)>=TIME_TO_LIVE_IN_MS){
            reset();
            refreshTimestamp = currentCollectionTime;
        }
    }

    //return value is null when 1.) not in cache or 2.) cache is invalid
    //if we return "null" it is expected that the consumer will refresh the data and call "setValue"
    public Object getValue(Object key){
        return cache.get(key);
    }

    public void setValue(Object key, Object value){
        if(turnCachingOff) return;

        DEBUG("Setting cache key ["+ key + "] at refresh time ["+new Date(refreshTimestamp)+"]");
        cache.put(key, value);
    }

    /**
     * Zeroing the timestamp makes the next updateRefreshTime call start a new window.
     */
    private void reset(){
        cache.clear();
        refreshTimestamp = 0;
    }
}
