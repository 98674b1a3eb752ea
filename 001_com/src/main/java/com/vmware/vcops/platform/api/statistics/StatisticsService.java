package com.vmware.vcops.platform.api.statistics;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.MetricValueUnitType;
import com.vmware.vcops.platform.api.model.statistics.ThresholdBreachResult;
import com.vmware.vcops.platform.api.model.statistics.TrendResult;
import com.vmware.vcops.platform.api.model.statistics.TrendSetting;

import java.util.Map;
import java.util.TreeMap;

/**
 * Service Interface for trend/regression and statistics related calculations.
 */
public interface StatisticsService
{
  /**
   * Run the trend/regression against a list of data points.
   *
   * @param dataPoints List of data points
   * @return Trend result
   */
  public abstract TrendResult trend(DataPointList dataPoints, TrendSetting trendSetting);

  /**
   * Takes startTime as a primitive long, so a value is always required. The breach-time methods
   * below take a boxed Long, which may be null.
   */
  public abstract TrendResult trend(DataPointList dataPoints, TrendSetting trendSetting, long startTime);

  /**
   * Adds endTime to the start-time overload. Both are primitive longs, so neither can be passed as
   * null.
   */
  public abstract TrendResult trend(DataPointList dataPoints, TrendSetting trendSetting, long startTime,
          long endTime);

  /**
   * Run the trend against a list of data, and calculate threshold breach metric and startTime
   *
   * @param dataPoints           List of Data Points
   * @param thresholdDataPoints  List of threshold Values
   */
  ThresholdBreachResult getThresholdBreachTime(DataPointList dataPoints, DataPointList thresholdDataPoints,
          TrendSetting trendSetting, Long startTime);

  /**
   * Run the trend against a list of data, and calculate threshold breach metric and startTime
   *
   * @param dataPoints           List of Data Points
   * @param thresholdDataPoints  List of threshold Values
   */
  ThresholdBreachResult getThresholdBreachTime(DataPointList dataPoints,
          DataPointList thresholdDataPoints,
          TreeMap<Long, Map<MetricValueUnitType, Double>> upperBoundValues,
          TreeMap<Long, Map<MetricValueUnitType, Double>> lowerBoundValues,
          TrendSetting trendSetting, Long startTime);

}
