package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Defines results container for decomposition.getResult()s related to metric data
 */
public class MetricDataDecompositionResult extends PlatformResult {

	private static final long serialVersionUID = 4804289191507345775L;
	/**
	 * Null until a list is set or the first item is added, so the getter can return null.
	 */
	private List<MetricDataDecompositionItem> decompositionItems = null;

	/**
	 * Constructor
	 *
	 */
	public MetricDataDecompositionResult() {
	}

    /**
	     * @param errorMessage The error message associated with this result
	     * @param parentTracer The parent tracer for the result
	     */
	    public MetricDataDecompositionResult( String errorMessage, PlatformTracer parentTracer ) {
	       super( errorMessage, parentTracer );
    }

    /**
	 * Constructor
	 * @param decompositionItems
	 */
	public MetricDataDecompositionResult(List<MetricDataDecompositionItem> decompositionItems){
		this.decompositionItems = decompositionItems;
	}

	/**
	 * Set decompositionItems
	 * @param decompositionItems - List of MetricDataDecompositionItem objects
	 */
	public void setMetricDataDecomposition(List<MetricDataDecompositionItem> decompositionItems) {
		// Replaces the same field as setDecompositionItems; both replace the list and do not
		// append to it.
		this.decompositionItems = decompositionItems;
	}



	/**
	 * Add an item to the decompositionItems list
	 * @param decompositionItem
	 */
	public void addDecompositionItem(MetricDataDecompositionItem decompositionItem){
		// The list is created on the first add, so a result built with the no-argument constructor
		// can still take items.
		if(decompositionItems==null){
			decompositionItems=new ArrayList<MetricDataDecompositionItem>();
		}
		decompositionItems.add(decompositionItem);

	}
	/**
	 * Get all decompositionItems
	 * @return decompositionItems
	 */
	public List<MetricDataDecompositionItem> getDecompositionItems(){
		return decompositionItems;
	}

	public void setDecompositionItems(
			List<MetricDataDecompositionItem> decompositionItems) {
		this.decompositionItems = decompositionItems;
	}

	@Override
	public void merge(final PlatformResult obj) {
		// Results of any other type are ignored, and in that case the superclass merge does not
		// run either.
		if (!(obj instanceof MetricDataDecompositionResult)) {
			return;
		}
		final MetricDataDecompositionResult metricDataDecompositionResult = (MetricDataDecompositionResult) obj;
		List<MetricDataDecompositionItem> decompositionItems = metricDataDecompositionResult.getDecompositionItems();
		if (decompositionItems != null) {
			if (this.decompositionItems == null) {
				// Takes the other result's list by reference, so later merges into this result
				// also add to that list.
				this.decompositionItems = decompositionItems;
			}else {
				// This list must be mutable. An unmodifiable list passed in earlier would make
				// addAll throw UnsupportedOperationException.
				this.decompositionItems.addAll(decompositionItems);
			}
		}
		// Runs only after the items are combined, and only for results of the same type.
		super.merge(obj);
    }



	/**
	 * Convenience class to represent a single result
	 *
	 *
	 */
	public static class MetricDataDecompositionItem implements Serializable{
		/**
		 * Every field is a nullable wrapper type, and null means the value was never set.
		 */
		private static final long serialVersionUID = -7008887997691383538L;
		private Integer resourceId=null;
		private Integer attributeKeyId=null;
		private DataPointList originalPoints=null;
		private DataPointList predictedItems=null;
		private Long breachTime=null;
		private Double predictableComponent=null;

		/**
		 * Get resourceId
		 * @return resourceId
		 */
		public Integer getResourceId() {
			return resourceId;
		}
		/**
		 * Set resourceId
		 * @param resourceId
		 */
		public void setResourceId(Integer resourceId) {
			this.resourceId = resourceId;
		}
		/**
		 * Get attributeKeyId
		 * @return attributeKeyId
		 */
		public Integer getAttributeKeyId() {
			return attributeKeyId;
		}
		/**
		 * Set attributeKeyId
		 * @param attributeKeyId
		 */
		public void setAttributeKeyId(Integer attributeKeyId) {
			this.attributeKeyId = attributeKeyId;
		}
		/**
		 * Get originalPoints
		 * @return  originalPoints
		 */
		public DataPointList getOriginalPoints() {
			return originalPoints;
		}
		/**
		 * Set originalPoints
		 * @param  originalPoints
		 */
		public void setOriginalPoints(DataPointList originalPoints) {
			this.originalPoints = originalPoints;
		}
		/**
		 * Get predictedItems
		 * @return predictedItems
		 */
		public DataPointList getPredictedItems() {
			return predictedItems;
		}
		/**
		 * Set predictedItems
		 * @param predictedItems
		 */
		public void setPredictedItems(DataPointList predictedItems) {
			this.predictedItems = predictedItems;
		}
		/**
		 * Get breachTime
		 * @return breachTime
		 */
		public Long getBreachTime() {
			return breachTime;
		}
		/**
		 * Set breachTime
		 * @param breachTime
		 */
		public void setBreachTime(Long breachTime) {
			this.breachTime = breachTime;
		}
		public void setPredictableComponent(Double predictableComponent) {
			this.predictableComponent = predictableComponent;
		}
		public Double getPredictableComponent() {
			return predictableComponent;
		}

		
	}


}
