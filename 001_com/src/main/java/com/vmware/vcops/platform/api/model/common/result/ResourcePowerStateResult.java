package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.PlatformConstants;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Contains the resource power state for all resources requested.
 */
public class ResourcePowerStateResult extends PlatformResult {
	private static final long serialVersionUID = -7105661890110425343L;

	private Map<UUID, PlatformConstants.PowerStateEnum> resourcePowerStates;
	
	public ResourcePowerStateResult(Map<UUID, PlatformConstants.PowerStateEnum> resourcePowerStates, PlatformTracer tracer) {
		super(tracer);
		// Stored as passed and may be null until the first add.
		this.resourcePowerStates = resourcePowerStates;				
	}
	
	/**
	 * PlatformResult with exception (PlatformError)
	 * 
	 * @param error exception
	 * @param tracer parent tracer
	 */
	public ResourcePowerStateResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
	}
	
	/**
	 * Get the power states of the requested resources.
	 * @return the power state per resource requested. Null value means that no power state can be 
	 * computed for the requested resource. 
	 */
	public Map<UUID, PlatformConstants.PowerStateEnum> getResourcePowerStates() {
		return resourcePowerStates;
	}
	
	/**
	 * Add a power state to the result
	 * @param resourceUuid resource UUID
	 * @param powerState power state of the resource given by resourceUuid
	 */
	public void addResourcePowerState(UUID resourceUuid, PlatformConstants.PowerStateEnum powerState) {
		// Only the UUID is checked. A null power state is stored and means no power state could be
		// computed.
		if (null == resourceUuid) {
			throw new IllegalArgumentException("resourceUuid cannot be null");
		}
		if (null == resourcePowerStates) {
			resourcePowerStates = new HashMap<UUID, PlatformConstants.PowerStateEnum>();
		}
		this.resourcePowerStates.put(resourceUuid , powerState);
	}
	
	
	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof ResourcePowerStateResult) {
			// A resource in both results takes the other result's state. When this side holds
			// nothing the other map is adopted itself and shared. A result of another type is
			// ignored entirely; not even super.merge runs.
			Map<UUID, PlatformConstants.PowerStateEnum> othResourcePowerStates = ((ResourcePowerStateResult)obj).resourcePowerStates;
			if (null != othResourcePowerStates) {
				if (null == resourcePowerStates) {
					resourcePowerStates = othResourcePowerStates;
				}
				else {
					resourcePowerStates.putAll(othResourcePowerStates);
				}
			}
			super.merge(obj);
		}
	}
}
