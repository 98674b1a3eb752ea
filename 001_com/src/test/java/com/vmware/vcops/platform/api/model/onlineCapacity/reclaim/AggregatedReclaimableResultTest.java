/*
 * Merges a result holding one datacenter entry with a result built from an error message. It
 * checks that the entry survives and that the merged result is partially succeeded.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.AggregatedReclaimableResult.AggregatedResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationReason;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class AggregatedReclaimableResultTest {

    @Test
    public void aFailedNodeLeavesTheOtherNodesValues() {
        UUID datacenter = new UUID(0, 1);
        AggregatedReclaimableResult merged = new AggregatedReclaimableResult();
        // getResult is filled directly with one IDLE entry for datacenter 0-1.
        merged.getResult().put(datacenter, Collections.singletonMap(ReclamationReason.IDLE, new AggregatedResult()));

        merged.merge(new AggregatedReclaimableResult("node down", null));

        assertEquals(1, merged.getResult().size());
        assertTrue(merged.isSucceededPartially());
    }
}
