/*
 * host builds a placement object with three parts: a cpu container holding workload 40 and base
 * demand 1200, a badge container holding capacity remaining 55, and one custom group of kind
 * HostSystem. The tests read and write values by container and leaf key, and look up a group name
 * by kind with a fallback. They also check which parts a clone copies and which it shares.
 */
package com.vmware.vcops.platform.api.model.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.UUID;

import org.junit.Test;

/**
 * Metric values of a placement object are kept per resource container and leaf metric.
 */
public class PlacementObjectTest {

    private static PlacementObject host() {
        PlacementObject host = new PlacementObject();
        host.setName("host-1");
        host.setUuid(new UUID(0, 1));
        host.setContainerMetricKeyValueMap(new ContainerMetricKeyValueMap[] {
                new ContainerMetricKeyValueMap("cpu", new MetricKeyValueMap[] {
                        new MetricKeyValueMap(PlacementObject.LeafMetricKey.WORKLOAD.getKey(), 40.0),
                        new MetricKeyValueMap(PlacementObject.LeafMetricKey.BASE_DEMAND.getKey(), 1200.0) }),
                new ContainerMetricKeyValueMap(PlacementObject.BADGE_GROUP, new MetricKeyValueMap[] {
                        new MetricKeyValueMap(PlacementObject.LeafMetricKey.CAPACITY_REMAINING.getKey(), 55.0) }) });
        host.setGroups(new CustomGroupInfo[] { new CustomGroupInfo(new UUID(0, 9), "gold", "HostSystem") });
        return host;
    }

    @Test
    public void valuesAreReadAndWrittenByContainerAndLeafKey() {
        PlacementObject host = host();
        assertEquals(Double.valueOf(40.0), host.getWorkload("cpu"));
        assertEquals(Double.valueOf(1200.0), host.getDemand("cpu"));
        // A container that does not exist gives null instead of throwing.
        assertNull("no such container", host.getWorkload("mem"));

        // a full key is split at its last "|" into container and leaf
        host.setMetricValue(PlacementObject.CR_BADGE, 60.0);
        // This value overwrites the 55 set in host.
        assertEquals(Double.valueOf(60.0), host.getMetricValue(PlacementObject.BADGE_GROUP, "capacityRemaining"));

        // HostSystem matches the group's kind. VirtualMachine matches none, so the given default
        // comes back.
        assertEquals("gold", host.getGroupNameByResKind("HostSystem", "none"));
        assertEquals("none", host.getGroupNameByResKind("VirtualMachine", "none"));
    }

    @Test
    public void aCloneHasValuesOfItsOwn() {
        PlacementObject host = host();
        PlacementObject copy = host.clone();
        copy.setWorkload("cpu", 90.0);
        // Renaming the group in the copy's array leaves the host's group as gold, so groups are
        // copied, not shared.
        copy.getGroups()[0].setName("silver");
        assertEquals(Double.valueOf(90.0), copy.getWorkload("cpu"));
        assertEquals(Double.valueOf(40.0), host.getWorkload("cpu"));
        assertEquals("gold", host.getGroups()[0].getName());
        assertEquals("host-1", copy.getName());
    }

    @Test
    public void aCloneKeepsStringValues() {
        PlacementObject host = host();
        // Replaces all containers with a single summary container that holds a text value.
        host.setContainerMetricKeyValueMap(new ContainerMetricKeyValueMap[] { new ContainerMetricKeyValueMap("summary",
                new MetricKeyValueMap[] { new MetricKeyValueMap("parentCluster", "cluster-1") }) });
        assertEquals("cluster-1", host.clone().getMetricStringValue("summary", "parentCluster"));
    }

    @Test
    public void aCloneKeepsItsTags() {
        PlacementObject host = host();
        TaggingInfoObject tags = new TaggingInfoObject();
        host.setTaggingInfoObject(tags);
        // The clone holds the very same tagging object, not a copy.
        assertSame(tags, host.clone().getTaggingInfoObject());
    }
}
