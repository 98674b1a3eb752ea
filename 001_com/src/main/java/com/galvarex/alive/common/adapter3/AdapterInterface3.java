package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;

import java.util.Collection;

/**
 * An adapter as the collector drives it. The collector makes one instance per adapter instance
 * (constructor (String name, Integer id)), asks for its describe, tests connections, then
 * configures it and collects from it periodically; discard ends it.
 */
public interface AdapterInterface3 {

    AdapterDescribe onDescribe();

    boolean onTest(TestParam testParam);

    void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource);

    void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources);

    DiscoveryResult onDiscover(DiscoveryParam discParam);

    void onDiscard();

    void onRemoveResources(AdapterStatus adapterStatus, Collection<ResourceConfig> removedResources);

    String getConnectionURL(AdapterConfig adapterConfig);

    boolean isResourceRenameAllowed();

    /** Hands the instance its (new) configuration and lets it configure itself. */
    ResourceStatus configure(AdapterConfig adapterConfig);

    /** Runs one collection and returns what it gathered. */
    CollectResult collect();
}
