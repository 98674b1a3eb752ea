/*
 * An abstract CMEntry whose four constructors pass their arguments unchanged to CMEntry: either a
 * ResourceKey, or the ak and rk strings plus a depth-or-poll interval, together with a metric or
 * an attribute key. Subclasses implement createResult, which builds a Result from an aggregated
 * metric; a Result is serializable and can merge another Result into itself.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.common.AttributeKey;

import java.io.Serializable;

/**
 * Every combination of adapterKind, resourceKind, metric/attributeKey and depth/polling-interval, represents a CMEntry 
 */
public abstract class CustomCMEntry extends CMEntry {

    public interface Result extends Serializable {
        void merge(Result result);
    }
    
    public CustomCMEntry(ResourceKey resKey, MetricKey metric) {
        super(resKey, metric);
    }


    public CustomCMEntry(ResourceKey resKey, AttributeKey attr) {
        super(resKey, attr);
    }
    
    
    public CustomCMEntry(String ak, String rk, MetricKey metric, int depthOrPollInterval) {
        super(ak, rk, metric, depthOrPollInterval);
    }
    
    
    public CustomCMEntry(String ak, String rk, AttributeKey attr, int depthOrPollInterval) {
        super(ak, rk, attr, depthOrPollInterval);
    }

    
    public abstract Result createResult(CMCallback.AggrMetric aggrMetric);

}
