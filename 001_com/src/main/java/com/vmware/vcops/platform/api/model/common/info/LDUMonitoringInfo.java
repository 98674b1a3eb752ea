/*
 * Holds, for one LDU, a list of named series of MonitoringInfo samples, one MonitoringInfoList per
 * source given by a name and an instance id. The constructor logs and rejects a null LDU id, so
 * lduId is never null afterwards. merge joins two objects for the same LDU by appending the other
 * object's series.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public class LDUMonitoringInfo implements Serializable {
    
    private final static Logger logger = LogManager.getLogger(LDUMonitoringInfo.class);
    
    private static final long serialVersionUID = -5952363375232790407L;
    public final LDUID lduId;
    private final Collection<LDUMonitoringInfo.MonitoringInfoList> analyticsInfos;
    
    /**
     * One named series of samples; name and the list reference are fixed, while instanceId can be
     * reassigned after construction.
     */
    public static class MonitoringInfoList implements Serializable {
        private static final long serialVersionUID = -7639304842126181977L;
        public final String name;
        public String instanceId;
        public final List<MonitoringInfo> monitoringInfos;
        
        public MonitoringInfoList(String name, String instanceId) {
            this.name = name;
            this.monitoringInfos = new ArrayList<MonitoringInfo>();
            this.instanceId = instanceId;
        }
        
        /**
         * Copies the queue's elements into a new ArrayList in the queue's iteration order, so
         * later changes to the queue do not reach this list.
         */
        public MonitoringInfoList(String name, String instanceId, Queue<MonitoringInfo> monitoringInfos) {
            this.name = name;
            this.monitoringInfos = new ArrayList<MonitoringInfo>(monitoringInfos);
            this.instanceId = instanceId;
        }
        
        public void addMonitoringInfo(MonitoringInfo info) {
            this.monitoringInfos.add(info);
        }
    }
    
    public LDUMonitoringInfo(LDUID lduId) {
        if (lduId == null) {
            String message = "lduId is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }
        this.lduId = lduId;
        this.analyticsInfos = new ArrayList<LDUMonitoringInfo.MonitoringInfoList>();
    }
    
    public Collection<MonitoringInfoList> getAnalyticsInfos() {
        return this.analyticsInfos;
    }
    
    public void addAnalyticsInfo(MonitoringInfoList analyticsInfo) {
        this.analyticsInfos.add(analyticsInfo);
    }
    
    
    
    /**
     * Appends the other object's series as they are, so two series with the same name and instance
     * id stay separate entries; the id check runs only with assertions enabled.
     */
    public void merge(LDUMonitoringInfo info) {
        assert lduId.equals(info.lduId);
        this.analyticsInfos.addAll(info.analyticsInfos);
    }
    
}
