/*
 * A platform result that lists running instances, each an id and a name. The list is created
 * lazily on the first add or merge; while it is null, readers get an empty list and a count of 0.
 * merge appends another result's instances and then delegates to the base merge.
 */
package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RunningInstances extends PlatformResult {
	private static final long serialVersionUID = -3434712307995764063L;

	/**
	 * An immutable id and name pair; neither value is checked for null.
	 */
	public static class RunningInstance implements Serializable {
		private static final long serialVersionUID = -8119278693185988838L;
		
		private final String instanceId;
		private final String instanceName;
		
		public RunningInstance(String instanceId, String instanceName) {
			this.instanceId = instanceId;
			this.instanceName = instanceName;
		}
		
		public String getInstanceId() {
			return instanceId;
		}

		public String getInstanceName() {
			return instanceName;
		}
	}
	
	private List<RunningInstance> instances = null;
	
	public RunningInstances(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}
	/**
	 * Error results start with no instances; addInstance or merge can still add some.
	 */
	public RunningInstances(PlatformError error, PlatformTracer parentTracer) {
		super(error, parentTracer);
	}
	public RunningInstances() {
		this.instances = null;
	}
	
	public RunningInstances(RunningInstance ri) {
		this.instances = new ArrayList<RunningInstances.RunningInstance>();
		instances.add(ri);
	}
	
	public void addInstance(RunningInstance ri) {
		if (null == instances) {
			instances = new ArrayList<RunningInstances.RunningInstance>();
		}
		instances.add(ri);
	}
	
	public List<RunningInstance> getInstances() {
		// The empty list is immutable, so callers must add through addInstance, not through this
		// list.
		return instances != null ? instances : Collections.emptyList();
	}

    public Integer getCount() {
        return (instances != null ? instances.size() : 0);
    }

	@Override
	public void merge(PlatformResult obj) {
		// Results of any other type are ignored, including by the base class merge.
		if (obj instanceof RunningInstances) {
 	        RunningInstances m = (RunningInstances) obj; 
	        List<RunningInstance> instances2 = m.getInstances();
	        if (null != instances2) {
	        	if (null == instances) {
	        		// copy so later additions don't hit a shared or immutable list
	        		instances = new ArrayList<RunningInstances.RunningInstance>(instances2);
	        	} else {
	        		// Example: this result holding [A], merged with one holding [B, C], ends with
	        		// [A, B, C]; merging the same result twice duplicates entries.
	        		instances.addAll(instances2);
	        	}
	        }
	        super.merge(obj);
		}
	}
}
