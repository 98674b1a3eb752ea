package com.galvarex.alive.common.statistics;

import com.galvarex.alive.common.communication.task.Task;
import com.galvarex.alive.common.communication.task.TaskFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe counter store. All reads and writes of counters and maps lock the statistic object,
 * which is final so every caller locks the same monitor.
 */
public class TasksStatistic {
	private final Statistic statistic = new Statistic();
	
	/**
	 * Add one to sent task count.
	 */
	public void taskSent(Task task) {
		// Computed outside the lock because it reads only the task.
		String taskName = getTaskName(task);
		synchronized (statistic) {
			statistic.taskSent++;
			TaskInstance taskInstance = getSentInstance(taskName);
			taskInstance.sent();
		}
	}
	
	/**
	 * Remove one from the succeeded count of the sent task.
	 */
	public void taskSentFailed(Task task) {
		// Changes only the success count, not the sent count. A task counted as succeeded can
		// later be marked failed.
		String taskName = getTaskName(task);
		synchronized (statistic) {
			TaskInstance taskInstance = getSentInstance(taskName);
			taskInstance.sentFailed();
		}
	}
	
	/**
	 * Add one to recieved responses.
	 */
	public void responseRecieved(Task task, int elapsedTime, boolean taskSucceeded) {
		String taskName = getTaskName(task);
		synchronized (statistic) {
			statistic.responseRecieved++;
			TaskInstance taskInstance = getSentInstance(taskName);
			taskInstance.recieved(elapsedTime, taskSucceeded);
		}
	}
	
	/**
	 * Add one to recieved tasks to execute.
	 */
	public void taskRecieved(Task task) {
		String taskName = getTaskName(task);
		synchronized (statistic) {
			statistic.taskRecieved++;
			TaskInstance taskInstance = getRecievedInstance(taskName);
			taskInstance.recieved();
		}
	}
	
	/**
	 * Add one to sent responses.
	 */
	public void responseSent(Task task, int elapsedTime, boolean taskSucceeded) {
		String taskName = getTaskName(task);
		synchronized (statistic) {
			statistic.responseSent++;
			TaskInstance taskInstance = getRecievedInstance(taskName);
			taskInstance.sent(elapsedTime, taskSucceeded);
		}
	}
	
	/**
	 * Remove one from the succeeded count of the recieved task.
	 */
	public void responseSentFailed(Task task) {
		String taskName = getTaskName(task);
		synchronized (statistic) {
			TaskInstance taskInstance = getRecievedInstance(taskName);
			taskInstance.sentFailed();
		}
	}
	
	/**
	 * Get the sent task instance, creating it if missing.
	 */
	private TaskInstance getSentInstance(String taskName) {
		// Reentrant: callers already hold this lock.
		synchronized (statistic) {
			TaskInstance toRet = statistic.sentTaskInstances.get(taskName);
			
			if (toRet == null) {
				toRet = new TaskInstance();
				statistic.sentTaskInstances.put(taskName, toRet);
			}
			
			return toRet;
		}
	}
	
	/**
	 * Get the recieved task instance, creating it if missing.
	 */
	private TaskInstance getRecievedInstance(String taskName) {
		synchronized (statistic) {
			TaskInstance toRet = statistic.recievedTaskInstances.get(taskName);
			
			if (toRet == null) {
				toRet = new TaskInstance();
				statistic.recievedTaskInstances.put(taskName, toRet);
			}
			
			return toRet;
		}
	}
	
	/**
	 * Get the task name by the specific task.
	 */
	private String getTaskName(Task task) {
		// TaskFunction tasks are keyed by name and details, e.g. name "Run" with details "f" gives
		// "Run.f", so each function is tracked separately.
		if (task instanceof TaskFunction) {
			return task.getName() + "." + task.getDetails();
		}
		
		return task.getName();
	}
	
	/**
	 * Get the statistic object.
	 * @param reset Should zero the stats counters.
	 */
	public Statistic getStatistics(boolean reset) {
		// Without reset this returns the live object, and its values keep changing after the lock
		// is released. With reset, the clone takes over the current maps. reset() then puts copies
		// in their place, so the clone's maps and instances are no longer updated.
		synchronized (statistic) {
			if (reset) {
				Statistic clone = new Statistic();
				clone.responseRecieved = statistic.responseRecieved;
				clone.responseSent = statistic.responseSent;
				clone.taskRecieved = statistic.taskRecieved;
				clone.taskSent = statistic.taskSent;
				
				clone.recievedTaskInstances = statistic.recievedTaskInstances;
				clone.sentTaskInstances = statistic.sentTaskInstances;
				statistic.reset();
				
				return clone;
			} 
			
			return statistic;
		}
	}
	
	/**
	 * Get the elapsed time since the task creation, 0 if the creation time is not in the past.
	 */
	public static int calculateElapsedTime(long taskCreationTime) {
		// Cast to int overflows after 2^31 ms, about 24.8 days. A clock set backwards gives 0.
		long currTime = System.currentTimeMillis();
		if (currTime > taskCreationTime)
			return (int) (currTime - taskCreationTime);
		else
			return 0;
	}
	
