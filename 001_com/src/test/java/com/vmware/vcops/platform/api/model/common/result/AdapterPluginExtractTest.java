/*
 * Checks that an adapter plugin held as zip bytes is unpacked into a folder named after its
 * adapter kind below a base path. It also checks that any entry whose name would land outside that
 * folder makes extract throw with WRONG_ZIP_ENTRY_NAME_MSG. setUp gives each test a fresh
 * temporary folder, and tearDown removes it with everything extracted into it. zip builds each
 * archive in memory from name and content pairs.
 */
package com.vmware.vcops.platform.api.model.common.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.vmware.vcops.platform.api.model.common.result.AdapterPluginsResult.AdapterPlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdapterPluginExtractTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        // The canonical form resolves links in the temporary path, so the base handed to extract
        // and the files checked later are both in resolved form.
        dir = Files.createTempDirectory("papi-plugins").toFile().getCanonicalFile();
    }

    @After
    public void tearDown() {
        // Deletes recursively and ignores failures, so cleanup never hides a test's own assertion
        // error.
        FileUtils.deleteQuietly(dir);
    }

    /**
     * Arguments alternate name, content: zip("a.txt", "x", "b/", "") yields two entries, and an
     * odd count throws at namesAndContents[i + 1].
     */
    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the archive's central directory, so the bytes are complete
        // only after this block ends.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void pluginIsUnpackedUnderItsAdapterKindFolder() throws Exception {
        AdapterPlugin plugin = new AdapterPlugin("KindA");
        plugin.setPlugin(zip("adapter.jar", "jar", "conf/describe.xml", "<describe/>"));
        plugin.extract(dir.getPath() + File.separator);

        assertEquals("jar", FileUtils.readFileToString(new File(dir, "KindA/adapter.jar"), StandardCharsets.UTF_8));
        assertEquals("<describe/>", FileUtils.readFileToString(new File(dir, "KindA/conf/describe.xml"), StandardCharsets.UTF_8));
    }

    @Test
    public void folderEntriesOfTheArchiveAreCreatedAsFolders() throws Exception {
        AdapterPlugin plugin = new AdapterPlugin("KindC");
        // A name ending in "/" is a folder entry with no content.
        plugin.setPlugin(zip("conf/", "", "conf/describe.xml", "<describe/>"));
        plugin.extract(dir.getPath() + File.separator);

        assertEquals("<describe/>", FileUtils.readFileToString(new File(dir, "KindC/conf/describe.xml"), StandardCharsets.UTF_8));
    }

    @Test
    public void entriesLeavingTheFolderAreRefused() throws Exception {
        // Three escapes: a parent step, an absolute name, and two parent steps after a subfolder,
        // which climb from KindB/conf to above KindB.
        for (String evil : new String[] { "../evil.txt", "/etc/evil.txt", "conf/../../evil.txt" }) {
            AdapterPlugin plugin = new AdapterPlugin("KindB");
            plugin.setPlugin(zip(evil, "x"));
            try {
                plugin.extract(dir.getPath() + File.separator);
                fail(evil + " was extracted");
            } catch (Exception expected) {
                // Any exception is caught here, but only one with this exact message passes.
                assertEquals(AdapterPlugin.WRONG_ZIP_ENTRY_NAME_MSG, expected.getMessage());
            }
        }
        // The relative names would resolve to dir/evil.txt, and the parent of the temporary folder
        // is checked as well.
        assertFalse(new File(dir, "evil.txt").exists());
        assertFalse(new File(dir.getParentFile(), "evil.txt").exists());
    }
}
