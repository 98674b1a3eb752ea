/*
 * Returns HA settings from a policy: whether HA is on, and a buffer threshold percent for each
 * container name. Each container setting can hold its own map of sub-container settings, so the
 * data forms a tree of any depth.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class HABufferPolicySettingsResult extends PlatformResult{

    private static final long serialVersionUID = -3198719822973176980L;

    public static class ContainerBufferSettingResult extends PlatformResult{

    	private static final long serialVersionUID = -1278089236749371828L;
    	
        public final Double bufferThresholdPercent;
        public final Map<String, ContainerBufferSettingResult> subContainerBufferSettings;
        
        public ContainerBufferSettingResult(Double bufferThresholdPercent, Map<String, ContainerBufferSettingResult> subContainerBufferSettings) {
            this.bufferThresholdPercent = bufferThresholdPercent;
            this.subContainerBufferSettings = subContainerBufferSettings;
        }
    }
    
    public final Boolean haEnabled;
    public final Map<String, ContainerBufferSettingResult> containerBufferSettings;
    
    public HABufferPolicySettingsResult(boolean haEnabled, Map<String, ContainerBufferSettingResult> containerBufferSettings) {
        // The boolean argument is boxed on assignment, so none of the constructors shown leaves
        // haEnabled null.
        this.haEnabled = haEnabled;
        this.containerBufferSettings = containerBufferSettings;
    }
    
    public HABufferPolicySettingsResult() {
        // The no-arg and error constructors both report HA off with no container settings, so a
        // default result and a failed one hold the same values here.
        this.haEnabled = false;
        this.containerBufferSettings = null;
    }

    public HABufferPolicySettingsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.haEnabled = false;
        this.containerBufferSettings = null;
    }

}
