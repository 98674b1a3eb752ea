/*
 * Writes an OVF environment document into a temporary folder and reads the appliance flags and the
 * NTP server list through OvfEnvDao. It reads them before the file exists, after it is written and
 * after it is rewritten. The same dao instance is used throughout, so the last step checks that it
 * notices a newer file rather than keeping its first reading.
 */
package com.vmware.vcops.casa.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deployment properties of the appliance, read from its OVF environment document.
 */
public class OvfEnvDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * rcEnabled goes into the rc.enabled value unchanged; ntp.servers is written with surrounding
     * spaces that the dao must trim away.
     */
    private static void write(File file, String rcEnabled) throws Exception {
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writer.println("<Environment xmlns=\"http://schemas.dmtf.org/ovf/environment/1\"");
            writer.println("     xmlns:oe=\"http://schemas.dmtf.org/ovf/environment/1\">");
            writer.println("  <PropertySection>");
            writer.println("    <Property oe:key=\"rc.enabled\" oe:value=\"" + rcEnabled + "\"/>");
            writer.println("    <Property oe:key=\"ntp.servers\" oe:value=\" time1.example.com, time2.example.com \"/>");
            writer.println("  </PropertySection>");
            writer.println("</Environment>");
        }
    }

    @Test
    public void readsPropertiesAndFollowsChanges() throws Exception {
        File file = new File(folder.getRoot(), "ovfEnv.xml");
        OvfEnvDao dao = new OvfEnvDao();
        dao.setOvfEnvFilePath(file.getPath());

        // No document: an ordinary node.
        assertFalse(dao.isApplianceRCEnabled());
        // A missing file gives null, not an empty list.
        assertNull(dao.getNtpServerList());

        write(file, "True");
        // "True" with a capital letter still counts as enabled.
        assertTrue(dao.isApplianceRCEnabled());
        // The document has no SSH property, so that flag reads false.
        assertFalse(dao.isApplianceSSHEnabled());
        assertEquals("time1.example.com, time2.example.com", dao.getNtpServerList());

        write(file, "false");
        // Moving the modification time two seconds ahead makes the rewrite visible even where file
        // times are coarse and both writes fall in the same tick.
        file.setLastModified(file.lastModified() + 2000);
        assertFalse(dao.isApplianceRCEnabled());
    }
}
