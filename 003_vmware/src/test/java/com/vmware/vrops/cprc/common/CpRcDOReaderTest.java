/*
 * Writes a configuration DO with CpRcCommon.write and reads it back with CpRcDOReader, checking
 * that every field set before the write survives. It then checks that a truncated JSON file and a
 * path that does not exist both read as null. TemporaryFolder gives each test a fresh directory
 * and removes it afterwards.
 */
package com.vmware.vrops.cprc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cloud-proxy DO files: what the agent writes reads back, and a missing or damaged file reads
 * as no document, which the cloud-proxy loops take as "not configured yet".
 */
public class CpRcDOReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenDocumentReadsBack() {
        // The test never creates the configuration subdirectory, so write must create it for its
        // result to be true.
        File file = new File(tmp.getRoot(), "configuration/cprc.configuration");
        CpRcConfigurationDO configuration = new CpRcConfigurationDO();
        configuration.setUUID("9b2c");
        configuration.setGatewayfqdn("gw.example.test");
        configuration.setConnectstatus(CpRcEnums.CloudConnectStatus.RUNNING);
        // The fields cover a string, an enum and an int, so each kind must survive the round trip.
        configuration.setConnectmaxretry(20);

        assertTrue(CpRcCommon.write(configuration, file.getPath()));
        CpRcConfigurationDO read = new CpRcDOReader(file.getPath()).read(CpRcConfigurationDO.class);

        assertEquals("9b2c", read.getUUID());
        assertEquals("gw.example.test", read.getGatewayfqdn());
        assertEquals(CpRcEnums.CloudConnectStatus.RUNNING, read.getConnectstatus());
        assertEquals(20, read.getConnectmaxretry());
    }

    @Test
    public void missingOrDamagedFileReadsAsNothing() throws Exception {
        File damaged = tmp.newFile("cprc.health.check.status");
        // The JSON is cut off inside a value, so the file exists but cannot be parsed.
        Files.write(damaged.toPath(), "{\"isHealthy\": tr".getBytes(StandardCharsets.UTF_8));

        // The overload with a second argument must also answer null for the damaged file.
        assertNull(new CpRcDOReader(damaged.getPath()).read(CpRcConfigurationDO.class, 1));
        // A path under the temporary root that is never created.
        assertNull(new CpRcDOReader(new File(tmp.getRoot(), "absent").getPath()).read(CpRcConfigurationDO.class));
    }
}