	/**
	 * The statistic of the tasks.
	 */
	public static class Statistic {
		private Map<String, TaskInstance> sentTaskInstances = new HashMap<String, TaskInstance>();
		private Map<String, TaskInstance> recievedTaskInstances = new HashMap<String, TaskInstance>();
		private int taskSent = 0;
		private int responseRecieved = 0;
		private int taskRecieved = 0;
		private int responseSent = 0;

		public int getTaskSentCount() {
			return taskSent;
		}

		public int getResponseRecievedCount() {
			return responseRecieved;
		}

		public int getTaskRecievedCount() {
			return taskRecieved;
		}

		public int getResponseSentCount() {
			return responseSent;
		}

		public Map<String, TaskInstance> getSentTaskInstances() {
			return sentTaskInstances;
		}

		public Map<String, TaskInstance> getRecievedTaskInstances() {
			return recievedTaskInstances;
		}

		/**
		 * Zero counters.
		 */
		private void reset() {
			taskSent = 0;
			responseRecieved = 0;
			taskRecieved = 0;
			responseSent = 0;
			
			// Copying keeps the clone's map intact. Keys are kept with fresh instances, so names
			// still appear with zero counts. A put on an existing key during iteration is not a
			// structural change.
			sentTaskInstances = new HashMap<String, TaskInstance>(sentTaskInstances);
			for (String key : sentTaskInstances.keySet()) {
				sentTaskInstances.put(key, new TaskInstance());
			}
			
			recievedTaskInstances = new HashMap<String, TaskInstance>(recievedTaskInstances);
			for (String key : recievedTaskInstances.keySet()) {
				recievedTaskInstances.put(key, new TaskInstance());
			}
		}
	}
	
	/**
	 * The statistic of a specific task.
	 */
	public static class TaskInstance {
		private int sent = 0;
		private int recieved = 0;
		/**
		 * Sentinels meaning no timed sample yet; reported as -1.
		 */
		private long minElapsed = Long.MAX_VALUE;
		private long maxElapsed = Long.MIN_VALUE;
		private long sumElapsed = 0;
		private long succeeded = 0;
		
		/**
		 * Add one to sent task count.
		 */
		public void sent() {
			sent++;
		}
		
		/**
		 * Add one to sent task count, and update elapsed time.
		 */
		public void sent(int elapsedTime, boolean taskSucceeded) {
			sent();
			if (taskSucceeded)
				succeeded++;
			sumElapsed += elapsedTime;
			if (elapsedTime < minElapsed) {
				minElapsed = elapsedTime;
			}
			if (elapsedTime > maxElapsed) {
				maxElapsed = elapsedTime;
			}
		}
		
		/**
		 * Remove one from succeeded count.
		 */
		public void sentFailed() {
			// Kept at or above zero, even if a failure is reported before any success.
			if (succeeded != 0)
				succeeded--;
		}
		
		/**
		 * Add one to recieved task count.
		 */
		private void recieved() {
			recieved++;
		}
		
		/**
		 * Add one to recieved task count, and update elapsed time.
		 */
		public void recieved(int elapsedTime, boolean taskSucceeded) {
			recieved();
			if (taskSucceeded)
				succeeded++;
			sumElapsed += elapsedTime;
			if (elapsedTime < minElapsed) {
				minElapsed = elapsedTime;
			}
			if (elapsedTime > maxElapsed) {
				maxElapsed = elapsedTime;
			}
		}
		
		public int getSentCount() {
			return sent;
		}
		
		public int getRecievedCount() {
			return recieved;
		}
		
		/**
		 * Gets the min, max, average and sum time. -1 if not available.
		 */
		public Map<String, Double> getElapsedTimesDetails() {
			Map<String, Double> retVal = new HashMap<String, Double>(4);
			
			// The average divides by all counts, including those recorded without a time. Example:
			// two sent() calls and one recieved(30, …) give an average of 10.
			int sentAndRecieved = sent + recieved;
			
			if (minElapsed != Long.MAX_VALUE) {
				retVal.put("Minimum", (double) minElapsed);
			} else {
				retVal.put("Minimum", (double) -1);
			}
			
			if (maxElapsed != Long.MIN_VALUE) {
				retVal.put("Maximum", (double) maxElapsed);
			} else {
				retVal.put("Maximum", (double) -1);
			}
			
			if (sentAndRecieved != 0) {
				retVal.put("Average", (double) sumElapsed/sentAndRecieved);
				retVal.put("Sum", (double) sumElapsed);
			} else {
				retVal.put("Average", (double) -1);
				retVal.put("Sum", (double) -1);
			}
			
			return retVal;
		}
		
		public double getSucceededPointsSum() {
			// -1 means no successes, so callers must not treat -1 as a count.
			return (succeeded==0) ? -1 : succeeded;
		}
	}
}
