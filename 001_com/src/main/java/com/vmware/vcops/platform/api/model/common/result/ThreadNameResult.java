/*
 * Combines thread name infos from several sources into one entry per LDU id. The constructors and
 * merge all feed addLduInfo, which stores the first info seen for an id and merges any later one
 * into it; merge then also combines the base state, but only when the other object is a
 * ThreadNameResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.LDUThreadNameInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ThreadNameResult extends PlatformResult {
    private static final long               serialVersionUID = 6970682018376960552L;
	private static final Logger logger = LogManager.getLogger(ThreadNameResult.class);
    /**
     * Null until the first info is added, which is why getLDUInfos falls back to an empty list.
     */
    private Map<LDUID, LDUThreadNameInfo>   lduInfos;

    public ThreadNameResult() {
		// no op
    }
    
    public ThreadNameResult(LDUThreadNameInfo lduInfo) {
        this.addLduInfo(lduInfo);
    }

    public ThreadNameResult(Collection<LDUThreadNameInfo> lduInfos) {
        for (LDUThreadNameInfo lduInfo : lduInfos) {
            this.addLduInfo(lduInfo);
        }
    }

    public ThreadNameResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * @return the lduInfos
     */
    public Collection<LDUThreadNameInfo> getLDUInfos() {
        if (this.lduInfos != null) {
            return this.lduInfos.values();
        }
        // Empty list for a result that never received an info, so callers need no null check
        // before iterating.
        return Collections.emptyList();
    }

    /**
     * Adds the info, merging it into an existing info with the same LDU id.
     */
    public void addLduInfo(LDUThreadNameInfo lduInfo) {
        if (lduInfo == null) {
			String message = "lduInfo is null";
			logger.error(message);
			// Rejects null before the map is touched, so no null key or value enters it.
			throw new IllegalArgumentException(message);
        }

        if (this.lduInfos == null) {
            this.lduInfos = new HashMap<LDUID, LDUThreadNameInfo>();
        }
        LDUThreadNameInfo existLDUInfo = this.lduInfos.get(lduInfo.lduId);
        if (existLDUInfo != null) {
            // Example: infos A then B with the same LDU id leave one entry, A, with B merged into
            // it.
            existLDUInfo.merge(lduInfo);
        }
        else {
            this.lduInfos.put(lduInfo.lduId, lduInfo);
        }
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ThreadNameResult) {
            ThreadNameResult result = (ThreadNameResult) obj;
            if (result.getLDUInfos() != null) {
                for (LDUThreadNameInfo lduInfo : result.getLDUInfos()) {
                    this.addLduInfo(lduInfo);
                }
            }

            super.merge(obj);
        }
    }
}
