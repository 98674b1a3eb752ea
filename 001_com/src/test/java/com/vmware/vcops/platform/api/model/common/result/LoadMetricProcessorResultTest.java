/*
 * Merges a result built from an empty per-node map with a result built from a PlatformError, then
 * checks that the merged result is partially succeeded and holds that error's message as its
 * single error.
 */
package com.vmware.vcops.platform.api.model.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.PlatformError;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class LoadMetricProcessorResultTest {

    @Test
    public void aFailedNodeMakesTheMergedResultPartial() {
        LoadMetricProcessorResult result =
                new LoadMetricProcessorResult(new HashMap<Integer, List<MPLoadRequestResult>>());
        result.merge(new LoadMetricProcessorResult(new PlatformError("node b failed")));

        assertTrue(result.isSucceededPartially());
        assertEquals(Collections.singletonList("node b failed"), result.getErrorMessages());
    }
}
