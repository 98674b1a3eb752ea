package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceUpdatePreUpgradeValidationCheckResponse;

/**
 * The {@link SliceUpdatePreUpgradeValidationCheckResponse} of every slice of the cluster.
 */
public class ClusterUpdatePreUpgradeValidationCheckResponse extends ClusterSliceResponses<SliceUpdatePreUpgradeValidationCheckResponse> {
}
