/*
 * Checks SyncAdapters, which compares two folder digests. FileStreamer packs the main side's
 * changed or missing files into byte chunks, and extractFileChunks rebuilds them under a target
 * folder. Files and folders present only remotely are listed and deleted. Extraction and deletion
 * are expected to stay inside their target folder.
 */
package com.galvarex.alive.common.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncAdaptersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders first, so nested paths such as big/blob.bin can be written in one
     * call.
     */
    private static File write(File dir, String path, byte[] content) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void streamsChangedFilesInChunksThatRebuildThemAndListsRemoteExtrasForDeletion() throws Exception {
        // Canonical forms, so the paths built and compared below match the resolved locations on
        // disk.
        File main = tmp.newFolder("main", "inbound").getCanonicalFile();
        File remote = tmp.newFolder("remote", "inbound").getCanonicalFile();
        // 10 × 1,048,576 + 5,000 = 10,490,760 pseudo-random bytes; the fixed seed makes the
        // content repeatable.
        byte[] blob = new byte[10 * 1024 * 1024 + 5000];
        new Random(1).nextBytes(blob);
        byte[] newA = "new".getBytes(StandardCharsets.UTF_8);
        write(main, "a.txt", newA);
        write(main, "same.txt", "same".getBytes(StandardCharsets.UTF_8));
        write(main, "big/blob.bin", blob);
        new File(main, "empty").mkdirs();
        // Files under work are expected to be left out of the digest, as the containsKey assertion
        // shows.
        write(main, "work/cache.tmp", "x".getBytes(StandardCharsets.UTF_8));
        write(remote, "a.txt", "old".getBytes(StandardCharsets.UTF_8));
        write(remote, "same.txt", "same".getBytes(StandardCharsets.UTF_8));
        write(remote, "stale.txt", "s".getBytes(StandardCharsets.UTF_8));
        write(remote, "oldfolder/y.txt", "y".getBytes(StandardCharsets.UTF_8));

        FolderDigest mainDigest = SyncAdapters.createFolderDigest(main.getPath());
        FolderDigest remoteDigest = SyncAdapters.createFolderDigest(remote.getPath());
        assertTrue(SyncAdapters.areFolderDigestsDifferent(mainDigest, remoteDigest));
        assertFalse(mainDigest.getFolders().containsKey("work"));

        SyncAdapters sync = new SyncAdapters(mainDigest, remoteDigest);
        // Only a.txt (3 bytes, content differs) and big/blob.bin (missing remotely) count.
        // same.txt matches, empty is a folder and work is excluded, giving 3 + 10,490,760 =
        // 10,490,763.
        assertEquals(newA.length + blob.length, sync.getFullSize());
        FileStreamer streamer = new FileStreamer(sync.getFilesToBeStreamed(), sync.getFullSize());
        List<byte[]> chunks = new ArrayList<>();
        // getBuffer may return null on a call that yields no chunk, so only non-null buffers are
        // kept until the streamer reports it is finished.
        while (!streamer.isFinished()) {
            byte[] chunk = streamer.getBuffer();
            if (chunk != null) {
                chunks.add(chunk);
            }
        }
        assertEquals(2, chunks.size());

        // The receiving side holds none of the streamed entries yet.
        new File(main, "a.txt").delete();
        new File(main, "big/blob.bin").delete();
        new File(main, "big").delete();
        new File(main, "empty").delete();
        // Each chunk is applied on its own, in order. Together the two chunks must rebuild the
        // 3-byte file, the whole blob and the empty folder.
        for (byte[] chunk : chunks) {
            SyncAdapters.extractFileChunks(chunk, main.getPath());
        }
        assertArrayEquals(newA, Files.readAllBytes(new File(main, "a.txt").toPath()));
        assertArrayEquals(blob, Files.readAllBytes(new File(main, "big/blob.bin").toPath()));
        assertTrue(new File(main, "empty").isDirectory());

        SyncAdapters.Difference diff = SyncAdapters.diffFolderDigest(mainDigest, remoteDigest);
        // stale.txt and oldfolder exist only remotely. The folder is listed once, not together
        // with its file y.txt.
        assertEquals(Arrays.asList("stale.txt"), diff.filesToDelete);
        assertEquals(Arrays.asList("oldfolder"), diff.foldersToDelete);
        List<String> files = new ArrayList<>(diff.filesToDelete);
        // Seen from tmp/remote/inbound, this path resolves to tmp/main/inbound/same.txt, outside
        // the target. The call still returns 3, while that file is expected to survive.
        files.add("../../main/inbound/same.txt");
        assertEquals(3, SyncAdapters.deleteRedundantFilesAndFolders(files, diff.foldersToDelete, remote.getPath()));
        assertFalse(new File(remote, "stale.txt").exists());
        assertFalse(new File(remote, "oldfolder").exists());
        assertTrue(new File(main, "same.txt").exists());
    }

    @Test
    public void rejectsEntriesOutsideTheAdapterFolder() throws Exception {
        File main = tmp.newFolder("m").getCanonicalFile();
        File outside = tmp.newFolder("other").getCanonicalFile();
        write(outside, "evil.txt", "evil".getBytes(StandardCharsets.UTF_8));
        // The digest is taken of a folder other than the extraction target, so its entry evil.txt
        // is streamed against an empty digest.
        FolderDigest mainDigest = SyncAdapters.createFolderDigest(outside.getPath());
        FolderDigest empty = SyncAdapters.createFolderDigest(tmp.newFolder("e").getPath());
        SyncAdapters sync = new SyncAdapters(mainDigest, empty);
        byte[] chunk = new FileStreamer(sync.getFilesToBeStreamed(), sync.getFullSize()).getBuffer();
        new File(outside, "evil.txt").delete();

        // After extraction into m, evil.txt must not be recreated in the folder the digest came
        // from.
        SyncAdapters.extractFileChunks(chunk, main.getPath());
        assertFalse(new File(outside, "evil.txt").exists());
    }
}
