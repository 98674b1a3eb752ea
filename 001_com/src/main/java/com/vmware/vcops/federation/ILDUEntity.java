/*
 * Contract for an LDU as an entity: it reports whether it is available, reads and updates its LDU
 * properties, and collects internal metric data.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.dataobject.property.LduProperties;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.InternalMetricData;
import com.vmware.vcops.platform.api.model.common.result.PropertiesResult;

public interface ILDUEntity {
        Boolean isAvailable();
	PlatformResult updateProperties(LduProperties properties);
	PropertiesResult getProperties();
    InternalMetricData collectInternalMetricData();
}
