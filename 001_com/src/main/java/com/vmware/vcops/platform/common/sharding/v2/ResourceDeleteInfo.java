/*
 * Holds one deletion request for a resource on a shard: either a full delete or a partial purge
 * bounded by metric, alert and his times. The four purge times default to -1, meaning unset, and
 * isDelete and isPurge read only these sentinels. So a request built with the two-argument
 * constructor is a full delete, and setting any one time turns it into a purge. insertTime is set
 * by no constructor and stays 0 until a setter assigns it.
 */
package com.vmware.vcops.platform.common.sharding.v2;

/**
 * ResourceDeleteInfo class defines fields and getter/setter methods.
 */
public class ResourceDeleteInfo {
    private String shardName;
    private int resourceId;
    /**
     * -1 is the unset sentinel tested by isDelete and isPurge, so a real time of -1 cannot be told
     * apart from no time.
     */
    private long metricPurgeStartTime = -1;
    private long metricPurgeEndTime = -1;
    private long insertTime;
    private long alertPurgeTime = -1;
    private long hisPurgeTime = -1;

    public ResourceDeleteInfo(){}
    
    public ResourceDeleteInfo(String shardName, int resourceId) { //to delete complete resource
        this.shardName = shardName;
        this.resourceId = resourceId;
    }
    
    /**
     * Passing -1 for every time gives a request that isDelete still reports as a full delete.
     */
    public ResourceDeleteInfo(String shardName, int resourceId, long metricPurgeStartTime, long metricPurgeEndTime,long alertPurgeTime, long hisPurgeTime) {
        this.shardName = shardName;
        this.resourceId = resourceId;
        this.metricPurgeStartTime = metricPurgeStartTime;
        this.metricPurgeEndTime = metricPurgeEndTime;
        this.alertPurgeTime = alertPurgeTime;
        this.hisPurgeTime = hisPurgeTime;
    }

    public String getShardName() {
        return shardName;
    }

    public void setShardName(String shardHost) {
        this.shardName = shardHost;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public long getMetricPurgeStartTime() {
        return metricPurgeStartTime;
    }

    public void setMetricPurgeStartTime(long startTime) {
        this.metricPurgeStartTime = startTime;
    }

    public long getMetricPurgeEndTime() {
        return metricPurgeEndTime;
    }

    public void setMetricPurgeEndTime(long endTime) {
        this.metricPurgeEndTime = endTime;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public long getAlertPurgeTime() {
        return alertPurgeTime;
    }

    public void setAlertPurgeTime(long alertPurgeTime) {
        this.alertPurgeTime = alertPurgeTime;
    }

    /**
     * True only when all four purge times are still -1; for example new ResourceDeleteInfo("s", 7)
     * gives true, and isPurge always returns the exact negation of this.
     */
    public boolean isDelete() {
        return (metricPurgeStartTime == -1 && metricPurgeEndTime == -1 && alertPurgeTime == -1 && hisPurgeTime == -1);
    }
    
    public boolean isPurge() {
        return (metricPurgeStartTime != -1 || metricPurgeEndTime != -1 || alertPurgeTime != -1 || hisPurgeTime != -1);
    }

    public long getHisPurgeTime() {
        return hisPurgeTime;
    }

    public void setHisPurgeTime(long hisPurgeTime) {
        this.hisPurgeTime = hisPurgeTime;
    }
}
