package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SynchStatusDTO implements Serializable {
	private static final long serialVersionUID = 4427055384241827427L;

	/**
	 * This stays null until setSliceSynchStatuses or the first addSliceSynchStatus call, so
	 * getSliceSynchStatuses may return null.
	 */
	private Set<SliceSynchStatusDTO> sliceSynchStatuses;
	private boolean running = false;

	/**
	 * Default constructor
	 */
	public SynchStatusDTO() {}
	
	/**
	 * @param isInProgress whether synchronization is running
	 */
	public void setRunning(boolean isInProgress) {
		this.running = isInProgress;
	}

	/**
	 * @return the sliceSynchStatuses
	 */
	public Set<SliceSynchStatusDTO> getSliceSynchStatuses() {
		return sliceSynchStatuses;
	}

	/**
	 * @param sliceSynchStatuses the sliceSynchStatuses to set
	 */
	public void setSliceSynchStatuses(Set<SliceSynchStatusDTO> sliceSynchStatuses) {
		// Stores the given set itself, so later addSliceSynchStatus calls add to the caller's set.
		this.sliceSynchStatuses = sliceSynchStatuses;
	}
	
	/**
	 * @param sliceSynchStatus the sliceSynchStatus to add
	 */
	public void addSliceSynchStatus(SliceSynchStatusDTO sliceSynchStatus) {
		// Null entries are ignored, and the HashSet is created on first use.
		if (null != sliceSynchStatus) {
			if (null == sliceSynchStatuses) {
				sliceSynchStatuses = new HashSet<SliceSynchStatusDTO>();
			}
			// SliceSynchStatusDTO does not override equals or hashCode, so the set compares by
			// identity. Two entries with the same sliceId are both kept.
			sliceSynchStatuses.add(sliceSynchStatus);
		}
	}

	/**
	 * @return whether synchronization is running
	 */
	public boolean isRunning() {
		return running;
	}
	
	public static final class SliceSynchStatusDTO implements Serializable {
		private static final long serialVersionUID = -6038357190031741963L;

		private String sliceId;
		private String statusDescription;
		/**
		 * No range is enforced, and the value stays null until set.
		 */
		private Integer percentComplete;
		
		/**
		 * @return the sliceId
		 */
		public String getSliceId() {
			return sliceId;
		}
		
		/**
		 * @param sliceId the sliceId to set
		 */
		public void setSliceId(String sliceId) {
			this.sliceId = sliceId;
		}
		
		/**
		 * @return the statusDescription
		 */
		public String getStatusDescription() {
			return statusDescription;
		}
		
		/**
		 * @param statusDescription the statusDescription to set
		 */
		public void setStatusDescription(String statusDescription) {
			this.statusDescription = statusDescription;
		}

		/**
		 * @return the percentComplete
		 */
		public Integer getPercentComplete() {
			return percentComplete;
		}

		/**
		 * @param percentComplete the percentComplete to set
		 */
		public void setPercentComplete(Integer percentComplete) {
			this.percentComplete = percentComplete;
		}
		
		
	}
}
