/*
 * Gathers ThreadNameInfo records for one LDU in a single growing list. Construction logs and
 * rejects a null LDU id, and merge appends the records of another object for the same LDU.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class LDUThreadNameInfo implements Serializable {
    
    private static final long serialVersionUID = 932560902902257517L;
    private final static Logger logger = LogManager.getLogger(LDUThreadNameInfo.class);
    public final LDUID lduId;
    private final Collection<ThreadNameInfo> analyticsInfos;
    
    public LDUThreadNameInfo(LDUID lduId) {
        if (lduId == null) {
            String message = "lduId is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }
        this.lduId = lduId;
        this.analyticsInfos = new ArrayList<ThreadNameInfo>();
    }
    
    public Collection<ThreadNameInfo> getAnalyticsInfos() {
        return this.analyticsInfos;
    }
    
    public void addAnalyticsInfo(ThreadNameInfo analyticsInfo) {
        this.analyticsInfos.add(analyticsInfo);
    }
    
    
    
    /**
     * Keeps duplicates and checks the LDU id only when assertions are enabled; getAnalyticsInfos
     * hands out the internal list itself.
     */
    public void merge(LDUThreadNameInfo info) {
        assert lduId.equals(info.lduId);
        this.analyticsInfos.addAll(info.analyticsInfos);
    }
    
    
}
