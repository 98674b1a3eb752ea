/*
 * Carries the details of one fault alarm on a resource as a serializable bean, with XStream
 * aliases naming each XML element. Values are set either all at once through the full constructor,
 * or one by one with the setters after the no-argument constructor. toString lists every field.
 */
package com.vmware.vcops.platform.common.alarm;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Class for Fault alarms relevant to a resource
 * 
 */
@XStreamAlias("FaultAlarmInfoData")
public class FaultAlarmInfo extends AlarmInfo
{
	@XStreamAlias("FaultState")
	String faultState;
	@XStreamAlias("EventSource")
	String eventSource;
	@XStreamAlias("EventObjectName")
	String eventObjectName;
	@XStreamAlias("EventName")
	String eventName;
	@XStreamAlias("EventStatus")
	String eventStatus;
	@XStreamAlias("FaultClass")
	String faultClass;
	/**
	 * This field is primitive, so it reads 0 when never set, unlike faultScore, which stays null.
	 */
	@XStreamAlias("Rollup")
	int rollup;
	/**
	 * Boxed, so it may hold null, and getFaultScore then returns null.
	 */
	@XStreamAlias("FaultScore")
	Integer faultScore;

	public FaultAlarmInfo()
	{
		
	}
	
	/**
	 * rollup arrives as an Integer but is unboxed into the int field, so passing null throws
	 * NullPointerException; faultScore is kept as given, null included. The argument order differs
	 * from the field order: faultState, eventSource, eventObjectName, eventName, eventStatus,
	 * faultClass, rollup, faultScore.
	 */
	public FaultAlarmInfo(final String faultState, final String eventSource,
	        final String eventObjectName,
			final String eventName, final String eventStatus, final String faultClass, final Integer rollup, final Integer faultScore)
	{
		this.faultState = faultState;
		this.faultClass = faultClass;
		this.eventObjectName = eventObjectName;
		this.eventSource = eventSource;
		this.eventName = eventName;
		this.eventStatus = eventStatus;
		this.rollup = rollup;
		this.faultScore = faultScore;
	}

	public String getFaultState() {
		return faultState;
	}

	public void setFaultState(final String faultState) {
		this.faultState = faultState;
	}

	public String getEventSource() {
		return eventSource;
	}

	public void setEventSource(final String eventSource) {
		this.eventSource = eventSource;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(final String eventName) {
		this.eventName = eventName;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(final String eventStatus) {
		this.eventStatus = eventStatus;
	}

	public String getFaultClass() {
		return faultClass;
	}

	public void setFaultClass(final String faultClass) {
		this.faultClass = faultClass;
	}

	public int getRollup() {
		return rollup;
	}

	public void setRollup(final int rollup) {
		this.rollup = rollup;
	}

    public String getEventObjectName()
    {
        return eventObjectName;
    }

    public void setEventObjectName(final String eventObjectName)
    {
        this.eventObjectName = eventObjectName;
    }

    public Integer getFaultScore()
	{
		return faultScore;
	}

	public void setFaultScore(final Integer faultScore)
	{
		this.faultScore = faultScore;
	}

	/**
	 * Prints every field, and null ones appear as the text null.
	 */
	@Override
	public String toString()
	{
		return "FaultAlarmInfo [faultState=" + faultState + ", eventSource="
				+ eventSource + ", eventObjectName=" + eventObjectName + ", eventName="
				+ eventName + ", eventStatus=" + eventStatus + ", faultClass="
				+ faultClass + ", rollup=" + rollup + ", faultScore=" + faultScore + "]";
	}
}
