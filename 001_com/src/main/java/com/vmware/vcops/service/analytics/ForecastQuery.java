/*
 * Describes a forecast request and validates itself when built. Callers use the static factories:
 * createForecastQuery for a plain forecast, with no threshold, forecasts returned and no planning
 * window, and createForecastThresholdQuery for a threshold check, which needs a planning window.
 * Both go through the private constructor, which ends by calling validateThrowException, so an
 * invalid combination throws instead of producing an instance. validate gives a boolean form of
 * the same checks.
 */
package com.vmware.vcops.service.analytics;

public class ForecastQuery {
    public final double confidenceLevel; //confidence level, must be between 0 and 1
    public final TimePeriod forecastWindow;
    public final boolean checkThreshold;
    public final double threshold;
    public final boolean returnForecasts;
    public final TimePeriod planningWindow;  //required when checking a threshold
    /**
     * Public and not final, so it can change after validation; only the three-argument
     * createForecastQuery sets it, and every other path leaves it null.
     */
    public Long startTime;	

    // The fraction of variance threshold to use when computing trend.
    // Will be null if not specified by the caller.
    private Double fractionOfVarianceThresholdForTrend = null;

    /**
     * baseTimestamp is neither stored nor used, and startTime stays null.
     */
    @Deprecated
    public ForecastQuery(long baseTimestamp,
            double confidenceLevel,
            TimePeriod forecastWindow) {
        this.confidenceLevel=confidenceLevel;
        this.forecastWindow=forecastWindow;
        this.checkThreshold=false;
        this.threshold=0;
        this.returnForecasts=true;
        this.planningWindow=null;
        validateThrowException(this);
    }

    public static ForecastQuery createForecastQuery(double confidenceLevel,
            TimePeriod forecastWindow) {
        return new ForecastQuery(confidenceLevel, forecastWindow, false, 0, true, null, null);
    }

    public static ForecastQuery createForecastQuery(double confidenceLevel,
            TimePeriod forecastWindow,
            Long startTime) {
        return new ForecastQuery(confidenceLevel, forecastWindow, false, 0, true, null,startTime);
    }

    public static ForecastQuery createForecastThresholdQuery(double confidenceLevel,
            TimePeriod forecastWindow,
            double threshold,
            boolean returnForecasts,
            TimePeriod planningWindow) {
        // A planning window is required here: null, a duration of zero or less, or a missing time
        // unit makes the constructor throw.
        return new ForecastQuery(confidenceLevel, forecastWindow, true, threshold, returnForecasts, planningWindow,null);
    }

    /**
     * Catches any Exception, so a null or invalid query returns false instead of throwing; a
     * confidenceLevel of 1.5, for example, returns false.
     */
    public static boolean validate(ForecastQuery q) {
        try {
            validateThrowException(q);
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    public static void validateThrowException(ForecastQuery q) {
        if(q==null) {
            throw new IllegalArgumentException("null query");
        }
        // A window passes only if it is non-null, has a positive duration and has a time unit, so
        // TimePeriod(0, HOURS) fails.
        if(q.forecastWindow==null || q.forecastWindow.duration<=0 || q.forecastWindow.timeUnit==null) {
            throw new IllegalArgumentException("null/invalid forecast window: " + q.forecastWindow);
        }
        // Both bounds are inclusive: 0 and 1 pass, 1.0001 fails.
        if(q.confidenceLevel<0 || q.confidenceLevel>1) {
            throw new IllegalArgumentException("invalid confidence level: " + q.confidenceLevel);
        }
        // The planning window is checked only when checkThreshold is true, so plain queries may
        // carry null.
        if(q.checkThreshold && (q.planningWindow==null || q.planningWindow.duration<=0 || q.planningWindow.timeUnit==null)) {
            throw new IllegalArgumentException("null/invalid planning window: " + q.planningWindow);
        }
    }

    private ForecastQuery(double confidenceLevel,
            TimePeriod forecastWindow,
            boolean checkThreshold,
            double threshold,
            boolean returnForecasts,
            TimePeriod planningWindow,
            Long startTime) {
        this.confidenceLevel=confidenceLevel;
        this.forecastWindow=forecastWindow;
        this.checkThreshold=checkThreshold;
        this.threshold=threshold;
        this.returnForecasts=returnForecasts;
        this.planningWindow=planningWindow;
        this.startTime=startTime;
        // Runs after every field is assigned because validation reads them from this object.
        validateThrowException(this);
    }

    public Double getFractionOfVarianceThresholdForTrend() {
        return fractionOfVarianceThresholdForTrend;
    }

    /**
     * Not validated; null means the caller gave no value.
     */
    public void setFractionOfVarianceThresholdForTrend(final Double fractionOfVarianceThresholdForTrend) {
        this.fractionOfVarianceThresholdForTrend = fractionOfVarianceThresholdForTrend;
    }

    @Override
    public String toString() {
        return "ForecastQuery [confidenceLevel=" + confidenceLevel + ", forecastWindow=" + forecastWindow
                + ", checkThreshold=" + checkThreshold + ", threshold=" + threshold + ", returnForecasts="
                + returnForecasts + ", planningWindow=" + planningWindow + ", startTime=" + startTime + "]";
    }
}
