/*
 * Extends the platform result with shard-removal progress: one overall entry and a map of
 * per-entry progress keyed by string. Each entry keeps a total count, a current index and a state,
 * and derives a percentage from the count and index.
 */
package com.vmware.vcops.casa.suiteapi;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoveShardProgressResultCasaObject extends PlatformResultCasaObject{
	private RemoveShardProgressInfoCasaObject total = null;
	private Map<String, RemoveShardProgressInfoCasaObject> calcNodeInfos = null;

	public RemoveShardProgressInfoCasaObject getTotal() {
		return total;
	}

	public Map<String, RemoveShardProgressInfoCasaObject> getCalcNodeInfos() {
		return calcNodeInfos;
	}

	public void setTotal(RemoveShardProgressInfoCasaObject total) {
		this.total = total;
	}

	public void setCalcNodeInfos(
			Map<String, RemoveShardProgressInfoCasaObject> calcNodeInfos) {
		// Copies into a fresh HashMap, so later changes to the caller's map are not seen here. A
		// null map makes putAll throw NullPointerException.
		this.calcNodeInfos = new HashMap<String, RemoveShardProgressInfoCasaObject>();
		this.calcNodeInfos.putAll(calcNodeInfos);
	}
	
	@Override
	public String toString() {
		return StrFunction.toJson(this);
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RemoveShardProgressInfoCasaObject {
		public static enum ShardRemoveStateCasaObject {
			NONE, RUNNING, FAILED, FINISHED, STOPPING, STOPPED
		}

		private Integer totalCount = null;
		private Integer currentIndex = null;
		private ShardRemoveStateCasaObject state = null;

		public Integer getTotalCount() {
			return totalCount;
		}

		/**
		 * Returns -1 when either count is missing and 0 when the total is zero, which avoids
		 * dividing by zero. Otherwise it returns the percentage rounded down, so index 3 of 8
		 * gives 300 / 8 = 37.
		 */
		public int getProgress() {
			if (null == totalCount)
				return -1;
			if (null == currentIndex)
				return -1;

			if (0 == totalCount)
				return 0;

			// The 100L multiply runs in long, so an index above about 21 million cannot overflow
			// int before the division.
			return (int) ((100L * currentIndex) / totalCount);
		}

		public Integer getCurrentIndex() {
			return currentIndex;
		}

		public ShardRemoveStateCasaObject getState() {
			return state;
		}

		public void setTotalCount(Integer totalCount) {
			this.totalCount = totalCount;
		}

		public void setCurrentIndex(Integer currentIndex) {
			this.currentIndex = currentIndex;
		}

		public void setState(ShardRemoveStateCasaObject state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return StrFunction.toJson(this);
		}
	}

}
