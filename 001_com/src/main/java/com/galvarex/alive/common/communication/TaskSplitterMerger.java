/*
 * Serializes a Task with Java object serialization and cuts the bytes into numbered Chunk objects
 * of at most maxChunkSize megabytes, which a sender drains in order through hasNext and nextChunk.
 * On the receiving side each arriving Chunk is passed to merge, which groups pieces of the same
 * task in a map keyed by controller name, collector id and task id. Once a task has all its
 * pieces, merge joins them in chunk order and deserializes the Task. An instance serves one role
 * only: the splitting constructor leaves the merge map null, and the no-argument constructor
 * leaves the outgoing queue null. Incomplete groups idle for more than four hours are swept out
 * whenever a multi-chunk task completes.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.communication.task.Task;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This class is responsible for splitting task in chunks (if needed) for send over network. On receive side
 * multiple chunks will be merged into tasks.
 */
public class TaskSplitterMerger
{
    private static final Logger logger = LogManager.getLogger(TaskSplitterMerger.class);
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, computed in int arithmetic without overflow; a group
     * idle longer than this is removed by cleanUpChunksToMerge.
     */
    private static final long CHUNK_WAIT_TIME = 4 * 60 * 60 * 1000; // 4 hours
    /**
     * Outgoing pieces in send order, filled by the splitting constructor; null on a receiving
     * instance, so hasNext there returns false and nextChunk returns null.
     */
    private final LinkedList<Chunk> splittedChunks;
    /**
     * Partially received multi-chunk tasks; null on a splitting instance, and only the multi-chunk
     * path of merge reads it.
     */
    private final Map<ChunkTaskIdentifier, ChunkCollection> chunksToMerge;
    /**
     * Map key for the pieces of one task: identity is controller name (two nulls count as equal),
     * collector id and task id, while chunk number, task name and session UUID are ignored so
     * every piece of a task lands in the same group.
     */
    private static class ChunkTaskIdentifier
    {
        private final Chunk chunk;
        ChunkTaskIdentifier(Chunk chunk)
        {
            this.chunk = chunk;
        }
        public Chunk getChunk()
        {
            return chunk;
        }

        public boolean equals(final Object obj)
        {
            boolean result = obj instanceof ChunkTaskIdentifier;
            if (result)
            {
                final Chunk chunkObj = ((ChunkTaskIdentifier) obj).getChunk();
                final String contName = chunk.getControllerName();
                result = false;
                if (contName != null)
                {
                    result = contName.equals(chunkObj.getControllerName());
                }
                else
                {
                    result = (chunkObj.getControllerName() == null);
                }

                if (result)
                {
                    result = (chunk.getCollectorId() == chunkObj.getCollectorId()) &&
                             (chunk.getTaskId() == chunkObj.getTaskId());
                }
            }
            return result;
        }
        /**
         * Hashes the same three fields that equals compares, keeping the equals/hashCode contract
         * for HashMap lookups.
         */
        public int hashCode()
        {
            final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            hashCodeBuilder.append(chunk.getCollectorId());
            hashCodeBuilder.append(chunk.getControllerName());
            hashCodeBuilder.append(chunk.getTaskId());
            return hashCodeBuilder.toHashCode();
        }
    }

    /**
     * Numeric codes are stored in PlatformError.code through setPlatformError, and noConsumer and
     * capacityViolation compare against them.
     */
    public enum ACKErrorCodes
    {
        NO_CONSUMER(1),
        BROKEN_CHUNK(2),
        CAPACITY_CAPACITY_VIOLATION(3);

        int errorCode;

        ACKErrorCodes(int errorCode)
        {
            this.errorCode = errorCode;
        }

        public int getErrorCode()
        {
            return errorCode;
        }
    }

    /**
     * One serialized piece of a task; currentChunk is 1-based and numberOfChunks is the total, so
     * a task that fits in one piece is sent as chunk 1 of 1.
     */
    public static class Chunk implements Serializable
    {
        private static final long serialVersionUID = -1566521970279975592L;
        /**
         * A non-null error whose message is non-empty marks the chunk as failed.
         */
        protected PlatformError platformError;
        final int collectorId;
        final int taskId;
        final int currentChunk;
        final int numberOfChunks;
        String controllerName;
        final boolean responseToCallerNeeded;
        final boolean isStreamingTask;
        final byte[] data;
        private long checkSum;
        UUID sessionUUID;
        final String taskName;
        public Chunk(int collectorId, int taskId, String taskName,
                     int currentChunk, int numberOfChunks, String controllerName,
                     boolean responseToCaller, boolean isStreamingTask, byte[] data, UUID UUID)
        {
            this.collectorId = collectorId;
            this.taskId = taskId;
            this.currentChunk = currentChunk;
            this.numberOfChunks = numberOfChunks;
            this.controllerName = controllerName;
            this.responseToCallerNeeded = responseToCaller;
            this.data = data;
            this.platformError = null;
            this.taskName = taskName;
            this.sessionUUID = UUID;
            this.isStreamingTask = isStreamingTask;
        }

