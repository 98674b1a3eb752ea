/*
 * Polls for a collector task with a time limit; removing tasks by grouped keys is optional and a
 * no-op by default.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.util.Pair;

import java.util.Set;

public interface ICollectorTaskListener {
	public Object pollTask(long timeoutMillis) throws InterruptedException;

	default void removeTasks(Pair<Integer, Set<String>> keys) {
	}
}
