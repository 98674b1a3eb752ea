/*
 * Checks that a failed read of the upgrade orchestrator document inside
 * SingleNodeOrchestrator.newInstance leaves the PAK ID free, so a second call with the same ID
 * succeeds. The anonymous PakSupport throws on its first document read and returns an empty
 * document on every later read. The anonymous PakService hands out that PakSupport. The PAK IDs
 * that SingleNodeOrchestrator keeps statically are cleared after each test.
 */
package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * Registering a PAK ID with the single node orchestrator.
 */
public class SingleNodeOrchestratorTest {

    private static final String PAK_ID = "MyAdapter-1";

    @After
    public void clearPakIDs() {
        // The IDs are static, so without this they would carry over from one test into the next.
        SingleNodeOrchestrator.clearPakIDs();
    }

    @Test
    public void installCanBeRetriedAfterTheOrchestratorDocumentCouldNotBeRead() {
        final PakSupport pakSupport = new PakSupport() {
            // Set to false before the throw, so exactly the first read fails and the retry gets a
            // document.
            private boolean storeDown = true;

            @Override
            UpgradeOrchestratorDocument retrieveUpgradeOrchestratorDocument() {
                if (storeDown) {
                    storeDown = false;
                    throw new IllegalStateException("document store not reachable");
                }
                return new UpgradeOrchestratorDocument();
            }
        };
        PakService pakService = new PakService() {
            @Override
            PakSupport getPakSupport() {
                return pakSupport;
            }
        };
        try {
            SingleNodeOrchestrator.newInstance(PAK_ID, pakService, new PakProps(),
                    Collections.<UpgradeOperation>emptyList());
            fail("the document read failure should reach the caller");
        } catch (IllegalStateException expected) {
            // the install request fails; the store comes back for the retry
        }

        // Same PAK ID as the failed call; the test expects a non-null instance, not an exception
        // for a duplicate ID.
        assertNotNull(SingleNodeOrchestrator.newInstance(PAK_ID, pakService, new PakProps(),
                Collections.<UpgradeOperation>emptyList()));
    }
}
