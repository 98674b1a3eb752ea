/*
 * element builds a settings element with two containers: cpu, which holds a demand sub-container,
 * and a disabled mem. Its two flags set cpu and demand. The tests check that an enabled
 * sub-container counts as enabled and switches its parent on. They also check that display names
 * are taken from a list of ResourceContainerBase entries.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ResourceContainerSettingsTest {

    private static ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry> element(boolean cpuEnabled,
            boolean cpuDemandEnabled) {
        ResourceContainerSettings<ResourceContainerSettingsEntry> cpu = new ResourceContainerSettings<>(
                new ResourceContainerSettingsEntry("cpu", cpuEnabled));
        cpu.addOrUpdateSubResourceContainer(new ResourceContainerSettings<>(
                new ResourceContainerSettingsEntry("demand", cpuDemandEnabled)));
        ResourceContainerSettings<ResourceContainerSettingsEntry> mem = new ResourceContainerSettings<>(
                new ResourceContainerSettingsEntry("mem", false));
        Map<String, ResourceContainerSettings<ResourceContainerSettingsEntry>> map = new HashMap<>();
        map.put("cpu", cpu);
        map.put("mem", mem);
        // The map keys match the container names, which the tests use to look the containers up.
        return new ResourceContainerSettingsPolicyElement<>(map);
    }

    @Test
    public void enabledSubContainerEnablesItsParent() {
        // cpu is off, and only its demand sub-container is on.
        ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry> settings = element(false, true);
        assertTrue("an enabled sub container counts", settings.hasEnabledResourceContainers());
        // cpu is switched on through demand. mem has no sub-container and stays off.
        settings.enableResourceContainerBySubResourceContainers();
        assertTrue(settings.getResourceContainerSettingsMap().get("cpu").getResourceContainerSettingsEntry().isEnabled());
        assertFalse(settings.getResourceContainerSettingsMap().get("mem").getResourceContainerSettingsEntry().isEnabled());

        // With cpu, demand and mem all off, nothing counts as enabled.
        assertFalse(element(false, false).hasEnabledResourceContainers());
    }

    @Test
    public void containersAndSubContainersAreLocalized() {
        ResourceContainerSettingsPolicyElement<ResourceContainerSettingsEntry> settings = element(true, true);
        // Each entry names a container and one sub-container with their display names. usage has
        // no settings here.
        settings.localizeResourceContainerSettings(Arrays.asList(
                new ResourceContainerBase("cpu", "CPU", "demand", "CPU Demand", "cpu"),
                new ResourceContainerBase("cpu", "CPU", "usage", "CPU Usage", "cpu")));
        ResourceContainerSettings<ResourceContainerSettingsEntry> cpu = settings.getResourceContainerSettingsMap().get("cpu");
        assertEquals("CPU", cpu.getResourceContainerSettingsEntry().getLocalizedName());
        assertEquals("CPU Demand",
                cpu.getSubResourceContainerSettingsMap().get("demand").getResourceContainerSettingsEntry().getLocalizedName());
        // mem appears in no entry, so its name stays null.
        assertNull("no name is known for mem",
                settings.getResourceContainerSettingsMap().get("mem").getResourceContainerSettingsEntry().getLocalizedName());
    }
}
