/*
 * Drives CollectionChunkExecutor through Recorder, a subclass whose hooks return fixed settings
 * and whose executeChunk records each chunk's contents and the thread that ran it. The tests check
 * how seven elements split with a chunk size of 3, when a single chunk runs on the caller, and
 * that empty input or a chunk size of zero is rejected with IllegalArgumentException.
 */
package com.vmware.vcops.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

/**
 * Chunked execution: the input is cut into chunks of the given size and each chunk runs on a
 * fixed pool, or on the caller's thread when all fits in one chunk and that is asked for.
 */
public class CollectionChunkExecutorTest {

    private static class Recorder extends CollectionChunkExecutor<Integer> {
        final List<Integer> input;
        final int chunkSize;
        final boolean synchronousIfOneChunk;
        /**
         * Both collections are thread-safe because pool threads record chunks at the same time.
         */
        final List<List<Integer>> chunks = Collections.synchronizedList(new ArrayList<List<Integer>>());
        /**
         * Set of the threads that ran chunks, compared with the caller's thread to tell pooled
         * runs from synchronous ones.
         */
        final Set<Thread> threads = ConcurrentHashMap.newKeySet();

        Recorder(List<Integer> input, int chunkSize, boolean synchronousIfOneChunk) {
            this.input = input;
            this.chunkSize = chunkSize;
            this.synchronousIfOneChunk = synchronousIfOneChunk;
        }

        @Override protected Collection<Integer> getInputCollection() { return input; }
        @Override protected int getChunkSize() { return chunkSize; }
        @Override protected int getThreadCount() { return 2; }
        @Override protected boolean executeSynchronusIfOneChunk() { return synchronousIfOneChunk; }

        @Override
        protected void executeChunk(Collection<Integer> chunk) {
            // The chunk is copied, so what is recorded does not depend on the collection passed
            // in.
            chunks.add(new ArrayList<>(chunk));
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void inputIsCutIntoChunksRunOnThePool() {
        // Seven elements with a chunk size of 3 give three chunks: 1-3, 4-6 and a last chunk
        // holding only 7.
        Recorder recorder = new Recorder(Arrays.asList(1, 2, 3, 4, 5, 6, 7), 3, true);
        recorder.execute();
        List<List<Integer>> chunks = new ArrayList<>(recorder.chunks);
        // Pool threads may finish chunks in any order, so chunks are sorted by first element
        // before comparing.
        chunks.sort((a, b) -> a.get(0) - b.get(0));
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)), chunks);
        // The synchronous flag is set, but with three chunks none of them runs on the caller.
        assertEquals(false, recorder.threads.contains(Thread.currentThread()));
    }

    @Test
    public void oneChunkRunsOnTheCallerOnlyWhenAskedAndBadSettingsAreRejected() {
        // Two elements with a chunk size of 5 make one chunk, and the flag makes it run only on
        // the caller's thread.
        Recorder synchronous = new Recorder(Arrays.asList(1, 2), 5, true);
        synchronous.execute();
        assertEquals(Collections.singleton(Thread.currentThread()), synchronous.threads);

        Recorder pooled = new Recorder(Arrays.asList(1, 2), 5, false);
        pooled.execute();
        // With the flag off, even a single chunk goes to the pool.
        assertNotEquals(Collections.singleton(Thread.currentThread()), pooled.threads);

        // Empty input and a chunk size of zero are both rejected.
        for (Recorder bad : Arrays.asList(new Recorder(Collections.<Integer>emptyList(), 5, true),
                                          new Recorder(Arrays.asList(1), 0, true))) {
            try {
                bad.execute();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
