/*
 * Groups the counts gathered for one cluster node under that node's IP address. NodeStatsService
 * builds one of these per member and sorts them by getIp with compareTo, so ip must not be null
 * there.
 */
package com.vmware.vcops.casa.suiteapi.stats;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NodeStatCount {

    @JsonProperty
    private String ip;
    @JsonProperty
    private List<StatCount> counts;
    
    @Override
    public String toString()
    {
        return "NodeStatCount [ip=" + ip + ", counts=" + counts + "]";
    }

    public String getIp()
    {
        return ip;
    }

    public NodeStatCount setIp(String ip)
    {
        this.ip = ip;
        return this;
    }

    public List<StatCount> getCounts()
    {
        return counts;
    }

    public NodeStatCount setCounts(List<StatCount> counts)
    {
        this.counts = counts;
        return this;
    }
}
