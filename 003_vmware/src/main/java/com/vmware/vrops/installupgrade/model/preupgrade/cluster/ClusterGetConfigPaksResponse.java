package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetConfigPaksResponse;

/**
 * The {@link SliceGetConfigPaksResponse} of every slice of the cluster.
 */
public class ClusterGetConfigPaksResponse extends ClusterSliceResponses<SliceGetConfigPaksResponse> {
}
