/*
 * Holds, per LDUID, a map from integer key to integer count, and merge combines results from
 * several LDUIDs. The error constructor leaves the map null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Map;

public class CountsResultByCollectors extends PlatformResult {

    private static final long serialVersionUID = -5850704009001613542L;
    private Map<LDUID, Map<Integer, Integer>> counts;

    public CountsResultByCollectors(Map<LDUID, Map<Integer, Integer>> counts) {
        this.counts = counts;
    }

    public CountsResultByCollectors(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<LDUID, Map<Integer, Integer>> getCounts() {
        return counts;
    }

    /**
     * Unlike CountsResult, counts are not summed here: putAll lets the incoming inner map replace
     * this one for a shared LDUID. A null map here adopts the other result's map object, and
     * results of other types are skipped entirely.
     */
    @Override
    public void merge(PlatformResult obj) {

        if (obj instanceof CountsResultByCollectors) {
            CountsResultByCollectors result = ((CountsResultByCollectors) obj);
            Map<LDUID, Map<Integer, Integer>> infos = result.getCounts();
            if (infos != null) {
                if(this.counts == null) {
                    this.counts = infos;
                } else {
                    this.counts.putAll(infos);
                }
            }

            super.merge(obj);
        }
    }

}
