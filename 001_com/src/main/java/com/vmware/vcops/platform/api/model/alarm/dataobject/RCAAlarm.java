/*
 * Pairs an Alarm with a double rank so the two travel together as one serializable value; without
 * equals or hashCode, instances compare by identity.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

public class RCAAlarm implements Serializable {

	private static final long serialVersionUID = 5773339687551252170L;

	private Alarm alarm;
	private double rank;

	public RCAAlarm(Alarm alarm, double rank) {
		this.alarm = alarm;
		this.rank = rank;
	}

	public Alarm getAlarm() {
		return this.alarm;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public double getRank() {
		return this.rank;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}
}
