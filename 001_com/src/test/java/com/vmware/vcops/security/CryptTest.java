package com.vmware.vcops.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String savedMasterKey = System.getProperty(Crypt.MASTER_KEY_PROPERTY);

    @After
    public void restore() {
        if (savedMasterKey == null) {
            System.clearProperty(Crypt.MASTER_KEY_PROPERTY);
        } else {
            System.setProperty(Crypt.MASTER_KEY_PROPERTY, savedMasterKey);
        }
    }

    private void useMasterKey(String key) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), (key + "\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Crypt.MASTER_KEY_PROPERTY, file.getPath());
    }

    @Test
    public void roundTripsInTheColonMarkedFormatUnderTheConfiguredMasterKey() throws Exception {
        useMasterKey("first-master-key");
        String encrypted = Crypt.getDefaultCrypt().encrypt("pä$$wörd");

        assertTrue(encrypted.contains(":"));
        assertNotEquals(encrypted, Crypt.getDefaultCrypt().encrypt("pä$$wörd"));
        assertEquals("pä$$wörd", Crypt.getDefaultCrypt().decrypt(encrypted));

        useMasterKey("another-master-key");
        try {
            Crypt.getDefaultCrypt().decrypt(encrypted);
            fail("decrypted under another master key");
        } catch (IOException expected) {
            // expected
        }
    }
}
