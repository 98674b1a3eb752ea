package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.common.InstanceType;
import com.vmware.vcops.platform.common.RollUpType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Contains metric key information for resources.
 */
 public class ResourceMetricKeyInfos extends PlatformResult {

	private static final long serialVersionUID = -8359118515539129136L;
	

	/**
	 * Information about metric key.
	 * This class should be immutable so it that can be delivered/used in a multi-threaded environment
	 */
	public static class MetricKeyInfo implements Serializable {
		private static final long serialVersionUID = -4338228005432831811L;
		public final MetricKey metricKey;
		public final InstanceType instanceType;
		public final RollUpType rollUpType;
		public final String unitString ;

		/**
		 * No argument is checked, so any field may be null.
		 */
		public MetricKeyInfo(MetricKey metricKey, InstanceType instanceType, RollUpType rollUpType, String unitString) {
			this.metricKey = metricKey;
			this.instanceType = instanceType;
			this.rollUpType = rollUpType;
			this.unitString = unitString;
		}
	}
	
	
	/**
	 * Holds informatin about metric key related to a resource.
	 * This class should be immutable so it that can be delivered/used in a multi-threaded environment
	 */
	public static class ResourceMetricKeyInfo implements Serializable {
		private static final long serialVersionUID = -8475276815651035254L;

		public final ResourceKeyUuid resourceKeyUuid;
		
		public final List<MetricKeyInfo> metricKeyInfos;
		
		/**
		 * Creates a resource metric keys representation.
		 * @param resourceKeyUuid resource to which the metrics should correspond to.
		 * @param metricKeyInfos the metrics information
		 */
		public ResourceMetricKeyInfo(ResourceKeyUuid resourceKeyUuid, List<MetricKeyInfo> metricKeyInfos) {
			this.resourceKeyUuid = resourceKeyUuid;
			// The list is stored as passed, not copied, so final fixes only the reference and
			// later changes by the caller show through.
			this.metricKeyInfos = metricKeyInfos;
		}
		
				
	}
	
	/**
	 * Null until the first non-null add, so read it through getResourceMetricKeyInfos.
	 */
	private List<ResourceMetricKeyInfo> resourceMetricKeyInfos;

	
	
	/**
	 * Default constructor
	 */
	public ResourceMetricKeyInfos(){
		super();
	}
	
	
	/**
	 * @param errorMessage error message
	 * @param parentTracer parent tracer object
	 */
	public ResourceMetricKeyInfos(String errorMessage, PlatformTracer parentTracer ) {
		super(errorMessage, parentTracer);
	}
	
	/**
	 * Add metric key information for resources.
	 * @param resMetricKeyInfos metric key information
	 */
	public void addResourceMetricKeyInfos(Collection<ResourceMetricKeyInfo> resMetricKeyInfos){
		// A null collection is ignored. Elements are appended in order and duplicates are kept.
		if (null != resMetricKeyInfos) {
			if(resourceMetricKeyInfos == null){
				resourceMetricKeyInfos = new ArrayList<ResourceMetricKeyInfo>();
			}
			resourceMetricKeyInfos.addAll(resMetricKeyInfos);
		}
	}

	/**
	 * Add metric key information for a resource.
	 * @param resMetricKeyInfo metric key information
	 */
	public void addResourceMetricKeyInfo(ResourceMetricKeyInfo resMetricKeyInfo){
		// A null entry is ignored rather than added.
		if (null != resMetricKeyInfo) {
			if (null == resourceMetricKeyInfos) {
				resourceMetricKeyInfos = new ArrayList<ResourceMetricKeyInfo>();
			}
			resourceMetricKeyInfos.add(resMetricKeyInfo);
		}
	}
	
	/**
	 * Return all metric key information
	 * @return the metric key information
	 */
	public List<ResourceMetricKeyInfo> getResourceMetricKeyInfos(){
		// Returns the live list, or an immutable empty list when nothing was added, so callers
		// must not add through the return value.
		if (null != resourceMetricKeyInfos) {
			return resourceMetricKeyInfos;
		}
		return Collections.emptyList();
	}

	
}
