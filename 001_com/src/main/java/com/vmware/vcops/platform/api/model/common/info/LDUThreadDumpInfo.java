/*
 * Gathers ThreadDumpInfo records for one LDU in a list that starts empty. The constructor logs and
 * rejects a null LDU id, and merge appends another object's records for the same LDU.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class LDUThreadDumpInfo implements Serializable {
    
    private static final long serialVersionUID = -538273034722012990L;
    private final static Logger logger = LogManager.getLogger(LDUThreadDumpInfo.class);
    public final LDUID lduId;
    private final Collection<ThreadDumpInfo> analyticsInfos;
    
    public LDUThreadDumpInfo(LDUID lduId) {
        if (lduId == null) {
            String message = "lduId is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }
        this.lduId = lduId;
        this.analyticsInfos = new ArrayList<ThreadDumpInfo>();
    }
    
    public Collection<ThreadDumpInfo> getAnalyticsInfos() {
        return this.analyticsInfos;
    }
    
    public void addAnalyticsInfo(ThreadDumpInfo analyticsInfo) {
        this.analyticsInfos.add(analyticsInfo);
    }
    
    /**
     * Keeps duplicates and checks the LDU id only when assertions are enabled; the getter above
     * returns the internal list, so changes made through it alter this object.
     */
    public void merge(LDUThreadDumpInfo info) {
        assert lduId.equals(info.lduId);
        this.analyticsInfos.addAll(info.analyticsInfos);
    }
    
    
}
