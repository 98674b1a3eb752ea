/*
 * Drives AdapterBase through a small subclass to check configure, collect and partial sends. The
 * subclass records what onConfigure got. In onCollect it adds three values per resource, sets each
 * resource to receiving, and optionally marks one resource gone or reports one new one. The tests
 * read back what collect and the partial data handler return, each collect giving a fresh
 * CollectResult.
 */
package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AdapterBaseTest {

    /** Reports one metric and one property per resource, and marks a vanished resource. */
    static class SampleAdapter extends AdapterBase {
        /**
         * Set by onConfigure, so the test can compare it with what configure returned.
         */
        ResourceStatus configuredWith;
        /**
         * When set, onCollect reports this resource as NOTEXIST.
         */
        ResourceKey vanished;
        /**
         * When set and still new, onCollect adds it as a discovered resource.
         */
        ResourceKey discovered;

        SampleAdapter() {
            super("sample", 7);
        }

        @Override
        public AdapterDescribe onDescribe() {
            return new AdapterDescribe();
        }

        @Override
        public boolean onTest(TestParam testParam) {
            return true;
        }

        @Override
        public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
            configuredWith = resStatus;
        }

        @Override
        public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
            for (ResourceConfig resource : monitoringResources) {
                List<MetricData> data = new ArrayList<MetricData>();
                data.add(new MetricData(new MetricKey("cpu", "usage"), 1000L, 12.5));
                data.add(new MetricData(new MetricKey(true, "summary", "version"), 1000L, "1.0"));
                // On r1 this value is expected to be dropped, since r1 lists cpu|stopped as
                // stopped.
                data.add(new MetricData(new MetricKey("cpu", "stopped"), 1000L, 3));
                addMetricData(resource, data);
                setResourceStatus(resource, ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
            }
            if (vanished != null) {
                changeResourceState(getMonitoringResource(vanished), DiscoveryResult.StateChangeEnum.NOTEXIST);
            }
            if (discovered != null && isNewResource(discovered)) {
                collectResult.addNewResource(new ResourceConfig(discovered));
            }
        }
    }

    private static ResourceConfig resource(String name, int id) {
        // The ResourceKey arguments are name, resource kind and adapter kind, so every test
        // resource is of kind "Kind" under adapter kind "Sample".
        return new ResourceConfig(new ResourceKey(name, "Kind", "Sample"), id);
    }

    private static AdapterConfig config(ResourceConfig... monitoring) {
        AdapterConfig config = new AdapterConfig(new ResourceConfig(new ResourceKey("inst", "Sample Adapter Instance", "Sample"), 7));
        config.getMonitoringResources().addAll(Arrays.asList(monitoring));
        return config;
    }

    @Test
    public void collectHandsWhatOnCollectReportedAndStartsAfresh() {
        SampleAdapter adapter = new SampleAdapter();
        ResourceConfig r1 = resource("r1", 11);
        // Marks cpu|stopped as stopped on r1 only, which is why r1 gets two values rather than
        // three.
        r1.getStoppedMetrics().add(MetricKey.parseMetricKey("cpu|stopped"));
        adapter.discovered = new ResourceKey("r9", "Kind", "Sample");
        ResourceStatus status = adapter.configure(config(r1, resource("r2", 12)));

        assertNotNull(adapter.configuredWith);
        assertSame(status, adapter.configuredWith);
        assertEquals(7, adapter.getAdapterInstResourceId());
        // The kind comes back as "Sample", the adapter kind of the configured instance key, not
        // the "sample" passed to the constructor.
        assertEquals("Sample", adapter.getAdapterKind());

        CollectResult first = adapter.collect();
        assertEquals(3, first.getResourceCollectResultMap().size());
        List<MetricData> r1Data = first.getResourceCollectResult(11).getMetricData();
        assertEquals(2, r1Data.size());
        assertEquals("cpu|usage", r1Data.get(0).getMetricKey().getMetric());
        assertEquals("1.0", r1Data.get(1).getStringValue());
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING, first.getAdapterStatus().getResourceStatus(12).getStatus());
        // r9 is not in the configuration, so isNewResource holds and it is the one discovered
        // resource.
        assertEquals(1, first.getDiscoveryResult().getNumberOfResources());

        // the unchanged property is not sent again; the stopped metric never is
        CollectResult second = adapter.collect();
        // Only the numeric cpu|usage value remains, because the property "1.0" has not changed
        // since the first collect.
        assertEquals(1, second.getResourceCollectResult(11).getMetricData().size());
        assertFalse(first == second);
    }

    @Test
    public void stateChangesErrorsAndPartialData() {
        SampleAdapter adapter = new SampleAdapter();
        ResourceConfig r1 = resource("r1", 11);
        adapter.configure(config(r1));
        adapter.vanished = new ResourceKey("r1", "Kind", "Sample");
        final List<CollectResult> sent = new ArrayList<CollectResult>();
        // Each partial send is appended to this list instead of going to a collector.
        adapter.setPartialDataHandler(sent::add);

        // Marks r1 down; the message is expected back as its localized message.
        adapter.setResourceError(r1, 5L, "unreachable");
        adapter.sendPartialDataToCollector();
        assertEquals(1, sent.size());
        ResourceStatus down = sent.get(0).getAdapterStatus().getResourceStatus(11);
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DOWN, down.getStatus());
        assertEquals("unreachable", down.getLocalizedMessage());

        CollectResult result = adapter.collect();
        // the error went with the partial data; this collection reports the resource afresh
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING, result.getAdapterStatus().getResourceStatus(11).getStatus());
        // No message remains, because the error was cleared when the partial data was sent.
        assertNull(result.getAdapterStatus().getResourceStatus(11).getLocalizedMessage());
        Set<ResourceKey> gone = result.getDiscoveryResult().getStateChanges()
                .get(new DiscoveryResult.StateChange(DiscoveryResult.StateChangeEnum.NOTEXIST));
        assertTrue(gone.contains(new ResourceKey("r1", "Kind", "Sample")));
        // r1 is configured, so it is not new; r2 never was configured.
        assertFalse(adapter.isNewResource(new ResourceKey("r1", "Kind", "Sample")));
        assertTrue(adapter.isNewResource(new ResourceKey("r2", "Kind", "Sample")));
        // The arguments are adapter kind, then resource kind; "Kind" is known from the configured
        // resources, "Other" is not.
        assertFalse(adapter.isNewResourceKind("Sample", "Kind"));
        assertTrue(adapter.isNewResourceKind("Sample", "Other"));
    }
}
