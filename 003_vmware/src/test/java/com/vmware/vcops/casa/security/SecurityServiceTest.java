package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.http.HttpEntity;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

/**
 * Cluster key distribution from the admin slice to the other members.
 */
public class SecurityServiceTest {

    @Test(timeout = 10000)
    public void clusterKeyUploadToADownMemberGivesUpAfterTheRetryStrategy() {
        final AtomicInteger rounds = new AtomicInteger();
        SecurityService service = new SecurityService() {
            @Override
            public HttpMapResponse[] execute(String[] hosts, String relativeUrl, HttpEntity<?> requestEntity) {
                rounds.incrementAndGet();
                return new HttpMapResponse[] { new HttpMapResponse(503, null, null, hosts[0]) };
            }
        };
        service.setCasaClusterManager((CasaClusterManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { CasaClusterManager.class }, (proxy, method, args) -> new HashSet<>(Arrays.asList("node-2"))));
        service.setMembershipHelper(new MembershipHelper() {
            @Override
            public String findAdminSlicePublicIp() {
                return "node-1";
            }
        });
        service.setFailureRecoveryUtility(new FailureRecoveryUtility(3, 1));
        service.setClusterKeyFilePath("cluster.key");

        try {
            service.distributeClusterKeyFile();
            fail("a member that never takes the key must fail the distribution");
        } catch (CasaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("node-2"));
        }
        assertEquals(3, rounds.get());
    }
}
