/*
 * Checks that the system attribute names cache loads one name set per language from properties
 * files under ADAPTER_HOME/system_metrics. It also checks that a language counts as updated only
 * when its file changed since the last reset. The test writes the files into a temporary folder,
 * then restores ADAPTER_HOME and the default locale afterwards.
 */
package com.galvarex.alive.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.util.LocalizedNamesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemAttributeNamesCacheTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when JUnit creates the test instance, before the test changes it; null means the
     * property was unset, so it is cleared again.
     */
    private final String savedAdapterHome = System.getProperty("ADAPTER_HOME");
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void restore() {
        if (savedAdapterHome == null) {
            System.clearProperty("ADAPTER_HOME");
        } else {
            System.setProperty("ADAPTER_HOME", savedAdapterHome);
        }
        Locale.setDefault(savedLocale);
    }

    private static File names(File dir, String fileName, String content, long modified) throws Exception {
        File f = new File(dir, fileName);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Only the modification time differs between the later reloads, so it is what the cache is
        // expected to compare.
        f.setLastModified(modified);
        return f;
    }

    /**
     * Maps each language code to the short description of the name with the given key, reading the
     * cache's sysAttrNames list directly.
     */
    private static TreeMap<String, String> byLang(SystemAttributeNamesCache cache, int key) {
        TreeMap<String, String> result = new TreeMap<>();
        for (MultiLanguageDescriptionsDescribe lang : cache.sysAttrNames) {
            for (NameDescribe name : lang.getNames()) {
                if (name.getKey() == key) {
                    result.put(lang.getLang(), name.getShortDescription());
                }
            }
        }
        return result;
    }

    @Test
    public void loadsNamesPerLanguageAndReportsOnlyChangedLanguagesAsUpdated() throws Exception {
        File home = tmp.newFolder("adapters");
        System.setProperty("ADAPTER_HOME", home.getPath());
        // With an English default locale, the base resources.properties is expected under "en".
        Locale.setDefault(Locale.ENGLISH);
        File dir = new File(home, "system_metrics");
        dir.mkdirs();
        long past = System.currentTimeMillis() - 3600_000L;
        // The comma in the -1600 value must survive as part of the name, and the 99999 entry is
        // expected not to appear.
        names(dir, "resources.properties", "-1600=Custom Properties, user defined\n-1200=Super Metrics\n99999=unused\n", past);
        File de = names(dir, "resources_de.properties", "-1600=Benutzerdefinierte Eigenschaften\n", past);

        SystemAttributeNamesCache cache = SystemAttributeNamesCache.getInstance();
        cache.reload();
        TreeMap<String, String> expected = new TreeMap<>();
        expected.put("de", "Benutzerdefinierte Eigenschaften");
        expected.put("en", "Custom Properties, user defined");
        assertEquals(expected, byLang(cache, PlatformConstants.CUSTOM_PROPERTY_GROUP_NAME_KEY));
        assertTrue(byLang(cache, 99999).isEmpty());
        assertEquals("Super Metrics", LocalizedNamesUtils.getSMLocalizedGroupName().getShortDescription());
        assertEquals(new TreeSet<>(Set.of("de", "en")), new TreeSet<>(cache.getUpdatedSysAttrNameLangs()));

        // Resetting writes update_timestamps.properties beside the names files; after that, a
        // reload with untouched files reports no language.
        cache.resetNamesUpdatedFlag();
        assertTrue(new File(dir, "update_timestamps.properties").isFile());
        cache.reload();
        assertTrue(cache.getUpdatedSysAttrNameLangs().isEmpty());

        // Only the German file is moved an hour into the future, so only "de" counts as changed.
        de.setLastModified(System.currentTimeMillis() + 3600_000L);
        cache.reload();
        assertEquals(Set.of("de"), cache.getUpdatedSysAttrNameLangs());
    }
}
