/*
 * Holds one running aggregate: the latest combined value, the time of its last update and how many
 * samples have fed it. The caller computes the combined value and passes it to addValue. The copy
 * constructors carry the value and count forward, and a null source leaves a zero-count value at
 * the current time.
 */
package com.vmware.vcops.monitoring;

public final class AggregateValue {
    private volatile Double value;
	private volatile Long timestamp;
	private volatile Long sampleCount;
	
	public AggregateValue(long time) {
		this.timestamp = time;
		this.sampleCount = 0l;
		this.value = 0.0;
	}

    public AggregateValue(AggregateValue aggregareValue) {
		this(System.currentTimeMillis());
		if (null != aggregareValue) {
			this.timestamp = aggregareValue.timestamp;
			this.sampleCount = aggregareValue.sampleCount;
			this.value = aggregareValue.value;
		}
	}

    public AggregateValue(AggregateValue aggregareValue, long time) {
        this(System.currentTimeMillis());
        if (null != aggregareValue) {
            this.timestamp = time;
            this.sampleCount = aggregareValue.sampleCount;
            this.value = aggregareValue.value;
        }
    }

	public Double getValue() {
		return this.value;
	}

	public Long getTimestamp() {
		return this.timestamp;
	}


    public Long getSampleCount() {
        return this.sampleCount;
    }

	/**
	 * Replaces the value rather than combining it, and adds one to the count, so a zero count
	 * always means no sample since creation.
	 */
	public void addValue(final double value, final long timestamp) {
		this.value = value;
		this.timestamp = timestamp;
        this.sampleCount++;
	}
}
