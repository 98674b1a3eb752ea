/*
 * Builds a fixed set of metric keys once, when the class loads, all under the
 * "managementPackStats|" prefix: seven single keys and two ranked lists of key/value pairs, one
 * for the most frequently changing string metrics and one for properties. The static block must
 * assign every final field exactly once. Each list is filled in rank order top1, top2, top3, so
 * index 0 holds rank 1. TopMetric pairs the key that names an item with the key that holds its
 * value.
 */
package com.vmware.vcops.statistics.util;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.ArrayList;
import java.util.List;

public class MpStatMetrics {
	
	public final static MetricKey AK_AVG_NEW_OBJECTS;
	public final static MetricKey AK_AVG_NOT_EXISTING_OBJECTS;
	public final static MetricKey AK_AVG_RELATIONSHIP_UPDATES;
	public final static MetricKey AK_AVG_NEW_METRICS;
	public final static MetricKey AK_AVG_NEW_PROPERTIES;
	public final static MetricKey AK_AVG_PROPERTY_UPDATES;
	
	public final static MetricKey AK_AVG_UNIQUE_STRING_VALUES;
	
	public final static List<TopMetric> TOP_STRING_METRICS = new ArrayList<TopMetric>();	
	public final static List<TopMetric> TOP_PROPERTIES = new ArrayList<TopMetric>();
	
	public final static int NUMBER_OF_TOP_METRICS;
	
	
	static {		
		
		final String MANAGEMENT_PACK_STATS = "managementPackStats|";
		
		AK_AVG_NEW_OBJECTS = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfNewObjects");
		AK_AVG_NOT_EXISTING_OBJECTS = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfNotExistingObjects");
		AK_AVG_RELATIONSHIP_UPDATES = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfRelationshipUpdates");
		AK_AVG_NEW_METRICS = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfNewMetrics");
		AK_AVG_NEW_PROPERTIES = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfNewProperties");
		AK_AVG_PROPERTY_UPDATES = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akAverageNumberOfPropertyUpdates");
		AK_AVG_UNIQUE_STRING_VALUES = MetricKey.parseMetricKey(MANAGEMENT_PACK_STATS + "akTotalNumberOfUniqueStringValues");		
				
		
		//Top string metric and keys
		String freqValStringMetric = MANAGEMENT_PACK_STATS + "akTopFrequentValueChange" + "|" + "string_metric" + "|";
		// Both prefixes end in "|", so the rank suffixes join into paths such as
		// managementPackStats|akTopFrequentValueChange|property|top1|key.
		String freqValProperty = MANAGEMENT_PACK_STATS + "akTopFrequentValueChange" + "|" + "property" + "|";
		
		// Each rank gives a key path ending in "key" and one ending in "value" under the same
		// prefix.
		String top1Key = "top1|key";
		String top1Value = "top1|value";
		String top2Key = "top2|key";
		String top2Value = "top2|value";
		String top3Key = "top3|key";
		String top3Value = "top3|value";
		
		TopMetric top1 = new TopMetric(	MetricKey.parseMetricKey(freqValStringMetric + top1Key),
				MetricKey.parseMetricKey(freqValStringMetric + top1Value));
		
		TopMetric top2 = new TopMetric(	MetricKey.parseMetricKey(freqValStringMetric + top2Key),
				MetricKey.parseMetricKey(freqValStringMetric + top2Value));
		
		TopMetric top3 = new TopMetric(	MetricKey.parseMetricKey(freqValStringMetric + top3Key),
				MetricKey.parseMetricKey(freqValStringMetric + top3Value));
		
		// Adding in rank order keeps list position equal to rank minus one.
		TOP_STRING_METRICS.add(top1); TOP_STRING_METRICS.add(top2); TOP_STRING_METRICS.add(top3);
		
		
		// Reusing top1..top3 here leaves the string list unchanged, since it already holds the
		// earlier objects.
		top1 = new TopMetric(	MetricKey.parseMetricKey(freqValProperty + top1Key),
				MetricKey.parseMetricKey(freqValProperty + top1Value));
		
		top2 = new TopMetric(	MetricKey.parseMetricKey(freqValProperty + top2Key),
				MetricKey.parseMetricKey(freqValProperty + top2Value));
		
		top3 = new TopMetric(	MetricKey.parseMetricKey(freqValProperty + top3Key),
				MetricKey.parseMetricKey(freqValProperty + top3Value));
		
		TOP_PROPERTIES.add(top1); TOP_PROPERTIES.add(top2); TOP_PROPERTIES.add(top3);				
		
		// Taken from the property list, so it is 3; the string list also has 3 entries but is not
		// consulted.
		NUMBER_OF_TOP_METRICS = TOP_PROPERTIES.size();
	}
	
	
	
	/**
	 * Holds two metric keys for one ranked slot: one names the item and one holds its value;
	 * neither can change after construction.
	 */
	public static class TopMetric {
		
		private final MetricKey key;
		private final MetricKey value;		
		
		/**
		 * A null for either argument throws IllegalArgumentException, so Key() and Value() never
		 * return null.
		 */
		TopMetric(MetricKey key, MetricKey value) {
			if (key == null) throw new IllegalArgumentException("Top Metric key cannot be null");
			if (value == null) throw new IllegalArgumentException("Top Metric key cannot be null");
			this.key = key;
			this.value = value;
		}
		
		public MetricKey Key() {
			return key;
		}
		
		public MetricKey Value() {
			return value;
		}
	}
	
}
