package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.communication.TaskSplitterMerger.ACK;
import com.galvarex.alive.common.communication.TaskSplitterMerger.ACKErrorCodes;
import com.galvarex.alive.common.communication.TaskSplitterMerger.Chunk;
import com.galvarex.alive.common.communication.task.StreamingTask;
import com.galvarex.alive.common.communication.task.StreamingTask.Status;
import com.galvarex.alive.common.communication.task.Task;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.collector.ICollectorChunkSender;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.geode.cache.EntryExistsException;
import org.apache.geode.cache.EntryNotFoundException;

/**
 * The main concept which is meant here is chunk. so every data transferred
 * between controller and collector should be chunked and consumers of this
 * communicator should follow this concept. This class is responsible for
 * receiving chunks and parsing them and sending chunks and ACKs
 */
public class ChunksCommunicator {

    /**
     * Carries the key of the entry that already exists, so the sender can invalidate that entry
     * before retrying.
     */
    public static class CreateEntryException extends EntryExistsException {
        private String key;
        public CreateEntryException(EntryExistsException ex, String key) {
            super(ex.getMessage(), ex.getOldValue());
            this.key = key;
        }
        public String getKey() {
            return key;
        }
    }

    private final Logger logger;

    // Queues of the current streaming tasks, keyed by session ID so the
    // subscribers can get their queues through their session IDs
    private final ConcurrentHashMap<UUID, BlockingQueue<Chunk>> streamingTasksQueue = new ConcurrentHashMap<UUID, BlockingQueue<Chunk>>();
    /**
     * Last accepted chunk ID per stream session, used to enforce strict sequence.
     */
    private final ConcurrentHashMap<UUID, Integer> chunksLastId = new ConcurrentHashMap<UUID, Integer>();

    // Latest ACK per task session; senders register their session here in
    // order to be able to receive the ACKs for their chunks.
    private final Map<UUID, ACK> acks = new HashMap<UUID, ACK>();

    /**
     * Guards the ACK hand-off between receiveACK and waitForAck.
     */
    private final Object monitorObject = new Object();

    private final ICollectorChunkSender taskSender;

    private final TaskSplitterMerger taskMerger = new TaskSplitterMerger();

    private final Supplier<Boolean> checkStopEvent;

    /**
     * Also decides whether outgoing ACKs carry the controller instance name.
     */
    private final boolean taskInitiatorIsController;

    public ChunksCommunicator(Logger logger, ICollectorChunkSender taskSender, Supplier<Boolean> checkStopEvent) {
        this(logger, taskSender, false, checkStopEvent);
    }

    public ChunksCommunicator(Logger logger, ICollectorChunkSender taskSender, boolean taskInitiatorIsController, Supplier<Boolean> checkStopEvent) {
        this.logger = logger;
        this.taskInitiatorIsController = taskInitiatorIsController;
        this.taskSender = taskSender;
        this.checkStopEvent = checkStopEvent;
    }

    /**
     * One ACK slot per session; receiveACK drops ACKs for sessions that are not registered here.
     */
    public void startTaskSession(UUID sessionID) {
        synchronized (this.monitorObject) {
            assert !acks.containsKey(sessionID);
            acks.put(sessionID, new ACK());
        }
    }
    
    public void finishTaskSession(UUID sessionID) {
        if(sessionID != null){
            synchronized (this.monitorObject) {
                acks.remove(sessionID);
            }
        }
    }

    public boolean sendChunk(Chunk chunk, Callable<Boolean> collectorDownChecker) throws InterruptedException {
        // A stop request surfaces as InterruptedException before anything is sent.
        if (this.checkStopEvent.get()) {
            throw new InterruptedException();
        }
        return sendChunk(chunk, collectorDownChecker, null);
    }

