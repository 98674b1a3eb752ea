/*
 * Publishes platform events through a partitioned, redundant Geode region and delivers them to
 * local handlers. send puts each event under a key built from RegionKeyEvent; the region's
 * RegionListener then sees the created entry and calls every handler registered for that event's
 * enum. Entries are destroyed 60 seconds after creation, and past 1000 entries the least recently
 * used are removed locally. The handler map is guarded by the sender's own lock, which
 * registration, removal and delivery all take.
 */
package com.vmware.vcops.platform.common;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.event.common.PlatformEventHandler;
import com.vmware.vcops.platform.api.model.common.info.GemfireInfo;
import com.vmware.vcops.platform.gemfire.DefaultCacheListener;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyEvent;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.EvictionAction;
import org.apache.geode.cache.EvictionAttributes;
import org.apache.geode.cache.ExpirationAction;
import org.apache.geode.cache.ExpirationAttributes;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.partition.PartitionRegionHelper;

public class PlatformEventSender {

    private static final Logger logger = LogManager.getLogger(PlatformEventSender.class);

    private static final int EVENT_TIME_TO_LIVE_SEC = 60;
    private static final int MAXIMUM_ENTRIES = 1000;
    private Map<PlatformEventEnum, List<PlatformEventHandler>> callbackHandlers;
    private Region<String, PlatformEvent> eventRegion = null;
    private Cache cache = null;

    public PlatformEventSender(Cache gemfireCache) {
        cache = gemfireCache;
        callbackHandlers = new HashMap<PlatformEventEnum, List<PlatformEventHandler>>();
        // The region is built here once; with a null cache none is created, so later puts fail and
        // send reports the failure in its result.
        this.createEventRegion();
    }

    private void createEventRegion() {
        if (cache != null && eventRegion == null) {
            String regionName = "PLATFORM_EVENT_REGION";
            logger.debug("Creating region " + regionName + " ...");

            RegionFactory<String, PlatformEvent> factory =
                    cache.createRegionFactory(RegionShortcut.PARTITION_REDUNDANT);
            factory.setEntryTimeToLive(new ExpirationAttributes(EVENT_TIME_TO_LIVE_SEC,
                    ExpirationAction.DESTROY));

            // The logging listener is attached only when debug logging is on at creation time;
            // enabling debug later does not add it.
            if (logger.isDebugEnabled()) {
                factory.addCacheListener(new LoggingCacheListener<String, PlatformEvent>());
            }
            factory.addCacheListener(new RegionListener());
            factory.setEvictionAttributes(EvictionAttributes.createLRUEntryAttributes(MAXIMUM_ENTRIES,
                    EvictionAction.LOCAL_DESTROY));

            eventRegion = factory.create(regionName);
            logger.debug("Done.");
        }
    }

    /**
     * Handlers are appended without a duplicate check, so one registered twice is called twice per
     * event.
     */
    public synchronized void registerHandler(PlatformEventEnum event, PlatformEventHandler handler) {
        List<PlatformEventHandler> list = callbackHandlers.get(event);
        if (list == null) {
            list = new ArrayList<PlatformEventHandler>();
            callbackHandlers.put(event, list);
        }
        list.add(handler);
    }

    /**
     * Removes one occurrence, and drops the event's list once it is empty so the map holds no
     * empty lists.
     */
    public synchronized void unregisterHandler(PlatformEventEnum event, PlatformEventHandler handler) {
        List<PlatformEventHandler> list = callbackHandlers.get(event);
        if (list != null) {
            boolean removed = list.remove(handler);
            if (removed && list.isEmpty()) {
                callbackHandlers.remove(event);
            }
        }
    }

    /**
     * A failed put is caught and recorded as an error message in the result rather than thrown;
     * handlers are not called from here but from the region listener.
     */
    public PlatformResult send(PlatformEvent event) {
        PlatformResult result = new PlatformResult();

        String name = "PLATFORM_EVENT_REGION";
        RegionKeyEvent regionKey = new RegionKeyEvent(event);
        String key = regionKey.toString();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Creating an entry[key = " + key + "] in region " + name);
            }

            eventRegion.put(key, event);

            logger.debug("Done.");
        }
        catch (RuntimeException e) {
            String errorMessage = "Failed to create entry[key = " + key + "] in region " + name;
            result.addErrorMessage(errorMessage);
            logger.error(errorMessage, e);
        }

        return result;
    }

    public int getLocalPlatformEventsCount() {
        // getLocalData covers the buckets hosted on this member, including redundant copies, not
        // only primaries.
        return PartitionRegionHelper.getLocalData(eventRegion).size();
    }

    public GemfireInfo.RegionInfo getRegionInfo() {
        return new GemfireInfo.RegionInfo(eventRegion);
    }

    /**
     * Handlers run while holding the sender's lock, so a slow handler delays registration calls,
     * and an exception from one handler skips the ones after it in the list.
     */
    private synchronized void notifyHandlers(PlatformEvent event) {
        List<PlatformEventHandler> list = callbackHandlers.get(event.getEventEnum());
        if (list != null) {
            for (PlatformEventHandler handler : list) {
                handler.onPlatformEvent(event);
            }
        }
    }

    private class RegionListener extends DefaultCacheListener<String, PlatformEvent> {
        @Override
        public void afterCreate(EntryEvent<String, PlatformEvent> event) {
            // The exception is caught and logged here so a failing handler does not propagate out
            // of the Geode listener callback.
            try {
                notifyHandlers(event.getNewValue());
            }
            catch (Exception e) {
                logger.error("Exception occurred while notifying callback handlers: ", e);
            }
        }
    }
}
