package com.vmware.vcops.platform.metric.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.vmware.vcops.platform.metric.unit.UnitType.UnitValuePair;
import com.vmware.vcops.platform.metric.unit.UnitType.UnitValuesPair;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

public class UnitTypeTest {

    private final UnitDefinition bytes = new UnitDefinition("B", 1, 1, 1, "bytes");
    private final UnitDefinition kb = new UnitDefinition("KB", 2, 1024, 2, "kilobytes");
    private final UnitDefinition mb = new UnitDefinition("MB", 3, 1024, 3, "megabytes");
    private final UnitDefinition gb = new UnitDefinition("GB", 4, 1024, 4, "gigabytes");

    public UnitTypeTest() {
        new UnitType("bytes", new TreeSet<>(Arrays.asList(bytes, kb, mb, gb)));
    }

    @Test
    public void convertsUpAndDownTheScale() {
        UnitValuePair up = kb.convertToHigherRange(3 * 1024 * 1024);
        assertSame(gb, up.unitDefinition);
        assertEquals(3.0, up.value, 0.0);

        UnitValuePair down = kb.autoConvert(0.5);
        assertSame(bytes, down.unitDefinition);
        assertEquals(512.0, down.value, 0.0);

        UnitValuePair between = mb.convertToUnit(kb, 3072);
        assertEquals(3.0, between.value, 0.0);
        assertSame(mb, between.unitDefinition);
    }

    @Test
    public void convertsAllValuesToTheHighestCommonUnit() {
        UnitValuesPair pair = bytes.convertToHigherRange(Arrays.asList(2048.0, null, 4096.0 * 1024));
        assertSame(kb, pair.unitDefinition);
        assertEquals(Arrays.asList(2.0, null, 4096.0), pair.values);
    }
}
