/*
 * Returns stress threshold percentages for each container name from a policy. Each setting can
 * hold a map of sub-container settings in the same shape, which forms a tree.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class StressThresholdPolicySettingsResult extends PlatformResult {

    private static final long serialVersionUID = 498019788470811285L;


	public static class ContainerStressSettingResult extends PlatformResult{

		private static final long serialVersionUID = -125183300229044255L;
        public final Double stressThresholdPercent;
        /**
         * This uses the same type as its parent, so nesting can go to any depth; code that walks
         * it must recurse and handle a null map.
         */
        public final Map<String, ContainerStressSettingResult> subContainerStressettings;
        
        public ContainerStressSettingResult(Double stressThresholdPercent, Map<String, ContainerStressSettingResult> subContainerStressettings) {
            this.stressThresholdPercent = stressThresholdPercent;
            this.subContainerStressettings = subContainerStressettings;
        }
    }

    public final Map<String, ContainerStressSettingResult> containerStressSettings;
    
    public StressThresholdPolicySettingsResult(Map<String, ContainerStressSettingResult> containerStressSettings) {
        this.containerStressSettings = containerStressSettings;
    }
    
    public StressThresholdPolicySettingsResult() {
        // The no-arg and the error constructors both leave the map null, so a default result and a
        // failed one hold the same value here.
        this.containerStressSettings = null;
    }

    public StressThresholdPolicySettingsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.containerStressSettings = null;
    }

}
