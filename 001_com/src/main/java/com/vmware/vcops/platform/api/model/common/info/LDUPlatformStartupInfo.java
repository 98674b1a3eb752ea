/*
 * Collects startup timing records for one LDU, with one list each for analytics, controller and
 * FSDB components. Each nested record is keyed by a component name and carries public mutable
 * duration fields that callers assign directly. The outer object only gathers these records, and
 * merge appends the records of another object for the same LDU. A null LDU id is logged and
 * rejected in the constructor, so lduId is never null afterwards.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class LDUPlatformStartupInfo implements Serializable {
    
    private static final long serialVersionUID = 1414219232338948963L;
    private final static Logger logger = LogManager.getLogger(LDUPlatformStartupInfo.class);
    
    public static class AnalyticsStartupInfo implements Serializable {

        private static final long serialVersionUID = -8705703999553248776L;
        public final String name;
        /**
         * Each of these fields starts at -1 and keeps that value until a caller assigns one;
         * regionCreationDuration is the one exception. The class fixes no unit for any of them.
         */
        public long startupFullDuration = -1;
        public long gemfireInitDuration = -1;
        public long controllerPluginLoadDuration = -1;
        public long dtPluginLoadDuration = -1;
        /**
         * Starts at 0 rather than -1 like its neighbours, so an unassigned value here reads the
         * same as a measured zero.
         */
        public long regionCreationDuration = 0;
        public long bucketCreationDuration = -1;
        public long waitingForBucketCreationDuration = -1;
        public long sliceReadyTime = -1;
        public long symptomDefCacheInitDuration = -1;
        public long alertDefCacheInitDuration = -1;
        public long alertAlarmInitTotalDuration = -1;
        public long alertPluginLoadDuration = -1;
        public long licensingInitDuration = -1;
        
        /**
         * Carries a PlatformTracer for the cache-load phase; the field starts null and is set by
         * callers.
         */
        public static class AnalyticsCacheLoadInfo implements Serializable {

            private static final long serialVersionUID = -102164781511752117L;
            public PlatformTracer tracer;
        }
        
        /**
         * Created with the record and final, so callers set the tracer on this one instance rather
         * than replacing the holder.
         */
        public final AnalyticsCacheLoadInfo analyticsCacheLoadInfo = new AnalyticsCacheLoadInfo();
        
        public AnalyticsStartupInfo(String name) {
            this.name = name;
        }
    }
    
    public static class ControllerStartupInfo implements Serializable {

        private static final long serialVersionUID = -6657051279707658322L;
        /**
         * Defaults to false and is set by callers; the durations below use the same -1 default as
         * the analytics record, with regionCreationDuration again starting at 0.
         */
        public boolean isMaster = false;
        public final String name;
        public long startupFullDuration = -1;
        public long masterSliceElectionDuration = -1;
        public long persistenceCacheInitDuration = -1;
        public long authServicesInitDuration = -1;
        public long activityDataServiceInitDuration = -1;
        public long hisInitDuration = -1;
        public long activityServiceInitDuration = -1;
        public long waitingForDataSlicesDuration = -1;
        public long regionCreationDuration = 0;
        public long describeTaskRunDuration = -1;
        public long pluginInitDuration = -1;
        
        public ControllerStartupInfo(String name) {
            this.name = name;
        }  
    }
    
    /**
     * Timing record for one FSDB component, holding a single duration that starts at -1.
     */
    public static class FsdbStartupInfo implements Serializable
    {
        private static final long serialVersionUID = -6657051279707658322L;
        public final String name;
        public long fsdbStartupDuration = -1;
        
        public FsdbStartupInfo(String name)
        {
            this.name = name;
        }
    }
    
    public final LDUID lduId;
    private final Collection<AnalyticsStartupInfo> analyticsStartupInfos;
    private final Collection<ControllerStartupInfo> controllerStartupInfos;
    private final Collection<FsdbStartupInfo> fsdbStartupInfos;
    
    public LDUPlatformStartupInfo(LDUID lduId) {
        if (lduId == null) {
            String message = "lduId is null";
            logger.error("lduId is null");
            throw new IllegalArgumentException("lduId is null");
        }
        this.lduId = lduId;
        this.analyticsStartupInfos = new ArrayList<LDUPlatformStartupInfo.AnalyticsStartupInfo>();
        this.controllerStartupInfos = new ArrayList<LDUPlatformStartupInfo.ControllerStartupInfo>();
        this.fsdbStartupInfos = new ArrayList<LDUPlatformStartupInfo.FsdbStartupInfo>();
    }
    
    public void addAnalyticsStartupInfo(AnalyticsStartupInfo analyticsStartupInfo) {
        this.analyticsStartupInfos.add(analyticsStartupInfo);
    }
    
    /**
     * Returns the internal list, not a copy; the other two getters do the same, so changes made
     * through them alter this object.
     */
    public Collection<AnalyticsStartupInfo> getAnalyticsStartupInfos() {
        return this.analyticsStartupInfos;
    }
    
    public void addControllerStartupInfo(ControllerStartupInfo controllerStartupInfo) {
        this.controllerStartupInfos.add(controllerStartupInfo);
    }
    
    public Collection<ControllerStartupInfo> getControllerStartupInfos() {
        return this.controllerStartupInfos;
    }
    
    public void addFsdbStartupInfo(FsdbStartupInfo fsdbStartupInfo)
    {
        this.fsdbStartupInfos.add(fsdbStartupInfo);
    }
    
    public Collection<FsdbStartupInfo> getFsdbStartupInfos()
    {
        return this.fsdbStartupInfos;
    }
    
    /**
     * Appends all three lists without removing duplicates; the LDU id check runs only when
     * assertions are enabled.
     */
    public void merge(LDUPlatformStartupInfo info) {
        assert(lduId.equals(info.lduId));
        this.analyticsStartupInfos.addAll(info.analyticsStartupInfos);
        this.controllerStartupInfos.addAll(info.controllerStartupInfos);
        this.fsdbStartupInfos.addAll(info.fsdbStartupInfos);
    }
    
}
