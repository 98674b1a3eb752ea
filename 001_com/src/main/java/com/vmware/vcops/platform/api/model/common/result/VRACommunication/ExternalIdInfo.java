package com.vmware.vcops.platform.api.model.common.result.VRACommunication;

import com.vmware.vcops.platform.api.model.common.result.TargetProviderPlacementWhiteListResult;

import java.io.Serializable;

/**
 * Base of the ids by which an external provisioning system knows an object.
 */
public class ExternalIdInfo implements TargetProviderPlacementWhiteListResult.IExternalIdInfo, Serializable {

    private static final long serialVersionUID = 1L;
}
