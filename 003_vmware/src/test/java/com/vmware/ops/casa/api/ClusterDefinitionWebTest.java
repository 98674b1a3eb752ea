package com.vmware.ops.casa.api;

import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

import com.vmware.vcops.casa.security.SecurityRole;
import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The cluster definition API of ops/casa through the started service: a dry run validates the
 * definition and refuses to configure a cluster anywhere but on its master node.
 */
public class ClusterDefinitionWebTest extends CasaWebTestBase {

    @Test
    public void dryRunRefusesAClusterWhoseMasterIsAnotherNode() throws Exception {
        HttpResponse<String> dry = send("POST", "/public/cluster", "{\"dry-run\":true,\"admin_password\":\"x\",\"master\":{\"name\":\"m\",\"address\":\"other-node.invalid\"}}",
                "Authorization", bearer(SecurityRole.ADMIN_USER));
        assertTrue(dry.body(), dry.statusCode() >= 400);
        assertTrue(dry.body(), dry.body().contains("\"error_message_key\""));
        assertTrue(dry.body(), dry.body().contains("cluster.definition.validation.run.on.master"));
    }
}
