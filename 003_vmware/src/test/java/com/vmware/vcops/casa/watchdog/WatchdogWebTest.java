/*
 * Enables and then disables the analytics service's watchdog through PUT requests, each expected
 * to answer 204. An action spelled with a capital letter gets 500, so the action name is matched
 * case-sensitively.
 */
package com.vmware.vcops.casa.watchdog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The watchdog switch of the started service, through the watchdog script's stand-in.
 */
public class WatchdogWebTest extends CasaWebTestBase {

    @Test
    public void switchesTheWatchdogOfAService() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        assertEquals(204, send("PUT", "/watchdog/slice/service/analytics/enable", null, "Authorization", admin).statusCode());
        assertEquals(204, send("PUT", "/watchdog/slice/service/analytics/disable", null, "Authorization", admin).statusCode());
        // The only difference from the first request is the capital E.
        assertEquals(500, send("PUT", "/watchdog/slice/service/analytics/Enable", null, "Authorization", admin).statusCode());
    }
}
