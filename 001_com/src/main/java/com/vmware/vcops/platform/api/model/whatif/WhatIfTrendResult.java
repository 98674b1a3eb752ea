/*
 * Bundles trend results for a what-if calculation: the current trend, a combined trend and a
 * per-metric map of project trends. All three fields are final, set once by a constructor.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.statistics.TrendResult;

import java.io.Serializable;
import java.util.Map;

public class WhatIfTrendResult implements Serializable {

    private static final long serialVersionUID = -1L;

    private final TrendResult currentTrendResult;
    private final TrendResult combineTrendResult;
    private final Map<MetricKey, TrendResult> projectTrendResult;

    /**
     * Leaves the combined result and the project map null, so callers of those getters must check
     * for null.
     */
    public WhatIfTrendResult(TrendResult currentTrendResult) {
        this.currentTrendResult = currentTrendResult;
        combineTrendResult = null;
        projectTrendResult = null;
    }

    public WhatIfTrendResult(TrendResult currentTrendResult, TrendResult combineTrendResult,
            Map<MetricKey, TrendResult> projectTrendResult) {
        this.currentTrendResult = currentTrendResult;
        this.combineTrendResult = combineTrendResult;
        this.projectTrendResult = projectTrendResult;
    }

    public TrendResult getCurrentTrendResult() {
        return currentTrendResult;
    }

    public TrendResult getCombineTrendResult() {
        return combineTrendResult;
    }

    /**
     * Keyed by MetricKey; the map is returned exactly as passed in.
     */
    public Map<MetricKey, TrendResult> getProjectTrendResult() {
        return projectTrendResult;
    }

}
