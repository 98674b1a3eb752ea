/*
 * Lists the two per-node count kinds, pairing each with a fixed statistic key string.
 */
package com.vmware.vcops.casa.suiteapi.stats;

public enum CountType {

    METRICS("PrimaryMetricsCount"), 
    RESOURCES("PrimaryResourcesCount");

    private final String statKey;

    CountType(String statKey) 
    {
        this.statKey = statKey;
    }
    
    public String getStatKey()
    {
        return statKey;
    }
}
