/*
 * Builds empty plug-in jars whose manifests name an entry class, a plug-in key and a configurable
 * flag. It checks that GenericPluginLoader loads only the keys asked for and drops a plug-in whose
 * init fails. It also checks that a configurable plug-in gets one instance per folder under its
 * conf directory, keyed as key-folder, and that metadata is read from /metadata.json on the class
 * path. A second test checks PluginBase.isPrivateIP on private, loopback and public inputs.
 */
package com.galvarex.alive.common.plugins.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPluginProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenericPluginLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a jar that holds only a manifest. The entry classes are already on the test class
     * path, so the jar carries just the manifest attributes.
     */
    private static void jar(File lib, String name, Class<?> entry, String key, boolean configurable) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue(PluginBase.ENTRY_CLASS_PATH, entry.getName());
        manifest.getMainAttributes().putValue(PluginBase.PLUGIN_KEY, key);
        manifest.getMainAttributes().putValue(PluginBase.CONFIGURABLE, String.valueOf(configurable));
        // Closing the stream writes the manifest and finishes the jar.
        new JarOutputStream(new FileOutputStream(new File(lib, name)), manifest).close();
    }

    @Test
    public void loadsTheRequestedPluginsOneInstancePerConfFolderAndDescribesThem() throws Exception {
        File lib = tmp.newFolder("plugins");
        jar(lib, "notify.jar", NotifyPlugin.class, "Notify", false);
        jar(lib, "other.jar", NotifyPlugin.class, "Other", false);
        jar(lib, "broken.jar", NotifyPlugin.class, "Broken", false);
        jar(lib, "mail.jar", MailPlugin.class, "Mail", true);
        // The aux folder lib/mail with conf subfolders smtp1 and smtp2 gives the configurable
        // plug-in two candidate instances, Mail-smtp1 and Mail-smtp2.
        new File(lib, "mail/conf/smtp1").mkdirs();
        new File(lib, "mail/conf/smtp2").mkdirs();

        GenericPluginLoader<PluginBase> loader = GenericPluginLoader.getInstance();
        // Only Notify, Broken and Mail-smtp2 are requested, so Other and Mail-smtp1 are skipped.
        // Broken fails NotifyPlugin.init, yet loadPlugins still returns true.
        assertTrue(loader.loadPlugins(lib.getPath(), new HashSet<>(Arrays.asList("Notify", "Broken", "Mail-smtp2"))));

        Map<String, PluginBase> byKey = new HashMap<>();
        for (PluginBase plugin : loader.getPluginPrototypes()) {
            byKey.put(plugin.getPluginInfo().getPluginKey(), plugin);
        }
        assertEquals(new HashSet<>(Arrays.asList("Notify", "Mail-smtp2")), byKey.keySet());
        MailPlugin mail = (MailPlugin) byKey.get("Mail-smtp2");
        // The configurable instance gets its own conf subfolder as its config path, while its aux
        // folder is the shared lib/mail.
        assertEquals(new File(lib, "mail/conf/smtp2").getPath(), mail.getConfigFolderPath());
        assertEquals(lib.getPath() + File.separator + "mail", mail.getAuxFolder());
        assertNotNull(loader.getClassLoader("Notify"));
        // Other was not requested, so no class loader is kept for its key.
        assertNull(loader.getClassLoader("Other"));

        // /metadata.json on the plug-in's class path (test resources here).
        PluginMetadata metadata = byKey.get("Notify").describe();
        assertEquals("Test notifications", metadata.getDescription());
        assertEquals(Integer.valueOf(12), metadata.getNameKey());
        // Index 0 is the first plug-in property listed in the test metadata.json.
        PluginProperty host = metadata.getPluginProperties().get(0);
        assertEquals("host", host.getKey());
        assertEquals(NotificationPluginProperty.DataTypeEnum.string, host.getDataType());
        assertTrue(host.isRequired());
        PluginProperty level = metadata.getNotificationRuleProperties().get(0);
        assertEquals(NotificationPluginProperty.DataTypeEnum.enumType, level.getDataType());
        // Index 1 of the enum value list, and the default value comes back as the string 5.
        assertEquals("WARN", level.getEnumValueList().get(1).getValue());
        assertEquals("5", level.getDefaultValue());
    }

    @Test
    public void tellsPrivateAddressesFromPublicOnes() {
        // Covers 10/8, both ends of 172.16/12, 192.168/16, and localhost with surrounding spaces,
        // which still counts as private.
        for (String ip : new String[] {"10.0.0.1", "172.16.5.4", "172.31.255.255", "192.168.1.1", " localhost "}) {
            assertTrue(ip, PluginBase.isPrivateIP(ip));
        }
        // These all count as public: addresses just outside 172.16/12 and 192.168/16, a public
        // address, a three-part address, a host name and the empty string.
        for (String ip : new String[] {"172.32.0.1", "8.8.8.8", "192.169.0.1", "10.0.0", "example.com", ""}) {
            assertFalse(ip, PluginBase.isPrivateIP(ip));
        }
    }
}
