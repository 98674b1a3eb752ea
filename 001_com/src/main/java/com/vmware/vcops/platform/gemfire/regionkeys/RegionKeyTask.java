/*
 * Builds and parses task keys of the form "TSK:collectorId:taskId:flag:time", where the flag is 1
 * for a response and 0 for a request. Two static helpers read the collector id or the time from a
 * key string without a full parse.
 */
package com.vmware.vcops.platform.gemfire.regionkeys;

public class RegionKeyTask extends RegionKey {

	/**
	 * For collector 4 this gives "^TSK:4:.*", matching both requests and responses of collector 4
	 * but not collector 41.
	 */
	public static String getInterestRegexKey(int collectorId) {
		return "^" + RegionKeyConstants.Task.toString() + ":" + collectorId + ":.*";
	}

	public static boolean isInstanceOfThisType(String key) {
		return key.startsWith(RegionKeyConstants.Task.toString() + ":");
	}

	/**
	 * For "TSK:4:100:1:T" this returns 4; the key is not checked first, so a malformed string
	 * fails with the parse or index exception.
	 */
	public static int getCollectorIdFromKey(String key) {
		// Is in form of RegionKeyConstants.Task + ":" + collectorId + ":" + taskId + ":" + isResponseIntValue + ":" + time;
		String s = key.split(":")[1];
		return Integer.parseInt(s);
	}

	/**
	 * For "TSK:4:100:1:T" this returns T, the fifth token.
	 */
	public static long getTimeFromKey(String key) {
		// Is in form of RegionKeyConstants.Task + ":" + collectorId + ":" + taskId + ":" + isResponseIntValue + ":" + time;
		String s = key.split(":")[4];
		return Long.parseLong(s);
	}

	// Top 4 level key for identifying each record
	private int collectorId;

	private long taskId;

	private boolean isResponse;

	public RegionKeyTask(int collectorId, long taskId, boolean isResponse) {

		setType(RegionKeyConstants.Task);

		this.collectorId = collectorId;
		this.taskId = taskId;
		this.isResponse = isResponse;
		setCurrentTime();
		// Collector 4, task 100 as a response gives "TSK:4:100:1:T"; as a request it gives
		// "TSK:4:100:0:T".
		if (isResponse) {
			setKey(getType() + ":" + getCollectorId() + ":" + getTaskId() + ":" + 1 + ":" + getTime());
		} else {
			setKey(getType() + ":" + getCollectorId() + ":" + getTaskId() + ":" + 0 + ":" + getTime());
		}
	}

	private RegionKeyTask(String key) {
		boolean valid = false;
		try {
			if (isInstanceOfThisType(key)) {
				String[] tokens = key.split(":");
				//Key is in form of RegionKeyConstants.Task + ":" + collectorId + ":" + taskId  + ":" + isResponseIntValue + ":" + time
				if (tokens.length == 5) {
					if (RegionKeyConstants.getType(tokens[0]) == RegionKeyConstants.Task) {
						// Set early and cleared again if the flag is neither "1" nor "0", so a key
						// such as "TSK:4:100:2:T" is rejected even though its other fields parse.
						valid = true;
						setType(RegionKeyConstants.Task);
						this.collectorId = Integer.parseInt(tokens[1]);
						this.taskId = Long.parseLong(tokens[2]);

						if (tokens[3].equals("1")) {
							this.isResponse = true;
						} else if (tokens[3].equals("0")) {
							this.isResponse = false;
						} else {
							// Bad isResponseIntValue.
							valid = false;
						}

						setTime(Long.parseLong(tokens[4]));

						setKey(key);
					}
				}
			}
		} catch (Exception e) {
			// Parse errors clear the flag so that the IllegalArgumentException below is thrown.
			valid = false;
		}
		if (!valid) {
			throw new IllegalArgumentException("Key is not of type " + RegionKeyTask.class.getSimpleName());
		}
	}

	public static RegionKeyTask getFromString(String key) {
		return new RegionKeyTask(key);
	}

	public int getCollectorId() {
		return collectorId;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isResponse() {
		return isResponse;
	}

}
