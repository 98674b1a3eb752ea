/*
 * Groups metric samples under attribute keys so several threads can append at once. Each key
 * lazily gets its own synchronized list. getData returns that live list, or null for a key that
 * was never added.
 */
package com.vmware.vcops.platform.metric.capacity;

import com.galvarex.alive.common.adapter3.MetricData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class CapacityMetricData implements Serializable{
    private static final long serialVersionUID = -2837773322144994632L;
    private ConcurrentHashMap<String, Collection<MetricData>> metricDataMap = new ConcurrentHashMap<String, Collection<MetricData>>();
    public void add(String attrKey, MetricData metricData){
        Collection<MetricData> metricDataColln = metricDataMap.get(attrKey);
        if(metricDataColln==null){
            metricDataColln = Collections.synchronizedList(new ArrayList<MetricData>());
            // another thread may have registered a list for this key meanwhile
            Collection<MetricData> existing = metricDataMap.putIfAbsent(attrKey, metricDataColln);
            // If the put lost the race, append to the winning list instead, or this sample would
            // land in a list that nothing can reach.
            if(existing!=null){
                metricDataColln = existing;
            }
        }
        metricDataColln.add(metricData);
    }

    public Collection<MetricData> getData(String attrKey){
        return metricDataMap.get(attrKey);
    }
}
