/*
 * tree builds a Host kind with three parts: group cpu with usage and demand, group disk with
 * latency (built with its second flag true), and a top-level health attribute. The tests mark
 * attributes as monitored through MetricKey paths and read them back filtered by that flag. They
 * also add instances to disk.
 */
package com.vmware.vcops.platform.api.model.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos.ResourceKindAttrGroup;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos.ResourceKindAttrInfo;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos.ResourceKindAttribute;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The attribute tree of a resource kind: groups and attributes reached by metric key paths.
 */
public class ResourceKindAttrInfoTest {

    private static ResourceKindAttrInfo tree() {
        ResourceKindAttrInfo info = new ResourceKindAttrInfo(new ResourceKindKey("A", "Host"));
        ResourceKindAttrGroup cpu = new ResourceKindAttrGroup("cpu", false, false, null);
        cpu.addResourceKindAttribute(new ResourceKindAttribute("usage", true, null, null, false, null, "%", null, cpu));
        cpu.addResourceKindAttribute(new ResourceKindAttribute("demand", false, null, null, false, null, "MHz", null, cpu));
        ResourceKindAttrGroup disk = new ResourceKindAttrGroup("disk", true, false, null);
        disk.addResourceKindAttribute(new ResourceKindAttribute("latency", false, null, null, true, null, "ms", null, disk));
        info.addResourceKindAttrGroups(Arrays.asList(cpu, disk));
        info.addResourceKindAttribute(new ResourceKindAttribute("health", false, null, null, false, null, null, null, null));
        return info;
    }

    @Test
    public void monitoringIsSetAlongMetricKeyPaths() {
        ResourceKindAttrInfo info = tree();
        // The key names "CPU", yet it reaches the cpu group and is read back below as "cpu|usage".
        info.updateMonitoringAttribute(new MetricKey("CPU", "usage"), true, false, null);
        // A one-part key reaches health, which sits outside any group.
        info.updateMonitoringAttribute(new MetricKey("health"), true, false, null);

        Map<String, Boolean> monitored = new HashMap<>();
        // Keys become strings, so lookups work by path text such as "cpu|usage".
        for (Map.Entry<MetricKey, Boolean> e : info.getAttributes(Boolean.TRUE).entrySet()) {
            monitored.put(e.getKey().toString(), e.getValue());
        }
        // The TRUE filter returns only the two marked attributes.
        assertEquals(2, monitored.size());
        assertEquals(Boolean.TRUE, monitored.get("cpu|usage"));
        assertEquals(Boolean.TRUE, monitored.get("health"));
        // A null filter returns all four: usage, demand, latency and health.
        assertEquals(4, info.getAttributes(null).size());

        try {
            // mem is not a group in the tree, so the update throws IllegalArgumentException.
            info.updateMonitoringAttribute(new MetricKey("mem", "usage"), true, false, null);
            fail("unknown group accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void instancesAreKeptOnInstancedGroups() {
        ResourceKindAttrInfo info = tree();
        // sdb given twice and sda collapse into one set of two. The TreeSet is only the expected
        // value, and set equality compares elements only.
        info.addInstances(new MetricKey("disk"), Arrays.asList("sdb", "sda", "sdb"));
        assertEquals(new TreeSet<>(Arrays.asList("sda", "sdb")), info.getInstances(new MetricKey("disk")));
    }
}
