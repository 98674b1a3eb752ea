/*
 * Contract for a manager that takes config requests keyed by an int resource id, removes them by
 * ConfigRequestKey, can be given a ConfigStoreInterface, and pushes each change to registered
 * Observer instances.
 */
package com.vmware.vcops.service.analytics.internal;

/**
 * manages the requests for configurations to be activated on the local node
 */
public interface ConfigRequestMgrInterface {

    /**
     * Callback that receives a request's key together with its ConfigRequestInfo.
     */
    static interface Observer {
        public void update(ConfigRequestKey key, ConfigRequestInfo info);
    }
    
    public void setConfigStore(ConfigStoreInterface configStore);
    
    public void add(int resourceId, ConfigRequestInfo configReq);

    public ConfigRequestInfo remove(ConfigRequestKey configReqKey);

    public void registerObserver(Observer observer);

    public void unregisterObserver(Observer observer);

    public void clearObservers();

    public void shutdown();
}
