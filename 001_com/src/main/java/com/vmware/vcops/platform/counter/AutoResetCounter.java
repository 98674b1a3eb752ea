/*
 * Extends the distributed counter so its total returns to zero once a configured interval has
 * passed since the last reset. The check runs lazily at the start of getCount and increment, not
 * on a timer, so an idle counter keeps its old total until the next access. Interval and last
 * reset time live in the AutoResetCounterInfo held in the shared settings region.
 */
package com.vmware.vcops.platform.counter;

import org.apache.geode.cache.Region;

public class AutoResetCounter extends BasicCounter {
    public AutoResetCounter(final String counterName, final Region<String, BasicCounterInfo> countersConfig,
            final Region<String, Long> counterRegion) {
        super(counterName, countersConfig, counterRegion);
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.BasicCounter#getCount()
     */
    @Override
    public long getCount() {
        autoResetIfTimedOut();
        return super.getCount();
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.BasicCounter#increment(long)
     */
    @Override
    public void increment(final long delta) {
        autoResetIfTimedOut();
        super.increment(delta);
    }
    
    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.counter.BasicCounter#reset()
     */
    @Override
    public void reset() {
        final AutoResetCounterInfo counterInfo = this.getCounterInfo();
        final long currentTimestamp = System.currentTimeMillis();
        // The timestamp is written back after clearing, so the next interval is measured from this
        // reset.
        super.reset();
        counterInfo.setLastResetTimestamp(currentTimestamp);
        this.setCounterInfo(counterInfo);
    }

    private void autoResetIfTimedOut() {
        final AutoResetCounterInfo counterInfo = this.getCounterInfo();
        final long currentTimestamp = System.currentTimeMillis();
        // Example: last reset at 1000 with interval 500; a call at 1400 returns early, one at 1500
        // resets. The last reset time starts at 0, so the first access after creation resets.
        if ((currentTimestamp - counterInfo.getLastResetTimestamp()) < counterInfo.getResetIntervalMS()) {
            return;
        }
        this.reset();
    }
    
    @Override
    protected AutoResetCounterInfo getCounterInfo() {
        // The cast assumes the settings stored under this name are AutoResetCounterInfo, which the
        // factory ensures when building this class.
        return (AutoResetCounterInfo) super.getCounterInfo();
    }
    
    protected void setCounterInfo(final AutoResetCounterInfo counterInfo) {
        super.setCounterInfo(counterInfo);
    }
}
