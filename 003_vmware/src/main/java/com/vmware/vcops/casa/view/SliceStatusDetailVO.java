/*
 * Extends the basic slice status view with statistic counts, build information and rebalance sync
 * progress, which Jackson serializes under the snake_case names in the annotations. A detail view
 * is usually seeded from a basic one through the copy constructor. The fluent setters, each
 * returning this, then fill it, and sync progress is attached later by a view task. valueOf and
 * toString convert it to and from JSON.
 */
package com.vmware.vcops.casa.view;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.suiteapi.stats.StatCount;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;

import java.io.IOException;
import java.util.List;

public class SliceStatusDetailVO extends SliceStatusVO {

	@JsonProperty("stat_counts")
	private List<StatCount> statCounts;

	@JsonProperty("build_info")
	private BuildInfoService.BuildInfoResult buildInfoResult;

	@JsonProperty("sync_status")
	public SyncStatus syncStatus;

	/**
	 * Sync progress for one slice, converted from a rebalance sync status entry. The view holds
	 * null instead when the suite reported nothing for that slice.
	 */
	static class SyncStatus {

		@JsonProperty("percent_complete")
		private Integer percentComplete;

		@JsonProperty("status_description")
		private String statusDescription;

		public Integer getPercentComplete() {
			return percentComplete;
		}

		public SyncStatus setPercentComplete(Integer percentComplete) {
			this.percentComplete = percentComplete;
			return this;
		}

		public String getStatusDescription() {
			return statusDescription;
		}

		public SyncStatus setStatusDescription(String statusDescription) {
			this.statusDescription = statusDescription;
			return this;
		}
	}

	public SliceStatusDetailVO() {
		super();
	}

	/**
	 * Copies the six base fields of the given view, and the three detail fields start null.
	 */
	public SliceStatusDetailVO(SliceStatusVO statusVO) {
		super(statusVO);
	}

	public List<StatCount> getStatCounts() {
		return statCounts;
	}

	public SliceStatusDetailVO setStatCounts(List<StatCount> statCounts) {
		this.statCounts = statCounts;
		return this;
	}

	public BuildInfoService.BuildInfoResult getBuildInfoResult() {
		return buildInfoResult;
	}

	public SliceStatusDetailVO setBuildInfoResult(
			BuildInfoService.BuildInfoResult buildInfoResult) {
		this.buildInfoResult = buildInfoResult;
		return this;
	}

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public SliceStatusDetailVO setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
		return this;
	}

	@Override
	public String toString() {

		return StrFunction.toJson(this);
	}

	public static SliceStatusDetailVO valueOf(String json)
			throws InstantiationException {

        // Any Jackson IOException, such as one from malformed JSON, is rethrown as
        // InstantiationException carrying its text.
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, SliceStatusDetailVO.class);
        } catch (IOException ioe) {
            throw new InstantiationException("Could not create SliceStatusDetailVO: " +
                                             ioe.toString());
        }
	}
}
