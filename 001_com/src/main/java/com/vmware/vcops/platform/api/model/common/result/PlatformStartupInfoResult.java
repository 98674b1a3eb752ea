/*
 * Collects platform startup info per LDUID and keeps at most one LDUPlatformStartupInfo object for
 * each LDU. The single-info constructor and merge both send entries through addLDUInfo. That
 * method creates the map on first use and folds an entry into an existing one for the same LDUID
 * through that entry's own merge. Results gathered from several sources can therefore be combined
 * step by step into one map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.LDUPlatformStartupInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlatformStartupInfoResult extends PlatformResult {
    private static final long serialVersionUID = -51920537860540629L;
    private static final Logger logger = LogManager.getLogger(PlatformStartupInfoResult.class);

    /**
     * Stays null until the first entry is added, as after the no-argument or error constructors,
     * so readers of this public field must handle null.
     */
    public Map<LDUID, LDUPlatformStartupInfo> platformStartupTimeInfos;

    public PlatformStartupInfoResult() {
        super();
    }

    public PlatformStartupInfoResult(LDUPlatformStartupInfo info) {
        addLDUInfo(info);
    }

    public PlatformStartupInfoResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    /**
     * Logs and then throws IllegalArgumentException on null. For a new LDUID the given object
     * itself is stored. For a known LDUID the stored object is changed in place and the argument
     * is not kept.
     */
    private void addLDUInfo(LDUPlatformStartupInfo info) {
        if(info == null) {
            String message = "LDUPlatformStartupTimeInfo is null";
            logger.error(message);
            throw new IllegalArgumentException(message);
        }

        if(platformStartupTimeInfos == null) {
            platformStartupTimeInfos = new HashMap<LDUID, LDUPlatformStartupInfo>();
        }
        LDUPlatformStartupInfo existLDUInfo = platformStartupTimeInfos.get(info.lduId);
        if(existLDUInfo != null) {
            existLDUInfo.merge(info);
        } else {
            platformStartupTimeInfos.put(info.lduId, info);
        }
    }

    /**
     * Returns the map's live values view, or an empty list when the map was never created, so
     * callers can loop without a null check.
     */
    private Collection<LDUPlatformStartupInfo> getLDUInfos() {
        if(this.platformStartupTimeInfos != null) {
            return this.platformStartupTimeInfos.values();
        }
        return Collections.emptyList();
    }


    /**
     * Only results of this type are merged. Any other PlatformResult leaves this object unchanged,
     * including the state handled by super.merge.
     */
    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof PlatformStartupInfoResult) {
            PlatformStartupInfoResult result = (PlatformStartupInfoResult) obj;
            if(result.getLDUInfos() != null) {
                for(LDUPlatformStartupInfo lduInfo : result.getLDUInfos()) {
                    addLDUInfo(lduInfo);
                }
            }
            super.merge(obj);
        }
    }
}
