/*
 * Gathers thread dump infos keyed by LDU id, so one entry exists per LDU however many sources
 * report it. Every entry path, the single and collection constructors and merge, goes through
 * addLduInfo, which either stores a new info or asks the stored one to merge the incoming one.
 * Merging another result adds its infos and then merges the base state.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.LDUThreadDumpInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThreadDumpResult extends PlatformResult {
    private static final long              serialVersionUID = -3345574402805937033L;
	private static final Logger logger = LogManager.getLogger(ThreadDumpResult.class);
    /**
     * Created lazily by the first addLduInfo, so it stays null for the no-arg and error
     * constructors.
     */
    private Map<LDUID, LDUThreadDumpInfo>  lduInfos;

    public ThreadDumpResult() {
		// no op
	}
    
    public ThreadDumpResult(LDUThreadDumpInfo lduInfo) {
        this.addLduInfo(lduInfo);
    }

    public ThreadDumpResult(Collection<LDUThreadDumpInfo> lduInfos) {
        for (LDUThreadDumpInfo lduInfo : lduInfos) {
            this.addLduInfo(lduInfo);
        }
    }

    public ThreadDumpResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * @return the lduInfos
     */
    public Collection<LDUThreadDumpInfo> getLDUInfos() {
        if (this.lduInfos != null) {
            // Returns the map's live values view rather than a copy, so later adds show through
            // it.
            return this.lduInfos.values();
        }
        return Collections.emptyList();
    }

    /**
     * Adds the info, merging it into an existing info with the same LDU id.
     */
    public void addLduInfo(LDUThreadDumpInfo lduInfo) {
        if (lduInfo == null) {
			String message = "LDUThreadDumpInfo is null";
			logger.error(message);
			// A null info is logged and rejected with IllegalArgumentException; from the
			// collection constructor this aborts construction.
			throw new IllegalArgumentException(message);
        }

        if (this.lduInfos == null) {
            this.lduInfos = new HashMap<LDUID, LDUThreadDumpInfo>();
        }
        LDUThreadDumpInfo existLDUInfo = this.lduInfos.get(lduInfo.lduId);
        if (existLDUInfo != null) {
            existLDUInfo.merge(lduInfo);
        }
        else {
            // The caller's info object itself is stored, so merges of later infos with the same
            // LDU id change that object.
            this.lduInfos.put(lduInfo.lduId, lduInfo);
        }
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ThreadDumpResult) {
            ThreadDumpResult result = (ThreadDumpResult) obj;
            if (result.getLDUInfos() != null) {
                for (LDUThreadDumpInfo lduInfo : result.getLDUInfos()) {
                    this.addLduInfo(lduInfo);
                }
            }

            super.merge(obj);
        }
    }

}
