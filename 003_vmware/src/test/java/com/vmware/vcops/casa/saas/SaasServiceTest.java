/*
 * Tests SaasService with its collaborators swapped for anonymous subclasses. The first test hands
 * a PAK version to the service through a SaasHelper override and checks the upgrade decision for a
 * proxy that reports a higher version. The second runs two updates of the cloud proxy document on
 * two threads, using latches so that the second write lands while the first request sits between
 * its read and its write. It then asserts that both changes survive in the stored JSON, which is
 * one string shared by the fake document service and both threads.
 */
package com.vmware.vcops.casa.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxiesDTO;
import com.vmware.vcops.casa.saas.cloudproxy.CloudProxyDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeRequestDTO;
import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyUpgradeStatus;
import com.vmware.vcops.casa.support.MembershipHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The upgrade check compares the cloud proxy's version with the PAK's, part by part from the major
 * version down.
 */
public class SaasServiceTest {

    @Test
    public void proxyNewerThanThePakIsNotUpgraded() {
        CloudProxyPAKDTO pak = new CloudProxyPAKDTO();
        pak.setID("cp-8205");
        pak.setURL("https://pak.example.test/cp-8205.pak");
        pak.setVersion("8.2.0.5");
        final ClusterConnectivityInterfaceDTO iface = new ClusterConnectivityInterfaceDTO();
        iface.setCloudProxyPak(pak);
        SaasService service = new SaasService();
        // Only getClusterConnectivityInterface is overridden, so the PAK built above reaches the
        // service through this one method.
        service.setSaasHelper(new SaasHelper() {
            @Override
            public ClusterConnectivityInterfaceDTO getClusterConnectivityInterface() {
                return iface;
            }
        });
        CloudProxyCheckForUpgradeRequestDTO proxy = new CloudProxyCheckForUpgradeRequestDTO();
        proxy.setUUID("cp-1");
        proxy.setMajorVersion("9");
        proxy.setMinorVersion("0");
        proxy.setReleaseNumber("0");
        proxy.setBuildNumber("1");

        assertFalse(service.checkForCloudProxyUpgrade(proxy).isUpgradeRequired());
    }

    @Test
    public void upgradeStatusAndProxyServerUpdatesAtTheSameTimeAreBothKept() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        CloudProxiesDTO proxies = new CloudProxiesDTO();
        proxies.addProxy("cp-1", new CloudProxyDTO("cp-1"));
        proxies.addProxy("cp-2", new CloudProxyDTO("cp-2"));
        // A one-element array lets the anonymous document service replace the stored JSON. It
        // starts with both proxies, so each update finds its own entry.
        String[] stored = { mapper.writeValueAsString(proxies) };
        // first[0] is set only when the threads start. The overrides compare the calling thread
        // with it to tell the two requests apart.
        Thread[] first = new Thread[1];
        CountDownLatch firstReading = new CountDownLatch(1);
        // firstReading lets the main thread start the second request only after the first has
        // read. secondDistributed frees the first reader once the second has written.
        CountDownLatch secondDistributed = new CountDownLatch(1);
        SaasService service = new SaasService();
        // The first request's read of the document waits (at most a second) for the second
        // request's update.
        service.setDocumentService(new DSDocumentService() {
            @Override
            public <T> T getDocument(DocName docName, Class<T> type) {
                String json = stored[0];
                if (Thread.currentThread() == first[0]) {
                    firstReading.countDown();
                    try {
                        // The wait is timed: if the two service calls exclude each other, the
                        // second cannot write until the first ends. An untimed wait would then
                        // hang both threads.
                        secondDistributed.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the catch cleared.
                        Thread.currentThread().interrupt();
                    }
                }
                try {
                    // This parses the JSON taken before the wait. The first request therefore
                    // works on the document as it stood before the second update.
                    return mapper.readValue(json, type);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public <T> void distributeDocument(T document, DocName docName) {
                try {
                    stored[0] = mapper.writeValueAsString(document);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Only the second request's write opens the latch; the first request's own write
                // must not.
                if (Thread.currentThread() != first[0]) {
                    secondDistributed.countDown();
                }
            }
        });
        service.setMembershipHelper(new MembershipHelper() {
            @Override
            public boolean isAdminSlice() {
                return true;
            }
        });
        CloudProxyUpgradeStatusRequestDTO status = new CloudProxyUpgradeStatusRequestDTO();
        status.setUUID("cp-1");
        status.setUpgradeStatus(CloudProxyUpgradeStatus.RUNNING);
        CloudProxyUpdateProxyServerRequestDTO server = new CloudProxyUpdateProxyServerRequestDTO();
        server.setUUID("cp-2");
        server.setProxyServerIp("proxy.example.test");
        server.setProxyServerPort("3128");

        // The first request runs alone, and the main thread waits up to five seconds for it to
        // read before starting the second.
        first[0] = new Thread(() -> service.updateUpgradeStatus(status));
        first[0].start();
        firstReading.await(5, TimeUnit.SECONDS);
        Thread second = new Thread(() -> service.updateProxyServerConfiguration(server));
        second.start();
        // Bounded joins let a stuck thread fail the assertions instead of blocking the test run.
        first[0].join(5000);
        second.join(5000);

        // A lost update would leave cp-1 without its upgrade status or cp-2 without its proxy
        // server, so both are checked.
        CloudProxiesDTO result = mapper.readValue(stored[0], CloudProxiesDTO.class);
        assertNotNull(result.getCloudproxies().get("cp-1").getUpgradeStatus());
        assertEquals("proxy.example.test", result.getCloudproxies().get("cp-2").getProxyServerIp());
    }
}
