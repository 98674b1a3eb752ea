/*
 * Exercises the createVimClient overloads against a VcStandInServer: a login with no expected
 * thumbprint, a new session cloned from an existing client, and a client attached to an existing
 * session key. It also covers a mismatched thumbprint, a wrong password and a connection without
 * credentials. Session counts on the server show which calls log in.
 */
package com.vmware.vcops.vlsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.standin.VcStandInServer;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;

import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VimClientFactoryTest {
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
    public void logsInTrustingTheFirstThumbprintAndClonesTheSession() throws Exception {
        VimClient client = VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), "admin", "secret", false, null);
        // With a null expected thumbprint the client takes the server's.
        assertEquals(vc.getThumbprint(), client.getvCenterThumbprint());
        String first = client.getSessionManager().getCurrentSession().getKey();
        assertEquals(1, vc.getSessionKeys().size());

        // Cloning logs in again, so the server now holds two distinct sessions.
        VimClient clone = VimClientFactory.getInstance().createVimClient(new URI(vc.getSdkUrl()), client, false, null);
        String second = clone.getSessionManager().getCurrentSession().getKey();
        assertNotEquals(first, second);
        assertEquals(2, vc.getSessionKeys().size());

        // Passing the session key joins that session instead of opening a third.
        VimClient byCookie = VimClientFactory.getInstance().createVimClient(new URI(vc.getSdkUrl()), second, false, null);
        assertEquals(second, byCookie.getSessionManager().getCurrentSession().getKey());
    }

    @Test
    public void refusesAServerOtherThanTheExpectedOneAndABadPassword() throws Exception {
        try {
            // A thumbprint that differs from the server's.
            VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), false, "00:11:22:33:44:55:66:77:88:99:AA:BB:CC:DD:EE:FF:00:11:22:33");
            fail("a server with another certificate was trusted");
        } catch (UndeclaredThrowableException expected) {
            // The SSL failure comes wrapped in UndeclaredThrowableException, so the cause is
            // checked.
            assertTrue(expected.getCause() instanceof SSLException);
        }
        try {
            VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), "admin", "wrong", false, vc.getThumbprint());
            fail("a wrong password logged in");
        } catch (InvalidLogin expected) {
            // The failed login leaves no session on the server.
            assertEquals(0, vc.getSessionKeys().size());
        }
        VimClient client = VimClientFactory.getInstance().createVimClient(vc.getSdkUrl(), false, vc.getThumbprint());
        // Without credentials the client connects but holds no session.
        assertNull(client.getSessionManager().getCurrentSession());
    }
}
