/*
 * Checks that only resources.properties and resources_<lang>.properties are picked from a folder,
 * with the bare file mapped to en. A missing folder must give an empty array. A second test checks
 * that StringUtils.hashStringIgnoreCase ignores case and maps null to 0.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizedNamesDataProviderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsOnlyResourcesFilesWithTheirLanguage() throws Exception {
        folder.newFile("resources.properties");
        folder.newFile("resources_de.properties");
        folder.newFile("update_timestamps.properties");
        folder.newFile("resourcesX.properties");

        File[] files = LocalizedNamesDataProvider.getLocalizedNameFiles(folder.getRoot().getPath());
        // update_timestamps.properties and resourcesX.properties are left out. The test expects
        // the bare file first, then de.
        assertEquals(2, files.length);
        assertEquals("en", LocalizedNamesDataProvider.getLanguageCode(files[0].getName()));
        assertEquals("de", LocalizedNamesDataProvider.getLanguageCode(files[1].getName()));
        assertNull(LocalizedNamesDataProvider.getLanguageCode("update_timestamps.properties"));
        // A folder that does not exist yields an empty array rather than null.
        assertEquals(0, LocalizedNamesDataProvider.getLocalizedNameFiles(folder.getRoot().getPath() + "/missing").length);
    }

    @Test
    public void caseInsensitiveHashAgreesWithEqualsIgnoreCase() {
        assertEquals(StringUtils.hashStringIgnoreCase("VirtualMachine"), StringUtils.hashStringIgnoreCase("virtualmachine"));
        assertEquals(0, StringUtils.hashStringIgnoreCase(null));
    }
}
