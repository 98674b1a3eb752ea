/*
 * Extends ResourceContainerBase with the capacity metrics recorded for that container, keyed by
 * metric name, plus a flag for whether its recommended size was capped. It is built either from
 * explicit identity and unit data or by copying an existing ResourceContainerBase. Either way it
 * starts with no metrics and with the flag false. ResourceCapacity searches these maps by
 * container key and metric name.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.HashMap;
import java.util.Map;

public class ResourceContainerCapacity extends ResourceContainerBase 
{
	private static final long serialVersionUID = 805756742021686176L;

	/**
	 * Final and created here, so each container owns its own map. Callers add through
	 * addCapacityMetric or through the live map the getter returns.
	 */
	private final Map<String, CapacityMetric> keyToCapacityMetricMap = new HashMap<String, CapacityMetric>();
	  
    private boolean isRecommendedSizeCapped = false;
    
    /**
     * Passes identity and prefix to the five-argument base constructor, then sets the unit data
     * through setters. displayOrder stays null.
     */
    public ResourceContainerCapacity(String resourceContainerKeyParam, String localizedResourceContainerNameParam, 
			String subResourceContainerKeyParam, String localizedSubResourceContainerNameParam,
			String metricKeyPrefixParam, String unit, String unitId,
			UnitDefinition unitDefinition, UnitDefinition physicalUnitDefinition) {

    	super(resourceContainerKeyParam, localizedResourceContainerNameParam, subResourceContainerKeyParam, localizedSubResourceContainerNameParam,
    			metricKeyPrefixParam);
		
    	setUnit(unit);
    	setUnitId(unitId);
    	setUnitDefinition(unitDefinition);
		setPhysicalUnitDefinition(physicalUnitDefinition);
	}
    
    /**
     * Copies every base field, including model and the three flags that the base constructors do
     * not take. The metric map starts empty and the capped flag false.
     */
    public ResourceContainerCapacity(ResourceContainerBase _resourceContainerBase) {
    	super(_resourceContainerBase.getResourceContainerKey(), _resourceContainerBase.getLocalizedResourceContainerName(), 
    			_resourceContainerBase.getSubResourceContainerKey(), _resourceContainerBase.getLocalizedSubResourceContainerName(), 
    			_resourceContainerBase.getMetricKeyPrefix(), _resourceContainerBase.getUnit(), _resourceContainerBase.getUnitId(), 
    			_resourceContainerBase.getUnitDefinition(), _resourceContainerBase.getPhysicalUnitDefinition(),
    			_resourceContainerBase.getDisplayOrder());		
		
    	setModel(_resourceContainerBase.getModel());
		setBufferSupported(_resourceContainerBase.isBufferSupported());
		setComputeFromUsableCapacityConsumer(_resourceContainerBase.isComputeFromUsableCapacityConsumer());
		setFloorCR(_resourceContainerBase.isFloorCR());
	}

	public Map<String, CapacityMetric> getKeyToCapacityMetricMap() {
		return keyToCapacityMetricMap;
	}
	
	 /**
	  * Keys by the metric's current name, so a second metric with the same name replaces the
	  * first. A null metric throws NullPointerException.
	  */
	 public void addCapacityMetric(final CapacityMetric capacityMetric) {
	        keyToCapacityMetricMap.put(capacityMetric.getCapacityMetricName(), capacityMetric);
	    }

	 public void setRecommendedSizeCapped(boolean isRecommendedSizeCapped) {
			this.isRecommendedSizeCapped = isRecommendedSizeCapped;
		}

		public boolean isRecommendedSizeCapped() {
			return isRecommendedSizeCapped;
		}

		// Only equal to another ResourceContainerCapacity; the key comparison is done by the base class.
		@Override
		public boolean equals(final Object object) {

		    if(object instanceof ResourceContainerCapacity){
		        return super.equals(object);
		    }
		    return false;
		}
      
}
