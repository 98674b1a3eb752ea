/*
 * Holds, for one LDU, named lists of ThreadInfo records, one ThreadInfoList per name. Callers
 * build each list empty or from a queue, add it to the outer object, and combine objects for the
 * same LDU with merge. A null LDU id is logged and rejected at construction.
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

public class LDUThreadInfo implements Serializable {
    
    private static final long serialVersionUID = 6426272400985567974L;
    
    private final static Logger logger = LogManager.getLogger(LDUThreadInfo.class);
    
    public static class ThreadInfoList implements Serializable {
        
        private static final long serialVersionUID = -6278083316285811757L;
        public final String name;
        public final List<ThreadInfo> threadInfos;
        
        public ThreadInfoList(String name) {
            this.name = name;
            this.threadInfos = new ArrayList<ThreadInfo>();
        }
        
        /**
         * Copies the queue into a new ArrayList in iteration order, so the list is detached from
         * the queue afterwards.
         */
        public ThreadInfoList(String name, Queue<ThreadInfo> threadInfos) {
            this.name = name;
            this.threadInfos = new ArrayList<ThreadInfo>(threadInfos);
        }
        
        public void addThreadInfo(ThreadInfo info) {
            this.threadInfos.add(info);
        }
    }
    
    public final LDUID lduId;
    private final Collection<ThreadInfoList> analyticsInfos;
    
    public LDUThreadInfo(LDUID lduId) {
        if (lduId == null) {
            String message = "lduId is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }
        this.lduId = lduId;
        this.analyticsInfos = new ArrayList<ThreadInfoList>();
    }
    
    public Collection<ThreadInfoList> getAnalyticsInfos() {
        return this.analyticsInfos;
    }
    
    public void addAnalyticsInfo(ThreadInfoList analyticsInfo) {
        this.analyticsInfos.add(analyticsInfo);
    }
    
    
    /**
     * Appends the other object's lists as they are, so two lists with the same name stay separate;
     * the id check runs only with assertions enabled.
     */
    public void merge(LDUThreadInfo info) {
        assert lduId.equals(info.lduId);
        this.analyticsInfos.addAll(info.analyticsInfos);
    }
    
}
