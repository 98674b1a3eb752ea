/*
 * Defines the data passed between computed-metric evaluation and a callback that supplies metric
 * history: timestamped points, lists of points and a running aggregate. AggrMetric folds in values
 * one at a time or merges another aggregate, keeping count, sum, min, max, the newest time and the
 * smallest positive update interval. The first value added seeds min, max and time, so the zero
 * defaults never enter a comparison. The interface methods take an entry and a start time and
 * return an aggregate, a point list or a custom result.
 */
package com.galvarex.alive.common.computedmetric;

import java.io.Serializable;
import java.util.ArrayList;

public interface CMCallback
{
	/**
	 * Zero means no interval was given; addUpdateInterval treats any value at or below it as
	 * unset.
	 */
	public final static int CM_DEF_UPDATE_INTERVAL = 0;
	
	public static class AggrMetric implements Serializable
	{
		private static final long serialVersionUID = -9201661050924024735L;
		
		public double max;
		public double min;
		public double sum;
		public int count;
		public long time;
		/**
		 * Holds the smallest positive interval reported so far, or the default when none was
		 * reported.
		 */
		public int updateInterval = CM_DEF_UPDATE_INTERVAL; // min value
		
		public AggrMetric()
		{
			max = 0.0;
			min = 0.0;
			sum = 0.0;
			count = 0;
			time = 0;
		}
		
		public AggrMetric(long time, final double value)
		{
			this.time = time;
			sum = min = max = value;
			count = 1;
		}
		
		/**
		 * Each point's double is boxed and folded through add(long, Double), so an empty array
		 * leaves count at 0, which isValid reports as invalid.
		 */
		public AggrMetric(PointArray arr)
		{
			this();
			
			for (Point pt : arr)
				add(pt.time, pt.value);
		}
		
		public boolean isValid()
		{
			return count > 0;
		}
		
		public AggrMetric add(long time, Double value, String stringValue)
		{
			return add(time, value, stringValue, CM_DEF_UPDATE_INTERVAL);
		}
		
		/**
		 * The numeric value wins when both are given; when both are null the string branch ignores
		 * the call and nothing changes.
		 */
		public AggrMetric add(long time, Double value, String stringValue, int updateInterval)
		{
			if (value != null)
				return add(time, value, updateInterval);
			else
				return add(time, stringValue, updateInterval);
		}
		
		public AggrMetric add(final long time, final Double value)
		{
			return add(time, value, CM_DEF_UPDATE_INTERVAL);
		}
		
		public AggrMetric add(final long time, final Double value, int updateInterval)
		{
			if (value != null)
			{
				// count == 0 marks the first sample, so the zeros from the no-argument constructor
				// are replaced rather than compared; for example, adding -5 to an empty aggregate
				// gives max -5, not 0.
				this.time = count == 0 ? time : Math.max(this.time, time);
				min = count == 0 ? value : Math.min(min, value);
				max = count == 0 ? value : Math.max(max, value);
				sum += value;
				count++;
				addUpdateInterval(updateInterval);
			}
			
			return this;
		}
		
		public AggrMetric add(final long time, final String stringValue)
		{
			return add(time, stringValue, CM_DEF_UPDATE_INTERVAL);
		}
		
		public AggrMetric add(final long time, final String stringValue, int updateInterval)
		{
			if (stringValue != null)
			{
				// String samples advance only count, time and the interval; sum, min and max are
				// changed only by numeric samples.
				this.time = count == 0 ? time : Math.max(this.time, time);
				count++;
				addUpdateInterval(updateInterval);
			}
			
			return this;
		}
		
		public AggrMetric add(final AggrMetric aggr)
		{
			// A null or empty argument is ignored; when this aggregate is empty, the other one's
			// min, max and time are taken as they are.
			if (aggr != null && aggr.count > 0)
			{
				time = count == 0 ? aggr.time : Math.max(time, aggr.time);
				min = count == 0 ? aggr.min : Math.min(min, aggr.min);
				max = count == 0 ? aggr.max : Math.max(max, aggr.max);
				sum += aggr.sum;
				count += aggr.count;
			}
			
			return this;
		}
		
		/**
		 * Example: starting at 0, adding 300 gives 300, then adding 60 gives 60, then adding 0
		 * leaves 60, because a non-positive value never replaces a set interval.
		 */
		public void addUpdateInterval(final int updateInterval)
		{
			if (this.updateInterval <= CM_DEF_UPDATE_INTERVAL)
				this.updateInterval = updateInterval;
			else if (updateInterval > CM_DEF_UPDATE_INTERVAL)
			{
				this.updateInterval = Math.min(this.updateInterval, updateInterval);
			}
		}
		
		@Override
		public String toString()
		{
			return "{count=" + count + ", sum=" + sum + ", min=" + min + ", max=" + max + ", time=" + time + ", updateInterval=" + updateInterval + "}";
		}
	}
	
	public static class Point implements Comparable<Point>, Serializable
	{
		private static final long serialVersionUID = -6459436960115039956L;
		
		public long time;
		public double value;
		
		public Point()
		{
			this(0, 0.0);
		}
		
		public Point(long time, double value)
		{
			this.time = time;
			this.value = value;
		}
		
		@Override
		public String toString()
		{
			return "{" + time + ", " + value + "}";
		}
		
		@Override
		public int compareTo(final Point pt)
		{
			// Points are ordered by time alone, so two points with the same time compare equal
			// whatever their values.
			return time == pt.time ? 0 : (time < pt.time ? -1 : 1);
		}
	}
	
	public static class PointArray extends ArrayList<Point>
	{
		private static final long serialVersionUID = 4388411774356622213L;
	}
	
	/**
	 * Get aggregated values for the history function of the entry.
	 * 
	 * @param entry
	 *            - contains the history function to aggregate values
	 * @param time
	 *            - time when to start aggregation
	 */
	public AggrMetric getAggregatedMetrics(CMEntry entry, long time) throws CMException;
	
	/**
	 * Get all metric values for operator @combine()
	 * 
	 * @param entry - contains the filter string
	 */
	public PointArray getCombinedMetrics(CMEntry entry, long time) throws CMException;
	
	public CustomCMEntry.Result getCustomMetricsResult(CustomCMEntry entry, long time);

}
