/*
 * Builds one super metric with two resource kinds, exports it to XML and to JSON, reads each back
 * through a SuperMetricExportImportData constructor and compares every field. The XML test also
 * shows that a super metric without a name is dropped on import. The JSON test shows that a null
 * item list exports as null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vmware.vcops.platform.api.model.common.param.SuperMetricImportParam.ExportImportItem;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricImportParam.SuperMetricExportImportData;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult.SuperMetricItem;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Element;

public class SuperMetricExportImportTest {

    /**
     * Fixed UUIDs let the test compare the exported uuid attribute as a string.
     */
    private static final UUID ID = UUID.fromString("11111111-2222-3333-4444-555555555555");
    private static final UUID USER = UUID.fromString("99999999-2222-3333-4444-555555555555");

    private static SuperMetricExportImportData data() {
        // Arguments after the leading null: key, name, formula, description, modification time 42,
        // modifier and unit.
        SuperMetricItem item = new SuperMetricItem(null, ID, "cpu sum", "sum(${adapterkind=A, resourcekind=VM, metric=cpu|usage})",
                "total cpu", 42L, USER, "percent");
        return new SuperMetricExportImportData(Collections.singletonList(new ExportImportItem(item,
                new HashSet<>(Arrays.asList(new ResourceKindKey("A", "Cluster"), new ResourceKindKey("A", "Host"))))));
    }

    /**
     * Checks each item field one by one; the resource kinds are compared as a set, so export order
     * does not matter.
     */
    private static void assertSameAsExported(List<ExportImportItem> items) {
        assertEquals(1, items.size());
        SuperMetricItem item = items.get(0).superMetricItem;
        assertEquals(ID, item.key);
        assertEquals("cpu sum", item.name);
        assertEquals("sum(${adapterkind=A, resourcekind=VM, metric=cpu|usage})", item.formula);
        assertEquals("total cpu", item.description);
        assertEquals(42L, item.modificationTime);
        assertEquals(USER, item.modifiedBy);
        assertEquals("percent", item.unitId);
        assertEquals(new HashSet<>(Arrays.asList(new ResourceKindKey("A", "Cluster"), new ResourceKindKey("A", "Host"))),
                items.get(0).resourceKindKeys);
    }

    @Test
    public void xmlExportReadsBack() throws Exception {
        Element xml = data().toXML();
        // The root element is superMetrics; it has one superMetric with a uuid attribute and one
        // resourceKind element per kind, two here.
        assertEquals("superMetrics", xml.getTagName());
        Element superMetric = (Element) xml.getElementsByTagName("superMetric").item(0);
        assertEquals(ID.toString(), superMetric.getAttribute("uuid"));
        assertEquals(2, xml.getElementsByTagName("resourceKind").getLength());

        assertSameAsExported(new SuperMetricExportImportData(xml).items);

        // a super metric without a name is left out on import
        superMetric.removeAttribute("name");
        assertEquals(0, new SuperMetricExportImportData(xml).items.size());
    }

    @Test
    public void jsonExportReadsBack() throws Exception {
        // Goes through the JSON string and a fresh JSONObject, so the check covers text parsing as
        // well.
        String json = data().toJsonString();
        assertSameAsExported(new SuperMetricExportImportData(new JSONObject(json)).items);
        // A null item list exports as a null string rather than an empty document.
        assertNull(new SuperMetricExportImportData((List<ExportImportItem>) null).toJsonString());
    }
}
