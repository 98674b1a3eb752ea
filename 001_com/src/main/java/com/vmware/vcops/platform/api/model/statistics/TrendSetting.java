package com.vmware.vcops.platform.api.model.statistics;

import com.vmware.vcops.platform.api.model.common.RollUpInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TrendSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean smooth = false;
	private boolean detectOutliers = false;
	/**
	 * The only final field; a null interval is not rejected.
	 */
	private final RollUpInfo.TimeInterval timeInterval;
	private boolean trend = true;
	/**
	 * Not range-checked; zero and negative counts are stored as given.
	 */
	private int forecastCount = 0;

	/**
	 * Create a trend setting
	 * 
	 * @param smooth
	 *            If smoothing should be applied
	 * @param detectOutliers
	 *            If outliers should be detected
	 * @param timeInterval
     *             Create with time interval
     * @param trend
     *             If need trend
	 */
	public TrendSetting(final boolean smooth,
                        final boolean detectOutliers,
                        final RollUpInfo.TimeInterval timeInterval,
                        final boolean trend,
                        final int forecastCount) {
		this.smooth = smooth;
		this.detectOutliers = detectOutliers;
		this.timeInterval = timeInterval;
		this.trend = trend;
		this.forecastCount = forecastCount;
	}

	/**
	 * Create a trend setting
	 * 
	 * @param smooth
	 *            If smoothing should be applied
	 * @param detectOutliers
	 *            If outliers should be detected
	 * @param timeInterval
     *             Create with time interval
	 */
	public TrendSetting(final boolean smooth,
				        final boolean detectOutliers,
				        final RollUpInfo.TimeInterval timeInterval,
				        final int forecastCount) {
		this.smooth = smooth;
		this.detectOutliers = detectOutliers;
		this.timeInterval = timeInterval;
		// trend is not assigned here, so its field initializer keeps it true.
		this.forecastCount = forecastCount;
	}	

	/**
	 * create with default setting that do not use smoothing or outlier detection
	 * @param timeInterval
	 */
	public TrendSetting(final RollUpInfo.TimeInterval timeInterval,
			            final int forecastCount) {
		// Yields smooth and detectOutliers false and, through the four-argument constructor, trend
		// true.
		this(false, false, timeInterval, forecastCount);
	}

	public boolean isSmoothingEnabled() {
		return this.smooth;
	}

	public boolean isOutlierDetectionEnabled() {
		return this.detectOutliers;
	}

	public RollUpInfo.TimeInterval getTimeInterval() {
		return this.timeInterval;
	}
	
	public int getForecastCount() {
        return this.forecastCount;
    }
	
	public boolean isTrendEnabled() {
		return this.trend;
	}

	@Override
	public String toString() {
		// Omits smooth and detectOutliers, so two settings that print alike may still be unequal.
		return new StringBuilder("TrendSetting[timeInterval=").append(this.timeInterval)
		                                                      .append(",trend=")
		                                                      .append(this.trend)
		                                                      .append(",forecastCount=")
		                                                      .append(this.forecastCount)
		                                                      .append("]")
		                                                      .toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Compares every non-static, non-transient field by reflection, so a newly added field
		// joins equality automatically. hashCode works the same way, which keeps the two
		// consistent.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
}
