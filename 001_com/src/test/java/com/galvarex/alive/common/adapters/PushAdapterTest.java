/*
 * Checks that PushAdapter buffers pushed ResourceData and hands it out on the next collect. Data
 * for monitored resources becomes metric results and status. Unknown resources are reported for
 * discovery, and their data is kept until they are monitored. A bounded buffer space makes a push
 * fail when its data cannot fit.
 */
package com.galvarex.alive.common.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporter3;
import com.galvarex.alive.common.adapter3.openapi.ResourceData;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PushAdapterTest {

    /**
     * Minimal concrete subclass with name push and id 3; no describe is needed for these tests.
     */
    static class Pushed extends PushAdapter {
        Pushed() {
            super("push", 3);
        }

        @Override
        public AdapterDescribe onDescribe() {
            return null;
        }
    }

    private static ResourceKey key(String name) {
        return new ResourceKey(name, "Pushed Kind", "Http Post");
    }

    private static AdapterConfig config(ResourceConfig... monitoring) {
        // The adapter instance resource has id 3, matching the id Pushed passes to super; the
        // given resources become the monitored ones.
        AdapterConfig config = new AdapterConfig(new ResourceConfig(new ResourceKey("push", "Http Post Adapter Instance", "Http Post"), 3));
        config.getMonitoringResources().addAll(Arrays.asList(monitoring));
        return config;
    }

    private static ResourceData data(String name, String metric, double value) {
        ResourceData data = new ResourceData(key(name));
        // Every observation carries timestamp 1000; only the metric key and value vary between
        // calls.
        data.getMetricObservations().add(new MetricData(MetricKey.parseMetricKey(metric), 1000L, value));
        return data;
    }

    @Test
    public void pushedDataReachesTheNextCollectAndNewResourcesWaitUntilMonitored() {
        Pushed adapter = new Pushed();
        ResourceConfig r1 = new ResourceConfig(key("r1"), 11);
        // A stopped metric on r1, so its observation pushed below must not reach the collect
        // result.
        r1.getStoppedMetrics().add(MetricKey.parseMetricKey("cpu|stopped"));
        adapter.configure(config(r1));

        ResourceData forR1 = data("r1", "cpu|usage", 42);
        forR1.getMetricObservations().add(new MetricData(MetricKey.parseMetricKey("cpu|stopped"), 1000L, 1));
        forR1.setStatus(ResourceStatusEnum.RESOURCE_STATUS_DOWN);
        final List<String> scheduled = new ArrayList<String>();
        // r1 is monitored and r2 is not yet. The callback receives the adapter kind to schedule
        // and is expected to run once with Http Post for the whole push, not once per resource.
        OpenDataImporter3.PushResult pushed = adapter.pushData(Arrays.asList(forR1, data("r2", "mem|used", 7)),
                adapterKind -> scheduled.add(adapterKind));

        assertTrue(pushed.getFailedResources().isEmpty());
        // Three observations were pushed, but free space drops by only two. That matches the
        // single cpu|usage value r1 gets on collect, with its stopped metric left out, plus r2's
        // mem|used.
        assertEquals(2000000 - 1 - 1, pushed.getBufferSpace().getFreeSpace());
        assertEquals(Collections.singletonList("Http Post"), scheduled);

        CollectResult first = adapter.collect();
        List<MetricData> r1Data = first.getResourceCollectResult(11).getMetricData();
        assertEquals(1, r1Data.size());
        assertEquals(Double.valueOf(42), r1Data.get(0).getValue());
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DOWN, first.getAdapterStatus().getResourceStatus(11).getStatus());
        // r2 is not monitored, so it shows up as a discovered resource and has no result under id
        // 12.
        assertEquals(key("r2"), first.getDiscoveryResult().getResources().get(0).getResourceKey());
        assertNull(first.getResourceCollectResult(12));

        // the platform has created r2: its buffered data is handed over with the next collect
        adapter.configure(config(r1, new ResourceConfig(key("r2"), 12)));
        // r1 is marked NOTEXIST, and nothing new was pushed for it. The next collect is expected
        // to list it under that state change and give it no result.
        adapter.changeResourceState(Collections.singletonList(key("r1")), DiscoveryResult.StateChangeEnum.NOTEXIST);
        CollectResult second = adapter.collect();
        // The mem|used value buffered during the first push is now handed over under r2's new id
        // 12.
        assertEquals(1, second.getResourceCollectResult(12).getMetricData().size());
        assertNull(second.getResourceCollectResult(11));
        assertTrue(second.getDiscoveryResult().getStateChanges()
                .get(new DiscoveryResult.StateChange(DiscoveryResult.StateChangeEnum.NOTEXIST)).contains(key("r1")));
    }

    @Test
    public void aPushWhoseWaitForSpaceTimesOutStillHoldsTheLockForItsLastResources() {
        Pushed adapter = new Pushed();
        adapter.configure(config(new ResourceConfig(key("r1"), 11)));
        // Set directly to shrink the buffer to two observations; the first push below takes one of
        // them.
        adapter.metricCountLimit = 2;
        adapter.pushData(Collections.singletonList(data("r1", "cpu|usage", 1)), adapterKind -> true);

        // Two more observations need two slots while only one is free. The call with the extra
        // argument 50 is expected to return both resources as failed and leave free space at one.
        OpenDataImporter3.PushResult pushed = adapter.pushData(
                Arrays.asList(data("r1", "cpu|usage", 2), data("r1", "mem|used", 3)), adapterKind -> true, 50);

        assertEquals(2, pushed.getFailedResources().size());
        assertEquals(1, pushed.getBufferSpace().getFreeSpace());
    }
}
