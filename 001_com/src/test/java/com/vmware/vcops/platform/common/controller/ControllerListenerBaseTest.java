/*
 * Builds a small ControllerPlugin whose listener records each created resource and the thread's
 * context class loader at that moment. The test initializes the plugin with a new class loader and
 * feeds the listener one batch of changes. Only the VMWARE adapter kind is added as a filter, so
 * of the two RESOURCE_CREATED changes only the VMWARE one is expected to reach onResourceCreated.
 * The last assertion expects the caller's context class loader to be back once resourcesChanged
 * returns.
 */
package com.vmware.vcops.platform.common.controller;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * A plug-in's listener gets only the resource changes its filters let through, dispatched to the
 * typed hooks under the plug-in's class loader.
 */
public class ControllerListenerBaseTest {

    private static class TestPlugin extends ControllerPlugin {
        final List<String> created = new ArrayList<>();
        final List<ClassLoader> loaders = new ArrayList<>();
        /**
         * The anonymous listener overrides only onResourceCreated and records
         * "adapterKind:resourceId", which makes "VMWARE:1" for the first change.
         */
        final ControllerListenerBase listener = new ControllerListenerBase(this) {
            @Override
            public void onResourceCreated(ResourceKey resourceKey, UUID resourceUuid, int resourceId) {
                created.add(resourceKey.getAdapterKind() + ":" + resourceId);
                loaders.add(Thread.currentThread().getContextClassLoader());
            }
        };

        TestPlugin() {
            super("plugins/test");
        }

        @Override
        public void init() {
        }

        @Override
        public Object[] getPluginHandlers() {
            return new Object[0];
        }

        @Override
        public ControllerListener getControllerListener() {
            return listener;
        }
    }

    @Test
    public void deliversOnlyFilteredChangesUnderPluginClassLoader() {
        TestPlugin plugin = new TestPlugin();
        // The empty anonymous subclass gives a distinct ClassLoader instance that delegates to the
        // test's loader, so the identity checks below can tell the two apart.
        ClassLoader pluginLoader = new ClassLoader(getClass().getClassLoader()) {
        };
        plugin.initPlugin(new ControllerPluginParam(pluginLoader, null, null));
        ControllerListenerBase listener = (ControllerListenerBase) plugin.getControllerListener();
        listener.addAdapterKind("VMWARE");

        ResourceChangeParam vm = new ResourceChangeParam(ResourceChangeParam.ChangeEnum.RESOURCE_CREATED,
                new ResourceKey("vm1", "VirtualMachine", "VMWARE"), UUID.randomUUID(), 1, null);
        ResourceChangeParam other = new ResourceChangeParam(ResourceChangeParam.ChangeEnum.RESOURCE_CREATED,
                new ResourceKey("db1", "Database", "OTHER"), UUID.randomUUID(), 2, null);
        // Both changes are sent in one list under a single map key.
        listener.resourcesChanged(Collections.singletonMap(7, Arrays.asList(vm, other)));

        assertEquals(Arrays.asList("VMWARE:1"), plugin.created);
        // Inside the hook, the context class loader is expected to be the plugin's loader and not
        // the test's.
        assertEquals(pluginLoader, plugin.loaders.get(0));
        assertEquals(getClass().getClassLoader(), Thread.currentThread().getContextClassLoader());
    }
}
