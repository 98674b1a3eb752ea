/*
 * Checks that CustomJobPreviewResult.sortAndReduce applies several search filters across name
 * fields without case ("Web" matches "web-01") and counts a VM that matches more than one filter
 * only once. The web VM matches both filters, while the db VM matches neither its name nor its
 * cluster.
 */
package com.vmware.vcops.platform.api.model.action.preview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class CustomJobPreviewResultTest {

    @Test
    public void aVmMatchingSeveralFiltersIsListedAndCountedOnce() {
        // Empty metric maps are used because only the VM and cluster names matter to these
        // filters.
        CustomJobPreviewItem web = new CustomJobPreviewItem(UUID.randomUUID(), Collections.<CustomJobConstants.Metric, Double>emptyMap());
        web.setVMName("web-01");
        web.setParentClusterName("web-cluster");
        CustomJobPreviewItem db = new CustomJobPreviewItem(UUID.randomUUID(), Collections.<CustomJobConstants.Metric, Double>emptyMap());
        db.setVMName("db-01");
        db.setParentClusterName("db-cluster");
        List<CustomJobPreviewItem> items = new ArrayList<>();
        items.add(web);
        items.add(db);

        CustomJobPreviewParam param = new CustomJobPreviewParam(null, null);
        // An EnumMap keyed by filter field, one search string per field.
        Map<CustomJobPreviewParam.SearchFilterField, String> filters = new EnumMap<>(CustomJobPreviewParam.SearchFilterField.class);
        filters.put(CustomJobPreviewParam.SearchFilterField.VMName, "Web");
        filters.put(CustomJobPreviewParam.SearchFilterField.ParentCluster, "web");
        param.setFilters(filters);
        CustomJobPreviewResult result = new CustomJobPreviewResult(items, param);
        // The same param that built the result also drives the reduction.
        result.sortAndReduce(param);

        assertEquals(Collections.singletonList(web), result.getItems());
        // The total count follows the reduced list: one VM, although two filters matched it.
        assertEquals(1, result.getTotalCount());
    }
}
