/*
 * Buffers incoming collector tasks and chunks in an unbounded FIFO queue. onTaskCreate enqueues
 * each object with its key, and pollTask hands them out one at a time, telling the optional remove
 * callback which key was taken. drain empties the queue through pollTask, so the callback also
 * fires for discarded entries. getCollectorTaskIds summarizes what is still queued without
 * removing anything.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.communication.TaskSplitterMerger;
import com.galvarex.alive.common.communication.task.Task;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CollectorTaskListener implements GemfireCommunicator.ICollectorTaskCreateListener, ICollectorTaskListener {
    /**
     * Reference to log object for logging
     */
    private static final Logger logger = LogManager.getLogger(CollectorTaskListener.class);

    /**
     * A LinkedBlockingQueue lets the creating thread and pollers work at the same time. With no
     * capacity bound, add never blocks or fails for lack of space.
     */
    private final BlockingQueue<Entry> dataQueue = new LinkedBlockingQueue<Entry>();
    private ITaskRemoveCallback callback;

    @Override
    public void onTaskCreate(String taskKey, Object obj) {
        // The id text is built only when debug logging is on. Objects that are neither Task nor
        // Chunk log an empty id.
        if(logger.isDebugEnabled()) {
            String key = "";
            if (obj instanceof Task) {
                key = "TaskId = " + ((Task)obj).getTaskID(); 
            } else if (obj instanceof TaskSplitterMerger.Chunk) {
                key = "ChunkId = " + (((TaskSplitterMerger.Chunk)obj).getChunkId()) + " TaskId = " + (((TaskSplitterMerger.Chunk)obj).getTaskId());
            }
            logger.debug("Received Collector Request" + key);
        }
        dataQueue.add(new Entry(taskKey, obj));
    }

    @Override
    public Object pollTask(long timeout) throws InterruptedException {
        // Waits up to timeout milliseconds and returns null if nothing arrived. The callback is
        // called only after an entry was actually removed.
        Entry entry = dataQueue.poll(timeout, TimeUnit.MILLISECONDS);
        if (entry == null) {
            return null;
        }
        if (callback != null) {
            callback.onTaskRemove(entry.key);
        }
        return entry.value;
    }

    @Override
    public void setTaskRemoveCallback(ITaskRemoveCallback callback) {
      this.callback = callback;
    }

    /**
     * Removes all data on the input queue.
     */
    public void drain() {
      try {
        // A timeout of 0 makes poll return at once when empty, so the loop ends as soon as the
        // queue is empty.
        Object task = pollTask(0);
        while (task != null) {
          task = pollTask(0);
        }
      } catch (InterruptedException e) {
        // This shouldn't happen.
      }
    }

    public static class Entry {
        public final String key;
        public final Object value;
        public Entry(String key, Object value) {
          this.key = key;
          this.value = value;
        }
    }

    /**
     * Maps each queued task id to the ids of the collectors it belongs to.
     */
    public Map<Integer, Set<Integer>> getCollectorTaskIds() {
      Map<Integer, Set<Integer>> returnMap = new HashMap<Integer, Set<Integer>>();
      // Iterating a LinkedBlockingQueue is weakly consistent, so entries added or polled
      // concurrently may or may not appear in the map.
      for (Entry entry : dataQueue) {
        Object obj = entry.value;
        int collectorId = 0;
        int taskId = 0;
        if (obj instanceof TaskSplitterMerger.Chunk) {
          TaskSplitterMerger.Chunk chunk = (TaskSplitterMerger.Chunk) obj;
          collectorId = chunk.getCollectorId();
          taskId = chunk.getTaskId();
        } else if (obj instanceof Task) {
          Task task = (Task) obj;
          collectorId = task.getCollectorID();
          // Task ids are long and narrowed to int here.
          taskId = (int)task.getTaskID();
        } else {
          // Any other object is skipped. The assert fails only when assertions are enabled.
          assert (false);
          continue;
        }
        // E.g. chunks of task 7 from collectors 1 and 2 give {7=[1, 2]}. Repeated pairs collapse
        // in the set.
        Set<Integer> colIds = returnMap.get(taskId);
        if (colIds == null) {
          colIds = new HashSet<Integer>(1);
          returnMap.put(taskId, colIds);
        }
        colIds.add(collectorId);
      }
      return returnMap;
    }
}
