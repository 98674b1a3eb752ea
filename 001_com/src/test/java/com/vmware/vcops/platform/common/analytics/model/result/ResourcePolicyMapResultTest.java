/*
 * Merges an error result with a successful one in both orders. With the error result on the left,
 * the merge is expected to report a failure. With the successful result on the left, it is
 * expected to become partly succeeded and keep its resource-to-policy entry.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.common.policy.ResourcePolicyMap;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class ResourcePolicyMapResultTest {

    @Test
    public void mergesAnErrorResultInEitherOrder() {
        UUID resource = UUID.randomUUID();
        UUID policy = UUID.randomUUID();
        ResourcePolicyMapResult error = new ResourcePolicyMapResult("node down", null);
        error.merge(new ResourcePolicyMapResult(new ResourcePolicyMap(Collections.singletonMap(resource, policy))));
        assertTrue(error.anyFailure());

        ResourcePolicyMapResult good = new ResourcePolicyMapResult(new ResourcePolicyMap(Collections.singletonMap(resource, policy)));
        good.merge(new ResourcePolicyMapResult("node down", null));
        assertTrue(good.isSucceededPartially());
        // The error merged in does not remove the successful result's mapping.
        assertEquals(policy, good.getResourcePolicyMap().getMap().get(resource));
    }
}
