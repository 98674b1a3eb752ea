/*
 * Writes one set of settings files into a class-wide temporary folder before any test runs, points
 * three system properties at it, and checks what the static loaders read back. Both tests share
 * these files. restore resets the platform environment to its default instance and then puts back
 * the saved properties. The second test also expects renameSlice to write into the instance
 * overlay file and to leave the base file as it was.
 */
package com.vmware.vcops.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings loaders: auth.properties and sharding.properties under ALIVE_BASE/user/conf, the
 * platform properties with their per-instance overlay under USER_CONF, and controller.properties.
 */
public class ConfigLoadersTest {

    @ClassRule
    public static TemporaryFolder base = new TemporaryFolder();

    /**
     * KEYS and previous are parallel arrays: previous[i] holds the value that KEYS[i] had before
     * the class ran, or null when it was unset.
     */
    private static final String[] KEYS = {"ALIVE_BASE", "USER_CONF", "CONTROLLER_CONF"};
    private static final String[] previous = new String[KEYS.length];

    /**
     * Parent directories are created first because Files.write fails when the directory does not
     * exist. The lines are joined with "\n" and have no trailing newline, which Properties.load
     * accepts.
     */
    private static void write(File file, String... lines) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void writeSettings() throws IOException {
        File root = base.getRoot();
        for (int i = 0; i < KEYS.length; i++) {
            // The old values are saved before any property is overwritten. The array is static
            // because @BeforeClass and @AfterClass methods are static.
            previous[i] = System.getProperty(KEYS[i]);
        }
        System.setProperty("ALIVE_BASE", root.getPath());
        System.setProperty("USER_CONF", new File(root, "conf").getPath());
        System.setProperty("CONTROLLER_CONF", new File(root, "controller").getPath());
        // Each file sets only some of its keys. The keys it leaves out keep their defaults, which
        // the first test checks: a 25-second LDAP read timeout and a lock wait interval of 10.
        write(new File(root, "user/conf/auth.properties"), "userSessionExpiryPeriodInMillis=60000",
                "enableNestedGroupSearch=false");
        write(new File(root, "user/conf/sharding.properties"), "lockExpirationInterval=30", "lockUpdateInterval=15");
        write(new File(root, "conf/platform/platform.properties"), "sliceName=node-a", "debugMode=false");
        // platform-7.properties is the overlay for instance id "7". It sets debugMode=true over
        // the base file's false and leaves sliceName to the base file.
        write(new File(root, "conf/platform/platform-7.properties"), "debugMode=true");
        write(new File(root, "controller/controller.properties"), "isRealTimeMonitoringSupported=true");
    }

    @AfterClass
    public static void restore() {
        // The environment is reset to the default instance before the properties are restored, so
        // instance "7", chosen in the second test, does not stay selected for later test classes
        // in the same JVM.
        PlatformEnvironment.initialize(PlatformEnvironment.DEFAULT_INSTANCE_ID);
        for (int i = 0; i < KEYS.length; i++) {
            if (previous[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], previous[i]);
            }
        }
    }

    @Test
    public void readsFileValuesAndKeepsDefaultsForTheRest() {
        assertEquals(60000, AuthProperties.getUserSessionExpiryPeriodInMillis());
        // 25 seconds is 25000 ms. auth.properties does not set this key, so the default is
        // expected.
        assertEquals(TimeUnit.SECONDS.toMillis(25), AuthProperties.getLdapReadTimeoutInMillis());
        assertFalse(AuthProperties.isNestedGroupSearchEnabled());

        assertEquals(30, ShardingProperties.getLockExpirationInterval());
        assertEquals(15, ShardingProperties.getLockUpdateInterval());
        assertEquals(10, ShardingProperties.getWaitingForLockInterval());

        assertTrue(RealTimeConfig.isRealtimeMonitoringSupported());
    }

    @Test
    public void platformPropertiesOverlayInstanceFileAndStoreIntoIt() throws IOException {
        // Instance "7" is expected to read sliceName from the base file and debugMode from the
        // overlay.
        PlatformEnvironment.initialize("7");
        assertEquals("node-a", PlatformEnvironment.getSliceName());
        assertTrue("instance file overrides the base file", PlatformEnvironment.isDebugMode());

        // After the rename, both files are read directly: the overlay is expected to hold node-b,
        // while the base file still says node-a.
        assertTrue(PlatformEnvironment.renameSlice("node-b"));
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(new File(base.getRoot(), "conf/platform/platform-7.properties"))) {
            stored.load(in);
        }
        assertEquals("node-b", stored.getProperty("sliceName"));
        Properties baseFile = new Properties();
        try (FileInputStream in = new FileInputStream(new File(base.getRoot(), "conf/platform/platform.properties"))) {
            baseFile.load(in);
        }
        assertEquals("node-a", baseFile.getProperty("sliceName"));
    }
}
