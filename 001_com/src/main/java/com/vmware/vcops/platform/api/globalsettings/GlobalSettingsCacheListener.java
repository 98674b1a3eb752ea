package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Observable;

import org.apache.geode.cache.CacheListener;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.RegionEvent;

/**
 * Turns Geode entry events into java.util.Observer callbacks. Each create, update, invalidate or
 * destroy marks the Observable as changed and notifies every registered observer with the affected
 * setting key, not the new value, so observers must read the value from the cache. Region-level
 * events are ignored. Observers run synchronously on the thread that delivers the Geode event, so
 * a slow observer holds up that thread.
 */
public class GlobalSettingsCacheListener extends Observable implements CacheListener<GlobalSettingConfig, String>
{
    private static final Logger logger = LogManager.getLogger(GlobalSettingsCacheListener.class);

    private void notifyObservers(EntryEvent<GlobalSettingConfig, String> entryEvent)
    {
        // The guard skips building the event string when info logging is off.
        if (logger.isInfoEnabled())
        {
            logger.info("Global Settings event: " + entryEvent);
        }
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag again afterwards.
        setChanged();
        notifyObservers(entryEvent.getKey());
    }

    @Override
    public void afterCreate(EntryEvent<GlobalSettingConfig, String> entryEvent)
    {
        notifyObservers(entryEvent);
    }

    @Override
    public void afterUpdate(EntryEvent<GlobalSettingConfig, String> entryEvent)
    {
        notifyObservers(entryEvent);
    }

    @Override
    public void afterInvalidate(EntryEvent<GlobalSettingConfig, String> entryEvent)
    {
        notifyObservers(entryEvent);
    }

    @Override
    public void afterDestroy(EntryEvent<GlobalSettingConfig, String> entryEvent)
    {
        notifyObservers(entryEvent);
    }

    @Override
    public void afterRegionInvalidate(RegionEvent<GlobalSettingConfig, String> regionEvent)
    {
        // Don't care
    }

    @Override
    public void afterRegionDestroy(RegionEvent<GlobalSettingConfig, String> regionEvent)
    {
        // Don't care
    }

    @Override
    public void afterRegionClear(RegionEvent<GlobalSettingConfig, String> regionEvent)
    {
        // Don't care
    }

    @Override
    public void afterRegionCreate(RegionEvent<GlobalSettingConfig, String> regionEvent)
    {
        // Don't care
    }

    @Override
    public void afterRegionLive(RegionEvent<GlobalSettingConfig, String> regionEvent)
    {
        // Don't care
    }
}
