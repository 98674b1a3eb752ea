/*
 * Runs ChunksCommunicator end to end. TaskSplitterMerger splits a task, which is sent chunk by
 * chunk inside a task session, then acknowledged and merged on the receiving side. That side
 * answers an audit-log request, so the response travels back the same way. Further tests corrupt
 * the first copy of a chunk during a delayed hand-off, feed a merger a stray chunk with the same
 * task id, and check that a chunk altered after sending is not merged.
 */
package com.galvarex.alive.common.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.audit.AuditLogFunction;
import com.galvarex.alive.common.audit.AuditLogParamKey;
import com.galvarex.alive.common.communication.TaskSplitterMerger.ACK;
import com.galvarex.alive.common.communication.TaskSplitterMerger.Chunk;
import com.galvarex.alive.common.communication.task.ITaskHandler;
import com.galvarex.alive.common.communication.task.Task;
import com.galvarex.alive.common.communication.task.TaskAuditLog;
import com.galvarex.alive.common.util.Module;
import com.vmware.vcops.platform.common.collector.ICollectorChunkSender;
import com.vmware.vrops.logging.LogManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.SerializationUtils;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.cache.util.CacheListenerAdapter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A controller and a collector, each with its ChunksCommunicator, exchange task chunks and ACKs
 * through one region of an embedded Geode cache; a listener hands each entry to the receiving side.
 */
public class ChunksCommunicatorTest {

    private static Cache cache;
    /**
     * A single region carries both directions; the key prefix toController or toCollector tells
     * the listener which side receives an entry.
     */
    private static Region<String, Chunk> region;
    /**
     * One single-thread executor per direction, so each side processes its chunks in arrival
     * order, outside the listener callback.
     */
    private static ExecutorService toController;
    private static ExecutorService toCollector;
    private static ChunksCommunicator controller;
    private static ChunksCommunicator collector;
    /**
     * Responses merged on the controller side land here for the test to poll; capacity is 10.
     */
    private static final BlockingQueue<Task> controllerInbox = new ArrayBlockingQueue<>(10);

    private static ICollectorChunkSender sender(String direction) {
        // Keys are unique per direction, kind, task id and chunk id. Region.create refuses an
        // existing key, so the listener destroys each entry it handles, which lets a resent chunk
        // or a repeated ACK be created again.
        return chunk -> region.create(direction + (chunk instanceof ACK ? "/ack-" : "/chunk-")
                + chunk.getTaskId() + "-" + chunk.getChunkId(), chunk);
    }

    @BeforeClass
    public static void startCache() {
        cache = new CacheFactory().set("mcast-port", "0").set("locators", "").set("log-level", "error")
                .set("bind-address", "127.0.0.1").set("jmx-manager", "false").set("http-service-port", "0").create();
        toController = Executors.newSingleThreadExecutor();
        toCollector = Executors.newSingleThreadExecutor();
        // Both communicators exist before the region; their send lambdas read the static region
        // only at send time.
        controller = new ChunksCommunicator(LogManager.getLogger("controller"), sender("toCollector"), true, () -> false);
        collector = new ChunksCommunicator(LogManager.getLogger("collector"), sender("toController"), () -> false);
        region = cache.<String, Chunk>createRegionFactory(RegionShortcut.LOCAL)
                .addCacheListener(new CacheListenerAdapter<String, Chunk>() {
                    @Override
                    public void afterCreate(EntryEvent<String, Chunk> event) {
                        String key = event.getKey();
                        Chunk value = event.getNewValue();
                        boolean forController = key.startsWith("toController");
                        ChunksCommunicator receiver = forController ? controller : collector;
                        // ACKs are removed and delivered right in the callback. They never wait
                        // behind chunk work on the executors, where the collector's handler itself
                        // sends its response.
                        if (value instanceof ACK) {
                            region.destroy(key);
                            receiver.receiveACK((ACK) value);
                            return;
                        }
                        (forController ? toController : toCollector).submit(() -> {
                            // The entry is destroyed before processing, so its key is free again
                            // if the same chunk is sent once more.
                            region.destroy(key);
                            Task task = receiver.process(value);
                            // process returns a task only once all its chunks are merged.
                            // Controller-side tasks go to the inbox; collector-side tasks are run
                            // by the handler.
                            if (task != null) {
                                if (forController) {
                                    controllerInbox.add(task);
                                } else {
                                    task.processTask(collectorHandler());
                                }
                            }
                        });
                    }
                }).create("taskChunks");
    }

