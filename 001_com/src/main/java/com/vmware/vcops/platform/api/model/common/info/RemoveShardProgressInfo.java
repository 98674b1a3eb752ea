package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.common.sharding.ShardRemoveState;

import java.io.Serializable;

/**
 * Represents a model class for getting information about removeShard progress.
 */
public class RemoveShardProgressInfo implements Serializable {

	private static final long serialVersionUID = -7630390182949833678L;

	private int totalCount = 0;
	private int currentIndex = 0;
	private ShardRemoveState state;

	/**
	 * Creates a new instance of the RemoveShardProgressInfo class.
	 */
	public RemoveShardProgressInfo(int totalCount, int currentIndex, ShardRemoveState state) {
		this.totalCount = totalCount;
		this.currentIndex = currentIndex;
		this.state = state;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Gets the total object count of the current removeShard operation.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * Gets the current index of the removeShard operation.
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Gets the progress of the removeShard command in percent; 100 when there
	 * is nothing to remove.
	 */
	public int getProgress() {
		// Nothing to remove counts as done, and this branch also avoids dividing by zero.
		if (this.totalCount == 0) {
			return 100;
		} else {
			// Widening to long keeps 100 * currentIndex from overflowing. For example, 30,000,000
			// of 60,000,000 gives 50 instead of a wrapped negative. The result truncates, so 1 of
			// 3 gives 33, and it is not clamped to 0 to 100.
			return (int) ((100 * (long) currentIndex) / totalCount);
		}
	}

	public ShardRemoveState getState() {
		return state;
	}

	public void setState(ShardRemoveState state) {
		this.state = state;
	}

}
