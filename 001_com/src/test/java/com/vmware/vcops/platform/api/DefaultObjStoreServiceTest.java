/*
 * Runs DefaultObjStoreService over an in-memory KVStoreService so the test can inspect what the
 * service writes: each Task becomes XML through a JAXB converter and is kept under Folder.TASK.
 * The tests write and read objects singly and in bulk, and update one that was read back. They
 * also plant a raw document in the map to check that reading refuses a DTD with an external
 * entity.
 */
package com.vmware.vcops.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.platform.api.KVStoreService.Folder;
import com.vmware.vcops.platform.api.KVStoreService.KVStoreEntry;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Before;
import org.junit.Test;

public class DefaultObjStoreServiceTest {

    @XmlRootElement(name = "task")
    public static class Task {
        public String name;
        public int priority;

        public Task() {
        }

        Task(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }
    }

    /** Test double of the string store: entries by folder and key. */
    private static class MapKvStore implements KVStoreService {
        final Map<Folder, Map<String, KVStoreEntry<String>>> folders = new HashMap<>();

        private Map<String, KVStoreEntry<String>> folder(Folder f) {
            // Creates an empty folder map on first use, so a lookup in a folder nothing was
            // written to returns null instead of failing.
            return folders.computeIfAbsent(f, x -> new HashMap<>());
        }

        @Override
        public KVStoreEntry<String> get(Folder f, String key) {
            return folder(f).get(key);
        }

        @Override
        public List<KVStoreEntry<String>> getAll(Folder f, Set<String> keys) {
            // Results follow the iteration order of the key set, with null for any missing key.
            return keys.stream().map(k -> folder(f).get(k)).collect(Collectors.toList());
        }

        @Override
        public void putOrUpdate(Folder f, KVStoreEntry<String> entry, boolean checkVersion) {
            putOrUpdateAll(f, Arrays.asList(entry), checkVersion);
        }

        @Override
        public void putOrUpdateAll(Folder f, Collection<KVStoreEntry<String>> entries, boolean checkVersion) {
            for (KVStoreEntry<String> e : entries) {
                KVStoreEntry<String> old = folder(f).get(e.getKey());
                // A new key starts at version 0, and each later write of the same key stores the
                // old version plus one.
                long version = old == null ? 0 : old.getVersion() + 1;
                folder(f).put(e.getKey(), KVStoreEntry.newEntry(e.getKey(), e.getValue(), 1L, version));
            }
        }

        @Override
        public void delete(Folder f, String key) {
            folder(f).remove(key);
        }

        @Override
        public Set<String> getKeysOf(Folder f) {
            // Returns the folder map's live key view, which is empty for a folder never written
            // to.
            return folder(f).keySet();
        }
    }

    private MapKvStore kv;
    private DefaultObjStoreService<Task> store;

    @Before
    public void setUp() throws Exception {
        kv = new MapKvStore();
        store = DefaultObjStoreService.create(Task.class, Folder.TASK,
                new ObjectStoreService.JaxbConverter(JAXBContext.newInstance(Task.class)), kv);
    }

    @Test
    public void objectsAreStoredAsXmlInTheirFolderAndReadBack() {
        String key = store.putObject(new Task("backup", 3));
        String xml = kv.get(Folder.TASK, key).getValue();
        assertTrue(xml, xml.contains("<task>") && xml.contains("<name>backup</name>") && xml.contains("<priority>3</priority>"));
        // Nothing lands in another folder, such as QRO.
        assertTrue(kv.getKeysOf(Folder.QRO).isEmpty());

        KVStoreEntry<Task> read = store.getObject(key);
        assertEquals("backup", read.getValue().name);
        assertEquals(3, read.getValue().priority);

        List<String> keys = store.putAllObjects(Arrays.asList(new Task("a", 1), new Task("b", 2)));
        assertNotEquals(keys.get(0), keys.get(1));
        // A LinkedHashSet keeps the keys in insertion order, so the two results line up with "a"
        // and "b".
        List<KVStoreEntry<Task>> all = store.getAllObjects(new LinkedHashSet<>(keys));
        assertEquals("a", all.get(0).getValue().name);
        assertEquals("b", all.get(1).getValue().name);

        // an update keeps the key and the version it was read with
        read.getValue().priority = 9;
        store.putOrUpdateObject(read);
        assertEquals(9, store.getObject(key).getValue().priority);
        // The first put stored version 0, so the update through the double leaves version 1.
        assertEquals(1, store.getObject(key).getVersion());
    }

    @Test
    public void xmlWithExternalEntitiesIsRejected() {
        // The raw string goes straight into the double, bypassing the converter, so only the
        // reading path is exercised.
        kv.putOrUpdate(Folder.TASK, KVStoreEntry.createEntryUsingKeyValue("evil",
                "<?xml version=\"1.0\"?><!DOCTYPE task [<!ENTITY x SYSTEM \"file:///etc/hostname\">]>"
                        + "<task><name>&x;</name><priority>1</priority></task>"), false);
        // The read has to end in a RuntimeException; returning any object fails the test.
        try {
            store.getObject("evil");
            fail("document with a DTD was read");
        } catch (RuntimeException expected) {
        }
    }
}
