/*
 * Writes a small describe.xml with a resources folder of name files, then checks what
 * AdapterDescribe.make parses from it. It should read the adapter kind, its resource kinds with
 * their identifiers, and one localized name set per properties file. make is also expected to
 * return null, not throw, when the root element is something else or the file is absent.
 */
package com.galvarex.alive.common.adapter3.describe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterDescribeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Package-visible and static so other tests can reuse the same layout: describe.xml directly
     * in confFolder and name files under confFolder/resources. It returns the describe file, whose
     * path is what make takes.
     */
    static File writeDescribe(File confFolder) throws Exception {
        confFolder.mkdirs();
        File describe = new File(confFolder, "describe.xml");
        // The Tier kind has no subType while GeoTag has one, and Extra has no identType. This lets
        // the test check how absent attributes come through the parser.
        Files.write(describe.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<AdapterKind xmlns=\"http://schemas.example.com/adapter\" key=\"Container\" nameKey=\"1\" version=\"24\">\n"
                + "  <ResourceKinds>\n"
                + "    <ResourceKind key=\"Tier\" nameKey=\"4\" type=\"3\" showTag=\"true\">\n"
                + "      <ResourceIdentifier key=\"BS_Tier Name\" nameKey=\"-202\" type=\"string\" required=\"true\" dispOrder=\"1\" identType=\"1\"/>\n"
                + "      <ResourceIdentifier key=\"Extra\" nameKey=\"9\" type=\"string\" required=\"false\" dispOrder=\"2\"/>\n"
                + "    </ResourceKind>\n"
                + "    <ResourceKind key=\"GeoTag\" nameKey=\"2\" type=\"4\" subType=\"2\"/>\n"
                + "  </ResourceKinds>\n"
                + "</AdapterKind>\n").getBytes(StandardCharsets.UTF_8));
        File resources = new File(confFolder, "resources");
        resources.mkdirs();
        // The file without a language suffix is expected to appear as language en. The comma in
        // the value for key 4 must stay part of the name.
        Files.write(new File(resources, "resources.properties").toPath(), "1=Container\n4=Tier, of an application\n".getBytes(StandardCharsets.UTF_8));
        // Written as UTF-8 bytes, and the de name is later expected back exactly, so the loader
        // has to decode these bytes as UTF-8.
        Files.write(new File(resources, "resources_de.properties").toPath(), "1=Behälter\n".getBytes(StandardCharsets.UTF_8));
        return describe;
    }

    @Test
    public void makeReadsKindsIdentifiersAndNames() throws Exception {
        File describeFile = writeDescribe(new File(folder.getRoot(), "conf"));

        AdapterDescribe describe = AdapterDescribe.make(describeFile.getPath());

        assertEquals("Container", describe.getKey());
        assertEquals(Integer.valueOf(1), describe.getNameKey());
        assertEquals(Integer.valueOf(24), describe.getVersion());
        assertEquals(2, describe.getResourceKinds().size());
        // Kinds and identifiers are expected in document order, so index 0 is Tier and index 1 is
        // GeoTag.
        ResourceKindDescribe tier = describe.getResourceKinds().get(0);
        assertEquals("Tier", tier.getKey());
        assertEquals(Integer.valueOf(3), tier.getType());
        assertNull(tier.getSubType());
        assertEquals(Boolean.TRUE, tier.getShowTag());
        assertEquals(2, tier.getResourceIdentifiers().size());
        ResourceIdentifierDescribe name = tier.getResourceIdentifiers().get(0);
        assertEquals("BS_Tier Name", name.getKey());
        assertEquals(Integer.valueOf(-202), name.getNameKey());
        assertEquals(Boolean.TRUE, name.isRequired());
        assertEquals(Integer.valueOf(1), name.getDisplayOrder());
        assertEquals(Integer.valueOf(2), describe.getResourceKinds().get(1).getSubType());

        // One entry per properties file: the default file holds names 1 and 4, and the de file
        // holds name 1 only.
        assertEquals(2, describe.getNamesMap().size());
        // The test does not rely on which name set comes first; each branch checks the language it
        // meets.
        for (MultiLanguageDescriptionsDescribe names : describe.getNamesMap()) {
            if ("en".equals(names.getLang())) {
                assertEquals(2, names.getNames().size());
                boolean found = false;
                for (NameDescribe n : names.getNames()) {
                    if (n.getKey() == 4) {
                        assertEquals("Tier, of an application", n.getShortDescription());
                        found = true;
                    }
                }
                assertTrue(found);
            } else {
                assertEquals("de", names.getLang());
                assertEquals("Behälter", names.getNames().get(0).getShortDescription());
            }
        }
    }

    @Test
    public void makeGivesNullForAFileThatIsNoAdapterKindOrMissing() throws Exception {
        File file = folder.newFile("describe.xml");
        Files.write(file.toPath(), "<Other/>".getBytes(StandardCharsets.UTF_8));
        assertNull(AdapterDescribe.make(file.getPath()));
        assertNull(AdapterDescribe.make(new File(folder.getRoot(), "none.xml").getPath()));
    }
}
