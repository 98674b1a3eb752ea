/*
 * Checks that getProviderClient opens one inventory service session for a logged-in VimClient and
 * that logging out of the provider client ends it.
 */
package com.vmware.vcops.vlsi;

import static org.junit.Assert.assertEquals;

import com.vmware.vim.query.client.provider.ProviderClient;
import com.vmware.vim.standin.VcStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VimQueryProviderClientFactoryTest {
    private VcStandInServer vc;

    @Before
    public void startVc() throws Exception {
        vc = new VcStandInServer("admin", "secret");
        vc.start();
    }

    @After
    public void stopVc() {
        vc.stop();
    }

    @Test
    public void logsIntoTheInventoryServiceOfTheCatalogWithATicket() throws Exception {
        VimClient client = VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), "admin", "secret", false, null);
        ProviderClient provider = VimQueryProviderClientFactory.getProviderClient(client);
        // Exactly one inventory session exists after the provider client is created.
        assertEquals(1, vc.getInventorySessions().size());
        provider.getAuthenticationManager().logout();
        assertEquals(0, vc.getInventorySessions().size());
    }
}
