/*
 * Checks that rebuilding a planned scheme against the shards as they stand keeps the planned copy
 * of resource 7 as one copy and adds no move.
 */
package com.vmware.vcops.platform.common.sharding;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class ShardBalancingSchemeTest {

    @Test
    public void rebuildKeepsAPlannedCopyAsACopy() {
        ShardBalancingScheme planned = new ShardBalancingScheme();
        planned.copyResource("A", "B", 7);
        Shards shards = new Shards();
        // Resource 7 sits on A and B holds resource 8, with both shards running.
        shards.addResourceToShard(7, "A", new ShardState(ShardState.State.RUNNING));
        shards.addResourceToShard(8, "B", new ShardState(ShardState.State.RUNNING));

        ShardBalancingScheme actual = new ShardBalancingScheme();
        // No data keys are passed to the rebuild.
        planned.rebuild(shards, actual, Collections.<String, Set<DataKey>>emptyMap());

        assertEquals(1, actual.getCopyCount());
        assertEquals(0, actual.getMoveCount());
    }
}
