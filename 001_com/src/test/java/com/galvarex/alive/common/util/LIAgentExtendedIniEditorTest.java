package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.configuration.IConfigurationService;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntry;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult.LogEntityInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LIAgentExtendedIniEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void replacesEntitySectionsFromTheRegionAndPublishesTheServerOnTheMaster() throws Exception {
        File ini = tmp.newFile("liagent.ini");
        Files.write(ini.toPath(), String.join("\n",
                "[server]",
                "hostname=old.example",
                "[filelog|ANALYTICS]",
                "directory=/old/analytics",
                "[filelog|ADAPTERS_vc]",
                "directory=/old/adapters",
                "[filelog|syslog]",
                "directory=/var/log",
                "").getBytes(StandardCharsets.UTF_8));

        LIAgentExtendedIniEditor editor = new LIAgentExtendedIniEditor();
        editor.load(ini);

        Properties region = new Properties();
        region.setProperty("[server]hostname", "li.example");
        region.setProperty("[server]port", "9543");
        region.setProperty("[filelog|WEB]directory", "/new/web");
        region.setProperty("[common|global]tags", "{\"vmw_vr_ops_clustername\":\"prod\"}");
        region.setProperty("no-section-key", "x");

        LogEntityInfo slice = new LogEntityInfo(new LDUEntity(new LDUID("ldu-1"), LDUEntity.Entity.ANALYTICS, "1"),
                InetAddress.getLoopbackAddress(), LogEntityInfo.SliceRole.MASTER);
        Map<String, KeyValuesEntries> kv = new HashMap<>();
        IConfigurationService configSvc = (IConfigurationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IConfigurationService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("overrideNamespaceValues")) {
                        kv.put((String) args[0], (KeyValuesEntries) args[1]);
                    }
                    return null;
                });

        editor.storeLIAgentProperties(region, slice, configSvc);

        LIAgentExtendedIniEditor saved = new LIAgentExtendedIniEditor();
        saved.load(ini);
        assertFalse(saved.hasSection("filelog|ANALYTICS"));
        assertFalse(saved.hasSection("filelog|ADAPTERS_vc"));
        assertTrue(saved.hasSection("filelog|syslog"));
        assertEquals("/new/web", saved.get("filelog|WEB", "directory"));
        assertEquals("li.example", saved.get("server", "hostname"));
        String tags = saved.get("common|global", "tags");
        assertTrue(tags, tags.contains("\"vmw_vr_ops_clustername\":\"prod\"") && tags.contains("\"vmw_vr_ops_clusterrole\":\"MASTER\""));

        KeyValuesEntries published = kv.get("LI_AGENT_CONFIGURATION");
        assertTrue(published.getKeyValues().contains(new KeyValuesEntry("host", "li.example")));
        assertTrue(published.getKeyValues().contains(new KeyValuesEntry("port", "9543")));
        assertEquals(2, published.getKeyValues().size());
    }

    @Test
    public void headerCommentsKeepTheFirstEntry() throws Exception {
        File ini = tmp.newFile("header.ini");
        Files.write(ini.toPath(), "[server]\nhostname=li.example\n".getBytes(StandardCharsets.UTF_8));
        LIAgentExtendedIniEditor editor = new LIAgentExtendedIniEditor("generated", "do not edit");
        editor.load(ini);
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(ini), StandardCharsets.UTF_8)) {
            editor.save(out);
        }

        LIAgentExtendedIniEditor saved = new LIAgentExtendedIniEditor();
        saved.load(ini);
        assertEquals("li.example", saved.get("server", "hostname"));
    }
}
