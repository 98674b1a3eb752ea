/*
 * Holds one forecast result: status, model, time base and tick, the forecast series with its
 * confidence-limit series, and threshold fields. Both constructors fill the same final fields. The
 * shorter one is for forecasts without a threshold check: it sets thresholdTime, thresholdDiff and
 * forecastUtil to -1 and meanConfidenceLimits to null, so readers see -1 or null where no
 * threshold was computed. toString prints every field, arrays included.
 */
package com.vmware.vcops.service.analytics;

import com.vmware.vcops.analytics.model.ForecastStatusEnum;
import com.vmware.vcops.analytics.model.Model;

import java.util.Arrays;

public class Forecast {
    public final ForecastStatusEnum status;
    public final Model model;
    public final long dataStartTimestamp;  //epoch millis of the data timestamps used to generate forecast
    public final long baseTimestamp;  //epoch millis of the zeroeth index forecast
    /**
     * Length in milliseconds of one forecast tick, stored as passed.
     */
    public final long tickInMillis;
    /**
     * Holds -1 when the non-threshold constructor built this object.
     */
    public final long thresholdTime;
    public final double thresholdDiff;
    public final double forecastUtil;
    public final double[] forecast;
    public final double[] upperConfidenceLimits;
    public final double[] lowerConfidenceLimits;
    public final double[] meanConfidenceLimits;

    //constructor for non-threshold forecasts
    public Forecast(ForecastStatusEnum status,
            Model model,
            long dataStartTs,
            long forecastStartTs,
            long tickInMillis,
            double[] forecast,
            double[] upperConfidenceLimits,
            double[] lowerConfidenceLimits) {
        this.status = status;
        this.model = model;
        this.dataStartTimestamp = dataStartTs;
        this.baseTimestamp = forecastStartTs;
        this.tickInMillis = tickInMillis;
        // -1 is the marker for no threshold check; thresholdDiff and forecastUtil below get the
        // same marker.
        this.thresholdTime = -1;
        // The arrays are stored by reference, not copied, so changes by the caller show through.
        this.forecast = forecast;
        this.upperConfidenceLimits = upperConfidenceLimits;
        this.lowerConfidenceLimits = lowerConfidenceLimits;
        // Only the threshold constructor supplies mean confidence limits.
        this.meanConfidenceLimits = null;
        this.thresholdDiff = -1;
        this.forecastUtil = -1;
    }

    /**
     * Threshold constructor: every field comes from the caller, with no checks on values or array
     * lengths.
     */
    public Forecast(ForecastStatusEnum status,
            Model model,
            long dataStartTs,
            long forecastStartTs,
            long tickInMillis,
            long thresholdTime,
            double[] forecast,
            double[] upperConfidenceLimits,
            double[] lowerConfidenceLimits,
            double[] meanConfidenceLimits,
            double thresholdDiff,
            double forecastUtil) {
        super();
        this.status = status;
        this.model = model;
        this.dataStartTimestamp = dataStartTs;
        this.baseTimestamp = forecastStartTs;
        this.tickInMillis = tickInMillis;
        this.thresholdTime = thresholdTime;
        this.forecast = forecast;
        this.upperConfidenceLimits = upperConfidenceLimits;
        this.lowerConfidenceLimits = lowerConfidenceLimits;
        this.meanConfidenceLimits = meanConfidenceLimits;
        this.thresholdDiff = thresholdDiff;
        this.forecastUtil = forecastUtil;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null", so a non-threshold forecast prints
        // meanConfidenceLimits=null.
        return "Forecast [status=" + status + ", model=" + model + ", dataStartTimestamp=" + dataStartTimestamp
                + ", baseTimestamp=" + baseTimestamp + ", tickInMillis=" + tickInMillis + ", thresholdTime="
                + thresholdTime + ", thresholdDiff=" + thresholdDiff + ", forecastUtil=" + forecastUtil
                + ", forecast=" + Arrays.toString(forecast) + ", upperConfidenceLimits="
                + Arrays.toString(upperConfidenceLimits) + ", lowerConfidenceLimits="
                + Arrays.toString(lowerConfidenceLimits) + ", meanConfidenceLimits="
                + Arrays.toString(meanConfidenceLimits) + "]";
    }
}
