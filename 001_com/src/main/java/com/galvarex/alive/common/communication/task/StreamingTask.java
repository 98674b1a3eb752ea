package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.communication.Streamer;
import com.galvarex.alive.common.communication.TaskSplitterMerger;

import java.io.IOException;
import java.util.UUID;

/**
 * A task whose result is sent back in chunks rather than in one piece.
 *
 */
public interface StreamingTask {
	
	/**
	 * @param streamer to be used to send the chunks of this task.
	 */
	public void setStreamer(Streamer streamer);
	
	/**
	 * @return {@code Chunk} object containing data to partially
	 * fill out the result object within the handling task/request.
	 * 
	 * @throws IOException
	 */
	public TaskSplitterMerger.Chunk nextChunk() throws IOException;
	
	/**
	 * @return unique session ID of the streaming task. 
	 */
	default public UUID getSessionID(){
		// The session id is the task UUID. Response copies keep the UUID of their request, so a
		// request and its response stream under the same session.
		return getTask().getUUID();
	}

	/**
	 * @return the task being streamed.
	 */
	public Task getTask();
	
	/**
	 * @return the streamer used for this task.
	 */
	public Streamer getStreamer();
	
	/**
	 * Callbacks on the processing of the streaming task.
	 *
	 */
	public interface Status{

		/**
		 * Callback that gets invoked after each chunk is sent
		 * @param size - processed chunk size
		 * @param number - number of the chunk
		 */
		public void onChunkSend(long size, long number);
		
		/**
		 * Callback that gets invoked when sending a chunk fails.
		 * 
		 * @param e thrown exception
		 */
		public void onChunkFailed(Exception e);
	}
	
	
}
