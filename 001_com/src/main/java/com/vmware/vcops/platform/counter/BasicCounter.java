/*
 * Implements a cluster-wide counter on Apache Geode: each JVM adds increments to a local
 * AtomicLong and flushes them into its own entry of a shared region keyed by a random per-JVM id.
 * The total is the sum of all region entries plus this instance's unflushed local value. Flush
 * timing comes from the BasicCounterInfo in the shared settings region, read on every increment,
 * and reset clears both the local value and the whole region.
 */
package com.vmware.vcops.platform.counter;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.geode.cache.Region;

public class BasicCounter implements ICounter {
    private final String name;
    private final Region<String, BasicCounterInfo> countersConfig;
    private final Region<String, Long> counterRegion;
    private final AtomicLong localCounter;
    /**
     * Static, so every counter in this JVM writes under the same node key in its own region.
     */
    private static final UUID _nodeId = UUID.randomUUID();
    
    public BasicCounter(final String counterName,
            final Region<String, BasicCounterInfo> countersConfig,
            final Region<String, Long> counterRegion) {
        this.name = counterName;
        this.countersConfig = countersConfig;
        this.counterRegion = counterRegion;
        this.localCounter = new AtomicLong(0);
    }
    
    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.ICounter#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.ICounter#getCount()
     */
    @Override
    public long getCount() {
        long sum = 0;
        for (final Long nodeCounter : counterRegion.values()) {
            if (nodeCounter != null) {
                sum += nodeCounter;
            }
        }
        // Unflushed increments held locally on other nodes are not part of this sum.
        sum += localCounter.get();
        return sum;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.ICounter#increment()
     */
    @Override
    public final void increment() {
        this.increment(1);
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.ICounter#increment(long)
     */
    @Override
    public void increment(final long delta) {
        this.localCounter.addAndGet(delta);
        this.autoUpdateIfTimedOut();
    }
    
    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.ICounter#reset()
     */
    @Override
    public void reset() {
        this.localCounter.set(0);
        this.counterRegion.clear();
    }
    
    protected String getNodeName() {
        return _nodeId.toString();
    }

    private void autoUpdateIfTimedOut() {
        boolean succeeded;
        final BasicCounterInfo counterInfo = this.getCounterInfo();
        final long currentTimestamp = System.currentTimeMillis();
        if ((currentTimestamp - counterInfo.getLastUpdateTimestamp()) < counterInfo.getUpdateDelayMS()) {
            return;
        }
        // Atomically takes the pending amount, so a concurrent increment lands either in this
        // flush or in a later one, never in both.
        final long delta = this.localCounter.getAndSet(0);
        if (delta == 0) {
            return;
        }
        
        // Retry the compare-and-set on this node's entry until it succeeds
        final String nodeName = getNodeName();
        do {
            final Long value = this.counterRegion.get(nodeName);
            // putIfAbsent fails if another writer created the entry first, and replace fails if
            // the value changed since the get; either way the loop rereads and tries again.
            if (value == null) {
                succeeded = (this.counterRegion.putIfAbsent(nodeName, delta) == null);
            } else {
                succeeded = this.counterRegion.replace(nodeName, value, value + delta);
            }
        } while (!succeeded);
        
        // With zero delay the time check never blocks a flush, so the timestamp need not be
        // stored; with delay 1000 and last update 5000, increments before 6000 stay local.
        if (counterInfo.getUpdateDelayMS() != 0) {
            counterInfo.setLastUpdateTimestamp(currentTimestamp);
            this.setCounterInfo(counterInfo);
        }
    }
    
    protected Region<String, Long> getCounterRegion() {
        return this.counterRegion;
    }
    
    protected BasicCounterInfo getCounterInfo() {
        return this.countersConfig.get(this.name);
    }
    
    protected void setCounterInfo(final BasicCounterInfo counterInfo) {
        // Prevents writing another counter's settings under this counter's key in the shared
        // region.
        if (!this.name.equals(counterInfo.getName())) {
            throw new IllegalArgumentException("counterInfo name mismatch");
        }
        this.countersConfig.put(counterInfo.getName(), counterInfo);
    }
}
