package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceConfigPaksResponse;

/**
 * The {@link SliceConfigPaksResponse} of every slice of the cluster.
 */
public class ClusterConfigPaksResponse extends ClusterSliceResponses<SliceConfigPaksResponse> {
}
