/*
 * A client cache factory that applies the loaded SSL settings before creating the client cache,
 * and configures the default SSL context afterwards.
 */
package com.vmware.vcops.platform.gemfire;

import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;

/**
 * ClientCacheFactory that applies the cluster SSL settings before creating the client cache.
 */
public class SecureClientCacheFactory extends ClientCacheFactory {

    private SecureCacheFactoryHelper factoryHelper = new SecureCacheFactoryHelper(this);

    public SecureClientCacheFactory() {
        super();
    }

    @Override
    public ClientCache create() {
        ClientCache cache = null;

        // The helper must set the properties before super.create, which builds the client cache
        // from them.
        this.factoryHelper.preCreate();
        cache = super.create();
        this.factoryHelper.postCreate();

        return cache;
    }
}
