/*
 * Creates and looks up named cluster counters backed by Apache Geode. setup must be called once
 * with a Cache before getInstance; it creates a replicated region named CounterFactory holding
 * each counter's settings, and each counter gets a replicated subregion for its per-node values.
 * Counter objects are cached per JVM in a map, and a name known only in the shared region is
 * attached on first getCounter. The settings type stored for a name decides whether an
 * AutoResetCounter or a BasicCounter is built.
 */
package com.vmware.vcops.platform.counter;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionExistsException;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;

public class CounterFactory {
    private static CounterFactory _factoryInstance;
    private Cache geodeCache;
    private ConcurrentHashMap<String, com.vmware.vcops.platform.counter.ICounter> mapCounters;
    private Region<String, BasicCounterInfo> mapCounterDetails;
    
    public static CounterFactory getInstance() {
        if (_factoryInstance == null) {
            throw new IllegalStateException("Counter Factory is not initialized");
        }
        return _factoryInstance;
    }
    
    /**
     * Returns null for a null or empty name, before init, or when no settings of that name exist
     * anywhere in the cluster; it never creates settings.
     */
    public ICounter getCounter(final String counterName) {
        if (counterName == null || counterName.isEmpty()) {
            return null;
        }
        if ((mapCounters == null) || (mapCounterDetails == null)) {
            return null;
        }
        ICounter counter = findCounter(counterName);
        if (counter == null) {
            counter = attachCounter(counterName);
        }
        return counter;
    }
    
    public BasicCounterInfo getCounterInfo(final String counterName) {
        if (counterName == null || counterName.isEmpty()) {
            return null;
        }
        if ((mapCounters == null) || (mapCounterDetails == null)) {
            return null;
        }
        return mapCounterDetails.get(counterName);
    }
    
    public ICounter createBasicCounter(final String counterName) {
        return createBasicCounter(counterName, 0);
    }
    
    /**
     * Creating a name that already exists keeps the stored settings, so a different delay or
     * counter type passed here has no effect.
     */
    public ICounter createBasicCounter(final String counterName, final long updateDelayMS) {
        if (counterName == null || counterName.isEmpty()) {
            throw new IllegalArgumentException("Cannot create a counter with null or empty name");
        }
        if ((mapCounters == null) || (mapCounterDetails == null)) {
            throw new IllegalStateException("Counter Factory is not initialized");
        }
        
        final BasicCounterInfo counterInfo = new BasicCounterInfo(counterName, updateDelayMS);
        return createCounter(counterInfo);
    }
    
    public ICounter createAutoResetCounter(final String counterName, final long resetIntervalMS) {
        return createAutoResetCounter(counterName, 0, resetIntervalMS);
    }
    
    public ICounter createAutoResetCounter(final String counterName, final long updateDelayMS, 
            final long resetIntervalMS) {
        if (counterName == null || counterName.isEmpty()) {
            throw new IllegalArgumentException("Cannot create a counter with null or empty name");
        }
        if ((mapCounters == null) || (mapCounterDetails == null)) {
            throw new IllegalStateException("Counter Factory is not initialized");
        }
        
        final AutoResetCounterInfo counterInfo = 
                new AutoResetCounterInfo(counterName, updateDelayMS, resetIntervalMS);
        return createCounter(counterInfo);
    }
    
    /**
     * A second call throws; the instance is published only after init has created the region.
     */
    public static void setup(final Cache cache) {
        if (_factoryInstance != null) {
            throw new IllegalStateException("Counter Factory is already initialized");
        }
        
        final CounterFactory factoryInstance = new CounterFactory();
        factoryInstance.init(cache);
        _factoryInstance = factoryInstance;
    }
    
    protected void init(final Cache cache) {
        if (geodeCache != null) {
            throw new IllegalStateException("Counter Factory is already initialized");
        }
        
        geodeCache = cache;
        mapCounters = new ConcurrentHashMap<String, ICounter>();
        final RegionFactory<String, BasicCounterInfo> factory = getReplicateRegionFactory();
        // Geode's create throws RegionExistsException if this cache already has a region of this
        // name.
        mapCounterDetails = factory.create("CounterFactory");
    }
    
    protected ICounter findCounter(final String counterName) {
        return mapCounters.get(counterName);
    }

    protected ICounter createCounter(final BasicCounterInfo counterInfo) {
        // putIfAbsent returns the existing settings when the name is taken, so repeated creation
        // converges on one stored value; null means this call's settings were stored.
        BasicCounterInfo counterInfoInMap = mapCounterDetails.putIfAbsent(counterInfo.getName(), counterInfo);
        if (counterInfoInMap == null) {
            counterInfoInMap = counterInfo;
        }
        return attachCounter(counterInfoInMap);
    }

    protected ICounter attachCounter(final String counterName) {
        final BasicCounterInfo counterInfo = mapCounterDetails.get(counterName);
        if (counterInfo == null) {
            return null;
        }
        return attachCounter(counterInfo);
    }

    protected ICounter attachCounter(final BasicCounterInfo counterInfo) {
        Region<String, Long> counterRegion;
        final String subRegionName = "CounterFactory-"+counterInfo.getName();
        counterRegion = mapCounterDetails.getSubregion(subRegionName);
        if (counterRegion == null) {
            try {
                final RegionFactory<String, Long> factory = getReplicateRegionFactory();
                counterRegion = factory.createSubregion(mapCounterDetails, subRegionName);
            } catch (RegionExistsException ex) {
                counterRegion = mapCounterDetails.getSubregion(subRegionName);
            }
        }
        assert(counterRegion != null);
        
        ICounter counter;
        // AutoResetCounterInfo is tested first because it is a subclass of BasicCounterInfo.
        if (counterInfo instanceof AutoResetCounterInfo) {
            counter = new AutoResetCounter(counterInfo.getName(), mapCounterDetails, counterRegion);
        } else {
            counter = new BasicCounter(counterInfo.getName(), mapCounterDetails, counterRegion);
        }
        // put replaces any cached instance, so a repeated create returns a new object that shares
        // the same regions.
        mapCounters.put(counterInfo.getName(), counter);
        return counter;
    }
    
    /**
     * REPLICATE gives each member of the cluster a full copy of the region's entries.
     */
    private <S,T> RegionFactory<S,T> getReplicateRegionFactory() {
        return geodeCache.createRegionFactory(RegionShortcut.REPLICATE);
    }
}