        /**
         * Error-only chunk: every id is zero and controllerName and sessionUUID stay null, so
         * isLast is true because 0 == 0.
         */
        public Chunk(PlatformError error)
        {
            collectorId = 0;
            taskId = 0;
            currentChunk = 0;
            numberOfChunks = 0;
            responseToCallerNeeded = false;
            data = null;
            platformError = null;
            taskName = null;
            isStreamingTask = false;
            platformError = error;
        }

        /**
         * Copy used for acknowledgments: keeps identity fields, checksum and session, but carries
         * no data, clears any error, sets numberOfChunks to 0 and always requests a response.
         */
        protected Chunk(Chunk chunk)
        {
            platformError = null;
            collectorId = chunk.getCollectorId();
            currentChunk = chunk.getChunkId();
            taskId = chunk.getTaskId();
            controllerName = chunk.getControllerName();
            checkSum = chunk.getCheckSum();
            taskName = chunk.getTaskName();
            sessionUUID = chunk.getSessionID();
            isStreamingTask = chunk.isStreamingTask();
            data = null;
            responseToCallerNeeded = true;
            numberOfChunks = 0;
        }

        public boolean isFailed()
        {
            // An error whose message is null or empty does not count as failure, even if it has a
            // code.
            return platformError != null && !StringUtils.isEmpty(platformError.getMessage());
        }

        public String getErrorMsg()
        {
            return platformError != null ? platformError.getMessage() : null;
        }

        /**
         * Replaces any earlier error; pass an ACKErrorCodes value through getErrorCode so that
         * noConsumer and capacityViolation can recognise it.
         */
        public void setPlatformError(String errMsg, int errorCode)
        {
            platformError = new PlatformError(errMsg);
            platformError.code = errorCode;
        }

        public UUID getSessionID()
        {
            return sessionUUID;
        }

        public String getTaskName()
        {
            return taskName;
        }

        public byte[] getData()
        {
            return data;
        }

        public int getCollectorId()
        {
            return collectorId;
        }

        public int getTaskId()
        {
            return taskId;
        }

        public int getChunkId()
        {
            return currentChunk;
        }

        public String getControllerName()
        {
            return controllerName;
        }

        public boolean isResponceToCallerNeeded()
        {
            return responseToCallerNeeded;
        }

        public long getCheckSum()
        {
            return checkSum;
        }

        public void setCheckSum(long checkSum)
        {
            this.checkSum = checkSum;
        }

        public boolean isStreamingTask()
        {
            return isStreamingTask;
        }

        public boolean noConsumer()
        {
            return platformError != null && platformError.code.intValue() == ACKErrorCodes.NO_CONSUMER.getErrorCode();
        }

        public boolean capacityViolation()
        {
            return platformError != null && platformError.code.intValue() == ACKErrorCodes.CAPACITY_CAPACITY_VIOLATION.getErrorCode();
        }

        public boolean isLast()
        {
            // True for the final piece, for example chunk 3 of 3, and for a single-piece task (1
            // of 1).
            return numberOfChunks == currentChunk;
        }

        public long getChunkSize()
        {
            // The result has a floor of one megabyte: 300 KB of data gives 1,048,576, a 2 MB array
            // gives its own length, and null data gives 1,048,576.
            final long mb = 1024 * 1024;
            return data != null ? Math.max(data.length, mb) : mb; //to prevent unexpected null pointer
        }
    }

    /**
     * Acknowledgment built from a received chunk through the copy constructor; the timed-out and
     * received flags start false.
     */
    public static class ACK extends Chunk
    {
        private static final long serialVersionUID = -1566521970279975593L;
        private boolean isTimedOut;
        private boolean isReceived;

        public ACK(Chunk chunk)
        {
            super(chunk);
        }

        public ACK()
        {
            // Placeholder acknowledgment with -1 ids and no controller, task name, data or
            // session.
            super(-1, -1, null, -1, -1, null, false, false, null, null);
        }

        void setControllerName(String controllerName)
        {
            this.controllerName = controllerName;
        }

