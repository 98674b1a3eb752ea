/*
 * Checks that a push adapter's onDescribe reads describe.xml from its own folder under
 * ADAPTER_HOME. SuiteApiAdapter reads suite_api/conf, while HttpPostAdapter finds no file and
 * returns null.
 */
package com.galvarex.alive.common.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenAPIAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured for each test instance and put back after the test, because the test points
     * ADAPTER_HOME at its temporary folder.
     */
    private final String savedAdapterHome = System.getProperty("ADAPTER_HOME");

    @After
    public void restoreAdapterHome() {
        if (savedAdapterHome == null) {
            System.clearProperty("ADAPTER_HOME");
        } else {
            System.setProperty("ADAPTER_HOME", savedAdapterHome);
        }
    }

    @Test
    public void eachPushAdapterReadsTheDescribeOfItsOwnFolderAsAPushAdapter() throws Exception {
        File conf = new File(folder.getRoot(), "suite_api" + File.separator + "conf");
        conf.mkdirs();
        Files.write(new File(conf, "describe.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<AdapterKind key=\"vRealizeOpsMgrAPI\" nameKey=\"1\" version=\"3\" type=\"1\">\n"
                + "  <ResourceKinds>\n"
                + "    <ResourceKind key=\"vRealizeOpsMgrAPI Adapter Instance\" nameKey=\"2\" type=\"7\"/>\n"
                + "  </ResourceKinds>\n"
                + "</AdapterKind>\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("ADAPTER_HOME", folder.getRoot().getPath());

        AdapterDescribe suiteApi = new SuiteApiAdapter("api", 5).onDescribe();
        assertEquals("vRealizeOpsMgrAPI", suiteApi.getKey());
        // The file declares type 1, yet the result is expected to carry type 3.
        assertEquals(Integer.valueOf(3), suiteApi.getType());
        assertEquals("vRealizeOpsMgrAPI Adapter Instance", suiteApi.getResourceKinds().get(0).getKey());

        // The http_post folder has no describe.xml.
        assertNull(new HttpPostAdapter("post", 6).onDescribe());
    }
}
