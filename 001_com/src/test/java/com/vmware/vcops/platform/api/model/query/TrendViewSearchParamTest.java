/*
 * Builds a TrendViewSearchParam with one sort criterion on attribute name and false. It sorts
 * three rows with the param's comparator and expects reverse alphabetical order.
 */
package com.vmware.vcops.platform.api.model.query;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator.SortCriteria;
import com.vmware.vcops.platform.common.LDUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TrendViewSearchParamTest {

    /**
     * Only the attribute id is set in the key; the other two parts are null.
     */
    private static TrendRow row(String attributeId) {
        return new TrendRow(new LDUID("a"), new TrendRowKey(null, attributeId, null));
    }

    @Test
    public void comparatorSortsByTheGivenCriteria() {
        TrendViewSearchParam param = new TrendViewSearchParam(Arrays.asList(
                new SortCriteria<TrendView.SortParameters>(TrendView.SortParameters.ATTRIBUTE_NAME, false)));
        List<TrendRow> rows = new ArrayList<>(Arrays.asList(row("cpu"), row("mem"), row("disk")));
        // cpu, mem, disk sort to mem, disk, cpu.
        Collections.sort(rows, param.getComparator());
        assertEquals(Arrays.asList("mem", "disk", "cpu"), Arrays.asList(rows.get(0).getKey().getAttributeId(),
                rows.get(1).getKey().getAttributeId(), rows.get(2).getKey().getAttributeId()));
    }
}
