/*
 * Holds one monitored object's collected state: time-stamped metric samples per MetricKey, child
 * objects keyed by id, relationship maps grouped by relationship type, and pending events. Every
 * metric write goes through getOrCreateMetric, which finds or appends the Metric for one exact
 * timestamp, and then calls one of Metric's update forms. putAggregate and putAverage fold the
 * children's samples at a timestamp into the parent's sample at that timestamp. checkFault and
 * checkFaultNormalValue test a sample against a rule before and after an update, and raise an
 * event only when that state flips. The scalar accessors are synchronized, the maps are
 * concurrent, and the events HashSet is locked by addEvent.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NSXObject implements Comparable<NSXObject> {
	protected final Logger logger;

	private String id;
	private String name;
	private String type;

	/**
	 * Starts at 0 and changes only through setLastCollectTimestamp, which NSXObjectMap.markActive
	 * calls with the current collection time.
	 */
	private long lastCollectTimestamp;

	/**
	 * Each key maps to a plain ArrayList of samples, one sample per distinct timestamp as created
	 * by getOrCreateMetric.
	 */
	protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap();

	/**
	 * Keyed by each child's id as it was when addChild ran.
	 */
	protected Map<String, NSXObject> children = new ConcurrentHashMap();

	/**
	 * Relationship type name to (getObjectRelationshipIndex key to related object); a type's inner
	 * map is created by the first addRelationship call for that type.
	 */
	protected Map<String, Map<String, NSXObject>> relationships = new ConcurrentHashMap();

	/**
	 * Duplicates are decided by NSXEvent equality, so an equal event is stored once until it is
	 * removed.
	 */
	protected Set<NSXEvent> events = new HashSet();

	public NSXObject(String id, String type, Logger logger) {
		this.id = id;
		this.type = type;

		this.lastCollectTimestamp = 0L;
		this.logger = logger;
	}

	/**
	 * Empties all four collections but leaves id, name, type and lastCollectTimestamp as they are.
	 */
	public void clear() {
		this.metrics.clear();
		this.children.clear();
		this.relationships.clear();
		this.events.clear();
	}

	public synchronized long getLastCollectTimestamp() {
		return this.lastCollectTimestamp;
	}

	public String getAdapterType() {
		return "HCXAdapter";
	}

	public synchronized void setLastCollectTimestamp(long lastCollectTimestamp) {
		this.lastCollectTimestamp = lastCollectTimestamp;
	}

	public synchronized String getName() {
		return this.name;
	}

	protected synchronized void putName(String name) {
		this.name = name;
	}

	public synchronized String getId() {
		return this.id;
	}

	protected synchronized void putId(String id) {
		this.id = id;
	}

	public synchronized String getType() {
		return this.type;
	}

	protected synchronized void putType(String type) {
		this.type = type;
	}

	/**
	 * Returns the live sample list, or null when nothing has been recorded for the key.
	 */
	public List<Metric> getMetric(MetricKey metricKey) {
		return this.metrics.get(metricKey);
	}

	/**
	 * Scans the samples linearly and returns the first whose timestamp matches exactly; returns
	 * null when the key or the timestamp is absent.
	 */
	public Metric getMetric(MetricKey metricKey, long timestamp) {
		List<Metric> metricsList = this.metrics.get(metricKey);

		if (metricsList == null) {
			return null;
		}

		for (Metric metric : metricsList) {

			if (metric.getTimestamp() == timestamp) {
				return metric;
			}
		}

		return null;
	}

	/**
	 * Returns the sample at this timestamp, or appends a new sample of metricType. An existing
	 * sample keeps its original type even if metricType differs. The scan has no break, so if two
	 * samples share a timestamp, the last one is used. Example: with samples at 1000 and 2000, a
	 * request for 2000 returns that sample, and a request for 3000 appends a third sample.
	 */
	protected Metric getOrCreateMetric(MetricKey metricKey, Metric.MetricType metricType, long timestamp) {

		Metric metric = null;
		
			List<Metric> metricList = getMetric(metricKey);

			if (metricList == null) {
				metricList = new ArrayList();
				metric = new Metric(metricType);
				metric.setTimestamp(timestamp);
				metricList.add(metric);
				this.metrics.put(metricKey, metricList);

			} else {
				for (Metric m : metricList) {
					if (m.getTimestamp() == timestamp) {
						metric = m;
					}
				}
				if (metric == null) {
					metric = new Metric(metricType);
					metric.setTimestamp(timestamp);
					metricList.add(metric);
				}
			}

		

		return metric;
	}

	/**
	 * Same lookup as the overload above, but new samples are built with conversionFactor; a sample
	 * found at the timestamp keeps the factor it was created with.
	 */
	protected Metric getOrCreateMetric(MetricKey metricKey, Metric.MetricType metricType, long timestamp, double conversionFactor) {
		Metric metric = null;

		
			List<Metric> metricList = getMetric(metricKey);

			if (metricList == null) {
				metricList = new ArrayList();
				metric = new Metric(metricType, conversionFactor);
				metric.setTimestamp(timestamp);
				metricList.add(metric);
				this.metrics.put(metricKey, metricList);

			} else {
				for (Metric m : metricList) {
					if (m.getTimestamp() == timestamp) {
						metric = m;
					}
				}
				if (metric == null) {
					metric = new Metric(metricType, conversionFactor);
					metric.setTimestamp(timestamp);
					metricList.add(metric);
				}
			}

		

		return metric;
	}

	public Map<MetricKey, List<Metric>> getMetrics() {
		return this.metrics;
	}

	/**
	 * Always asks for a DISCRETE sample, so a second call with the same timestamp updates the same
	 * sample in place.
	 */
	public void putMetric(MetricKey metricKey, Object rawValue, long timestamp) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp);

		metric.update(rawValue);
	}

	/**
	 * A null list is ignored. Each VMMetric goes to the sample at its own millisecond timestamp,
	 * passed as a double.
	 */
	public void putMetrics(MetricKey metricKey, List<VMMetric> vmMetricList) {
		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {

			Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS().longValue());

			metric.update(vmMetric.getValueAsDouble());
		}
	}

	public void putMetric(MetricKey metricKey, Object rawValue, long timestamp, double conversionFactor) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp, conversionFactor);

		metric.update(rawValue);
	}

	public void putMetrics(MetricKey metricKey, List<VMMetric> vmMetricList, double conversionFactor) {

		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {
			Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS().longValue(), conversionFactor);

			metric.update(vmMetric.getValueAsDouble());
		}
	}

	public void putMetric(MetricKey metricKey, Object rawValue, long timestamp, CollectInfo collectInfo) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp);

		metric.update(rawValue, collectInfo);
	}

	public void putMetrics(MetricKey metricKey, List<VMMetric> vmMetricList, CollectInfo collectInfo) {
		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {

			Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS().longValue());

			metric.update(vmMetric.getValueAsDouble(), collectInfo);
		}
	}

	/**
	 * Same as the overload above, but each value is passed to the sample as a string instead of a
	 * double.
	 */
	public void putStringMetrics(MetricKey metricKey, List<VMMetric> vmMetricList, CollectInfo collectInfo) {
		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {

			Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS().longValue());

			metric.update(vmMetric.getValueAsString(), collectInfo);
		}
	}

	public void putMetric(MetricKey metricKey, Object rawValue, long timestamp, CollectInfo collectInfo, double conversionFactor) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp, conversionFactor);

		metric.update(rawValue, collectInfo);
	}

	public void putMetrics(MetricKey metricKey, List<VMMetric> vmMetricList, CollectInfo collectInfo, double conversionFactor) {
		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {
			Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS().longValue(), conversionFactor);

			metric.update(vmMetric.getValueAsDouble(), collectInfo);
		}
	}

	public void putMetric(MetricKey metricKey, Metric.MetricType metricType, Object rawValue, long timestamp, CollectInfo collectInfo) {
		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		metric.update(rawValue, collectInfo);
	}

	public void putMetrics(MetricKey metricKey, Metric.MetricType metricType, List<VMMetric> vmMetricList, CollectInfo collectInfo) {
		if (vmMetricList == null) {
			return;
		}

		for (VMMetric vmMetric : vmMetricList) {
			Metric metric = getOrCreateMetric(metricKey, metricType, vmMetric.getTimestampInMS().longValue());

			metric.update(vmMetric.getValueAsDouble(), collectInfo);
		}
	}

	public void putMetric(MetricKey metricKey, Metric.MetricType metricType, Object rawValue, long timestamp, CollectInfo collectInfo, double conversionFactor) {
		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp, conversionFactor);

		metric.update(rawValue, collectInfo);
	}

	/**
	 * Returns each timestamp mapped to the double read from its VMMetric, not the Metric's stored
	 * form. A repeated timestamp keeps the later value. Returns null, and writes nothing, when the
	 * list is null.
	 */
	public Map<Long, Object> putMetrics(MetricKey metricKey, Metric.MetricType metricType, List<VMMetric> vmMetricList, CollectInfo collectInfo, double conversionFactor) {
		if (vmMetricList == null) {
			return null;
		}

		Map<Long, Object> valuesByTime = new HashMap();

		for (VMMetric vmMetric : vmMetricList) {
			Metric metric = getOrCreateMetric(metricKey, metricType, vmMetric.getTimestampInMS().longValue(), conversionFactor);

			metric.update(vmMetric.getValueAsDouble(), collectInfo);

			valuesByTime.put(vmMetric.getTimestampInMS(), vmMetric.getValueAsDouble());
		}

		return valuesByTime;
	}

	/**
	 * maxValue is handed to Metric.update together with the raw value.
	 */
	public void putMetric(MetricKey metricKey, Metric.MetricType metricType, Object rawValue, long timestamp, Object maxValue, CollectInfo collectInfo) {
		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		metric.update(rawValue, maxValue, collectInfo);
	}

	/**
	 * Folds in only children whose runtime class is exactly childType, so subclasses are skipped.
	 * Children with no sample at this timestamp are skipped. How the values combine is left to
	 * Metric.update(Metric).
	 */
	public <T extends NSXObject> void putAggregate(MetricKey metricKey, Metric.MetricType metricType, long timestamp, Class<T> childType) {
		double default_value = 0.0D;

		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		// Resetting to 0.0 first means a repeat call for the same timestamp starts over instead of
		// building on the earlier result.
		metric.reset(Double.valueOf(default_value));

		for (NSXObject child : this.children.values()) {
			if (child.getClass() != childType) {
				continue;
			}
			Metric childMetric = child.getMetric(metricKey, timestamp);

			if (childMetric != null)
				metric.update(childMetric);
		}
	}

	/**
	 * Takes an explicit list with no class filter. A List argument binds here rather than to the
	 * Collection overload.
	 */
	public <T extends NSXObject> void putAggregate(MetricKey metricKey, Metric.MetricType metricType, long timestamp, List<T> children) {
		double default_value = 0.0D;

		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		metric.reset(Double.valueOf(default_value));

		for (T child : children) {
			Metric childMetric = child.getMetric(metricKey, timestamp);

			if (childMetric != null)
				metric.update(childMetric);
		}
	}

	public <T extends NSXObject> void putAggregate(MetricKey metricKey, Metric.MetricType metricType, long timestamp, Collection<T> children) {
		double default_value = 0.0D;

		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		metric.reset(Double.valueOf(default_value));

		for (T child : children) {
			Metric childMetric = child.getMetric(metricKey, timestamp);

			if (childMetric != null)
				metric.update(childMetric);
		}
	}

	/**
	 * Counts only the children that have a sample at this timestamp, then divides the combined
	 * value by that count. Example: a combined value of 10.0 from 2 contributing children out of 3
	 * becomes 5.0.
	 */
	public <T extends NSXObject> void putAverage(MetricKey metricKey, Metric.MetricType metricType, long timestamp, Collection<T> children) {
		double default_value = 0.0D;
		double numberOfChildren = 0.0D;

		Metric metric = getOrCreateMetric(metricKey, metricType, timestamp);

		metric.reset(Double.valueOf(default_value));

		for (T child : children) {
			Metric childMetric = child.getMetric(metricKey, timestamp);

			if (childMetric != null) {
				numberOfChildren += 1.0D;
				metric.update(childMetric);
			}
		}

		// The cast needs the formatted value to be a Double, which the Double reset above provides
		// when no child contributes.
		double value = ((Double) metric.getFormattedValue()).doubleValue();

		// When no child contributes, the 0.0 from the reset stays.
		if (numberOfChildren > 0.0D)
			metric.setFormattedValue(value /= numberOfChildren);
	}

	public void removeMetric(MetricKey metricKey) {

		this.metrics.remove(metricKey);
	}

	public Map<String, NSXObject> getChildren() {
		return this.children;
	}

	public Map<String, Map<String, NSXObject>> getRelationships() {
		return this.relationships;
	}

	/**
	 * Keyed by the id at call time; a later putId leaves the child under its old key, and
	 * removeChild would then miss it.
	 */
	public void addChild(NSXObject child) {

		this.children.put(child.getId(), child);
	}

	/**
	 * Example: a sub-object "vnic0" whose container has id "edge-1" is keyed "edge-1:vnic0". Only
	 * the immediate container's id is used, even when containers are nested.
	 */
	public String getObjectRelationshipIndex(NSXObject obj) {

		// Sub-objects are keyed as "<containerId>:<id>" so ids only need to be unique per container
		if ((obj instanceof NSXSubObject)) {

			NSXObject containerObj = ((NSXSubObject) obj).getContainerObject();
			StringBuilder sb = new StringBuilder(64);
			sb.append(containerObj.getId()).append(":").append(obj.getId());

			return sb.toString();
		}

		return obj.getId();

	}

	public Map<String, NSXObject> getRelationship(String relationship_type) {

		return this.relationships.get(relationship_type);
	}

	/**
	 * Only this object's map changes, so the link is one-way. Adding an object with the same index
	 * again replaces the earlier entry.
	 */
	public void addRelationship(NSXObject obj, String relationship_type) {

		Map<String, NSXObject> relatedObjects = getRelationship(relationship_type);

		if (relatedObjects == null) {
			relatedObjects = new ConcurrentHashMap();
			this.relationships.put(relationship_type, relatedObjects);
		}

		relatedObjects.put(getObjectRelationshipIndex(obj), obj);

		if (this.logger.isDebugEnabled()) {
			this.logger.debug(String.format("Added %s relation between %s %s and %s %s", new Object[] { relationship_type, getType(), getId(), obj.getType(), obj.getId() }));
		}
	}

	public void removeChild(NSXObject child) {

		this.children.remove(child.getId());
	}

	/**
	 * Matching keys are gathered first and removed in a second pass. The match is on the exact
	 * runtime class.
	 */
	protected <T extends NSXObject> void removeChildren(Class<T> childType) {

		List<String> toRemove = new ArrayList();

		for (Map.Entry<String, NSXObject> entry : this.children.entrySet()) {
			if (entry.getValue().getClass() == childType) {
				toRemove.add(entry.getKey());
			}
		}

		for (String child : toRemove) {
			this.children.remove(child);
		}
	}

	/**
	 * The key is rebuilt with getObjectRelationshipIndex, so the related object must still report
	 * the id and container it had when it was added. An unknown relationship type is a no-op.
	 */
	protected void removeRelationship(String relationType, NSXObject relatedObject) {

		Map<String, NSXObject> relatedObjects = getRelationship(relationType);

		if (relatedObjects != null) {

			String objectKey = getObjectRelationshipIndex(relatedObject);

			if ((this.logger.isDebugEnabled()) && (relatedObjects.containsKey(objectKey))) {
				this.logger.debug(String.format("Removed %s relation between %s %s and %s %s", new Object[] { relationType, getType(), getId(), relatedObject.getType(), objectKey }));
			}

			relatedObjects.remove(objectKey);
		}
	}

	/**
	 * Applies to every relationship type. Inner maps left empty by the removal stay registered
	 * under their type.
	 */
	protected <T extends NSXObject> void removeRelationships(Class<T> objectType) {

		for (Map.Entry<String, Map<String, NSXObject>> relation : this.relationships.entrySet()) {
			List<String> toRemove = new ArrayList();

			for (Map.Entry<String, NSXObject> entry : relation.getValue().entrySet()) {
				if (entry.getValue().getClass() == objectType) {
					toRemove.add(entry.getKey());
				}
			}

			for (String child : toRemove) {
				relation.getValue().remove(child);
			}

			if ((this.logger.isDebugEnabled()) && (toRemove.size() > 0))
				this.logger.debug(String.format("Removed %d %s relations of type %s from %s %s", new Object[] { Integer.valueOf(toRemove.size()), relation.getKey(), objectType.toString(), getType(), getId() }));
		}
	}

	protected <T extends NSXObject> void removeRelationships(String relationType, Class<T> objectType) {
		removeRelationships(relationType, objectType, false);
	}

	/**
	 * With bidirectional set, each matched object is also asked to drop its own relationType link
	 * back to this object. That only undoes links that were recorded under the same type name on
	 * the other side.
	 */
	protected <T extends NSXObject> void removeRelationships(String relationType, Class<T> objectType, boolean bidirectional) {

		Map<String, NSXObject> relatedObjects = this.relationships.get(relationType);

		if (relatedObjects == null) {
			return;
		}

		List<String> toRemove = new ArrayList();

		for (Map.Entry<String, NSXObject> entry : relatedObjects.entrySet()) {

			if (entry.getValue().getClass() == objectType) {

				if (bidirectional) {
					entry.getValue().removeRelationship(relationType, this);
				}

				toRemove.add(entry.getKey());
			}
		}

		for (String child : toRemove) {
			relatedObjects.remove(child);
		}

		if ((this.logger.isDebugEnabled()) && (toRemove.size() > 0))
			this.logger.debug(String.format("Removed %d %s relations of type %s from %s %s", new Object[] { Integer.valueOf(toRemove.size()), relationType, objectType.toString(), getType(), getId() }));
	}

	/**
	 * Drops the whole inner map for the type. The debug message is written before the removal,
	 * while the type is still present.
	 */
	public void removeRelationships(String relationship_type) {

		if ((this.logger.isDebugEnabled()) && (this.relationships.containsKey(relationship_type))) {
			this.logger.debug(String.format("Removed %s relation from %s %s", new Object[] { relationship_type, getType(), getId() }));
		}

		this.relationships.remove(relationship_type);
	}

	public Set<NSXEvent> getEvents() {
		return this.events;
	}

	/**
	 * The rule counts as met when compareValueTo returns 0. It is checked before and after
	 * updating with newValue and timestamp. Entering that state raises an event with pID, leaving
	 * it raises one with cID, and no change raises nothing. Example: rule "DOWN", stored "UP", new
	 * "DOWN" raises the pID event.
	 */
	public void checkFault(MetricKey metricKey, Object newValue, long timestamp, Object faultRule, String pID, String cID, String name, String message) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp);

		boolean previousState = false;
		if (metric.compareValueTo(faultRule) == 0) {
			previousState = true;
		}
		metric.update(newValue, timestamp);

		boolean newState = false;
		if (metric.compareValueTo(faultRule) == 0) {
			newState = true;
		}
		if ((!previousState) && (newState)) {
			NSXEvent event = new NSXEvent(pID, name, message, System.currentTimeMillis(), NSXConstants.EventType.FAULTEVENT);
			addEvent(event, false);
		} else if ((previousState) && (!newState)) {
			NSXEvent event = new NSXEvent(cID, name, message, System.currentTimeMillis(), NSXConstants.EventType.FAULTEVENT);
			addEvent(event, false);
		}
	}

	/**
	 * Inverse test: faultRule here is the normal value, and the fault state is any value that
	 * compares unequal to it. The update omits the timestamp argument. Example: rule "UP", stored
	 * "UP", new "DOWN" raises the pID event.
	 */
	public void checkFaultNormalValue(MetricKey metricKey, Object newValue, long timestamp, Object faultRule, String pID, String cID, String name, String message) {
		Metric metric = getOrCreateMetric(metricKey, Metric.MetricType.DISCRETE, timestamp);

		boolean previousState = false;
		if (metric.compareValueTo(faultRule) != 0) {
			previousState = true;
		}
		metric.update(newValue);

		boolean newState = false;
		if (metric.compareValueTo(faultRule) != 0) {
			newState = true;
		}
		if ((!previousState) && (newState)) {
			NSXEvent event = new NSXEvent(pID, name, message, System.currentTimeMillis(), NSXConstants.EventType.FAULTEVENT);
			addEvent(event, false);
		} else if ((previousState) && (!newState)) {
			NSXEvent event = new NSXEvent(cID, name, message, System.currentTimeMillis(), NSXConstants.EventType.FAULTEVENT);
			addEvent(event, false);
		}
	}

	/**
	 * Set.add returns false when an equal event is already present. With overwrite set, remove
	 * then add puts the new instance in place of the stored one.
	 */
	public void addEvent(NSXEvent event, boolean overwrite) {
		synchronized (this.events) {
			if ((!this.events.add(event)) && (overwrite)) {
				this.events.remove(event);
				this.events.add(event);
			}
		}
	}

	/**
	 * Empty in this class; NSXObjectMap.endUpdate calls it on each object before removing that
	 * object.
	 */
	public void detach() {
	}

	/**
	 * Objects of the same runtime class are ordered by id. Objects of different classes are
	 * ordered by class name, so a sorted list groups them by class name and then by id.
	 */
	public int compareTo(NSXObject o) {
		if (getClass() == o.getClass()) {
			return getId().compareTo(o.getId());
		}

		return getClass().getName().compareTo(o.getClass().getName());
	}

	/**
	 * Uses a conversion factor of 1.0 and discards the returned map.
	 */
	protected void loadStats(NSXStats stats, String statsKey, MetricKey metricKey, Metric.MetricType type, CollectInfo collectInfo) {
		loadStats(stats, statsKey, metricKey, type, collectInfo, 1.0D);
	}

	/**
	 * When statsKey is missing, the list is null, so putMetrics writes nothing and returns null.
	 */
	protected Map<Long, Object> loadStats(NSXStats stats, String statsKey, MetricKey metricKey, Metric.MetricType type, CollectInfo collectInfo, double conversionFactor) {
		List vmMetricList = stats.getTimeSeriesMetricsForKey(statsKey);
		return putMetrics(metricKey, type, vmMetricList, collectInfo, conversionFactor);
	}
}
