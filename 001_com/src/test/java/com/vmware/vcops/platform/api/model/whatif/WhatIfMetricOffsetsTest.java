/*
 * offsets maps four time stamps to absolute offsets: 5 an hour ago, then 10, NaN and 20 an hour
 * and more ahead. The tests check what removeNoValues, cleanData and toDataPointList keep. They
 * also check that setMetricId changes the id but keeps the name.
 */
package com.vmware.vcops.platform.api.model.whatif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.MetricValueUnitType;
import com.galvarex.alive.common.dataobject.OffsetValue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class WhatIfMetricOffsetsTest {

    /**
     * Both values are fixed at class load, an hour either side of now, so past and future stay
     * apart while the tests run.
     */
    private static final long FUTURE = System.currentTimeMillis() + 3_600_000L;
    private static final long PAST = System.currentTimeMillis() - 3_600_000L;

    private static WhatIfMetricOffsets offsets() {
        TreeMap<Long, OffsetValue> values = new TreeMap<>();
        values.put(PAST, new OffsetValue(MetricValueUnitType.ABSOLUTE, 5.0));
        values.put(FUTURE, new OffsetValue(MetricValueUnitType.ABSOLUTE, 10.0));
        values.put(FUTURE + 1000, new OffsetValue(MetricValueUnitType.ABSOLUTE, Double.NaN));
        values.put(FUTURE + 2000, new OffsetValue(MetricValueUnitType.ABSOLUTE, 20.0));
        return new WhatIfMetricOffsets(new MetricIdName(7, "cpu|demand"), values);
    }

    @Test
    public void onlyFutureOffsetsWithValuesAreKept() {
        WhatIfMetricOffsets offsets = offsets();
        assertTrue(offsets.hasData());
        // After this step and toDataPointList, only FUTURE and FUTURE + 2000 remain: the past
        // entry and the NaN entry are gone.
        offsets.removeNoValues();
        DataPointList points = offsets.toDataPointList();
        assertArrayEquals(new long[] { FUTURE, FUTURE + 2000 }, points.getTimeStamps());
        // A delta of 0.0 demands exact values.
        assertArrayEquals(new double[] { 10.0, 20.0 }, points.getValues(), 0.0);

        // The map is sorted by time, so its first entry is FUTURE with 10.
        Map<MetricValueUnitType, Double> first = offsets.toOffsetsWithUnitType().firstEntry().getValue();
        assertEquals(Double.valueOf(10.0), first.get(MetricValueUnitType.ABSOLUTE));
    }

    @Test
    public void cleaningBlanksTheValuesOfTheFutureOffsets() {
        WhatIfMetricOffsets offsets = offsets();
        offsets.cleanData();
        // Four entries become two, FUTURE among them with a NaN value, and hasData then reports
        // false.
        assertEquals(2, offsets.toOffsetValueMap().size());
        assertTrue(offsets.toOffsetValueMap().get(FUTURE).value.isNaN());
        assertFalse(offsets.hasData());

        offsets.setMetricId(9);
        assertEquals(new MetricIdName(9, "cpu|demand"), offsets.getMetricIdName());
    }

    @Test
    public void anOffsetWithoutValueDropsItsTimeStampToo() {
        TreeMap<Long, OffsetValue> values = new TreeMap<>();
        // A null value drops its time stamp as well, so stamps and values keep the same length:
        // one each.
        values.put(FUTURE, new OffsetValue(MetricValueUnitType.ABSOLUTE, null));
        values.put(FUTURE + 1000, new OffsetValue(MetricValueUnitType.ABSOLUTE, 10.0));
        DataPointList points = new WhatIfMetricOffsets(new MetricIdName(7, "cpu|demand"), values).toDataPointList();
        assertArrayEquals(new long[] { FUTURE + 1000 }, points.getTimeStamps());
        assertArrayEquals(new double[] { 10.0 }, points.getValues(), 0.0);
    }
}
