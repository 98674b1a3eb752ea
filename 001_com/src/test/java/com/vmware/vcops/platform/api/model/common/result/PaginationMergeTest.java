/*
 * Builds one Collectors result per node under a shared CollectorSearchParam sorted by name with
 * false, merges them, then reduces the merge to the requested page. A third Collectors, built from
 * an error message, stands for a node that failed. collector makes entries with a name-derived
 * UUID, and names lists collector names in result order.
 */
package com.vmware.vcops.platform.api.model.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;
import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam.CollectorField;
import com.vmware.vcops.platform.api.model.common.result.Collectors.Collector;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.collector.CollectorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * Each node answers with its own page sorted by the request's criteria; the pages merge into one
 * sorted list, and the final cut keeps the requested page.
 */
public class PaginationMergeTest {

    /**
     * nameUUIDFromBytes gives the same UUID for the same name on every call.
     */
    private static Collector collector(LDUID ldu, String name, int id) {
        return new Collector(ldu, UUID.nameUUIDFromBytes(name.getBytes()), name, id, CollectorType.REMOTE, 0,
                "localhost", false, true);
    }

    /**
     * Keeps result order, so the assertions check the sorting as well as the content.
     */
    private static List<String> names(Collectors result) {
        List<String> names = new ArrayList<>();
        for (Collector c : result.getCollectors()) {
            names.add(c.collectorName);
        }
        return names;
    }

    @Test
    public void pagesOfSeveralNodesMergeInSortOrderAndAreCutToTheRequestedPage() {
        LDUID a = new LDUID("a");
        LDUID b = new LDUID("b");
        CollectorSearchParam param = new CollectorSearchParam();
        // With this flag, the expected lists below run from z to a.
        param.setSortCriterias(Arrays.asList(new SortCriteria<CollectorField>(CollectorField.NAME, false)));
        param.setFrom(1);
        param.setCount(2);

        // each node sorts its own collectors, descending by name
        Collectors fromA = new Collectors(new ArrayList<>(Arrays.asList(collector(a, "zeta", 1), collector(a, "kappa", 2),
                collector(a, "alpha", 3))), param);
        Collectors fromB = new Collectors(new ArrayList<>(Arrays.asList(collector(b, "theta", 1), collector(b, "beta", 2))),
                param);
        // An error message with a null param; merging it marks the merged result partial.
        Collectors failed = new Collectors("node c is down", null);

        fromA.merge(fromB, param);
        // merging keeps the first from + count entries of the sorted union
        assertEquals(Arrays.asList("zeta", "theta", "kappa"), names(fromA));
        // The total counts every entry seen: 3 from a plus 2 from b.
        assertEquals(5, fromA.getTotalCount());
        fromA.merge(failed, param);
        assertTrue(fromA.isSucceededPartially());

        // Reduce drops the first from entries: zeta is skipped, and theta and kappa remain.
        fromA.reduce(param);
        assertEquals(Arrays.asList("theta", "kappa"), names(fromA));
    }

    @Test
    public void aNodeWithFewerEntriesThanThePageStartStillFillsThePage() {
        LDUID a = new LDUID("a");
        LDUID b = new LDUID("b");
        CollectorSearchParam param = new CollectorSearchParam();
        param.setSortCriterias(Arrays.asList(new SortCriteria<CollectorField>(CollectorField.NAME, false)));
        param.setFrom(2);
        param.setCount(2);

        Collectors fromA = new Collectors(new ArrayList<>(Arrays.asList(collector(a, "zeta", 1))), param);
        Collectors fromB = new Collectors(new ArrayList<>(Arrays.asList(collector(b, "theta", 1), collector(b, "kappa", 2),
                collector(b, "beta", 3))), param);

        // The union is zeta, theta, kappa, beta. The single entry from a still takes position 0,
        // so after skipping 2 the page is kappa, beta.
        fromA.merge(fromB, param);
        fromA.reduce(param);
        assertEquals(Arrays.asList("kappa", "beta"), names(fromA));
    }

    @Test
    public void elementsMaxCountCutsTheListEvenWhenThePageIsLarger() {
        LDUID a = new LDUID("a");
        CollectorSearchParam param = new CollectorSearchParam();
        param.setCount(10);
        param.setElementsMaxCount(2);

        // Three entries, a page of 10 and a cap of 2: the constructor already cuts the list to 2.
        Collectors fromA = new Collectors(new ArrayList<>(Arrays.asList(collector(a, "alpha", 1), collector(a, "beta", 2),
                collector(a, "gamma", 3))), param);
        assertEquals(2, fromA.getCount());
    }
}
