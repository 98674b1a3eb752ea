/*
 * Typed GenericResult for a single global setting; getValue returns the setting, or null when
 * built with an error message, and merge throws as in the parent.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.globalsettings.GlobalSetting;

public class GlobalSettingResult extends GenericResult<GlobalSetting> {
    private static final long serialVersionUID = 4387449716004872902L;

    public GlobalSettingResult(String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public GlobalSettingResult(final GlobalSetting globalSetting) {
        super(globalSetting);
    }

}
