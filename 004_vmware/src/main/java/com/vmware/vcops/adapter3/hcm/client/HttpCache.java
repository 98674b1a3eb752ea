/*
 * Caches values by key in a concurrent map and clears them all once the time-to-live has passed
 * between collection times reported through updateRefreshTime. Logging does nothing until
 * instantiateLogger supplies a logger.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class HttpCache {
	
	
	public HttpCache() {
		cache = new ConcurrentHashMap<Object, Object>();
		this.refreshTimestamp = 0;
	}
	
	/**
	 * A TTL of 0 makes setValue store nothing from then on.
	 */
	public void setTTL(final long TIME_TO_LIVE_IN_MS) {
		if(TIME_TO_LIVE_IN_MS == 0) {
			this.turnCachingOff = true;
		}
		
		this.TIME_TO_LIVE_IN_MS = TIME_TO_LIVE_IN_MS;
	}
	
	public void instantiateLogger(final AdapterLoggerFactory loggerFactory) {
		if(this.logger == null) {
			logger = loggerFactory.getLogger(HttpCache.class);
		}
	}
	
	/**
	 * Clears the cache, frees up memory
	 */
	public void purge() {
		this.reset();
	}
	
	
	public void ERROR(final Object o, final Throwable t) {
		if(this.logger == null) {
			return;
		}
		logger.error(o,t);
	}
	
	public void TRACE(final Object o) {
		if(this.logger == null) {
			return;
		}
		if(logger.isTraceEnabled()) {
			logger.trace(o);
		}
	}
	
	public void DEBUG(final Object o) {
		if(this.logger == null) {
			return;
		}
		if(logger.isDebugEnabled()) {
			logger.debug(o);
		}
	}
	
	public void updateRefreshTime(final long currentCollectionTime) {
		if(this.refreshTimestamp == 0) {
			this.refreshTimestamp = currentCollectionTime;
		}
		// With the default TTL of 3600000, a first call at 1000 sets the timestamp to 1000. A call
		// at 3601000 gives a difference of 3600000, which clears the cache and starts a new window
		// at 3601000.
		if((currentCollectionTime - this.refreshTimestamp) >= TIME_TO_LIVE_IN_MS) {
			this.reset();
			this.refreshTimestamp = currentCollectionTime;
		}
	}

	public Object getValue(final Object key) {
		return cache.get(key);
	}
	
	public void setValue(final Object key, final Object value) {
		if(turnCachingOff) {
			return;
		}
		
		DEBUG("Setting cache key [" + key + "] at refresh time [" + new Date(this.refreshTimestamp) + "]");
		cache.put(key, value);
	}

    /**
     * Zeroing the timestamp makes the next updateRefreshTime start a fresh window at its own time.
     */
    private void reset() {
    	this.cache.clear();
    	this.refreshTimestamp = 0;
    }

    private long TIME_TO_LIVE_IN_MS = 3600000; //Default 1hr
    private boolean turnCachingOff = false;
    private long refreshTimestamp;
    private ConcurrentHashMap<Object, Object> cache;
    private Logger logger = null;

}
