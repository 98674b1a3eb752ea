/*
 * Tests AlertBase equality and hashing: alerts with the same alert ID on different resources are
 * equal, and an alert without an ID equals one on the same resource, with an equal hash code, so a
 * HashSet treats each pair as one alert.
 */
package com.galvarex.alive.common.dataobject.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class AlertBaseTest {

    @Test
    public void alertsEqualByAlertIdOrByResourceAreOneInAHashSet() {
        XDBDocumentID alertId = new XDBDocumentID("ldu-1");
        TierAlert onFirstResource = new TierAlert(1, 0L);
        onFirstResource.setAlertID(alertId);
        onFirstResource.setResourceId(1);
        TierAlert onSecondResource = new TierAlert(1, 0L);
        onSecondResource.setAlertID(alertId);
        onSecondResource.setResourceId(2);
        TierAlert withoutAlertId = new TierAlert(1, 0L);
        withoutAlertId.setResourceId(1);

        Set<AlertBase> alerts = new HashSet<AlertBase>();
        alerts.add(onFirstResource);
        // Same alert ID, different resource.
        assertTrue(alerts.contains(onSecondResource));
        // No alert ID, but the same resource 1.
        assertTrue(alerts.contains(withoutAlertId));
        // The hash codes must match, or HashSet.contains would look in the wrong bucket and miss
        // the equal alert.
        assertEquals(onFirstResource.hashCode(), withoutAlertId.hashCode());
    }
}
