/*
 * Declares the callbacks a controller gives its components: typed interface lookup, admin slice
 * names, event sending, per-event-type handler registration and a distributed task executor. The
 * callers depend only on this contract, and the behavior comes from whatever class implements it.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.event.common.PlatformCustomEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.event.common.PlatformEventHandler;
import com.vmware.vcops.platform.distributedtask.DistributedTaskExecutor;

import java.util.Collection;

public interface ControllerCallbackInterface {

    /**
     * The class token passed in fixes the return type, so callers receive a typed instance without
     * casting.
     */
    public <T> T queryInterface(Class<T> interfaceName);

    public Collection<String> getAdminSlices();

    public PlatformResult sendCustomEvent(PlatformCustomEvent event);
    
    public DistributedTaskExecutor getDistributedTaskExecutor();

    public void registerHandler(PlatformEventEnum event, PlatformEventHandler handler);
    
    /**
     * This takes the same event-type and handler pair that was given to registerHandler.
     */
    public void unregisterHandler(PlatformEventEnum event, PlatformEventHandler handler);
    
    public PlatformResult sendEvent(PlatformEvent event);

}
