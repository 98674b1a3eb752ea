/*
 * Checks two search helpers. AdapterResourceKindCondition.filter matches adapter and resource
 * kinds without case and lets exclusions override inclusions. ResourceSearchParam.joinFilters
 * intersects or unions two sets in place, and its result reports whether the intersection came out
 * empty.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ResourceSearchFilterTest {

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    @Test
    public void kindFilterIgnoresCaseAndAppliesExclusions() {
        // Adapter kinds to include, adapter kinds to exclude, and resource kinds to exclude.
        // Storage is both included and excluded, and the exclusion wins.
        AdapterResourceKindCondition condition = new AdapterResourceKindCondition(set("VMWARE", "Storage"),
                set("storage"), null, null, Collections.singleton(new ResourceKindKey("VMware", "Datastore")));
        assertTrue(condition.filter("vmware", "VirtualMachine"));
        assertFalse("excluded adapter kind", condition.filter("STORAGE", "Disk"));
        // The excluded resource kind key is given in mixed case, yet it also matches the upper-
        // and lower-case names given here.
        assertFalse("excluded kind", condition.filter("VMWARE", "datastore"));
        assertFalse("adapter kind not asked for", condition.filter("Other", "VirtualMachine"));

        // With a null include set and empty exclusions, every pair passes.
        AdapterResourceKindCondition none = new AdapterResourceKindCondition(null, Collections.<String>emptySet(), null,
                null, null);
        assertTrue("no set means no restriction", none.filter("any", "thing"));
    }

    @Test
    public void searchCriteriaJoinAsIntersectionOrUnion() {
        Set<String> l1 = set("a", "b");
        // With true, the first set is replaced by the intersection in place: {a, b} ∩ {b, c} =
        // {b}. The result is false because something is left.
        assertFalse(ResourceSearchParam.joinFilters(l1, set("b", "c"), true));
        assertEquals(set("b"), l1);

        Set<String> disjoint = set("a");
        // Intersecting {a} with {c} leaves nothing, which the true result reports.
        assertTrue("nothing can match", ResourceSearchParam.joinFilters(disjoint, set("c"), true));

        Set<String> union = set("a");
        // With false, the second set is added into the first, giving {a, c}, and the result is
        // false.
        assertFalse(ResourceSearchParam.joinFilters(union, set("c"), false));
        assertEquals(set("a", "c"), union);
    }
}
