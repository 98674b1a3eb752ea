/*
 * Holds a request to read data for many resources and many metric keys over one time window, with
 * optional DT and smoothing settings. The two collections and the window are fixed at
 * construction. The DT and smoothing fields are public and can be changed later, either directly
 * or through the two enable methods. Both constructors refuse a null or empty collection, while
 * the two times are stored without checking their order.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dt.DTType;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.Collection;

public class MetricDataAndDTBulkParam implements Serializable {

    private static final long serialVersionUID = 8710542917734914313L;
    public final Collection<ResourceKeyUuid> resourceKeyUuids;
    public final Collection<MetricKey> metricKeys;

    public final long startTime;
    public final long endTime;

    /**
     * These defaults describe a plain read: DT off with type nodt, no historical mode, no interval
     * and no smoothing.
     */
    public boolean dtEnabled = false;
    public DTType dtType = DTType.nodt;
    public boolean historicalMode = false;
    public Long dtInterval = null;

    public boolean smooth = false;
    public double smoothPrecision = 0.0;

    public MetricDataAndDTBulkParam(Collection<ResourceKeyUuid> resourceKeyUuids,
            Collection<MetricKey> metricKeys, long startTime, long endTime) {
        if (resourceKeyUuids == null || resourceKeyUuids.isEmpty()) {
            throw new IllegalArgumentException("Parameter resourceKeyUuids is null or empty");
        }

        if (metricKeys == null || metricKeys.isEmpty()) {
            throw new IllegalArgumentException("Parameter metricKeys is null or empty");
        }

        this.resourceKeyUuids = resourceKeyUuids;
        this.metricKeys = metricKeys;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public MetricDataAndDTBulkParam(Collection<ResourceKeyUuid> resourceKeyUuids,
            Collection<MetricKey> metricKeys, long startTime, long endTime, DTType dtType) {
        if (resourceKeyUuids == null || resourceKeyUuids.isEmpty()) {
            throw new IllegalArgumentException("Parameter resourceKeyUuids is null or empty");
        }

        if (metricKeys == null || metricKeys.isEmpty()) {
            throw new IllegalArgumentException("Parameter metricKeys is null or empty");
        }

        this.resourceKeyUuids = resourceKeyUuids;
        this.metricKeys = metricKeys;
        this.startTime = startTime;
        this.endTime = endTime;

        // Any type other than nodt turns DT on, so DTType.nodt gives dtEnabled false and every
        // other value gives true.
        this.dtEnabled = (DTType.nodt == dtType ? false : true);
        this.dtType = dtType;
    }

    /**
     * Sets dtEnabled to true whatever type is passed, so calling this with nodt still leaves DT
     * switched on.
     */
    public void enableHistoricalMode(DTType dtType, boolean historicalMode, Long dtInterval) {
        dtEnabled = true;
        this.dtType = dtType;
        this.historicalMode = historicalMode;
        this.dtInterval = dtInterval;
    }

    /**
     * Both values are stored as given, and the precision is kept even when smooth is false.
     */
    public void enableSmoothMode(boolean smooth, double smoothPrecision) {
        this.smooth = smooth;
        this.smoothPrecision = smoothPrecision;
    }

    @Override
    public String toString() {
        return "MetricDataAndDTBulkParam{" +
                "resourceKeyUuids=" + resourceKeyUuids +
                ", metricKeys=" + metricKeys +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", dtEnabled=" + dtEnabled +
                ", dtType=" + dtType +
                ", historicalMode=" + historicalMode +
                ", dtInterval=" + dtInterval +
                ", smooth=" + smooth +
                ", smoothPrecision=" + smoothPrecision +
                '}';
    }
}
