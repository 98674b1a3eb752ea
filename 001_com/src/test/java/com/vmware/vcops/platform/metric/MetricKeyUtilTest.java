package com.vmware.vcops.platform.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.adapter3.MetricKey;

import org.junit.Test;

public class MetricKeyUtilTest {

    @Test
    public void splitsAndRebuildsInstancedKeys() {
        String key = "disk:scsi0|partition:p1|usage";
        assertEquals("usage", MetricKeyUtil.getMetricName(key));
        assertEquals("scsi0:p1", MetricKeyUtil.getDelimitedInstanceIds(key));

        MetricKey mk = MetricKey.parseMetricKey("net|nic:eth0|traffic|bytes");
        assertEquals(Integer.valueOf(2), MetricKeyUtil.getFirstInstanceNamePosition(mk));
        assertEquals("net|nic:eth0", MetricKeyUtil.getInstancedElementsPrefix(mk));
        assertNull(MetricKeyUtil.getFirstInstanceNamePosition(MetricKey.parseMetricKey("cpu|usage")));

        assertEquals("*|_G_=a:7|_H_=b|Metric=c",
                MetricKeyUtil.constructMetricKeyFromInstanceIds("*|<G>=a|<H>=b|Metric=c", ":7"));
    }
}
