/*
 * Carries one resource's collected results forward as a serializable record. Depending on the
 * constructor, it holds metrics as Observations, event data, property changes, adapter health, a
 * resource status list or raw metric data, together with a collection time. Each constructor fills
 * one combination of these parts and sets the others to null, so readers must null-check the
 * getters for the parts they expect. Constructors without an explicit time use the current
 * wall-clock milliseconds, and constructors without an air id store -1.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.adapter3.AdapterCollectionIssues;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.PropertyChanges;
import com.galvarex.alive.common.adapter3.ResourceStatusList;
import com.galvarex.alive.common.dataobject.events.EventData;

import java.io.Serializable;
import java.util.List;

public class ForwardData implements Serializable {
	private static final long serialVersionUID = 7366679364404619764L;
	
	private final int resourceId;
	private final int airId;
	private final EventData eventData;
	/**
	 * This is the only non-final field, so setObservations can replace it after construction.
	 */
	private Observations observations;
	private final boolean storeOnly;
	private final long collectionTime;
	private final ResourceStatusList resourceStatusList;
	private final AdapterCollectionIssues adapterHealth;
	private final PropertyChanges propertyChanges;
	private final List<MetricData> metricDataList;

	/**
	 * Uses the current time in milliseconds as the collection time.
	 */
	public ForwardData(int resourceId, int airId, List<MetricData> mdlist, EventData eventData, boolean storeOnly) {
	    this(resourceId, airId, mdlist, eventData, storeOnly, System.currentTimeMillis());
	}
	
	public ForwardData(int resourceId, int airId, List<MetricData> mdlist, EventData eventData, boolean storeOnly, long collectionTime) {
		this.airId = airId;
		this.resourceId = resourceId;
		this.eventData = eventData;
		// The metric list is converted into Observations for this resource id; the list itself is
		// not kept, so getMetricDataList returns null for this record.
		this.observations = Observations.constructFromMDL3(resourceId, mdlist);
		this.storeOnly = storeOnly;
		this.collectionTime = collectionTime;
		this.propertyChanges = null;
		this.resourceStatusList = null;
		this.adapterHealth = null; 
		this.metricDataList = null;
	}

	/**
	 * Same conversion as the six-argument form, but it also keeps property changes and adapter
	 * health.
	 */
	public ForwardData(int resourceId, int airId, List<MetricData> mdlist, EventData eventData, boolean storeOnly, PropertyChanges propertyChanges, AdapterCollectionIssues adapterHealth, long collectionTime) {
		this.airId = airId;
		this.resourceId = resourceId;
		this.eventData = eventData;
		this.observations = Observations.constructFromMDL3(resourceId, mdlist);
		this.storeOnly = storeOnly;
		this.collectionTime = collectionTime;
		this.propertyChanges = propertyChanges;
		this.resourceStatusList = null;
		this.adapterHealth = adapterHealth;
		this.metricDataList = null;
	}

	public ForwardData(int resourceId, int airId, List<MetricData> mdlist, EventData eventData, boolean storeOnly, PropertyChanges propertyChanges, AdapterCollectionIssues adapterHealth) {
	    this(resourceId, airId, mdlist, eventData, storeOnly, propertyChanges, adapterHealth, System.currentTimeMillis());
	}

	/**
	 * Holds only the resource id and time; every data part is null and storeOnly is false.
	 */
	public ForwardData(int resourceId, long collectionTime) {
		this.airId = -1;
		this.resourceId = resourceId;
		this.observations = null;
		this.eventData = null;
		this.storeOnly = false;
		this.collectionTime = collectionTime;
		this.propertyChanges = null;
		this.resourceStatusList = null;
		this.adapterHealth = null; 
		this.metricDataList = null;
	}	
	
	/**
	 * Takes Observations that are already built, so no conversion from metric data happens here.
	 */
	public ForwardData(int resourceId, Observations observations, long collectionTime) {
		this.airId = -1;
		this.resourceId = resourceId;
		this.observations = observations;
		this.eventData = null;
		this.storeOnly = false;
		this.collectionTime = collectionTime;
		this.propertyChanges = null;
		this.resourceStatusList = null;
		this.adapterHealth = null; 
		this.metricDataList = null;
	}

	/**
	 * Carries only a resource status list; observations and event data are null.
	 */
	public ForwardData(int resourceId, ResourceStatusList resourceStatusList, long collectionTime) {
		this.airId = -1;
		this.resourceId = resourceId;
		this.eventData = null;
		this.observations = null;
		this.storeOnly = false;
		this.propertyChanges = null;
		this.collectionTime = collectionTime;
		this.resourceStatusList = resourceStatusList;
		this.adapterHealth = null; 
		this.metricDataList = null;
	}

	public ForwardData(EventData eventData) {
	    this(eventData, System.currentTimeMillis());
	}
	
	/**
	 * The resource id comes from the event itself, so a null eventData throws NullPointerException
	 * at this call.
	 */
	public ForwardData(EventData eventData, long collectionTime) {
		this.airId = -1;
		this.resourceId = eventData.getResourceId();
		this.eventData = eventData;
		this.observations = null;
		this.storeOnly = false;
		this.collectionTime = collectionTime;
		this.propertyChanges = null;
		this.resourceStatusList = null;
		this.adapterHealth = null; 
		this.metricDataList = null;
	}
	
    /**
     * Keeps the raw metric data list unconverted, with observations left null and the collection
     * time fixed at the moment of construction.
     */
    public ForwardData(int resourceId, List<MetricData> metricDataList, PropertyChanges propertyChanges) {
        this.airId = -1;
        this.resourceId = resourceId;
        this.eventData = null;
        this.observations = null;
        this.storeOnly = false;
        this.collectionTime = System.currentTimeMillis();
        this.propertyChanges = propertyChanges;
        this.resourceStatusList = null;
        this.adapterHealth = null; 
        this.metricDataList = metricDataList;
    }

	public EventData getEventData() {
		return eventData;
	}
	
	public Observations getObservations() {
		return observations;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	
	/**
	 * True only when a constructor that takes the flag was given true; all other constructors set
	 * false.
	 */
	public boolean isStoreOnly() {
		return storeOnly;		
	}
	
	public long getCollectionTime() {
		return collectionTime;
	}

	public int getAirId() {
		return airId;
	}
	
	/**
	 * Replaces the observations in place; callers holding this record will see the new value.
	 */
	public void setObservations(Observations observations) {
		this.observations = observations;
	}
	
	@Override
	public String toString() {
		// Prints only the resource id, so two records for the same resource look identical in
		// logs.
		return Integer.toString(resourceId);
	}
	/**
	 * @return the resourceStatusList
	 */
	public ResourceStatusList getResourceStatusList() {
		return resourceStatusList;
	}
	
	/**
	 * @return the adapterHealth
	 */
	public AdapterCollectionIssues getAdapterHealth() {
		return adapterHealth;
	}
	
	/**
	 * @return the propertyChanges
	 */
	public PropertyChanges getPropertyChanges() {
		return propertyChanges;
	}

    /**
     * @return the metricDataList
     */
    public List<MetricData> getMetricDataList() {
        return metricDataList;
    }

}
