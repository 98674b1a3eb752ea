/*
 * Sets last-modified time 1234 on fresh settings and checks that clone returns the same value.
 */
package com.vmware.vcops.platform.api.model.policy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CapacityTimeRemainingSettingsTest {

    @Test
    public void cloneKeepsTheLastModifiedTime() {
        CapacityTimeRemainingSettings settings = new CapacityTimeRemainingSettings();
        settings.setLastModifiedTime(1234L);
        assertEquals(1234L, settings.clone().getLastModifiedTime());
    }
}