        public boolean isTimedOut()
        {
            return isTimedOut;
        }

        public void setTimedOut(final boolean timedOut)
        {
            isTimedOut = timedOut;
        }

        public boolean isReceived()
        {
            return isReceived;
        }

        public void setReceived(final boolean received)
        {
            isReceived = received;
        }
    }

    /**
     * Pieces received so far for one task, together with the time the latest piece arrived, which
     * drives the four-hour expiry.
     */
    private static class ChunkCollection
    {
        private long lastChunkTime;
        private ArrayList<Chunk> chanks;


        ChunkCollection(int size)
        {
            chanks = new ArrayList<Chunk>(size);
        }

        long getLastChunkTime()
        {
            return lastChunkTime;
        }
        ArrayList<Chunk> getChunks()
        {
            return chanks;
        }
        /**
         * Called for every arriving piece, so a transfer that is still active is not swept as
         * stale.
         */
        void updateLastChunkTime()
        {
            lastChunkTime = System.currentTimeMillis();
        }
    }
    /**
     * Splitting side: maxChunkSize is given in megabytes, and the resulting chunks are queued in
     * splittedChunks.
     */
    public TaskSplitterMerger(int maxChunkSize, Task task)
    {
        assert maxChunkSize > 0;
        splittedChunks = new LinkedList<Chunk>();
        chunksToMerge = null;
        try
        {
            // Converts megabytes to bytes; for example, 4 gives 4,194,304.
            int maxSize = 1024 * 1024 * maxChunkSize;
            // Serialize task object
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(task);
            byte[] taskData = bos.toByteArray();
            // A payload no larger than the limit goes out unsplit as chunk 1 of 1.
            if (taskData.length <= maxSize)
            {
                splittedChunks.add(new Chunk(task.getCollectorID(), (int) task.getTaskID(), task.getName(), 1, 1, task.getControllerName(), task.isResponceToCallerNeeded(), false, taskData, task.getUUID()));
            }
            else
            {
                // Ceiling division: a 10,485,760-byte payload with a 4,194,304-byte limit gives 2
                // + 1 = 3 chunks.
                int count = taskData.length / maxSize + (taskData.length % maxSize == 0 ? 0 : 1);
                for (int i = 0; i < count; i++)
                {
                    int pos = i * maxSize;
                    // Only the last chunk takes the remainder: in the example above, chunks 1 and
                    // 2 hold 4,194,304 bytes and chunk 3 holds 2,097,152; on an exact multiple,
                    // every chunk is full.
                    int len = i == count - 1 && taskData.length % maxSize != 0 ? taskData.length % maxSize : maxSize;
                    byte[] chunkData = new byte[len];
                    System.arraycopy(taskData, pos, chunkData, 0, len);
                    // Numbering starts at 1 because the receiver stores a piece at index
                    // currentChunk - 1 and treats currentChunk == numberOfChunks as last.
                    splittedChunks.add(new Chunk(task.getCollectorID(), (int) task.getTaskID(), task.getName(), i + 1, count, task.getControllerName(), task.isResponceToCallerNeeded(), false, chunkData, task.getUUID()));
                }
                if (logger.isInfoEnabled())
                    logger.info("Task '" + task.getName() + "', id=" + task.getTaskID() + " splitted into " + count + " chunks.");
            }
        }
        catch (Exception e)
        {
            // On any failure the queue is emptied, so the sender sees no chunks rather than a
            // partial sequence.
            splittedChunks.clear();
            logger.error("Failed to split task '" + task.getName() + "', id=" + task.getTaskID() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Receiving side: the merge map is created and there is nothing to send.
     */
    public TaskSplitterMerger()
    {
        splittedChunks = null;
        chunksToMerge = new HashMap<ChunkTaskIdentifier, ChunkCollection>();
    }

    public boolean hasNext()
    {
        return splittedChunks != null && splittedChunks.size() > 0;
    }

    /**
     * Hands out pieces from the front, chunk 1 first; returns null once the queue is empty.
     */
    public Chunk nextChunk()
    {
        if (splittedChunks != null && splittedChunks.size() > 0)
            return splittedChunks.removeFirst();
        else
            return null;
    }

    /**
     * Returns the Task when this piece completes it; returns null when the input is null, more
     * pieces are still expected, or joining or deserialization failed.
     */
    public Task merge(Chunk chunk)
    {
        if (chunk == null)
            return null;
        ChunkTaskIdentifier chunkTaskIdentifier = null;
        ArrayList<Chunk> chunks;
        // Single-piece tasks skip the map and use a throwaway list; chunkTaskIdentifier stays
        // null, so the later remove calls on the HashMap do nothing.
        if (chunk.numberOfChunks == 1)
            chunks = new ArrayList<Chunk>(1);
        else
        {
            assert chunksToMerge != null;
            chunkTaskIdentifier = new ChunkTaskIdentifier(chunk);
            ChunkCollection chunkColl = chunksToMerge.get(chunkTaskIdentifier);
            if (chunkColl == null)
            {
                chunkColl = new ChunkCollection(chunk.numberOfChunks);
                chunksToMerge.put(chunkTaskIdentifier, chunkColl);
            }
            chunkColl.updateLastChunkTime();
            chunks = chunkColl.getChunks();
            // If the stored pieces disagree with this one on the total count, the group is cleared
            // and restarted with this chunk.
            if (!validate(chunks, chunk))
            {
                // drop the stale chunks and start the task again with this one
                chunks.clear();
            }
        }
        chunks.add(chunk);
        Task task = null;
        // Completion is decided by list size alone. A repeated piece counts toward the total and
        // leaves another slot empty, so the copy below throws on that empty slot and the catch
        // drops the group.
        if (chunks.size() == chunk.numberOfChunks)
        {
            try
            {

                byte[] taskData;
                if (chunks.size() == 1)
                    taskData = chunk.data;
                else
                {
                    // Pieces are placed by number, not by arrival: pieces arriving as 3, 1, 2 land
                    // in slots 2, 0, 1.
                    Chunk[] sortedChunks = new Chunk[chunks.size()];
                    int len = 0;
                    for (Chunk next: chunks)
                    {
                        len += next.data.length;
                        sortedChunks[next.currentChunk - 1] = next;
                    }

                    // merge chunks to byte array
                    taskData = new byte[len];
                    int pos = 0;
                    for (Chunk next: sortedChunks)
                    {
                        System.arraycopy(next.data, 0, taskData, pos, next.data.length);
                        pos += next.data.length;
                    }
                }

                // The group is removed before deserializing, so it is gone whether or not
                // readObject succeeds; the stale sweep then runs only on this completion path.
                chunksToMerge.remove(chunkTaskIdentifier);
                cleanUpChunksToMerge();
                // Once this is null, a later failure is logged without a task id.
                chunk = null;
                chunks.clear();
                ObjectInput in = null;
                try
                {
                    ByteArrayInputStream bis = new ByteArrayInputStream(taskData);
                    in = new ObjectInputStream(bis);
                    task = (Task)in.readObject();
                }
                finally
                {
                    try
                    {
                        if (in != null)
                            in.close();
                    }
                    catch (Exception e)
                    {
                        ;// ingnore close exception
                    }
                }

            }
            catch (Exception e)
            {
                // Any failure drops the group, and task stays null so the caller gets null.
                chunksToMerge.remove(chunkTaskIdentifier);
                chunks.clear();
                if (chunk != null)
                    logger.error("Failed to merge task, id=" + chunk.taskId + ": " + e.getMessage(), e);
                else
                    logger.error("Failed to merge task : " + e.getMessage(), e);
            }
        }

        return task;
    }

    /**
     * Removes through the iterator so that entries can be deleted while the map is being walked
     * without a ConcurrentModificationException.
     */
    private void cleanUpChunksToMerge()
    {
        Iterator<Map.Entry<ChunkTaskIdentifier, ChunkCollection> > it =
                chunksToMerge.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<ChunkTaskIdentifier, ChunkCollection> pair = it.next();
            ChunkCollection coll = pair.getValue();
            long timeDiff = System.currentTimeMillis() - coll.getLastChunkTime();
            if (timeDiff > CHUNK_WAIT_TIME)
            {
                it.remove();
            }
        }

    }

    /**
     * Checks only the last stored piece's total count against the new piece; an empty group always
     * passes.
     */
    private boolean validate(ArrayList<Chunk> chunks, Chunk chunk)
    {
        boolean result = true;
        // lets check that chunk is right
        if (chunks.size() > 0)
        {
            Chunk existChunk = chunks.get(chunks.size() - 1);
            assert existChunk != null;
            if (existChunk.numberOfChunks != chunk.numberOfChunks)
            {
                logger.warn("Incorrect chunk numbers " + existChunk.numberOfChunks + " != " + chunk.numberOfChunks + ". This might be caused by restart.");
                //we need to drop this collection
                result = false;
            }
        }
        return result;
    }
}
