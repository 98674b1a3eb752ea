package com.vmware.vcops.casa.deployment.cluster;

import static org.junit.Assert.assertEquals;

import java.net.http.HttpResponse;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The Cassandra group of the started service (its Cassandra is the stand-in of stubs/casa/bin): the
 * nodes counted from nodetool status, and no compaction of a keyspace that doesn't exist.
 */
public class CassandraWebTest extends CasaWebTestBase {

    @Test
    public void countsTheUpNodesAndCompactsOnlyKnownTables() throws Exception {
        String admin = bearer(SecurityRole.ADMIN_USER);
        HttpResponse<String> status = send("GET", "/cassandra/cluster/status", null, "Authorization", admin);
        assertEquals(status.body(), 200, status.statusCode());
        long up = status.body().lines().filter(line -> line.startsWith("UN")).count();
        HttpResponse<String> count = send("GET", "/cassandra/cluster/nodescount", null, "Authorization", admin);
        assertEquals(count.body(), String.valueOf(up), count.body().trim());

        HttpResponse<String> compact = send("POST", "/cassandra/slice/compact/nosuchkeyspace/t", null, "Authorization", admin);
        assertEquals(compact.body(), 404, compact.statusCode());
        assertEquals("table not found in cassandra", compact.body());
    }
}
