/*
 * Contract for the node-local store of ConfigInfo entries keyed by ConfigKey, with lookup, store,
 * conditional replace and remove operations, listing of local keys or configs, observer
 * registration and shutdown.
 */
package com.vmware.vcops.service.analytics.internal;

import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.Collection;
import java.util.Map;

/**
 * The configurations on the local node.
 */
public interface ConfigStoreInterface
{
    public boolean containsKey(ConfigKey key);

    public boolean store(ConfigKey key, ConfigInfo info);
    
    public ConfigInfo get(ConfigKey key);
    
    /**
     * Takes the expected current info alongside the new one and returns a boolean outcome.
     */
    public boolean replace(ConfigKey key, ConfigInfo expInfo, ConfigInfo newInfo);
    
    public ConfigInfo remove(ConfigKey key);

    public void registerObserver(Observer observer);
    
    public void shutdown();

    public Collection<ConfigKey> getLocalConfig();

    public Map<ConfigKey, MetricConfigInt> getAllLocalConfig();
    
    /**
     * Callback for store changes: an insert reports only the key, while a delete also passes the
     * ConfigInfo that was removed.
     */
    static interface Observer {
        public void handleInsert(ConfigKey key);

        public void handleDelete(ConfigKey key, ConfigInfo info);
    }

}
