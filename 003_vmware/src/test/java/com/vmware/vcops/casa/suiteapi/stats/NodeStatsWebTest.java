package com.vmware.vcops.casa.suiteapi.stats;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The node statistics of the started service: no cluster member, so no counts to ask the suite-api for.
 */
public class NodeStatsWebTest extends CasaWebTestBase {

    @Test
    public void countsNothingWithoutMembers() throws Exception {
        HttpResponse<String> counts = send("GET", "/stats/counts", null, "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertEquals(counts.body(), 200, counts.statusCode());
        assertEquals(0, new JSONArray(counts.body()).length());
    }
}
