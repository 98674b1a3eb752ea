/*
 * Keeps a replicated Apache Geode region of setting values keyed by enum, filled from the
 * configuration service's GLOBAL_SETTINGS namespace. The constructor creates the region with a
 * listener attached, initCache loads all stored entries in one putAll, and updateCache reloads a
 * single key. Reads go straight to the region. Observers added through addObserver learn of each
 * entry change through the listener. With a null Cache no region is created and region stays null.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.configuration.ConfigNotFoundException;
import com.vmware.vcops.platform.api.configuration.IConfigurationService;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntry;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;

public class GlobalSettingsCache
{
    private static final Logger logger = LogManager.getLogger(GlobalSettingsService.class);
    private Region<GlobalSettingConfig, String> region;
    private GlobalSettingsCacheListener listener;
    private IConfigurationService configurationService;

    public GlobalSettingsCache(IConfigurationService configurationService, Cache cache)
    {
        this.configurationService = configurationService;
        // The listener must exist before createRegion, because the region factory registers it
        // there.
        listener = new GlobalSettingsCacheListener();
        createRegion(cache);
    }

    private void createRegion(final Cache cache)
    {
        if (cache != null)
        {
            // REPLICATE gives each cache member a full copy of the region.
            RegionFactory<GlobalSettingConfig, String> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
            factory.addCacheListener(listener);
            region = factory.create("GLOBAL_SETTINGS_REGION");
        }
    }

    public void initCache()
    {
        try
        {

            logger.info("Initializing global settings cache");
            KeyValuesEntries keysAndValues =
                    configurationService.getNamespaceKeysAndValues("GLOBAL_SETTINGS");
            final Set<KeyValuesEntry> keyValues = keysAndValues.getKeyValues();
            Map<GlobalSettingConfig, String> all = new HashMap<GlobalSettingConfig, String>(keyValues.size());
            for (KeyValuesEntry globalSettingConfig : keyValues) {
                final String key = globalSettingConfig.getKey();
                // Stored keys that match no enum constant are logged and skipped rather than
                // cached.
                final GlobalSettingConfig config = GlobalSettingConfig.getEnumFromKey(key);
                if (config != null) {
                    final Set<String> values = globalSettingConfig.getValues();
                    if (values != null && !values.isEmpty()) {
                        // Only the first value is cached; for a set with several values, which one
                        // comes first depends on that set's iteration order.
                        final String value = values.iterator().next();
                        if (value != null) {
                            all.put(config, value);
                        }
                    }
                } else {
                    logger.warn("Unused global settings in database, key = " + key);
                }
            }
            // Each entry in the putAll fires afterCreate or afterUpdate on the listener, so
            // observers are notified once per key.
            region.putAll(all);
        }
        catch (ConfigNotFoundException e)
        {
            // A missing namespace is logged and swallowed, and the region is left as it was.
            logger.error("exception while initializing global setting cache", e);
        }
    }

    void updateCache(GlobalSettingConfig config) throws ConfigNotFoundException
    {
        KeyValuesEntry keysAndValues =
                configurationService.getNamespaceKeyValues("GLOBAL_SETTINGS",
                        config.getKey());
        Set<String> values = keysAndValues.getValues();
        // An empty value set leaves the currently cached value in place rather than removing it.
        if (!values.isEmpty())
        {
            String value = values.iterator().next();
            // The put fires afterCreate or afterUpdate, which notifies observers with this key.
            region.put(config, value);
        }
    }


    String getGlobalSetting(GlobalSettingConfig globalSettingKey)
    {
        return region.get(globalSettingKey);
    }

    Map<GlobalSettingConfig, String> getGlobalSetting(List<GlobalSettingConfig> configs)
    {
        return region.getAll(configs);
    }

    public void addObserver(Observer o)
    {
        listener.addObserver(o);
    }
}
