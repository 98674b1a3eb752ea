/*
 * Checks transformMKey on five keys. Legacy metric keys of the VMWARE adapter are renamed per
 * resource kind, and a dropped key comes back as null. Keys with no rule, or from another adapter,
 * come back unchanged.
 */
package com.vmware.vcops.platform.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MetricKeyTransformationUtilTest {

    @Test
    public void renamesOldKeysPerAdapterAndResourceKind() {
        assertEquals("cpu|timeRemaining", MetricKeyTransformationUtil.transformMKey("VMWARE", "HostSystem", "TIMEREMAINING|cpu"));
        // The instance parts scsi0 and d1 pass through; only the demand segment is renamed.
        assertEquals("disk:scsi0|diskdemand:d1",
                MetricKeyTransformationUtil.transformMKey("VMWARE", "VirtualMachine", "disk:scsi0|demand:d1"));
        assertNull("dropped old metric", MetricKeyTransformationUtil.transformMKey("VMWARE", "HostSystem", "stress|cpu"));
        assertEquals("cpu|usage", MetricKeyTransformationUtil.transformMKey("VMWARE", "HostSystem", "cpu|usage"));
        assertEquals("stress|cpu", MetricKeyTransformationUtil.transformMKey("OTHER", "HostSystem", "stress|cpu"));
    }
}
