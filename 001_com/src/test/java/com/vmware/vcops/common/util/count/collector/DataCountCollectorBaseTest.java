/*
 * Builds a small collector on DataCountCollectorBase that maps two data types to counter classes
 * and asks getCounterObjects for counters of the requested types. It feeds every resource string
 * through runCounters and reads the totals back with fillCollectedCounts, then checks them against
 * three sample resources.
 */
package com.vmware.vcops.common.util.count.collector;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.platform.api.model.common.param.DataCountsParam.DataTypeEnum;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Data counters: only the requested data types that have a counter are counted, each counter
 * counts the items it accepts, and the counts come back per data type.
 */
public class DataCountCollectorBaseTest {

    public static class Configured extends SimpleCountDataCounter<String> {
        @Override protected boolean accept(String resource) { return true; }
    }

    public static class Collecting extends SimpleCountDataCounter<String> {
        /**
         * Counts only resources whose string ends in ":up", so two of the three test resources
         * pass.
         */
        @Override protected boolean accept(String resource) { return resource.endsWith(":up"); }
    }

    private static class ResourceCountCollector extends DataCountCollectorBase {
        Map<DataTypeEnum, Integer> count(List<String> resources, DataTypeEnum... requested) {
            Map<DataTypeEnum, Class<? extends DataCounter<String>>> source = new HashMap<>();
            source.put(DataTypeEnum.RESOURCES_CONFIGURED, Configured.class);
            source.put(DataTypeEnum.RESOURCES_COLLECTING, Collecting.class);
            // EnumSet.copyOf on a plain list throws IllegalArgumentException when the list is
            // empty, so calling count with no requested types fails here.
            Map<DataTypeEnum, DataCounter<String>> counters = getCounterObjects(EnumSet.copyOf(Arrays.asList(requested)), source);
            for (String resource : resources) {
                // Each resource goes to every counter, and each counter decides through accept
                // whether to count it.
                runCounters(resource, counters.values());
            }
            Map<DataTypeEnum, Integer> result = new HashMap<>();
            fillCollectedCounts(result, counters);
            return result;
        }
    }

    @Test
    public void requestedTypesAreCountedOverTheData() {
        Map<DataTypeEnum, Integer> counts = new ResourceCountCollector().count(
            Arrays.asList("vm1:up", "vm2:down", "vm3:up"),
            DataTypeEnum.RESOURCES_CONFIGURED, DataTypeEnum.RESOURCES_COLLECTING, DataTypeEnum.RESOURCE_KINDS);
        Map<DataTypeEnum, Integer> expected = new HashMap<>();
        expected.put(DataTypeEnum.RESOURCES_CONFIGURED, 3);
        expected.put(DataTypeEnum.RESOURCES_COLLECTING, 2);
        assertEquals(expected, counts);
    }
}
