/*
 * A cache factory whose create applies SSL settings from the loaded properties before building the
 * cache, and sets the default SSL context afterwards.
 */
package com.vmware.vcops.platform.gemfire;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;

/**
 * CacheFactory that applies the cluster SSL settings before creating the cache.
 */
public class SecureCacheFactory extends CacheFactory {

    private SecureCacheFactoryHelper factoryHelper = new SecureCacheFactoryHelper(this);

    public SecureCacheFactory() {
        super();
    }

    @Override
    public Cache create() {
        Cache cache = null;

        // The settings must be on the factory before super.create, or the cache is built without
        // them.
        this.factoryHelper.preCreate();
        cache = super.create();
        this.factoryHelper.postCreate();

        return cache;
    }
}
