/*
 * Maps a resource id to its attributes' last sampled time and value, with null-safe lookups by
 * resource and by resource plus attribute. merge folds in another result's map at the resource
 * level.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Map;

public class ResourceAttributeLastValueResult extends PlatformResult {
    private static final long serialVersionUID = -7215176186191958648L;

    /**
     * One sample: a timestamp and its value, both fixed at construction.
     */
    public static class TimeValue implements Serializable {
        private static final long serialVersionUID = 5155185018764835966L;
        public final long time;
        public final double value;
        
        public TimeValue(long time, double value) {
            this.time = time;
            this.value = value;
        }
    }
    private Map<Integer, Map<Integer, TimeValue>> resToAttrTVal;

    public ResourceAttributeLastValueResult() {
        this.resToAttrTVal = null;
    }

    public ResourceAttributeLastValueResult(Map<Integer, Map<Integer, TimeValue>> resToAttrTVal) {
        setResToAttrTValMap(resToAttrTVal);
    }

    public void setResToAttrTValMap(Map<Integer, Map<Integer, TimeValue>> resToAttrTVal) {
        this.resToAttrTVal = resToAttrTVal;
    }

    public ResourceAttributeLastValueResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public ResourceAttributeLastValueResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }
    
    public Map<Integer, Map<Integer, TimeValue>> getResToAttrTValMap() {
        return this.resToAttrTVal;
    }

    /**
     * Returns null both when no map is set and when the resource is absent; the int id is boxed to
     * match the Integer keys.
     */
    public Map<Integer, TimeValue> getAttrLastTimeValues(int resourceId) {
        return (this.resToAttrTVal != null) ? this.resToAttrTVal.get(resourceId) : null;
    }

    public TimeValue getLastTimeValue(int resourceId, int attrId) {
        Map <Integer, TimeValue> altv = getAttrLastTimeValues(resourceId);
        return (altv != null) ? altv.get(attrId) : null;
    }

    /**
     * Works per resource, not per attribute: putAll replaces a resource's whole inner map, so if
     * this holds resource 5 with attributes 1 and 2 and the other holds resource 5 with attribute
     * 3, only attribute 3 remains. When this map is null it adopts the other's map object itself,
     * so both results then share it.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourceAttributeLastValueResult) {
            // Merge the resource to attribute last time value result.
            Map<Integer, Map<Integer, TimeValue>> resToAttrDpMerge = ((ResourceAttributeLastValueResult)obj).resToAttrTVal;
            if (resToAttrDpMerge == null) {
                // Nothing to merge with existing resToAttrTVal data structure
            } else {
                if (this.resToAttrTVal == null) {
                    this.resToAttrTVal = resToAttrDpMerge;
                } else {
                    this.resToAttrTVal.putAll(resToAttrDpMerge);
                }
            }

            super.merge(obj);
        }
    }
}
