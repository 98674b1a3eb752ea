/*
 * Writes web.properties and gemfire.properties into a temporary folder, points WEB_CONF and
 * USER_CONF at it, and checks what WebProperties.loadProperties reads. Intervals are expected in
 * milliseconds, the locale list is split on commas, and the locators are split into host and port
 * pairs. A locator without a port is expected to raise IllegalArgumentException, and a missing
 * WEB_CONF folder makes loadProperties return false. After each test, USER_CONF is restored to the
 * value it had when the test instance was created, and WEB_CONF is cleared.
 */
package com.vmware.vcops.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebPropertiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Read when the test instance is created, which is before the test changes it, so restore can
     * put the outside value back.
     */
    private final String userConf = System.getProperty("USER_CONF");

    @After
    public void restore() {
        System.clearProperty("WEB_CONF");
        if (userConf == null) {
            System.clearProperty("USER_CONF");
        } else {
            System.setProperty("USER_CONF", userConf);
        }
    }

    private void write(String name, String text) throws Exception {
        try (FileWriter w = new FileWriter(new File(folder.getRoot(), name))) {
            w.write(text);
        }
    }

    @Test
    public void loadsTheWebSettingsAndTheLocatorsOfTheCluster() throws Exception {
        System.setProperty("WEB_CONF", folder.getRoot().getPath());
        System.setProperty("USER_CONF", folder.getRoot().getPath());
        write("web.properties", "ldapSyncInterval=2\nlicenseCacheUpdateInterval=0\nallowAdapterInstanceRegistrationForVA=true\n"
                + "supportedLocales=en, zh-TW\nmaxMetricsPerAlertToPlot=7\n");
        write("gemfire.properties", "locators=node1.example.com:10334,localhost:10335\n");

        WebProperties props = new WebProperties();
        assertTrue(props.loadProperties());
        // ldapSyncInterval=2 is read as hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2L * 60 * 60 * 1000, props.getLdapSyncInterval());
        // licenseCacheUpdateInterval=0 is expected to give 24 hours, 86,400,000 ms, so zero is not
        // kept as it stands.
        assertEquals(24 * 60 * 60 * 1000, props.getLicenseCacheUpdateInterval());
        assertTrue(props.isAdapterInstanceModificationtionAllowedForVA());
        // The value "en, zh-TW" gives the two entries without the space after the comma.
        assertEquals(new HashSet<String>(Arrays.asList("en", "zh-TW")), props.getSupportedLocales());
        assertEquals(7, props.getMaxMetricsPerAlertToPlot());
        assertEquals(2, props.getPlatformExecutors().size());
        // Each locator is split at its colon into host and port, and the list keeps the file's
        // order.
        assertEquals("node1.example.com", props.getPlatformExecutors().get(0).getfirst());
        assertEquals(Integer.valueOf(10335), props.getPlatformExecutors().get(1).getsecond());

        write("gemfire.properties", "locators=node1.example.com\n");
        try {
            props.loadProperties();
            fail("a locator without a port was taken");
        } catch (IllegalArgumentException expected) {
            // a locator without a port
        }
        // A folder that does not exist yields false rather than an exception.
        System.setProperty("WEB_CONF", new File(folder.getRoot(), "missing").getPath());
        assertFalse(props.loadProperties());
    }
}
