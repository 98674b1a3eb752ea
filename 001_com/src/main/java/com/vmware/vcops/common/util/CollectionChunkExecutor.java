/*
 * Template for processing a collection in fixed-size chunks, either inline on the calling thread
 * or across a fixed thread pool. Subclasses supply the input, chunk size, thread count, sync
 * preference and per-chunk work; execute validates these, splits the input, dispatches each chunk
 * and, with a pool, waits for it to finish.
 */
package com.vmware.vcops.common.util;

import com.vmware.vcops.platform.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public abstract class  CollectionChunkExecutor <T>{
	private static final Logger logger = Logger.getLogger(CollectionChunkExecutor.class);
	
	public void execute() {
		Collection<T> input = getInputCollectionInternal();
		logger.info("input collection size = " + input.size());
		final int chunkSize = getChunkSizeInternal();
		logger.info("chunkSize = " + chunkSize);
		boolean executeSynchronusIfOneChunk = executeSynchronusIfOneChunk();
		logger.info("executeSynchronusIfOneChunk = " + executeSynchronusIfOneChunk);
		
		ExecutorService executor = null;
		// Inline only when everything fits in one chunk and the subclass asks for it; otherwise a
		// pool is built even for a single chunk.
		if (input.size() <= chunkSize && executeSynchronusIfOneChunk) {
			logger.info("synchronous execution!");
			//only one chunk of data, call directly in the same thread
			executor = null;
		} else {
			// Only read on the pool path; the inline path never validates it.
			int threadCount = getThreadCountInternal();
			logger.info("threadCount = " + threadCount);
			executor = Executors.newFixedThreadPool(threadCount);	
		}
		
		Collection<Collection<T>> chunks = buildChunks(input, chunkSize);
		logger.info("chunks count = " + chunks.size());
		
		for ( final Collection<T> chunk : chunks ) {
			assert !chunk.isEmpty();
			if (executor != null) { 
				executor.execute(new Runnable() {
					public void run() {
						executeChunk(chunk);
					}
				});
			} else {
				executeChunk(chunk);
			}
		}
		
		if (executor != null) {
			logger.debug("executor.shutdown()");
			// shutdown lets queued chunks finish but accepts no new ones; awaitTermination then
			// blocks up to ten days for them.
			executor.shutdown();
			try {
				logger.debug("executor.awaitTermination");
				executor.awaitTermination(10, TimeUnit.DAYS);
				logger.debug("finished executor.awaitTermination");
			} catch (InterruptedException e) {
				logger.error("executor.awaitTermination interrupted: " + ExceptionUtils.getMessage(e), e);
				// Restores the interrupt flag so callers can see it; execute then returns while
				// chunks may still be running.
				Thread.currentThread().interrupt();
			}	
		}
	}
	
	private Collection<Collection<T>> buildChunks(Collection<T> input, int chunkSize) {
		if (input.size() <= chunkSize) {
			// The whole input is one chunk, passed as-is without copying.
			return Collections.singletonList(input);
		}
		
		// Capacity estimate: 10 items at chunk size 4 gives 10/4+1 = 3, matching chunks of 4, 4
		// and 2.
		Collection<Collection<T>> result = new ArrayList<Collection<T>>(input.size()/chunkSize+1);
		
		Collection<T> chunk = new ArrayList<T>(chunkSize);
		Iterator<T> inputIterator = input.iterator();
		while (inputIterator.hasNext()) {
			chunk.add(inputIterator.next());
			if (chunk.size() == chunkSize) {
				result.add(chunk);
				chunk = new ArrayList<T>(chunkSize);
			}
		}
		
		// Adds the final partial chunk; when the size divides evenly the last chunk is empty and
		// skipped, so no chunk is ever empty.
		if (!chunk.isEmpty()) {
			result.add(chunk);
		}
		
		return result;
	}

	private Collection<T> getInputCollectionInternal() {
		Collection<T> input = getInputCollection();
		if (input == null || input.isEmpty()) {
			throw new IllegalArgumentException("input is null or empty.");
		}
		return input;
	}
	
	private int getChunkSizeInternal() {
		int chunkSize = getChunkSize();
		if(chunkSize <= 0) {
			throw new IllegalArgumentException("chunkSize should be a positive number.");
		}
		return chunkSize;
	}
	
	private int getThreadCountInternal() {
		int threadCount = getThreadCount();
		if(threadCount <= 0) {
			throw new IllegalArgumentException("threadCount should be a positive number.");
		}
		return threadCount;
	}
	
	protected abstract Collection<T> getInputCollection();
	
	protected abstract int getChunkSize();
	
	protected abstract int getThreadCount();
	
	protected abstract boolean executeSynchronusIfOneChunk();
	
	protected abstract void executeChunk(Collection<T> chunk);
}
