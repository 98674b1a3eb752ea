/*
 * Streams adapter files to a collector in numbered chunks. The task carries a folder digest and a
 * collector version, a file streamer is attached through setStreamer, and each nextChunk call
 * wraps the streamer's current buffer and deletion lists into a chunk until the streamer reports
 * it is finished.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapters.FileStreamer;
import com.galvarex.alive.common.adapters.FolderDigest;
import com.galvarex.alive.common.communication.FileStreamingChunk;
import com.galvarex.alive.common.communication.Streamer;
import com.galvarex.alive.common.communication.TaskSplitterMerger;

import java.io.IOException;

public class TaskSyncAdapters extends Task implements StreamingTask {

	private static final long serialVersionUID = 4854365620835905859L;
	
	private final FolderDigest adapterDigest;
	private FileStreamer fileStreamer;
	private int chunkNumber = 0;
	private final Integer collectorVersion; 

	public TaskSyncAdapters(int collectorId, FolderDigest adapterDigest, Integer major) {
		super(collectorId);
		this.adapterDigest = adapterDigest;
		this.collectorVersion = major; 
	}

	/**
	 * A copy keeps the collector version but drops the digest, and it has no streamer until
	 * setStreamer is called.
	 */
	public TaskSyncAdapters(TaskSyncAdapters task) {
		super(task);
		this.adapterDigest = null;
		this.collectorVersion = task.collectorVersion; 
	}

	@Override
	public String getName() {
		return "Sync Adapters";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleSyncAdapters(this);
	}

	public FolderDigest getAdapterDigest() {
		return adapterDigest;
	}

	/**
	 * A streamer of any other type is ignored and leaves the current one in place.
	 */
	@Override
	public void setStreamer(Streamer streamer) {
		if (streamer instanceof FileStreamer) {
			fileStreamer = (FileStreamer) streamer;
		}
	}

	@Override
	public TaskSplitterMerger.Chunk nextChunk() throws IOException {
		if (fileStreamer == null || fileStreamer.isFinished()) {
			return null;
		} else {
			return new FileStreamingChunk(collectorId, (int) taskId, getName(), chunkNumber++, controllerName, 
					fileStreamer.getBuffer(), fileStreamer.getFilesToDelete(), fileStreamer.getFoldersToDelete(), getSessionID(), fileStreamer.isFinished());
		}
	}

	@Override
	public Task getTask() {
		return this;
	}

	@Override
	public Streamer getStreamer() {
		return fileStreamer;
	}

	public Integer getCollectorVersion() {
		return collectorVersion;
	}
}