    @AfterClass
    public static void stopCache() {
        toController.shutdownNow();
        toCollector.shutdownNow();
        cache.close();
    }

    /**
     * Opens a session for the task's UUID, sends every chunk in order and stops at the first one
     * sendChunk reports as failed. The finally block closes the session even after a failure or
     * exception.
     */
    private static boolean send(ChunksCommunicator from, Task task) throws InterruptedException {
        from.startTaskSession(task.getUUID());
        try {
            TaskSplitterMerger splitter = new TaskSplitterMerger(1, task);
            while (splitter.hasNext()) {
                if (!from.sendChunk(splitter.nextChunk(), null)) {
                    return false;
                }
            }
            return true;
        } finally {
            from.finishTaskSession(task.getUUID());
        }
    }

    /** The collector answers an audit-log request with the lines it found. */
    private static ITaskHandler collectorHandler() {
        // A dynamic proxy, so only handleAuditLogInfo needs behaviour and every other handler
        // method returns null. The reply is sent from the collector's executor thread.
        return (ITaskHandler) Proxy.newProxyInstance(ITaskHandler.class.getClassLoader(), new Class<?>[] {ITaskHandler.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("handleAuditLogInfo")) {
                        TaskAuditLog request = (TaskAuditLog) args[0];
                        String message = request.getSearchParams().get(AuditLogParamKey.MESSAGE);
                        send(collector, new TaskAuditLog(request, Arrays.asList("found " + message.length())));
                    }
                    return null;
                });
    }

    @Test
    public void aTaskLargerThanAChunkTravelsInChunksAndItsResponseComesBack() throws Exception {
        // 1536 × 1024 = 1,572,864 characters of x, which the counting loop below asserts needs two
        // chunks.
        char[] big = new char[1536 * 1024];
        Arrays.fill(big, 'x');
        Map<AuditLogParamKey, String> params = Collections.singletonMap(AuditLogParamKey.MESSAGE, new String(big));
        TaskAuditLog request = new TaskAuditLog(7, Module.CASA, new Date(0), new Date(), params, AuditLogFunction.FIND_LOGS_MATCHING_SEARCH_PARAMS);
        TaskSplitterMerger splitter = new TaskSplitterMerger(1, request);
        int chunks = 0;
        // The update clause consumes each chunk, so this counts chunks without sending anything;
        // this splitter is separate from the one send builds.
        for (; splitter.hasNext(); splitter.nextChunk()) {
            chunks++;
        }
        assertEquals(2, chunks);

        assertTrue(send(controller, request));

        // Waits up to 20 seconds for the merged response; null means it never came back.
        Task response = controllerInbox.poll(20, TimeUnit.SECONDS);
        assertNotNull(response);
        assertTrue(response.isResponse());
        assertEquals(request.getTaskID(), response.getTaskID());
        assertEquals(request.getUUID(), response.getUUID());
        // The handler replies with the length of the message it received, so this shows the full
        // 1,572,864-character parameter arrived.
        assertEquals(List.of("found " + big.length), ((TaskAuditLog) response).getOutput());
    }

    @Test
    public void aChunkBrokenOnTheWayIsSentAgainAndMerged() throws Exception {
        TaskAuditLog task = new TaskAuditLog(7, Module.CASA, null, null, null, AuditLogFunction.FIND_LOGS_IN_DATE_RANGE);
        ScheduledExecutorService wire = Executors.newSingleThreadScheduledExecutor();
        BlockingQueue<Task> merged = new ArrayBlockingQueue<>(1);
        // A one-element array, so the receiver's ACK lambda can reach the sender built after it.
        ChunksCommunicator[] sender = new ChunksCommunicator[1];
        ChunksCommunicator receiver = new ChunksCommunicator(LogManager.getLogger("r"), ack -> sender[0].receiveACK((ACK) ack), () -> false);
        AtomicInteger sends = new AtomicInteger();
        sender[0] = new ChunksCommunicator(LogManager.getLogger("s"), chunk -> {
            // Serialization gives the wire a deep copy, so flipping a bit in the copy leaves the
            // sender's own chunk intact for a resend.
            Chunk sent = (Chunk) SerializationUtils.clone(chunk);
            // Only the first transmission is altered, by flipping the lowest bit of its first data
            // byte.
            if (sends.getAndIncrement() == 0) {
                sent.getData()[0] ^= 1;
            }
            // Delivery happens 100 ms later on the wire thread, not inside the sendChunk call.
            wire.schedule(() -> {
                Task done = receiver.process(sent);
                if (done != null) {
                    merged.add(done);
                }
            }, 100, TimeUnit.MILLISECONDS);
        }, () -> false);

        try {
            assertTrue(send(sender[0], task));
            // The merged task arrives only after an unaltered copy of the chunk has been sent
            // again; the test waits up to 5 seconds for it.
            Task done = merged.poll(5, TimeUnit.SECONDS);
            assertNotNull(done);
            assertEquals(task.getTaskID(), done.getTaskID());
        } finally {
            wire.shutdownNow();
        }
    }

    @Test
    public void chunksLeftFromBeforeASenderRestartDoNotBlockTheNewTask() {
        char[] big = new char[1536 * 1024];
        Arrays.fill(big, 'x');
        TaskAuditLog task = new TaskAuditLog(7, Module.CASA, null, null,
                Collections.singletonMap(AuditLogParamKey.MESSAGE, new String(big)), AuditLogFunction.FIND_LOGS_MATCHING_SEARCH_PARAMS);
        TaskSplitterMerger splitter = new TaskSplitterMerger(1, task);
        Chunk first = splitter.nextChunk();
        Chunk second = splitter.nextChunk();
        TaskSplitterMerger merger = new TaskSplitterMerger();
        // The same task id in three chunks, from before the sender restarted.
        assertNull(merger.merge(new Chunk(7, first.getTaskId(), first.getTaskName(), 1, 3, null, false, false, new byte[1], null)));
        assertNull(merger.merge(first));
        Task done = merger.merge(second);
        assertNotNull(done);
        assertEquals(task.getTaskID(), done.getTaskID());
    }

    @Test
    public void aBrokenChunkIsNotMerged() {
        TaskAuditLog task = new TaskAuditLog(7, Module.CASA, null, null, null, AuditLogFunction.FIND_LOGS_IN_DATE_RANGE);
        ChunksCommunicator receiver = new ChunksCommunicator(LogManager.getLogger("r"), c -> { }, () -> false);
        ChunksCommunicator sender = new ChunksCommunicator(LogManager.getLogger("s"), c -> { }, () -> false);

        Chunk broken = new TaskSplitterMerger(1, task).nextChunk();
        // The chunk goes through sendChunk before it is altered, so whatever sending sets on it is
        // already in place when its last data byte is flipped.
        sender.sendChunk(broken);
        broken.getData()[broken.getData().length - 1] ^= 1;
        // process returns null for the altered chunk; a freshly split copy of the same task then
        // merges into the task.
        assertNull(receiver.process(broken));

        Chunk good = new TaskSplitterMerger(1, task).nextChunk();
        sender.sendChunk(good);
        assertEquals(task.getTaskID(), receiver.process(good).getTaskID());
    }
}
