package com.vmware.vcops.casa.saas;

import static org.junit.Assert.assertFalse;

import com.vmware.vcops.casa.saas.cloudproxy.upgrade.CloudProxyCheckForUpgradeRequestDTO;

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
}
