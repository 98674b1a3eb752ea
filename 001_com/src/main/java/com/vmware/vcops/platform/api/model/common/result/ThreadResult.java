/*
 * Groups per-LDU thread infos from any number of sources under their LDU ids. Infos enter only
 * through addLduInfo, called by the constructors and by merge, and an info whose id is already
 * present is merged into the stored one instead of replacing it. Merging a different result type
 * does nothing at all, not even the base merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.LDUThreadInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThreadResult extends PlatformResult {

    private static final long            serialVersionUID = 3661405147229617527L;
	private static final Logger logger = LogManager.getLogger(ThreadResult.class);
    /**
     * Allocated on the first addLduInfo call and never reset, so it stays null only while no info
     * has been added.
     */
    private Map<LDUID, LDUThreadInfo>    lduInfos;

    public ThreadResult() {
		//no op
    }
    
    public ThreadResult(LDUThreadInfo lduInfo) {
        this.addLduInfo(lduInfo);
    }

    public ThreadResult(Collection<LDUThreadInfo> lduInfos) {
        for(LDUThreadInfo lduInfo : lduInfos) {
            // A null element stops the loop with IllegalArgumentException thrown from addLduInfo.
            this.addLduInfo(lduInfo);
        }
    }

    public ThreadResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * @return the lduInfos
     */
    public Collection<LDUThreadInfo> getLDUInfos() {
        if (this.lduInfos != null) {
            return this.lduInfos.values();
        }
        return Collections.emptyList();
    }

    /**
     * Adds the info, merging it into an existing info with the same LDU id.
     */
    public void addLduInfo(LDUThreadInfo lduInfo) {
        if (lduInfo == null) {
			String message = "lduInfo is null";
			logger.error(message);
			throw new IllegalArgumentException(message);
        }

        if(this.lduInfos == null) {
            this.lduInfos = new HashMap<LDUID, LDUThreadInfo>();
        }
        LDUThreadInfo existLDUInfo = this.lduInfos.get(lduInfo.lduId);
        if(existLDUInfo != null) {
            existLDUInfo.merge(lduInfo);
        }
        else {
            // Otherwise the info is stored under its own lduId, so the map size equals the number
            // of distinct ids seen.
            this.lduInfos.put(lduInfo.lduId, lduInfo);
        }
    }

    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof ThreadResult) {
            ThreadResult result = (ThreadResult)obj;
            if(result.getLDUInfos() != null) {
                for(LDUThreadInfo lduInfo : result.getLDUInfos()) {
                    this.addLduInfo(lduInfo);
                }
            }

            // Runs after the infos are added, and only inside the type check.
            super.merge(obj);
        }
    }
}
