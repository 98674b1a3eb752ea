/*
 * Describes a read of one metric of one resource over a time window, with the DT, smoothing,
 * historical and super metric generation options fixed at construction. Every field except the
 * data source is final and public. The data source starts as fds_Regular and can be reassigned by
 * callers.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dt.DTType;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class MetricDataAndDTParam implements Serializable {
    public FsdbDataSource fsdbDataSource = FsdbDataSource.fds_Regular;

    public final ResourceKeyUuid resourceKeyUuid;
    public final MetricKey metricKey;

    public final long startTime;
    public final long endTime;

    public final boolean dtEnabled;
    public final Long dtInterval;

    public final boolean smooth;
    public final double smoothPrecision;
    public final boolean historicalMode;
    public final DTType dtType;
    public final boolean superMetricGenerationMode;

    /**
     * No value is checked, and several booleans sit side by side, so arguments must follow the
     * declared order exactly.
     */
    public MetricDataAndDTParam(ResourceKeyUuid resourceKeyUuid, MetricKey metricKey, long startTime, long endTime, boolean dtEnabled, Long dtInterval, boolean smooth, double smoothPrecision,
                                boolean historicalMode, DTType dtType, boolean superMetricGenerationMode) {
        this.resourceKeyUuid = resourceKeyUuid;
        this.metricKey = metricKey;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dtEnabled = dtEnabled;
        this.dtInterval = dtInterval;
        this.smooth = smooth;
        this.smoothPrecision = smoothPrecision;
        this.historicalMode = historicalMode;
        this.dtType = dtType;
        this.superMetricGenerationMode = superMetricGenerationMode;
    }
}
