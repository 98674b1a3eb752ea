/*
 * Checks that VcSessions records the session keys of a vCenter as a serialized Set in the work
 * folder. A new instance configured the same way ends the sessions left in that file when it
 * creates its own. terminateSession removes a session from both the file and the server.
 */
package com.vmware.vcops.vlsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vim.standin.VcStandInServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VcSessionsTest {
    @Rule
    public TemporaryFolder work = new TemporaryFolder();
    private VcStandInServer vc;

    @Before
    public void startVc() throws Exception {
        // ADAPTER_HOME points at the temporary folder for the test and is cleared in stopVc.
        System.setProperty("ADAPTER_HOME", work.getRoot().getPath());
        vc = new VcStandInServer("admin", "secret");
        vc.start();
    }

    @After
    public void stopVc() {
        vc.stop();
        System.clearProperty("ADAPTER_HOME");
    }

    private VcSessions configured() {
        // Name vc/one and number 7 give the file name part vcone7 that recorded() reads.
        VcSessions sessions = new VcSessions(new InstanceLoggerFactory(), "vc/one", 7, work.getRoot().getPath());
        sessions.configure(vc.getSdkUrl());
        return sessions;
    }

    @SuppressWarnings("unchecked")
    private Set<String> recorded() throws Exception {
        // The file name is si, then vcone7, then the hash code of the SDK URL.
        File file = new File(work.getRoot(), "si" + "vcone7" + vc.getSdkUrl().hashCode());
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return (Set<String>) in.readObject();
        } finally {
            in.close();
        }
    }

    @Test
    public void recordsSessionsAndEndsThoseLeftFromThePreviousRun() throws Exception {
        VimClient first = configured().createSession(vc.getSdkUrl(), "admin", "secret", false, false, null);
        String firstKey = first.getSessionManager().getCurrentSession().getKey();
        assertEquals(Set.of(firstKey), recorded());

        // a restart: the session of the previous run is terminated, the new one recorded
        VcSessions restarted = configured();
        VimClient second = restarted.createSession(vc.getSdkUrl(), "admin", "secret", false, false, null);
        String secondKey = second.getSessionManager().getCurrentSession().getKey();
        // The server holds only the new session, so the one from the previous run was ended.
        assertEquals(Set.of(secondKey), vc.getSessionKeys());
        assertEquals(Set.of(secondKey), recorded());

        restarted.terminateSession(second);
        // Terminating empties the record and logs the session out on the server.
        assertTrue(recorded().isEmpty());
        assertFalse(vc.getSessionKeys().contains(secondKey));
    }
}
