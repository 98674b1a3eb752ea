/*
 * Bundles the inputs of a correlation request: a DataPointList, a time window, a coefficient,
 * chunk, page and result limits, a resource maximum and several flags. Every field except peers is
 * assigned once, in the constructor. peers is set afterwards through setPeers, and getPeers turns
 * an unset value into an empty set.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class PeersCorrelationParam implements Serializable {
    private static final long serialVersionUID = -2377623082189557649L;
    private final DataPointList dataPointList;
    private final long startTime;
    private final long endTime;
    /**
     * Boxed, so it can be null; the getter passes null through unchanged.
     */
    private final Double correlationCoefficient;
    /**
     * Boxed, so it can be null; isExcludeInstanceMetrics returns null in that case rather than
     * false.
     */
    private final Boolean excludeInstanceMetrics;
    private final boolean considerShifts;
    private final int pageLimit;
    private final int limit;
    private final int chunkSize;

    private final int maxNumberOfResources;
    
    
    private final boolean checkRealtimeData;
    
    /**
     * The constructor does not set this, so it stays null until setPeers is called.
     */
    private Set<Integer> peers;
    private Set<Integer> metricsToCorrelateOn;

    /**
     * Stores every argument as given, with no null or range checks; the metricsToCorrelateOn set
     * reference is kept rather than copied.
     */
    public PeersCorrelationParam(DataPointList dataPointList,
	    Set<Integer> metricsToCorrelateOn,
	    long startTime, long endTime, Double correlationCoefficient, int chunkSize, int maxNumberOfResources, Boolean excludeInstanceMetrics, boolean considerShifts, int pageLimit, int limit, boolean checkRealtimeData) {
	this.dataPointList = dataPointList;
	this.startTime = startTime;
	this.endTime = endTime;
	this.correlationCoefficient = correlationCoefficient;
	this.excludeInstanceMetrics = excludeInstanceMetrics;
	this.chunkSize = chunkSize;
	this.maxNumberOfResources = maxNumberOfResources;
	this.considerShifts = considerShifts;
	this.limit = limit;
	this.pageLimit = pageLimit;
	this.metricsToCorrelateOn = metricsToCorrelateOn;
	this.checkRealtimeData = checkRealtimeData;
    }

    public Double getCorrelationCoefficient() {
	return correlationCoefficient;
    }

    public void setPeers(Set<Integer> peers) {
	this.peers = peers;
    }

    public Set<Integer> getPeers() {
	// A null peers set reads as an immutable empty set, so callers can iterate without a null
	// check; a set passed to setPeers is returned as is.
	if (peers == null) {
	    return Collections.emptySet();
	}
	return peers;
    }

    public int getLimit() {
	return limit;
    }

    public int getChunkSize() {
	return chunkSize;
    }

    public Boolean isExcludeInstanceMetrics() {
	return excludeInstanceMetrics;
    }

    public DataPointList getDataPointList() {
	return dataPointList;
    }

    public boolean isConsiderShifts() {
	return considerShifts;
    }

    public long getStartTime() {
	return startTime;
    }

    public long getEndTime() {
	return endTime;
    }

    public Set<Integer> getMetricsToCorrelateOn() {
	return metricsToCorrelateOn;
    }

    public int getPageLimit() {
	return pageLimit;
    }
    
    public int getMaxNumberOfResources() {
        return maxNumberOfResources;
    }

    public boolean isCheckRealtimeData() {
        return checkRealtimeData;
    }
    
    
}
