/*
 * Tests that a failure to build the suite API client reaches the caller of
 * `getVersionInfoFromVrops`. The test writes the maintenance user and gemfire properties under a
 * temporary `ALIVE_BASE`. It then overrides `createClient` to throw one known exception and
 * expects a RuntimeException whose cause is that same object. The old `ALIVE_BASE` is restored
 * afterwards.
 */
package com.vmware.vcops.adapter3.hcm.client;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.vmware.ops.api.client.Client;
import com.vmware.vrops.logging.AdapterLoggerFactory;

/** The suite API client's login. */
public class SuiteClientTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void aLoginThatFailsTwiceReachesTheCaller() throws Exception {
        // The settings go in user/conf under the folder that `ALIVE_BASE` names.
        File conf = new File(home.getRoot(), "user" + File.separator + "conf");
        conf.mkdirs();
        Files.write(new File(conf, "maintenanceuser.properties").toPath(),
                "username=admin\npassword=secret\nencrypted=false\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(conf, "gemfire.properties").toPath(), "locators=127.0.0.1\n".getBytes(StandardCharsets.UTF_8));
        // Kept so that the setting can be restored after the test.
        String aliveBase = System.getProperty("ALIVE_BASE");
        System.setProperty("ALIVE_BASE", home.getRoot().getPath());
        // One instance, so `assertSame` can tell it apart from any other exception.
        final RuntimeException unreachable = new RuntimeException("unreachable");
        try {
            SuiteClient suiteClient = new SuiteClient(new AdapterLoggerFactory()) {
                @Override
                public Client createClient(String url, String username, String password) {
                    throw unreachable;
                }
            };
            suiteClient.getVersionInfoFromVrops();
            // `fail` throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail("no client, yet no exception");
        } catch (RuntimeException e) {
            assertSame(unreachable, e.getCause());
        } finally {
            // The property is cleared when there was none before, since `System.setProperty`
            // rejects a null value.
            if (aliveBase == null) {
                System.clearProperty("ALIVE_BASE");
            } else {
                System.setProperty("ALIVE_BASE", aliveBase);
            }
        }
    }
}
