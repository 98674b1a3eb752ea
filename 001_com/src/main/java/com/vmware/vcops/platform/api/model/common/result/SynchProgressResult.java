/*
 * Reports rebalance progress: the kind of rebalance, whether it is running, and per-key sync
 * progress info. The full constructor sets all three; the error constructor keeps the field
 * defaults, running true, type UNKNOWN and no progress map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.sharding.SynchProgressInfo;

import java.util.Map;

public class SynchProgressResult extends PlatformResult {

    private boolean                              isRebalanceRuning = true;
    private RebalanceType                        rebalanceType    = RebalanceType.UNKNOWN;

    /**
     * Keyed by string; stored as passed, without a copy, and left null by the error constructor.
     */
    private Map<String, SynchProgressInfo>       syncProgressInfos   = null;

    public static enum RebalanceType {
        UNKNOWN,
        REBALANCE,
        FORCE_REBALANCE,
        SHRINK
    }

    public SynchProgressResult(RebalanceType rebalanceType,
                               Map<String, SynchProgressInfo> syncProgressInfos,
                               boolean isRebalanceRuning) {
        this.rebalanceType = rebalanceType;
        this.syncProgressInfos = syncProgressInfos;
        this.isRebalanceRuning = isRebalanceRuning;
    }

    public SynchProgressResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    /**
     * True as soon as one non-null entry reports its sync running; null entries are skipped, and
     * an empty map gives false.
     */
    public boolean isSynchRunning() {
        for (SynchProgressInfo syncProgressInfo : syncProgressInfos.values()) {
            if (syncProgressInfo != null && syncProgressInfo.isSynchRunning()) {
                return true;
            }
        }

        return false;
    }

    public RebalanceType getRebalanceType() {
        return rebalanceType;
    }

    public boolean isRebalanceRuning() {
        return isRebalanceRuning;
    }

    public Map<String, SynchProgressInfo> getSyncProgressInfos() {
        return syncProgressInfos;
    }
}
