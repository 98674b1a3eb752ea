/*
 * An ArrayList of ForwardData entries that also records a collector id and a sequence number. Both
 * are fixed at construction, and all list operations come unchanged from ArrayList.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;
import java.util.ArrayList;

public class ForwardDataList extends ArrayList<ForwardData> implements Serializable {
	private static final long serialVersionUID = -8102584850188874348L;
	private final int collectorId;
	private final long sequenceNumber;
	
	public ForwardDataList(int collectorId, long sequenceNumber) {
		super();
		this.collectorId = collectorId;
		this.sequenceNumber = sequenceNumber;
	}
	
	public int getCollectorId() {
		return collectorId;
	}
	
	public long getSequenceNumber() {
		return sequenceNumber;
	}
}
