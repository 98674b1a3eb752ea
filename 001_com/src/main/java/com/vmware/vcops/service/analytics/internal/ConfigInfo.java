/*
 * Describes one metric configuration placed on an analytics node: the MetricConfigInt, an optional
 * preload period, the name of the node instance that holds it, and a ready flag. The config and
 * preload are fixed at construction, while the node name and ready flag can be changed later
 * through setters. Equality and hashing use config, node name and ready but not preload, so two
 * instances that differ only in preload compare equal.
 */
package com.vmware.vcops.service.analytics.internal;

import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.service.analytics.TimePeriod;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.io.Serializable;

/**
 * metric configuration info
 */
public class ConfigInfo implements Serializable
{
    private static final long   serialVersionUID    = 1L;

    public final MetricConfigInt              config;
    public final TimePeriod                 preload;
    private String                          nodeInstanceId;
    /**
     * Mutable, and part of equals and hashCode, so flipping it changes the hash of an instance
     * already stored in a hashed collection.
     */
    private boolean                         ready;                                               // whether
    // the
    // analytics node is ready to compute data for this config

    public ConfigInfo(MetricConfigInt config, TimePeriod preload, boolean ready) {
        // Only config is checked; preload may be null.
        if (config == null)
            throw new IllegalArgumentException("null config");
        this.config = config;
        this.preload = preload;
        // Starts as this process's analytics instance name from PlatformEnvironment, and a setter
        // can overwrite it later.
        this.nodeInstanceId = PlatformEnvironment.getAnalyticsInstanceName();
        this.ready = ready; 
    }

    public String getNodeInstanceId()
    {
        return nodeInstanceId;
    }

    public void setNodeInstanceId(String nodeInstanceId)
    {
       this.nodeInstanceId = nodeInstanceId;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
       this.ready = ready;
    }

    /**
     * Combines config, nodeInstanceId and ready; preload is left out so that hashCode agrees with
     * equals.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((config == null) ? 0 : config.hashCode());
        result = prime * result + ((nodeInstanceId == null) ? 0 : nodeInstanceId.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (ready ? 1231 : 1237);
        return result;
    }

    /**
     * Requires the exact same runtime class. Null fields match only null, and preload is never
     * compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConfigInfo other = (ConfigInfo) obj;
        if (config == null)
        {
            if (other.config != null)
                return false;        
        }
        else if(!config.equals(other.config))
        {
            return false;        
        }
        if (nodeInstanceId == null)
        {
            if (other.nodeInstanceId != null)
                return false;        
        }
        else if(!nodeInstanceId.equals(other.nodeInstanceId))
        {
            return false;        
        }
        if(ready != other.ready)
        {
            return false;            
        }        
        return true;
    }

    @Override
    public String toString()
    {
        return "ConfigInfo [config=" + config + ", preload=" + preload + ", nodeInstanceId=" + nodeInstanceId + ", ready=" + ready + "]";
    }
}
