/*
 * A streamed file chunk that also carries lists of files and folders to delete, stored as given
 * and returned unchanged by the getters.
 */
package com.galvarex.alive.common.communication;

import java.util.List;
import java.util.UUID;

public class FileStreamingChunk extends TaskSplitterMerger.Chunk 
{
	private final List<String>	filesToDelete;
	private final List<String>	foldersToDelete;
	
	public FileStreamingChunk( int taskCollectorID, int taskId, String taskName, int chunkNum, String streamPath,
			byte[] chunkData, List<String> filesToDelete, List<String> foldersToDelete, UUID sessionUuid, boolean isLastChunk)
	{
		// The fifth argument is chunkNum only when isLastChunk is set, so chunk 4 flagged last
		// passes 4 and any other chunk passes -1; both boolean flags passed up are true.
		super( taskCollectorID, taskId, taskName, chunkNum, isLastChunk ? chunkNum : -1, streamPath, true, true, chunkData, sessionUuid);
		this.filesToDelete = filesToDelete;
		this.foldersToDelete = foldersToDelete;
	}

	public List<String> getFilesToDelete()
	{
		return filesToDelete;
	}

	public List<String> getFoldersToDelete()
	{
		return foldersToDelete;
	}

}
