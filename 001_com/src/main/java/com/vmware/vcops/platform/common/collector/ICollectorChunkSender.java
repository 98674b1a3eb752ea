/*
 * Sends task chunks; invalidating a chunk by key is optional and does nothing by default.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.communication.TaskSplitterMerger;

public interface ICollectorChunkSender {
	public void sendChunk(TaskSplitterMerger.Chunk chunk);
	default void invalidateChunk(TaskSplitterMerger.Chunk chunk, String key) {
	}
}
