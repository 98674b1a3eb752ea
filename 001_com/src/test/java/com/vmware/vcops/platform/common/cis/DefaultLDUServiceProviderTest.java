/*
 * Writes a cis.properties file and checks the LDU service parsed from it. In hosts, LDU entries
 * are split by semicolons, and each entry is an LDU id followed by comma-separated URIs. resources
 * uses the same form with resource UUIDs. The second test reads a file by path through
 * MockLDUService and expects federation to be off when its key is absent.
 */
package com.vmware.vcops.platform.common.cis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.federation.LDUService;
import com.vmware.vcops.platform.common.LDUID;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The LDU service that the platform gets from USER_CONF/cis.properties: this LDU's id, its peers
 * and which LDU holds which resource.
 */
public class DefaultLDUServiceProviderTest {

    @Rule
    public TemporaryFolder conf = new TemporaryFolder();

    @Test
    public void readsLduIdsPeersAndResourceMapping() throws Exception {
        UUID r1 = UUID.randomUUID();
        UUID r2 = UUID.randomUUID();
        // Trace: ldu1 gets the two URIs on ports 8080 and 8081, and ldu2 gets one URI on 9090. r1
        // is held by ldu1 and r2 by ldu2.
        Files.write(new File(conf.getRoot(), "cis.properties").toPath(), Arrays.asList(
                "MY_LDUID=ldu1",
                "hosts=ldu1,http://localhost:8080/a,http://localhost:8081/a;ldu2,http://localhost:9090/b",
                "resources=ldu1," + r1 + ";ldu2," + r2,
                "enableLDUFederation=true"), StandardCharsets.UTF_8);
        // USER_CONF points at the folder only while getLDUService runs. It is restored before the
        // assertions, so a failing assertion cannot leave it changed.
        String previous = System.getProperty("USER_CONF");
        System.setProperty("USER_CONF", conf.getRoot().getPath());
        LDUService service;
        try {
            service = new DefaultLDUServiceProvider().getLDUService();
        } finally {
            if (previous == null) {
                System.clearProperty("USER_CONF");
            } else {
                System.setProperty("USER_CONF", previous);
            }
        }

        assertEquals(new LDUID("ldu1"), service.getThisLDUId());
        assertTrue(service.isLDUFederationEnabled());
        Map<LDUID, List<URI>> peers = service.getPeerLDUConnectionInfo();
        assertEquals(Arrays.asList(URI.create("http://localhost:8080/a"), URI.create("http://localhost:8081/a")),
                peers.get(new LDUID("ldu1")));
        assertEquals(1, peers.get(new LDUID("ldu2")).size());
        // Asking only for r2 is expected to give a map with ldu2 alone. ldu1 holds none of the
        // requested resources, so it is left out.
        assertEquals(Collections.singletonMap(new LDUID("ldu2"), Collections.singletonList(r2)),
                service.getLDUForResources(Collections.singletonList(r2)));
    }

    @Test
    public void federationIsOffWhenItsKeyIsMissing() throws Exception {
        File file = new File(conf.getRoot(), "cis.properties");
        Files.write(file.toPath(), Arrays.asList("MY_LDUID=ldu1"), StandardCharsets.UTF_8);

        // MockLDUService is given the file path directly, so USER_CONF is not set in this test.
        assertFalse(new MockLDUService(file.getPath()).isLDUFederationEnabled());
    }
}
