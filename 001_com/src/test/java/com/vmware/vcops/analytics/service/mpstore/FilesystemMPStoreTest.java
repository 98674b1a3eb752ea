/*
 * Points FilesystemMPStore at a temporary folder through a lambda that maps a resource id to a
 * resource-<id> directory. It then checks update, retrieve and delete against the mps_<id>.dat
 * file and its .1 backup. The first test traces the merge rules across successive updates of one
 * resource. The second corrupts the data file by hand to drive recovery, first with a backup and
 * then without one.
 */
package com.vmware.vcops.analytics.service.mpstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.service.mpstore.MetricProcessorInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The per-resource metric-processor store on disk: the newest timestamp wins, a missing config is
 * kept from the stored entry, and a corrupted data file is restored from its backup.
 */
public class FilesystemMPStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FilesystemMPStore store;
    private File resourceDir;

    @Before
    public void setUp() {
        // This is the directory the accessor lambda gives for resource 7, so the tests can inspect
        // its files directly.
        resourceDir = new File(tmp.getRoot(), "resource-7");
        store = new FilesystemMPStore();
        // Each resource id resolves to its own folder under the temporary root; the folder does
        // not exist yet, and the store creates it on its first write.
        store.setFSDBAccessorClient(resourceId -> new File(tmp.getRoot(), "resource-" + resourceId).getPath());
    }

    private static Map<String, MetricProcessorInfo> mps(String id, String mp, String config, long ts) {
        Map<String, MetricProcessorInfo> map = new HashMap<>();
        map.put(id, new MetricProcessorInfo(mp, config, ts));
        return map;
    }

    @Test
    public void newestTimestampWinsAndAMissingConfigIsKept() throws Exception {
        store.update(7, mps("cpu", "state-1", "cfg-1", 100));
        // A different processor id is merged into the same resource file rather than replacing
        // what is there.
        store.update(7, mps("mem", "state-m", "cfg-m", 100));
        // Timestamp 50 is older than the stored 100, so this cpu update is ignored.
        store.update(7, mps("cpu", "stale", "cfg-0", 50));
        // Timestamp 200 wins, but its null config keeps the stored one, so cpu ends as state-2,
        // cfg-1, 200.
        store.update(7, mps("cpu", "state-2", null, 200));

        Map<String, MetricProcessorInfo> cpu = store.retrieve(7, Collections.singleton("cpu"));
        assertEquals("state-2", cpu.get("cpu").mp);
        assertEquals("cfg-1", cpu.get("cpu").config);
        assertEquals(200, cpu.get("cpu").ts);
        // A null id set returns every stored entry.
        assertEquals(new HashSet<>(Arrays.asList("cpu", "mem")), store.retrieve(7, null).keySet());
        assertTrue(new File(resourceDir, "mps_7.dat").isFile());
        assertFalse("backup is dropped after a good write", new File(resourceDir, "mps_7.dat.1").exists());

        store.delete(7, Collections.singleton("mem"));
        assertEquals(Collections.singleton("cpu"), store.retrieve(7, null).keySet());
        // A resource with no file yields an empty map rather than an error.
        assertTrue(store.retrieve(8, null).isEmpty());
    }

    @Test
    public void corruptedDataFileIsRestoredFromItsBackup() throws Exception {
        store.update(7, mps("cpu", "state-1", "cfg-1", 100));
        File data = new File(resourceDir, "mps_7.dat");
        File backup = new File(resourceDir, "mps_7.dat.1");
        // A copy of the good file becomes the backup, and the data file is then overwritten with
        // bytes that cannot be deserialized.
        Files.copy(data.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(data.toPath(), "not a serialized object".getBytes());

        // Reading falls back to the backup, and the backup is removed once its contents are
        // restored.
        assertEquals("state-1", store.retrieve(7, null).get("cpu").mp);
        assertFalse(backup.exists());

        // without a backup the corrupted file is dropped and nothing is returned
        Files.write(data.toPath(), "garbage".getBytes());
        assertTrue(store.retrieve(7, null).isEmpty());
        assertFalse(data.exists());
    }
}
