package com.vmware.vcops.common.servercommunication;

import static org.junit.Assert.assertEquals;

import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GemFire function proxy: a call on the interface becomes the function "Interface.method" on
 * the server group; for a group this process serves, the function runs on the local member.
 */
public class GemfireProxyFactoryTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    public interface Inventory {
        String describe(String name, int count);
    }

    public static class InventoryService implements Inventory {
        @Override
        public String describe(String name, int count) {
            return count + " x " + name;
        }
    }

    @BeforeClass
    public static void registerHandler() throws Exception {
        File properties = tmp.newFile("gemfire.properties");
        Files.write(properties.toPath(), "logLevel=warning\n".getBytes());
        GemfireProperties.overridePropertiesFile(properties.getPath());
        GemfireFunctionHandler.getInstance().registerHandler(new InventoryService());
    }

    @Test
    public void interfaceCallRunsAsTheNamedFunctionOnTheGroup() {
        Inventory client = new GemfireProxyFactory<>(Inventory.class, "CONTROLLER_GROUP").getClient();
        assertEquals("3 x disk", client.describe("disk", 3));
    }
}
