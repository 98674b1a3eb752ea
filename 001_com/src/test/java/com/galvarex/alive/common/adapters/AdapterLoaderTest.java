/*
 * Builds adapter jars in a temporary lib folder and checks what AdapterLoader.loadAdapters
 * registers. Some jars declare their entry class and kind in the manifest, others in an
 * adapter.properties entry. The tests check which kinds are registered, their class, type and
 * build version, and that unloading removes jar adapters. ADAPTER_HOME points into the temporary
 * folder for the whole class when it was not already set.
 */
package com.galvarex.alive.common.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterLoaderTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the value found before the class ran; null means this class set the property and must
     * clear it afterwards.
     */
    private static String savedAdapterHome;

    @BeforeClass
    public static void lockFilesInTmp() throws Exception {
        // AdapterLoader puts its lock files beside ADAPTER_HOME.
        savedAdapterHome = System.getProperty("ADAPTER_HOME");
        // An existing value is kept, and restore only clears a value that was set here.
        if (savedAdapterHome == null) {
            System.setProperty("ADAPTER_HOME", new File(tmp.getRoot(), "home" + File.separator + "adapters").getPath());
        }
    }

    @AfterClass
    public static void restore() {
        if (savedAdapterHome == null) {
            System.clearProperty("ADAPTER_HOME");
        }
    }

    /**
     * Writes a jar whose manifest main section holds the given name/value pairs. When
     * propertiesFile is non-null, the jar also gets an adapter.properties entry holding that text
     * as ISO-8859-1 bytes.
     */
    private static void jar(File file, String[][] manifestAttrs, String propertiesFile) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        for (String[] attr : manifestAttrs) {
            manifest.getMainAttributes().putValue(attr[0], attr[1]);
        }
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
            if (propertiesFile != null) {
                out.putNextEntry(new ZipEntry("adapter.properties"));
                out.write(propertiesFile.getBytes(StandardCharsets.ISO_8859_1));
                out.closeEntry();
            }
        }
    }

    @Test
    public void loadsAdapterJarsByManifestOrPropertiesAndKeepsOnlyAdapterClasses() throws Exception {
        File lib = tmp.newFolder("lib");
        String entry = ContainerAdapter.class.getName();
        jar(new File(lib, "vc.jar"), new String[][] {
                {"Adapter-Entry-Class", entry}, {"Adapter-Kind", "VMWARE"}, {"Adapter-Major-Version", "8"}}, null);
        new File(lib, "vc" + File.separator + "conf").mkdirs();
        Files.write(new File(lib, "vc" + File.separator + "conf" + File.separator + "version.txt").toPath(),
                "Minor-Version=2\n".getBytes(StandardCharsets.ISO_8859_1));
        // An empty manifest leaves the properties entry to define two adapters with the same entry
        // class. The unsuffixed keys give KindA and the keys with suffix .1 give KindB.
        jar(new File(lib, "multi.jar"), new String[0][],
                "ENTRYCLASS=" + entry + "\nKINDKEY=KindA\nENTRYCLASS.1=" + entry + "\nKINDKEY.1=KindB\n");
        // Names a class that is not an adapter, so its kind Strings must not be registered.
        jar(new File(lib, "notadapter.jar"), new String[][] {
                {"Adapter-Entry-Class", "java.lang.String"}, {"Adapter-Kind", "Strings"}}, null);
        // A non-jar file in the folder, expected to be skipped.
        Files.write(new File(lib, "readme.txt").toPath(), "x".getBytes());

        AdapterLoader loader = new AdapterLoader();
        loader.loadAdapters(lib.getPath(), true, true);

        // Besides the four kinds from the jars, the expected set holds three keys that no jar in
        // lib declares.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("Container", "Http Post", "KindA", "KindB", "VMWARE", "vRealizeOpsMgrAPI")),
                new java.util.TreeSet<>(loader.getAdapters().keySet()));
        // The lower-case lookup still finds the kind declared in vc.jar, so lookup ignores case.
        AdapterLoader.AdapterInfo vc = loader.getAdapterInfo("vmware");
        assertEquals(AdapterLoader.AdapterTypes.adapter3, vc.type);
        assertEquals(ContainerAdapter.class.getName(), vc.loadedClass.getName());
        assertEquals("8.2.0", vc.adapterBuildVersion);
        assertNull(loader.getAdapterInfo("Strings"));
        assertEquals(HttpPostAdapter.class, loader.getAdapterInfo("Http Post").loadedClass);

        loader.unloadAdapters(Collections.singleton("VMWARE"), true);
        assertFalse(loader.getAdapters().containsKey("VMWARE"));
        // Built-in adapters share the system class loader and are never unloaded.
        loader.unloadAdapters(null, true);
        assertTrue(loader.getAdapters().containsKey("Container"));
    }

    @Test
    public void readsAdapterPropertiesWhenTheManifestLacksTheEntryClassOrIsMissing() throws Exception {
        // A fresh folder name is needed because the class rule shares one temporary folder across
        // both tests, and lib already exists there.
        File lib = tmp.newFolder("lib2");
        String entry = ContainerAdapter.class.getName();
        // The manifest names a kind but no entry class, so the adapter must come from the
        // properties entry.
        jar(new File(lib, "kindonly.jar"), new String[][] {{"Adapter-Kind", "KindOnly"}},
                "ENTRYCLASS=" + entry + "\nKINDKEY=KindOnly\n");
        // Built with a plain zip stream, so this jar has no manifest at all, only
        // adapter.properties.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(lib, "nomanifest.jar")))) {
            out.putNextEntry(new ZipEntry("adapter.properties"));
            out.write(("ENTRYCLASS=" + entry + "\nKINDKEY=NoManifest\n").getBytes(StandardCharsets.ISO_8859_1));
            out.closeEntry();
        }

        AdapterLoader loader = new AdapterLoader();
        // With both flags false, the result holds just the two jar kinds and none of the three
        // extra keys from the first test.
        loader.loadAdapters(lib.getPath(), false, false);

        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("KindOnly", "NoManifest")),
                new java.util.TreeSet<>(loader.getAdapters().keySet()));
    }
}
