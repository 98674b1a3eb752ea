/*
 * Checks that ResourceKey identity rests on resource kind, adapter kind and the values of
 * identifiers flagged unique. Keys that differ only in name, identifier order or non-unique
 * identifiers therefore act as one key in equals, hashCode, compareTo, hash maps and tree sets.
 * Keys without unique identifiers fall back to comparing their names. ResourceConfig objects built
 * from equal keys also collide as map keys.
 */
package com.galvarex.alive.common.adapter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ResourceKeyTest {

    /**
     * Builds a key with two identifiers flagged unique and one non-unique note, so each test can
     * vary one part at a time.
     */
    private static ResourceKey vm(String name, String moid, String vcId) {
        ResourceKey key = new ResourceKey(name, "VirtualMachine", "VMWARE");
        key.addIdentifier(new ResourceIdentifierConfig("VMEntityObjectID", moid, true));
        key.addIdentifier(new ResourceIdentifierConfig("VMEntityVCID", vcId, true));
        key.addIdentifier(new ResourceIdentifierConfig("Note", name + "-note", false));
        return key;
    }

    @Test
    public void keysWithTheSameUniqueIdentifiersAreOneKeyInMapsAndSets() {
        ResourceKey first = vm("vm-a", "vm-17", "vc-1");
        // renamed, identifiers given in another order, another non-unique identifier
        ResourceKey renamed = new ResourceKey("vm-a-renamed", "VirtualMachine", "VMWARE");
        renamed.addIdentifier(new ResourceIdentifierConfig("VMEntityVCID", "vc-1", true));
        renamed.addIdentifier(new ResourceIdentifierConfig("VMEntityObjectID", "vm-17", true));

        assertEquals(first, renamed);
        assertEquals(first.hashCode(), renamed.hashCode());
        assertEquals(0, first.compareTo(renamed));

        Map<ResourceKey, ResourceConfig> byKey = new HashMap<ResourceKey, ResourceConfig>();
        byKey.put(first, new ResourceConfig(first));
        assertTrue(byKey.containsKey(renamed));
        assertTrue(byKey.containsKey(vm("vm-a", "vm-17", "vc-1")));

        Set<ResourceKey> sorted = new TreeSet<ResourceKey>();
        sorted.add(first);
        sorted.add(renamed);
        // This key differs from first only in its object id value. The set therefore ends with two
        // entries, because first and renamed collapse into one.
        sorted.add(vm("vm-b", "vm-18", "vc-1"));
        assertEquals(2, sorted.size());
    }

    @Test
    public void keysDifferByUniqueIdentifierValueKindOrAdapterKind() {
        assertNotEquals(vm("vm-a", "vm-17", "vc-1"), vm("vm-a", "vm-17", "vc-2"));
        ResourceKey other = new ResourceKey("vm-a", "Host", "VMWARE");
        other.addIdentifier(new ResourceIdentifierConfig("VMEntityObjectID", "vm-17", true));
        other.addIdentifier(new ResourceIdentifierConfig("VMEntityVCID", "vc-1", true));
        // The unique identifier values match, and only the resource kind differs (Host instead of
        // VirtualMachine). Both equality and ordering still tell the keys apart.
        assertNotEquals(vm("vm-a", "vm-17", "vc-1"), other);
        assertTrue(vm("vm-a", "vm-17", "vc-1").compareTo(other) != 0);
    }

    @Test
    public void keysWithoutUniqueIdentifiersCompareByName() {
        ResourceKey a = new ResourceKey("web", "Tier", "Container");
        // An identifier not flagged unique is ignored, so a and b, which share only name and
        // kinds, are equal. A different name makes them unequal.
        a.addIdentifier(new ResourceIdentifierConfig("BS_Tier Name", "x", false));
        ResourceKey b = new ResourceKey("web", "Tier", "Container");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new ResourceKey("db", "Tier", "Container")));
        assertEquals(0, a.getUniquenessIdentifierCount());
    }

    @Test
    public void resourceConfigsOfTheSameKeyAreEqual() {
        ResourceConfig handedFirst = new ResourceConfig(vm("vm-a", "vm-17", "vc-1"), 11);
        // Two configs are built from separate but equal keys with the same id 11. Removing with
        // the second must find the entry stored under the first.
        ResourceConfig handedLater = new ResourceConfig(vm("vm-a", "vm-17", "vc-1"), 11);
        Map<ResourceConfig, String> processors = new HashMap<ResourceConfig, String>();
        processors.put(handedFirst, "p");
        assertEquals("p", processors.remove(handedLater));
    }
}
