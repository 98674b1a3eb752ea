/*
 * Task that assigns one geo tag value and one longitude and latitude pair to a collection of
 * resource keys, and passes itself to the handler's geo-location method. The request constructor
 * stores all four values. The constructor taking another task of this type sets all four to null,
 * so such a copy carries none of the request data.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.Collection;

public class TaskSetResourcesGeoLocation extends Task {
	private static final long serialVersionUID = 7632574344458127429L;

	private final String geoTagValue;
	/**
	 * Boxed Doubles, so either coordinate may be null, and no range check is made.
	 */
	private final Double longitude;
	private final Double latitude;
	private final Collection<ResourceKey> resourceKeys;
	
	public TaskSetResourcesGeoLocation(int collectorId, String geoTagValue, Double longitude, Double latitude, Collection<ResourceKey> resourceKeys) {
		super(collectorId);
		
		this.geoTagValue = geoTagValue;
		this.longitude = longitude;
		this.latitude = latitude;
		this.resourceKeys = resourceKeys;
	}

	public TaskSetResourcesGeoLocation(TaskSetResourcesGeoLocation task) {
        super(task);
        this.geoTagValue = null;
        this.longitude = null;
        this.latitude = null;
		this.resourceKeys = null;
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleSetResourcesGeoLocation(this);
	}

	@Override
	public String getName() {
		return "Add Resources Geo Location";
	}

	public String getGeoTagValue() {
		return geoTagValue;
	}
	
	public Double getLongitude() {
		return longitude;
	}
	
	public Double getLatitude() {
		return latitude;
	}
	
	public Collection<ResourceKey> getResourceKeys() {
		return resourceKeys;
	}
}
