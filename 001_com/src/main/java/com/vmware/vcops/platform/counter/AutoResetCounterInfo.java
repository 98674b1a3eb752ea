/*
 * Serializable counter settings that add a fixed reset interval and a mutable last-reset time to
 * BasicCounterInfo; AutoResetCounter reads both and writes the time back after each reset.
 */
package com.vmware.vcops.platform.counter;

public class AutoResetCounterInfo extends BasicCounterInfo {
    private static final long serialVersionUID = 5078029778141771220L;
    private final long resetIntervalMS;
    /**
     * Starts at 0, so the interval counts as elapsed on the first check.
     */
    private long lastResetTimestamp;
    
    public AutoResetCounterInfo(final String counterName, final long resetIntervalMS) {
        super(counterName);
        this.resetIntervalMS = resetIntervalMS;
    }
    
    public AutoResetCounterInfo(final String counterName, final long updateDelayMS,
            final long resetIntervalMS) {
        super(counterName, updateDelayMS);
        this.resetIntervalMS = resetIntervalMS;
    }
    
    public long getResetIntervalMS() {
        return resetIntervalMS;
    }
    
    public long getLastResetTimestamp() {
        return lastResetTimestamp;
    }
    
    public void setLastResetTimestamp(final long lastResetTimestamp) {
        this.lastResetTimestamp = lastResetTimestamp;
    }
}
