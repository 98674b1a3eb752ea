/*
 * Checks MetricKey parsing, formatting, equality, ordering and validation. Keys are '|'-separated
 * nodes, each with an optional ':' instance part, and a key built node by node must match its
 * parsed form.
 */
package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MetricKeyTest {

    @Test
    public void parseAndFormatRoundTripWithInstances() {
        // Splits on '|' into two nodes; only the first ':' in a node ends its name, so the
        // instance keeps "scsi0:1".
        MetricKey key = MetricKey.parseMetricKey("virtualDisk:scsi0:1|totalLatency");
        assertEquals(2, key.getNodes().size());
        assertEquals("virtualDisk", key.getNodes().get(0).name);
        assertEquals("scsi0:1", key.getNodes().get(0).instName);
        assertNull(key.getNodes().get(1).instName);
        assertEquals("virtualDisk:scsi0:1|totalLatency", key.getMetric());
        // getMetric keeps instance parts, getAttribute drops them, and getMetricName is the last
        // node's name.
        assertEquals("virtualDisk|totalLatency", key.getAttribute());
        assertEquals("totalLatency", key.getMetricName());
        assertTrue(key.isInstanced());

        MetricKey plain = MetricKey.parseMetricKey("cpu|usage_average");
        assertFalse(plain.isInstanced());
        assertEquals("cpu|usage_average", plain.toString());
    }

    @Test
    public void builtAndParsedKeysAreOneMapKey() {
        // Built from the same nodes as the parsed string, so equals and hashCode must agree for
        // the map lookup to succeed.
        MetricKey built = new MetricKey(new MetricKey.NodeList().add("virtualDisk", "scsi0:1")).add("totalLatency");
        Map<MetricKey, String> values = new HashMap<MetricKey, String>();
        values.put(built, "v");
        assertEquals("v", values.get(MetricKey.parseMetricKey("virtualDisk:scsi0:1|totalLatency")));

        MetricKey property = new MetricKey(true, "summary", "rpo");
        assertTrue(property.isProperty());
        // The property flag is not part of equality or ordering: the property key equals the plain
        // one and compares as 0 with it.
        assertEquals(new MetricKey("summary", "rpo"), property);
        assertEquals(0, property.compareTo(MetricKey.parseMetricKey("summary|rpo")));
        assertTrue(new MetricKey("a", "b").compareTo(new MetricKey("a", "c")) < 0);
    }

    @Test
    public void validateRejectsEmptyNodes() {
        MetricKey.parseMetricKey("cpu|usage").validate();
        try {
            MetricKey.parseMetricKey("cpu||usage").validate();
            fail("an empty node name must be rejected");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
