/*
 * Holds a list of resource shard states and joins the lists when results are merged. getShards
 * returns an empty list in place of a missing one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceShardState;

import java.util.Collections;
import java.util.List;

/**
 * A class to hold the result of a request to get resource shard states
 */
public class ResourceShardsResult extends PlatformResult {
    private static final long serialVersionUID = 1062255450361621670L;

    private List<ResourceShardState> shards;

    public ResourceShardsResult(List<ResourceShardState> fsdbs) {
        this.shards = fsdbs;
    }

    public ResourceShardsResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public List<ResourceShardState> getShards() {
        if (shards != null) {
            return shards;
        }
        // The empty list is only returned, never stored, so merge still sees null and adopts the
        // incoming list.
        return Collections.emptyList();
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourceShardsResult) {
            ResourceShardsResult result = (ResourceShardsResult) obj;
            List<ResourceShardState> fsdbs = result.shards;
            if (fsdbs != null) {
                if (this.shards == null) {
                    // The incoming list object is adopted, so a later merge also appends into that
                    // result's list.
                    this.shards = fsdbs;
                }
                else {
                    // This needs a modifiable list, and duplicates are kept; for example, merging
                    // [a] into [a] gives [a, a].
                    this.shards.addAll(fsdbs);
                }
            }
            super.merge(obj);
        }
    }
}
