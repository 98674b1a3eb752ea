/*
 * Runs a group of keyed tasks concurrently and returns their results by key within a caller-given
 * wait. execute submits a Worker to a cached thread pool. The Worker submits each task to that
 * same pool through a CompletionService, records each Future under the task id, and opens a latch
 * once submission ends. The caller waits up to its timeout for the Worker, awaits the latch, then
 * copies the finished results plus any non-null timeout result for unfinished tasks. Unfinished
 * tasks keep running after execute returns until the Worker's own ten-minute limit cancels them.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.exception.CasaException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskGroupExecutor {
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * A cached pool adds threads on demand, so the Worker and the tasks it submits to this same
	 * pool do not wait on each other for a free thread.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	private static final long WAIT_INTERVAL_MILLIS = 100;
	/**
	 * Upper bound on a Worker's life, counted from its start and separate from the timeout passed
	 * to execute; tasks still running at that point are cancelled.
	 */
	private static final long MAX_WORKER_RUNTIME_MILLIS = TimeUnit.MINUTES.toMillis(10);

	private class Worker<K, T> implements Callable<Void> {
		private Collection<Task<K, T>> tasks;
		private Map<K, Future<T>> results = new HashMap<K, Future<T>>();
		/**
		 * Opened once every submit has run or failed; execute awaits it so the results map is
		 * complete, and its puts are visible, before it is read.
		 */
		private final CountDownLatch submitted = new CountDownLatch(1);
		private ExecutorService executor;

		public Worker(ExecutorService taskExecutor, Collection<Task<K, T>> tasks) {
			this.tasks = tasks;
			this.executor = taskExecutor;
		}

		@Override
		public Void call() throws Exception {
			log.info("Worker: Start");
			long startTimeMillis = System.currentTimeMillis();
			CompletionService<T> cs = new ExecutorCompletionService<T>(executor);
			try {
				for (Task<K, T> task : tasks) {
					results.put(task.getId(), cs.submit(task));
				}
			} finally {
				submitted.countDown();
			}
			log.info("Worker: Waiting for task completion");
			int numComplete = 0;
			// Polls in 100 ms steps so the runtime limit is rechecked even when no task finishes;
			// an interrupt does not end the loop.
			while ((numComplete < tasks.size())
					&& (System.currentTimeMillis() < startTimeMillis + MAX_WORKER_RUNTIME_MILLIS)) {
				try {
					Future<T> task = cs.poll(WAIT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
					if (task != null) {
						numComplete++;
						log.info("Worker: # tasks complete: {} of {}", numComplete, tasks.size());
					}
				} catch (InterruptedException ignored) {
					log.info("Worker: Received InterruptedException - ignoring it.");
				}
			}
			if (numComplete < tasks.size()) {
				// didn't complete in time
				log.info("Worker: Maximum runtime exceeded - cancelling remaining tasks");
				for (Map.Entry<K, Future<T>> entry : this.results.entrySet()) {
					Future<T> task = entry.getValue();
					if (!task.isDone()) {
						log.info("Worker:   Canceling task {}", entry.getKey());
						task.cancel(true);
					}
				}
			}
			log.info("Worker: Done");
			return null;
		}

		public Map<K, Future<T>> getResults() {
			return results;
		}
	}

	public static interface Task<K, T> extends Callable<T> {
		public K getId();
		public T getTimeoutResult();  // return a non-null value if the default should be used on timeout
	}

	/**
	 * Returns null when the task did not finish in time and has no timeout result; a task that
	 * threw raises CasaException.
	 */
	public <K, T> T execute(Task<K, T> task, long timeout, TimeUnit timeUnit) {
		List<Task<K, T>> tasks = new ArrayList<Task<K, T>>();
		tasks.add(task);
		Map<K, T> results = execute(tasks, timeout, timeUnit);
		return results.get(task.getId());
	}

	public <K, T> Map<K, T> execute(Collection<Task<K, T>> tasks, long timeout, TimeUnit timeUnit) {
		try {
			log.info("Execute task group");
			Worker<K, T> worker = new Worker<K, T>(executorService, tasks);
			Future<Void> workerFuture = executorService.submit(worker);
			try {
				workerFuture.get(timeout, timeUnit);
				log.info("Worker finished");
			} catch (TimeoutException e) {
				log.info("Worker timed out");
			}
			// Tasks sharing an id collapse to the last one here and in the Worker's results, so
			// each id yields at most one entry.
			Map<K, Task<K, T>> taskMap = new HashMap<K, Task<K, T>>();
			for (Task<K, T> task : tasks) {
				taskMap.put(task.getId(), task);
			}
			// With an empty collection the Worker submits nothing, the latch opens at once and an
			// empty map is returned.
			worker.submitted.await();
			Map<K, Future<T>> workerResults = worker.getResults();
			Map<K, T> result = new HashMap<K, T>();
			for (Map.Entry<K, Future<T>> entry : workerResults.entrySet()) {
				K id = entry.getKey();
				Future<T> val = entry.getValue();
				// get on a done Future throws if the task failed or was cancelled; the outer catch
				// wraps that in CasaException, so one failed task fails the whole group.
				if (val.isDone()) {
					log.debug("  Task {} finished.", id);
					result.put(id, val.get());
				} else {
					T defaultResult = taskMap.get(id).getTimeoutResult();
					if (defaultResult == null) {
						log.debug("  Task {} did not finish.", id);
					} else {
						log.debug("  Task {} did not finish, has timeout default result", id);
						result.put(id, defaultResult);
					}
				}
			}
			log.info("{} of {} results.", result.size(), tasks.size());
			return result;
		} catch (Exception e) {
			log.error("Execute caught exception: {}", e.toString());
			log.info("", e);
			throw new CasaException(e);
		}
	}
}
