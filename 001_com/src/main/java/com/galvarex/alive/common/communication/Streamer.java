/*
 * Abstract base for streaming that holds the current buffer and the current and total sizes for
 * subclasses to fill; only getChunkSize is left abstract.
 */
package com.galvarex.alive.common.communication;

import java.io.IOException;

public abstract class Streamer
{
	protected byte[] buffer;
	protected boolean isFinished;
	protected long currentSize;
	protected long totalSize;
	
	public boolean isFinished()
	{
		return isFinished;
	}
		
	public byte[] getBuffer() throws IOException {
		return buffer;
	}
	
	public abstract long getChunkSize();

	public long getTotalSize()
	{
		return totalSize;
	}
	
	public long getCurrentSize()
	{
		return currentSize;
	}
}
