/*
 * Serializable description of one cluster, created through the Lombok builder or all-args
 * constructor and read only through getters; it holds a cluster id, a vSAN flag and a map of
 * String keys to Integer counts.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.Getter;
import lombok.NonNull;

@Builder
@AllArgsConstructor
@Getter
public class ClusterConfigDto implements Serializable {
    private static final long serialVersionUID = 2343292342034234953L;

    @NonNull
    private UUID clusterId;

    @Default
    private Boolean vsanEnabled = false;

    /**
     * Collections.emptyMap() is unmodifiable, so a caller that needs to add counts must pass its
     * own map to the builder.
     */
    @Default
    private Map<String, Integer> serverConfigCount = Collections.emptyMap();
}
