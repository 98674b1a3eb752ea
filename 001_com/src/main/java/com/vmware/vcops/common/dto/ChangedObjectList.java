/*
 * List of changed objects for one adapter id and timestamp, with a sequence number that callers
 * can set after construction.
 */
package com.vmware.vcops.common.dto;

import java.util.ArrayList;

public class ChangedObjectList extends ArrayList<ChangedObject> {
	private static final long serialVersionUID = 1L;
	private long timestamp;
	private int adapterId;
	/**
	 * Stays 0 unless setSequenceNumber is called.
	 */
	private long sequenceNumber = 0;

	public ChangedObjectList(int adapterId, long timestamp) {
		super();
		this.adapterId = adapterId;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getAdapterId() {
		return adapterId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String toString() {
		// Header line first, then the list's own element listing on the next line.
		String ret = "timestamp = " + timestamp + ", adapterId=" + adapterId + ", sequenceNumber=" + sequenceNumber + "\n";
		return ret + super.toString();
	}
}