    /**
     * This is the method responsible for sending chunks. first of all the
     * method calculates a check sum for the given chunk then tries to send the
     * chunk and wait for the ACK for this chunk from the receiving side, if the
     * ACK is not received then (by waiting for the calculated Timeout time) the
     * chunk will be resent. after resending the format checks will happen again
     * and another ACK will be waited for. the chunk is then resent for three
     * times until we get the associated ACK according the last regeneration of
     * chunk.
     */
    private boolean sendChunk(Chunk chunk, Callable<Boolean> collectorDownChecker, UUID streamSessionID) throws InterruptedException {
        if (chunk == null) {
            logger.error("Cannot send chunk: Received null as chunk");
            return false;
        }
        long halfMinute = 30 * 1000;
        long maxRatio = 512; // KB/bps
        // Timeout in ms is chunkSize * 8 / 512, with a 30 s floor: a chunk of 8,000,000 gives
        // 125,000 ms, and anything under 1,920,000 gets 30,000 ms.
        long chunkTimeout = Math.max((chunk.getChunkSize() * 8L) / maxRatio, halfMinute);

        // The receiver recomputes this checksum in validateChunk and reports a broken chunk on
        // mismatch.
        long checksum = CommonUtils.getChecksum(chunk.getData());
        chunk.setCheckSum(checksum);
        int attemptCount = 0;
        boolean succeeded = false;
        String errorMessage = "";
        // At most three attempts; a stop request ends the loop early and the method returns false.
        while (!this.checkStopEvent.get() && attemptCount++ < 3) {
            // An ACK left from the attempt before must not answer this one.
            synchronized (this.monitorObject) {
                this.acks.replace(chunk.getSessionID(), new ACK());
            }
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Sending chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ")"
                        + (this.taskInitiatorIsController ? "to" : "from") + " collector " + chunk.getCollectorId());
                }
                this.taskSender.sendChunk(chunk);
            }
            catch (Exception e) {
                // An existing entry under the same key blocks the send, so it is invalidated and
                // the loop goes on without waiting for an ACK, which still uses up an attempt.
                if (e instanceof CreateEntryException) {
                    // we should remove the old chunk and try to send again
                    logger.error("chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") retrying to send failed", e);
                    try {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Invalidating chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ")"
                                + (this.taskInitiatorIsController ? "to" : "from") + " collector " + chunk.getCollectorId());
                        }
                        this.taskSender.invalidateChunk(chunk, ((CreateEntryException) e).getKey());
                    }
                    catch (EntryNotFoundException ex) {
                        logger.error("Invalidating chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId()
                            + ") failed, this can be due to already consumed Entry", e);
                    }
                    continue;
                }
                else {
                    // Other send failures fall through to the ACK wait, so that attempt still
                    // costs its full timeout.
                    logger.error("Failed to send chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId(), e);
                }
            }

            ACK ack;
            // Waits in 30 s slices and checks the collector between them; with a 125,000 ms
            // timeout that is up to five slices. A down collector aborts without further attempts,
            // and a failing check is only logged.
            if (collectorDownChecker != null) {
                long intervalTimeout = 30 * 1000;
                long waited = 0;
                ack = new ACK();
                while (!this.checkStopEvent.get() && waited < chunkTimeout) {
                    ack = waitForAck(chunk, intervalTimeout);
                    waited += intervalTimeout;
                    if (ack.isReceived()) {
                        break;
                    }
                    try {
                        if (collectorDownChecker.call() == Boolean.TRUE) {
                            logger.error("Collector " + chunk.getCollectorId() + " is down, so not sending the chunk");
                            return false;
                        }
                    }
                    catch (Exception e) {
                        logger.error("Failed to check collector up status", e);
                    }
                }
            }
            else {
                ack = waitForAck(chunk, chunkTimeout);
            }

            // Success needs a non-failed ACK for the same task and chunk and, for streams, a chunk
            // from the stream's own session.
            if (!ack.isFailed() && chunk.getTaskId() == ack.getTaskId() && ack.isReceived()
                && (streamSessionID == null || streamSessionID.equals(chunk.getSessionID()))) {
                if (logger.isDebugEnabled()) {
                    if (this.taskInitiatorIsController) {
                        logger.debug("Sending chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") succeeded for collector "
                            + chunk.getCollectorId());
                    }
                    else {
                        logger.debug("Sending chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId()
                            + ") succeeded for controller " + ack.getControllerName());
                    }
                }
                succeeded = true;
                break;
            }

            if (ack.isTimedOut()) {
                errorMessage = "Wait for response of chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") is timed out ( "
                    + chunkTimeout + "ms )" + (this.taskInitiatorIsController? " for collector " + chunk.getCollectorId() : "");
                logger.error(errorMessage);
            }
            else {
                errorMessage = "Sending chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") failed " + ack.getErrorMsg() + " for collector " + chunk.getCollectorId();
                logger.error(errorMessage);
                // These two errors end the retries at once; any other failure moves on to the next
                // attempt.
                if (ack.noConsumer() || ack.capacityViolation()) {
                    succeeded = false;
                    break;
                }
            }
        }
        if (!succeeded) {
            logger.error(errorMessage);
        }
        return succeeded;
    }

    /**
     * Sends the chunk once with its checksum set, without waiting for an ACK.
     */
    public void sendChunk(Chunk chunk) {
        // A single send with no retry and no ACK wait; exceptions from the sender reach the
        // caller.
        long checksum = CommonUtils.getChecksum(chunk.getData());
        chunk.setCheckSum(checksum);

        this.taskSender.sendChunk(chunk);
    }

    /**
     * This method is for waiting for the ACK received as a reply for the chunk
     * sent
     */
    private ACK waitForAck(Chunk chunk, long timeOut) throws InterruptedException {

        UUID key = chunk.getSessionID();
        long startTime = System.currentTimeMillis();
        boolean isTimedOut = false;
        boolean correctACKID = false;
        ACK ack;
        do {
            synchronized (this.monitorObject) {
                ack = this.acks.get(key);
                if (ack == null || ack.getChunkId() != chunk.getChunkId()) {
                    this.monitorObject.wait(timeOut);
                    ack = this.acks.get(key);
                }
            }
            // A session that is not registered yields an empty ACK, which is treated as not
            // received.
            if (ack == null) {
                ack = new ACK();
            }
            // considering the case where the receiving buffer is full and ACK
            // may contain ID of the last chunk rather than current one. the
            // other possibility is due to a delay which has been occurred
            // because of resending same chunks before receiving respective ACK.
            // In this case only waiting for the remaining time helps

            long waitTime = (System.currentTimeMillis() - startTime);
            // Wake-ups for other chunks shorten the remaining wait: with 30,000 ms and a stale ACK
            // seen after 12,000 ms, the next wait is 18,000 ms.
            isTimedOut = waitTime >= timeOut;

            correctACKID = ack.getChunkId() == chunk.getChunkId();
            ack.setTimedOut(isTimedOut);
            ack.setReceived(correctACKID);
            if (correctACKID || isTimedOut) {
                break;
            }
            timeOut -= waitTime;
            startTime = System.currentTimeMillis();
        } while (true);

        return ack;
    }

    /**
     * As soon as receiving any chunk, it should be passed to this method and
     * processes itself according whether it's regular or stream chunk. and
     * returns the Task if it is completed
     */
    public Task process(Chunk chunk) {
        Task task = null;
        // The ACK is built from the chunk, so it echoes the chunk's session, task and chunk IDs.
        ACK ack = new ACK(chunk);
        if (this.taskInitiatorIsController) {
            ack.setControllerName(PlatformEnvironment.getControllerInstanceName());
        }

        boolean isValid = validateChunk(chunk, ack);
        if (!chunk.isStreamingTask()) {
            // Sent after validation but before merging, so this ACK carries any error set by
            // validateChunk.
            sendAck(chunk, ack);
        }

        if (isValid) {
            if (chunk.isStreamingTask()) {
                processStreamedChunk(chunk, ack);
            }
            else {
                // Stays null until the merger yields a completed task.
                task = this.taskMerger.merge(chunk);

            }
        }

        // the ack for stream chunks is sent only after they have been offered
        // to the consumer's queue, so it can report a capacity violation
        if (chunk.isStreamingTask()) {
            sendAck(chunk, ack);
        }

        return task;
    }

    private void sendAck(Chunk chunk, ACK ack) {
        logger.debug("Sending ack for the chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ")");

        // Up to three tries; after a CreateEntryException the existing entry is invalidated and
        // the next try resends. If all tries fail, this is only logged.
        int attemptCount = 3;
        while (attemptCount > 0) {
            try {
                this.taskSender.sendChunk(ack);
                logger.debug("Sending ack for the chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") Succeeded");
                break;
            }
            catch (Exception e) {// e.g. caused by CreateEntryException
                if (e instanceof CreateEntryException) {
                    // we should remove the old chunk and try to send again
                    try {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Invalidating ack " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ")" + (this.taskInitiatorIsController ? "to" : "from") + " collector " + chunk.getCollectorId());
                        }
                        this.taskSender.invalidateChunk(chunk, ((CreateEntryException) e).getKey());
                    }
                    catch (EntryNotFoundException ex) {
                        logger.error("Invalidating ack " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ") failed", e);
                    }
                }
                else {
                    logger.error("Failed to send ack for the chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " (ID : " + chunk.getTaskId() + ")", e);
                }
            }
            attemptCount--;
        }
    }

    /**
     * This method is responsible for receiving the ACK and to put it in the Map
     * which is subscribed by the ACK senders.
     */
    public void receiveACK(ACK ack) {
        UUID key = ack.getSessionID();
        if (logger.isDebugEnabled()) {
            if (this.taskInitiatorIsController) {
                logger.debug("Received ack " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId() + ") from collector "
                    + ack.getCollectorId());
            }
            else {
                logger.debug("Received ack " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId() + ") from controller "
                    + ack.getControllerName());
            }
        }
        assert key != null;

        ACK value;
        // Storing and notifying under the monitor the waiters use wakes every waiting sender; each
        // one rechecks the ACK for its own session.
        synchronized (this.monitorObject) {
            value = this.acks.get(key);
            if (value != null) {
                this.acks.put(key, ack);
                this.monitorObject.notifyAll();
            }
        }
        // ACKs for finished or never-started sessions are dropped, and the sender's wait then
        // times out.
        if (value == null) {
            if (logger.isDebugEnabled()) {
                if (this.taskInitiatorIsController) {
                    logger.debug("There is no receiver for the chunk " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId()
                        + ") in collector " + ack.getCollectorId());
                }
                else {
                    logger.debug("There is no receiver for the chunk " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId()
                        + ") in controller " + ack.getControllerName());
                }
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            if (this.taskInitiatorIsController) {
                logger.debug("Put ack " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId() + ") from collector "
                    + ack.getCollectorId() + " in the queue with key :" + key);
            }
            else {
                logger.debug("Put ack " + ack.getChunkId() + " of " + ack.getTaskName() + " (ID : " + ack.getTaskId() + ") from controller "
                    + ack.getControllerName() + " in the queue with key :" + key);
            }
        }
    }

    /**
     * The stream is being started. This method extracts chunks and sends them
     * until the stream is finished.
     */
    public boolean sendStreamingTask(StreamingTask streamingTask, Status status) {
        assert streamingTask.getTask() != null;
        // Registered before the first chunk so early ACKs are not dropped; the finally block
        // removes it on every exit path.
        startTaskSession(streamingTask.getSessionID());
        streamingTask.getTask().setControllerName(PlatformEnvironment.getControllerInstanceName());

        try {

            Streamer streamer = streamingTask.getStreamer();
            assert streamer != null;
            Chunk chunk;
            while ((chunk = streamingTask.nextChunk()) != null) {
                // Passing the session ID makes success also require the chunk to belong to this
                // stream's session.
                boolean sent = sendChunk(chunk, null, streamingTask.getSessionID());
                if (!sent) {
                    if (status != null) {
                        // Null marks a failure that came without an exception.
                        status.onChunkFailed(null);
                    }
                    return false;
                }

                if (status != null) {
                    status.onChunkSend(streamer.getTotalSize(), streamer.getCurrentSize());
                }
            }

            return true;
        }
        catch (Exception e) {
            if (logger.isInfoEnabled()) {
                logger.info("Could not send task", e);
            }
            else {
                logger.error("Could not send task. The reason is " + e.getMessage());
            }
            if (status != null) {
                status.onChunkFailed(e);
            }
            return false;
        }
        finally {
            finishTaskSession(streamingTask.getSessionID());
        }
    }

    /**
     * If any consumer is going to receive stream chunks should subscribe to
     * this communicator in order to be available for receiving the chunks.
     */
    public void subscribe(StreamingTask stream) {
        // Capacity 8: with eight chunks unconsumed, the next offer fails, its ACK reports a
        // capacity violation, and the sender stops retrying.
        assert stream != null;
        // each stream session gets its own bounded queue, keyed by its session ID
        this.streamingTasksQueue.put(stream.getSessionID(), new LinkedBlockingQueue<Chunk>(8));
    }

    /**
     * If any consumer is not interested by stream chunks anymore should
     * unsubscribe from this communicator, which drops its queue and the
     * tracking of its last chunk ID.
     */
    public void unsubscribe(StreamingTask stream) {
        this.streamingTasksQueue.remove(stream.getSessionID());
        // Dropping the last ID lets a later subscription under the same session start again from
        // any chunk ID.
        this.chunksLastId.remove(stream.getSessionID());
    }

    /**
     * Waits up to the given timeout (ms) for the next chunk of the stream and
     * returns an error chunk if none arrived.
     */
    public Chunk getNextStreamChunk(StreamingTask task, long timeout) throws InterruptedException {
        BlockingQueue<Chunk> queue = this.streamingTasksQueue.get(task.getSessionID());
        assert queue != null;

        Chunk chunk = queue.poll(timeout, TimeUnit.MILLISECONDS);
        // A timeout returns an error chunk instead of null.
        if (chunk == null) {
            chunk = new Chunk(new PlatformError("Timed out"));
        }
        return chunk;
    }

    /**
     * This method corresponds to the chunk which is known as a stream chunk.
     * first of all it tries to find its associated consumer through the
     * session ID; if the subscriber exists the chunk will be put in the queue
     * of the subscriber, otherwise the chunk is dropped. If the queue is full
     * the ACK is marked with a capacity violation.
     */
    private void processStreamedChunk(Chunk chunk, ACK ack) {
        // Send it to your streaming queue
        UUID key = chunk.getSessionID();
        assert key != null;

        BlockingQueue<Chunk> queue = this.streamingTasksQueue.get(key);
        // validateChunk already required a queue, so this covers one removed by unsubscribe in
        // between.
        if (queue == null) {
            if (logger.isInfoEnabled()) {
                logger.info("There is no consumer for the chunk " + chunk.getChunkId() + " of " + chunk.getTaskName() + " : " + chunk.getTaskId());
            }
            return;
        }

        // offer does not block; a full queue turns into a capacity error on the ACK.
        if (!queue.offer(chunk)) {
            ack.setPlatformError("Chunk " + chunk.getChunkId() + " violated capacity limit", ACKErrorCodes.CAPACITY_CAPACITY_VIOLATION.getErrorCode());
        }
    }

    /**
     * validates the chunk from different respects such as the chunk ID,
     * checksum evaluation.
     */
    private boolean validateChunk(Chunk chunk, ACK ack) {
        UUID sessionID = chunk.getSessionID();
        boolean isChunkIndexValid = true;
        boolean existsSubscriber = true;
        // Non-stream chunks and chunks without a session skip the subscriber and sequence checks.
        if (chunk.isStreamingTask() && sessionID != null) {
            existsSubscriber = this.streamingTasksQueue.containsKey(sessionID);
            if (existsSubscriber) {
                Integer chunkId = this.chunksLastId.get(sessionID);
                // The first chunk of a session is accepted whatever its ID and sets the baseline.
                if (chunkId == null) {
                    this.chunksLastId.put(sessionID, chunk.getChunkId());
                    chunkId = chunk.getChunkId() - 1;
                }
                // Each later chunk must be exactly last + 1. With last 4, chunk 5 passes; a
                // repeated 5 or a 7 fails without moving the baseline.
                isChunkIndexValid = (chunkId + 1) == chunk.getChunkId();
                if (isChunkIndexValid) {
                    this.chunksLastId.put(sessionID, chunk.getChunkId());
                }
            }
        }

        if (!existsSubscriber) {
            String errMsg = "There is no consumer for the chunk " + chunk.getChunkId();
            ack.setPlatformError(errMsg, ACKErrorCodes.NO_CONSUMER.getErrorCode());
            logger.warn(errMsg);
        }

        boolean chunkIsNotBroken = chunk.getCheckSum() == CommonUtils.getChecksum(chunk.getData());
        // A bad sequence sets no error on the ACK, so a resent duplicate is acknowledged but not
        // queued twice.
        boolean isValid = existsSubscriber && isChunkIndexValid && chunkIsNotBroken;

        if (!chunkIsNotBroken) {
            String errMsg = "Chunk " + chunk.getChunkId() + " is broken";
            ack.setPlatformError(errMsg, ACKErrorCodes.BROKEN_CHUNK.getErrorCode());
            logger.warn(errMsg);
        }
        return isValid;
    }

}
