/*
 * Runs a batch of view tasks in parallel under one shared time limit. It then applies each
 * finished task's response to the given status views, in task order, on the calling thread. The
 * views are changed in place, and the same collection is returned.
 */
package com.vmware.vcops.casa.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewTaskExecutor <T extends SliceStatusVO> {
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * The deadline applies to the whole batch passed to invokeAll, not to each task.
	 */
	private long TASK_TIME_OUT_SECONDS = 10L;

	public Collection<T> enrichVOs(List<ViewTask> tasks, Collection<T> statusVOs) {
		ExecutorService executorSvc = Executors.newCachedThreadPool();
		List<Future<ViewTaskResponse>> futures = new ArrayList<Future<ViewTaskResponse>>();

		try {
			// invokeAll returns futures in task order, which lets taskPosition find the task for
			// each future, and it cancels tasks still running at the deadline. If it throws,
			// futures stays empty and the views come back unchanged.
			futures = executorSvc.invokeAll(tasks, TASK_TIME_OUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException ignore) {
			log.warn("View tasks interrupted: {}", ignore.toString());
		} catch (RuntimeException re) {
			log.warn("View tasks failed to execute: {}", re.toString());
		}
		executorSvc.shutdown();

		int taskPosition = 0;
		for (Future<ViewTaskResponse> f : futures) {
			try {
				ViewTaskResponse resp = f.get();
				resp.enrichVOs(statusVOs);
			} catch (InterruptedException ie) {
				log.warn("View task interrupted: {}. {}",
						tasks.get(taskPosition).getCancellationMsg(),ie.toString());
			} catch (CancellationException ce) {
				String msg = tasks.get(taskPosition).getCancellationMsg();
				log.warn("View Task timed out in {} seconds: {}",
								TASK_TIME_OUT_SECONDS, msg);
			} catch (ExecutionException ee) {
				log.warn("Error getting cluster view: {}", ee.toString());
			}
			taskPosition++;
		}
		return statusVOs;
	}
}
