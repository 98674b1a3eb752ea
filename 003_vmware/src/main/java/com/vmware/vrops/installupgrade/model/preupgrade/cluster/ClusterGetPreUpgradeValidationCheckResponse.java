package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetPreUpgradeValidationCheckResponse;

/**
 * The {@link SliceGetPreUpgradeValidationCheckResponse} of every slice of the cluster.
 */
public class ClusterGetPreUpgradeValidationCheckResponse extends ClusterSliceResponses<SliceGetPreUpgradeValidationCheckResponse> {
}
