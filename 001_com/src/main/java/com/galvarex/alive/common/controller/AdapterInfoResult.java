/*
 * Gathers adapter information per LDUID into a PlatformResult that can be merged with other
 * results. Each LDUAdapterInfo maps a string key to a list of AdapterInfo records.
 * addLDUAdapterInfo keeps one entry per LDUID and merges into the existing entry when the same
 * LDUID arrives again. merge passes each entry of another AdapterInfoResult through
 * addLDUAdapterInfo and then lets PlatformResult merge its own state; arguments of any other type
 * are ignored.
 */
package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterInfoResult extends PlatformResult {
    private static final long serialVersionUID = 4427077777151373091L;
    
    /**
     * Created lazily by addLDUAdapterInfo and left null by the error constructor;
     * getLDUAdapterInfos then returns an empty list.
     */
    private Map<LDUID, LDUAdapterInfo> lduToAdapterInfos;
    
    public static class AdapterInfo implements Serializable {
        private static final long serialVersionUID = 2139376747978510879L;
        
        public String adapterInstanceName;
        public CommonConstants.ResourceStateEnum adapterInstateState;
        public Integer numberOfResourcesCollected; 
        public Integer numberOfMetricsCollected;
        public Long lastCollectionTime;
        public Long lastRunningTime;
        public Long creationTime;
    }
    
    /**
     * Holds adapter info for an LDU
     */
    public static class LDUAdapterInfo implements Serializable {
       
        private static final long serialVersionUID = 5202217562969591724L;
        
        public final LDUID lduId;
        public final Map<String,List<AdapterInfo>> adapterInstancesInfo;
        
        
        public LDUAdapterInfo(LDUID lduId, Map<String,List<AdapterInfo>> adapterInstancesInfo) {
            if(lduId == null || adapterInstancesInfo == null) {
                String message = "Input arguments cannot be null";
                throw new IllegalArgumentException(message);
            }
            this.lduId = lduId;
            this.adapterInstancesInfo = adapterInstancesInfo;
        }
        
        /**
         * Uses putAll, so for a key present in both maps the incoming list replaces the existing
         * one and the lists are not concatenated. The assert runs only with assertions enabled.
         */
        public void merge(LDUAdapterInfo lduAdapterInfo) {
            assert this.lduId.equals(lduAdapterInfo.lduId);
            this.adapterInstancesInfo.putAll(lduAdapterInfo.adapterInstancesInfo);
        }
    }
    
    public AdapterInfoResult(LDUAdapterInfo adapterInfoData) {
        addLDUAdapterInfo(adapterInfoData);
    }
    
    public AdapterInfoResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        lduToAdapterInfos = null;
    } 
    
    
    void addLDUAdapterInfo(LDUAdapterInfo lduInfo) {
        if(lduInfo == null) {
            String message = "lduAdapterInfo is null";
            throw new IllegalArgumentException(message);
        }
        if(lduToAdapterInfos == null) {
            lduToAdapterInfos = new HashMap<>();
        }
      //We need merge if there was already data for this LDU
        LDUAdapterInfo existLDUInfo = lduToAdapterInfos.get(lduInfo.lduId);
        if(existLDUInfo != null) {
            existLDUInfo.merge(lduInfo);
        }
        else {
            // The first LDUAdapterInfo stored for an LDUID is kept as given, so later merges
            // change that object and its map in place.
            lduToAdapterInfos.put(lduInfo.lduId, lduInfo);
        }
    }
    
    public Collection<LDUAdapterInfo> getLDUAdapterInfos() {
        if(this.lduToAdapterInfos != null) {
            // Returns the map's live values view, not a copy.
            return this.lduToAdapterInfos.values();
        }
        else {
            return Collections.emptyList();
        }
    }

    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof AdapterInfoResult) {
            AdapterInfoResult result = (AdapterInfoResult)obj;
            if(result.getLDUAdapterInfos() != null) {
                for(LDUAdapterInfo lduInfo : result.getLDUAdapterInfos()) {
                    addLDUAdapterInfo(lduInfo);
                }
            }
            super.merge(obj);
        }
        
    }
}
