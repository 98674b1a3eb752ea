/*
 * Returns sparkline data keyed by resource UUID; each resource carries its name and a map from
 * metric key to one sparkline's data points and event info. The outer map starts as an empty
 * HashMap, and no constructor leaves it null. merge combines whole results and addSparkLine adds
 * single entries, and both replace any earlier entry for the same UUID. MetricKeyInfo bases
 * equality and hash on the metric key alone, which lets it serve as the key of the per-resource
 * map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @see {@link SparkLineResult.SparkLineData} for containing data
 */
public class SparkLineResult extends PlatformResult {
	private static final long serialVersionUID = -1482680427748256180L;
	/**
	 * Public and mutable: callers may change it directly, and getSparkLineData returns this same
	 * map.
	 */
	public Map<UUID, ResourceNameSparklineData> sparkLineData = new HashMap<UUID, ResourceNameSparklineData>();

	public SparkLineResult() {
		super();
	}

	public SparkLineResult(Map<UUID, ResourceNameSparklineData> sparkLineData) {
		super();
		// A null map argument keeps the empty default, so later puts never meet null.
		if (sparkLineData != null) {
			this.sparkLineData = sparkLineData;
		}
	}

	public SparkLineResult(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	/**
	 * Merges the values from the given {@link SparkLineResult} parameter to this {@link SparkLineResult}.
	 */
	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof SparkLineResult) {
			SparkLineResult sparkLineResult = (SparkLineResult) obj;
			// For a shared UUID the other result's data wins, and the per-metric maps are not
			// combined.
			this.sparkLineData.putAll(sparkLineResult.sparkLineData);
			super.merge(obj);
		}
	}

	/**
	 * Add a sparkline to the set.
	 */
	public void addSparkLine(UUID resourceUUID, ResourceNameSparklineData mkToSparkData) {
		// Null arguments are dropped without notice instead of being stored.
		if (resourceUUID == null || mkToSparkData == null) {
			return;
		}

		sparkLineData.put(resourceUUID, mkToSparkData);
	}

	/**
	 * Gets a sparkline specific to a given resource uuid
	 */
	public ResourceNameSparklineData getSparkLineDataForResource(UUID resourceUuid) {
		// Returns null when no sparkline was added for the UUID.
		return sparkLineData.get(resourceUuid);
	}

	/**
	 * Gets the current spark line set
	 */
	public Map<UUID, ResourceNameSparklineData> getSparkLineData() {
		return this.sparkLineData;
	}

	/**
	 * Gets the number of sparklines in the result.
	 */
	public int size() {
		return sparkLineData.size();
	}

	/**
	 * Contains a set of sparklines for multiple metrickeys.
	 * the {@link ResourceNameSparklineData#map} contains the sparkline data.
	 * 
	 */
	public static class ResourceNameSparklineData implements Serializable {
		private static final long serialVersionUID = -2135902473021023873L;
		public final String resourceName;
		public final Map<MetricKeyInfo, SparkLineData> map;

		public ResourceNameSparklineData(String resourceName) {
			this.resourceName = resourceName;
			this.map = new HashMap<MetricKeyInfo, SparkLineResult.SparkLineData>();
		}
	}

	/**
	 * Contains the data points and event info for a sparkline.
	 */
	public static class SparkLineData implements Serializable {
		private static final long serialVersionUID = 8717693294733542448L;
		public Integer eventClass;
		public Integer eventSubClass;
		/**
		 * The constructor overwrites these false defaults, so a null isKpi argument leaves isKpi
		 * null.
		 */
		public Boolean isKpi = false;
		public Boolean isAlarming = false;
		public DataPointList dataList;
		
		public SparkLineData(Integer eventClass, Integer eventSubClass, Boolean isKpi, DataPointList dataList) {
			this.isKpi = isKpi;
			this.eventClass = eventClass;
			this.eventSubClass = eventSubClass;
			this.dataList = dataList;
			// isAlarming is set once, here: it is true only when both event class and subclass are
			// given. The setters below leave it unchanged.
			if (eventClass != null && eventSubClass != null) {
				isAlarming = true;
			}
		}

		public DataPointList getDataPointList() {
			return dataList;
		}

		public void setDataPointList(DataPointList dataList) {
			this.dataList = dataList;
		}

		public Integer getEventClass() {
			return eventClass;
		}

		public void setEventClass(Integer eventClass) {
			this.eventClass = eventClass;
		}

		public Integer getEventSubClass() {
			return eventSubClass;
		}

		public void setEventSubClass(Integer eventSubClass) {
			this.eventSubClass = eventSubClass;
		}

		public Boolean isKpi() {
			return isKpi;
		}

		public void setKpi(Boolean isKpi) {
			this.isKpi = isKpi;
		}

		public Boolean isAlarming() {
			return isAlarming;
		}
	}

	/**
	 * Contains a metricKey to be used in fetching sparkLineData.
	 */
	public static class MetricKeyInfo implements Serializable, Comparable<MetricKeyInfo> {
		private static final long serialVersionUID = -754820516794793567L;
		public final MetricKey metricKey;
		public final MetricKey metricLocalizedKey;
		
		public MetricKeyInfo(MetricKey metricKey, MetricKey metricLocalizedKey) {
			// Rejecting a null metricKey keeps compareTo and hashCode from dereferencing null.
			if (metricKey == null) {
				throw new IllegalArgumentException("metricKey cannot be null.");
			}

			this.metricKey = metricKey;
			this.metricLocalizedKey = metricLocalizedKey;
		}

		@Override
		public int compareTo(MetricKeyInfo o) {
			// Only metricKey is compared, and metricLocalizedKey plays no part in ordering,
			// equality or hash. Two infos that differ only in the localized key are therefore the
			// same map key.
			return this.metricKey.compareTo(o.metricKey);
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			
			if(obj instanceof MetricKeyInfo) {
				return this.compareTo((MetricKeyInfo) obj) == 0;
			}
			
			return false;
		}

		@Override
		public int hashCode() {
			return metricKey.hashCode();
		}
	}
}
