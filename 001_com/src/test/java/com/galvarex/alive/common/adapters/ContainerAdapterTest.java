/*
 * Checks two parts of ContainerAdapter. collect should report each monitored resource only on
 * cycles that match its interval. onDescribe should read describe.xml under ADAPTER_HOME yet
 * return a name key, kinds and identifiers that differ from the file. ADAPTER_HOME is saved per
 * test instance and restored after each test.
 */
package com.galvarex.alive.common.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContainerAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Read when JUnit builds the instance for each test, so it holds the value from before that
     * test changed it.
     */
    private final String savedAdapterHome = System.getProperty("ADAPTER_HOME");

    @After
    public void restoreAdapterHome() {
        // The property is cleared rather than set to null because System.setProperty rejects a
        // null value.
        if (savedAdapterHome == null) {
            System.clearProperty("ADAPTER_HOME");
        } else {
            System.setProperty("ADAPTER_HOME", savedAdapterHome);
        }
    }

    @Test
    public void collectReportsEachResourceOnlyOnItsIntervalCycles() {
        ContainerAdapter adapter = new ContainerAdapter("Container", 1);
        // The adapter instance resource, with id 1, matching the instance id passed to the
        // adapter.
        ResourceConfig air = new ResourceConfig(new ResourceKey("Container", "ContainerAdapterInstance", "Container"), 1);
        ResourceConfig everyCycle = new ResourceConfig(new ResourceKey("app", "BusinessService", "Container"), 21);
        everyCycle.setInterval(1);
        ResourceConfig everySecond = new ResourceConfig(new ResourceKey("tier", "Tier", "Container"), 22);
        // Interval 2, counting cycles from one: cycle 1 skips this resource and cycle 2 reports
        // it, while everyCycle is reported on both.
        everySecond.setInterval(2);
        AdapterConfig config = new AdapterConfig(air);
        config.getMonitoringResources().add(everyCycle);
        config.getMonitoringResources().add(everySecond);
        adapter.configure(config);

        CollectResult first = adapter.collect();
        assertNotNull(first.getResourceCollectResult(21));
        assertNull(first.getResourceCollectResult(22));
        // After the first cycle, both the adapter instance and the reported resource are expected
        // in the data-receiving state.
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING, first.getAdapterStatus().getResourceStatus(1).getStatus());
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING, first.getAdapterStatus().getResourceStatus(21).getStatus());

        CollectResult second = adapter.collect();
        assertNotNull(second.getResourceCollectResult(22));
        assertEquals(ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING, second.getAdapterStatus().getResourceStatus(22).getStatus());
    }

    @Test
    public void describeIsReadFromAdapterHomeAndRepaired() throws Exception {
        File conf = new File(folder.getRoot(), "container_adapter/conf");
        conf.mkdirs();
        // The file holds nameKey 3, one Tier kind of type 1 and an identifier named Stale. The
        // assertions instead expect name key 1, eight kinds, Tier type 3 and the single identifier
        // BS_Tier Name. Only the key container is kept from the file.
        Files.write(new File(conf, "describe.xml").toPath(), ("<AdapterKind key=\"container\" nameKey=\"3\" version=\"24\"><ResourceKinds>"
                + "<ResourceKind key=\"Tier\" nameKey=\"4\" type=\"1\" showTag=\"true\">"
                + "<ResourceIdentifier key=\"Stale\" nameKey=\"9\" type=\"string\" required=\"true\" dispOrder=\"1\"/>"
                + "</ResourceKind></ResourceKinds></AdapterKind>").getBytes(StandardCharsets.UTF_8));
        // onDescribe is expected to look in ADAPTER_HOME/container_adapter/conf, so the property
        // points at the temporary root.
        System.setProperty("ADAPTER_HOME", folder.getRoot().getPath());

        AdapterDescribe describe = new ContainerAdapter().onDescribe();

        assertEquals("container", describe.getKey());
        assertEquals(Integer.valueOf(1), describe.getNameKey());
        assertEquals(8, describe.getResourceKinds().size());
        ResourceKindDescribe tier = describe.getResourceKinds().get(0);
        assertEquals(Integer.valueOf(3), tier.getType());
        assertEquals(1, tier.getResourceIdentifiers().size());
        assertEquals("BS_Tier Name", tier.getResourceIdentifiers().get(0).getKey());
    }
}
