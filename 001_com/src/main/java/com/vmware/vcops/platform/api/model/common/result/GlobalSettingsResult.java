/*
 * Typed GenericResult for the whole global settings object; getValue returns it, or null for an
 * error result, and merging is unsupported as in the parent.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettings;

public class GlobalSettingsResult extends GenericResult<GlobalSettings> {

    private static final long serialVersionUID = 4387449716004872902L;

    public GlobalSettingsResult(String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public GlobalSettingsResult(final GlobalSettings globalSettings) {
        super(globalSettings);
    }

}
