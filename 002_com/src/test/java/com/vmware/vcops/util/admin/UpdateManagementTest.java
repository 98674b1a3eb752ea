/*
 * Tests UpdateManagement.getPakFileInfo on paks built as zip files in a temporary folder. It
 * checks the name, version and EULA text read from a well-formed pak, and the error texts for a
 * pak without a manifest and for one whose manifest is too large.
 */
package com.vmware.vcops.util.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateManagementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * entries alternates entry name and entry text, so its length must be even; each text is
     * written as UTF-8 bytes.
     */
    private File pak(String name, String... entries) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void readsTheEulaAndTheVersionOfAPak() throws Exception {
        PakFileInfo info = UpdateManagement.getPakFileInfo(pak("update.pak", "bin/run.sh", "#!/bin/sh",
                "manifest.txt", "PRODUCT_VERSION=8.1\nBUILD_NUMBER=1234\nDATE=2026-12-01\n", "EULA.txt", "Terms ü"));
        assertFalse(info.getError(), info.isFailed());
        assertEquals("update.pak", info.getName());
        // The version joins PRODUCT_VERSION and BUILD_NUMBER with a dot: 8.1 and 1234 give
        // 8.1.1234.
        assertEquals("8.1.1234", info.getVersion());
        assertEquals("2026-12-01", info.getDate());
        // The ü comes back intact only if the EULA is read as UTF-8, the way the helper wrote it.
        assertEquals("Terms ü", info.getEula());
    }

    @Test
    public void refusesAPakWithoutManifestOrWithAnOversizedOne() throws Exception {
        // This pak has only a lower-case eula.txt and no manifest.txt, so it is marked failed with
        // the plain wrong-pak text.
        PakFileInfo noManifest = UpdateManagement.getPakFileInfo(pak("a.pak", "eula.txt", "Terms"));
        assertTrue(noManifest.isFailed());
        assertEquals("wrong pak file", noManifest.getError());

        StringBuilder big = new StringBuilder("PRODUCT_VERSION=8.1\n");
        // Pads the manifest to at least 130 × 1024 = 133120 ASCII characters, and so as many
        // bytes, to exceed the allowed size.
        while (big.length() < 130 * 1024) {
            big.append("# padding padding padding padding\n");
        }
        PakFileInfo oversized = UpdateManagement.getPakFileInfo(pak("b.pak", "eula.txt", "Terms", "manifest.txt", big.toString()));
        // The size error is placed in front of the same wrong-pak text.
        assertEquals("manifest file size exceeds allowed maximum. wrong pak file", oversized.getError());
    }
}
