/*
 * Holds a fault event: the EventBase fields plus fault state, class, source, name, object name,
 * status, rollup, score and a map from device keys to descriptions. An instance is built from an
 * external fault event, copied from another FaultEvent, or built from explicit values. After that,
 * updateEvent merges in a newer FaultEvent for the same resource. The setters for name, class,
 * status and the notification message cut their values to 2000 characters, while state, source and
 * object name are stored as given. Equality checks most stored fields null-safely, but the hash
 * uses only the base hash and the state.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.events.FaultExternalEvent;
import com.vmware.vcops.platform.common.StringReferenceCache;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class FaultEvent extends EventBase
{
	private static final long serialVersionUID = 1L;
	protected static transient Logger logger = LogManager.getLogger(FaultEvent.class);
	
	private String faultState;
	private String faultClass;
	private String eventSource;
	private String eventName;
	private String eventObjectName;
	private String eventStatus;
	private int rollup;
	private boolean	isUpdatable = false;
	/**
	 * Changed only by setUpdateDevices or the copy constructor; updateEvent leaves it alone.
	 */
	private boolean	updateDevices = false;
    /**
     * Stays at -1 unless a score is set, copied, or merged in by updateEvent.
     */
    private int		faultScore = -1;
    /**
     * The constructors and the setter store the caller's map reference, so later changes to that
     * map show through here.
     */
    private Map<String,String> deviceKeyToDescription;
    private boolean	isAdapterComputed = false;

	/**
	 * Description goes to the notification message and date goes to the start date, through the
	 * aliases below. Criticality is stored as the level of the external criticality. isUpdatable,
	 * updateDevices and isAdapterComputed keep their false defaults.
	 */
	public FaultEvent(int resourceId, FaultExternalEvent feevent)
	{	
		setResId(resourceId);
		setEventClass(feevent.getEventClass());
		setEventSubclass(feevent.getEventSubclass());
		setDescription(feevent.getDescription());
		setDate(feevent.getDate());
		setUpdateDate(feevent.getUpdateDate());
		setCancelDate(feevent.getCancelDate());	
		setWatchWaitCycle(feevent.getWatchWaitCycle());
		setCancelWaitCycle(feevent.getCancelWaitCycle());
		setManagedExternally(feevent.isManagedExternally());
		setCriticality(feevent.getCriticality().getLevel());
		this.setFaultState(feevent.getFaultState());
		this.setFaultClass(feevent.getFaultClass());
		this.setEventSource(feevent.getEventSource());
		this.setEventName(feevent.getEventName());
		this.setEventObjectName(feevent.getEventObjectName());
		this.setEventStatus(feevent.getEventStatus());
		this.setRollup(feevent.getRollup());
		this.setFaultScore(feevent.getFaultScore());
		this.setDeviceKeyToDescription(feevent.getDeviceKeyToDescription());
	}
	
	/**
	 * Runs the base copy and then copies each field; the device map is shared with the source
	 * event, not duplicated.
	 */
	public FaultEvent(FaultEvent event)
	{
		super(event);
		
		this.faultState = event.faultState;
		this.faultClass = event.faultClass;
		this.eventSource = event.eventSource;
		this.eventName = event.eventName;
		this.eventObjectName = event.eventObjectName;
		this.eventStatus = event.eventStatus;
		this.rollup = event.rollup;
		this.isUpdatable = event.isUpdatable;
		this.faultScore = event.faultScore;
		this.updateDevices = event.updateDevices;
		this.deviceKeyToDescription = event.deviceKeyToDescription;
		this.isAdapterComputed = event.isAdapterComputed;
	}
	
	public FaultEvent(int resId, int eventClass, int eventSubclass, long date, String faultState, String faultClass,
			String eventSource, String eventName, String eventObjectName, String eventStatus, int rollup, boolean isExternallyManaged, boolean isUpdatable, Map<String,String> devices)
	{
		// The delegate leaves isUpdatable false, so it is set after the call returns.
		this(resId, eventClass, eventSubclass, date, faultState, faultClass, eventSource, eventName, eventObjectName, eventStatus, rollup, isExternallyManaged, devices);
		this.isUpdatable = isUpdatable;
	}
	public FaultEvent(int resId, int eventClass, int eventSubclass, long date, String faultState, String faultClass,
			String eventSource, String eventName, String eventObjectName, String eventStatus, int rollup, boolean isExternallyManaged, Map<String,String> devices)
	{
		super(resId, eventClass, eventSubclass, date);
		
		// State, source and object name are assigned directly, so they are not truncated. Class,
		// name and status go through their truncating setters.
		this.faultState = faultState;
		this.setFaultClass(faultClass);
		this.eventSource = eventSource;
		this.setEventName(eventName);
		this.eventObjectName = eventObjectName;
		this.setEventStatus(eventStatus);
		this.rollup = rollup;
		this.setManagedExternally(isExternallyManaged);
		this.faultScore = -1;
		this.deviceKeyToDescription = devices;
	}

	public String getFaultState() {
		return faultState;
	}
	public void setFaultState(String faultState) {
		this.faultState = faultState;
	}
	public String getFaultClass() {
		return faultClass;
	}
	public void setFaultClass(String faultClass) {
		this.faultClass = getTruncatedString(faultClass);
	}
	public String getEventSource() {
		return eventSource;
	}
	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = getTruncatedString(eventName);
	}
	public String getEventObjectName() {
		return eventObjectName;
	}
	public void setEventObjectName(String eventObjectName) {
		this.eventObjectName = eventObjectName;
	}
	public String getEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(String eventStatus) {
		this.eventStatus = getTruncatedString(eventStatus);
	}
	public int getRollup() {
		return rollup;
	}
	
	public int getFaultScore()
	{
	    return faultScore;
	}
	
	public boolean isUpdatable() {
		return isUpdatable;
	}
	/**
	 * Description is an alias for the notification message, so it gets the same truncation and
	 * caching.
	 */
	public void setDescription(String description)
	{
		setNotificationMessage(description);
	}
	public String getDescription()
	{
		return getNotificationMessage();
	}
	/**
	 * Date is an alias for the base start date.
	 */
	public void setDate(Long date)
   	{
		setStartDate(date);
    }
	public Long getDate()
	{
		return getStartDate();
	}
	public void setRollup(int rollup) {
		this.rollup = rollup;
	}
	public void setFaultScore(int score)
	{
	    this.faultScore = score;
	}
	public void setUpdatable(boolean isUpdatable) {
		this.isUpdatable = isUpdatable;
	}
	
	/**
	 * Updates this event with the information provided by <code>newEventObject</code>
	 * This will only take effect if <code>newEventObject.getUpdateDate()</code> > <code>this.getUpdateDate()</code>
	 * @param newEventObject - new event object to be compared to and be updated with 
	 */
	@Override
	public void updateEvent(EventBase newEventObject)
	{
		// a missing update date on this event counts as 0
		Long thisUpdateTime = getUpdateDate();
		Long newEventUpdateTime = 0L;
		// check for null object, event type and if new object is not the same object as this
		if (newEventObject != null && newEventObject instanceof FaultEvent && newEventObject != this)
		{
			// The newcomer's time is its update date, or its start date if that is missing.
			// Example: this event has update date 100 and the newcomer has no update date and
			// start 150. That gives 150, which is later, so the merge goes ahead; a newcomer at
			// 100 or earlier is ignored.
			newEventUpdateTime = (newEventObject.getUpdateDate() != null) ? newEventObject.getUpdateDate() : newEventObject.getStartDate();
			if (newEventUpdateTime > ((thisUpdateTime == null) ? 0 : thisUpdateTime))
			{
				// This check runs only after the time check passes, so an older event for another
				// resource is dropped without logging.
				if (this.getResId() != newEventObject.getResId())
				{
					logger.error("Cannot update. Resource ids are different: " + this.getResId() + " is not equal to " + newEventObject.getResId());
					return;
				}
				FaultEvent newEvent = (FaultEvent)newEventObject;
				// The stored update date uses the same fallback as the comparison, so the next
				// call compares against the time just merged.
				setUpdateDate((newEventObject.getUpdateDate() != null) ? newEventObject.getUpdateDate() : newEventObject.getStartDate());
				// Only the message, name, class, status, rollup, score and criticality are taken
				// over. State, source, object name, device map and the flags keep their current
				// values.
				this.setNotificationMessage(newEvent.getMessageInfo());
				this.setEventName(newEvent.getEventName());
				this.setFaultClass(newEvent.getFaultClass());
				this.setEventStatus(newEvent.getEventStatus());
				this.setRollup(newEvent.getRollup());
				this.setFaultScore(newEvent.getFaultScore());
				this.setCriticality(newEvent.getCriticality());
			}
		}
	}
	
	@Override
	public String getMessageInfo() {
		return getNotificationMessage();
	}
	@Override
	public void setNotificationMessage(String notificationMessage) {
		// The message is cut to 2000 characters and then passed to the shared
		// StringReferenceCache, and the value the cache returns is what gets stored.
		this.notificationMessage = StringReferenceCache.getInstance().get(getTruncatedString(notificationMessage));
	}
	
	private String getTruncatedString(String value)
	{
		// Example: a 2500-character value keeps its first 2000 characters, a 2000-character value
		// is unchanged, and null passes through.
		if (value != null && value.length() > 2000) {
			value = value.substring(0, 2000);
		}
		return value;
	}

	public boolean isUpdateDevices() {
		return updateDevices;
	}

	public void setUpdateDevices(boolean updateDevices) {
		this.updateDevices = updateDevices;
	}

	public Map<String,String> getDeviceKeyToDescription() {
		return deviceKeyToDescription;
	}

	public void setDeviceKeyToDescription(Map<String,String> deviceKeyToDescription) {
		this.deviceKeyToDescription = deviceKeyToDescription;
	}

	public boolean isAdapterComputed() {
		return isAdapterComputed;
	}

	public void setAdapterComputed(boolean isAdapterComputed) {
		this.isAdapterComputed = isAdapterComputed;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean rv = false;
		
		if (obj instanceof FaultEvent)
		{
			FaultEvent compare = (FaultEvent)obj;
			
			// Equal when these all match: alarm id, start date, wait cycles, criticality, class,
			// subclass, resource, state, type, message, cancel and update dates, rollup, and all
			// six fault strings. For each nullable field, the values must be equal or both null.
			// Score, device map, the managed flag, and the updatable, update-devices and
			// adapter-computed flags are not compared.
			rv = ((this.xAlarmID != null && compare.xAlarmID != null && this.xAlarmID.equals(compare.xAlarmID)) || this.xAlarmID == null && compare.xAlarmID == null) 
					&& this.startDate == compare.startDate 
					&& this.getWatchWaitCycle() == compare.getWatchWaitCycle() 
					&& this.getCancelWaitCycle() == compare.getCancelWaitCycle() 
					&& this.criticality == compare.criticality 
					&& this.eventClass == compare.eventClass 
					&& this.eventSubclass == compare.eventSubclass
					&& this.resId == compare.resId 
					&& this.getState() == compare.getState()
					&& this.getType() == compare.getType()
					&& (this.notificationMessage == null && compare.notificationMessage == null || this.notificationMessage != null && notificationMessage.equals(compare.notificationMessage))
					&& (this.getCancelDate() == null && compare.getCancelDate() == null || this.getCancelDate() != null && this.getCancelDate().equals(compare.getCancelDate()))
					&& (this.getUpdateDate() == null && compare.getUpdateDate() == null || this.getUpdateDate() != null && this.getUpdateDate().equals(compare.getUpdateDate()))
					&& this.rollup == compare.rollup
					&& (this.faultClass == null && compare.faultClass == null || this.faultClass != null && this.faultClass.equals(compare.faultClass))
					&& (this.eventStatus == null && compare.eventStatus == null || this.eventStatus != null && this.eventStatus.equals(compare.eventStatus))
					&& (this.eventName == null && compare.eventName == null || this.eventName != null && this.eventName.equals(compare.eventName))
					&& (this.eventObjectName == null && compare.eventObjectName == null || this.eventObjectName != null && this.eventObjectName.equals(compare.eventObjectName))
					&& (this.eventSource == null && compare.eventSource == null || this.eventSource != null && this.eventSource.equals(compare.eventSource))
					&& (this.faultState == null && compare.faultState == null || this.faultState != null && this.faultState.equals(compare.faultState));
		}
		
		return rv;
	}
	
	@Override
	public int hashCode()
	{
		// Only the base hash and the state go into the hash, so events that differ only in fault
		// fields can share a hash; equals then tells them apart.
		HashCodeBuilder hcb = new HashCodeBuilder(55, 297);
		
		return hcb.append(super.hashCode()).append(getState()).toHashCode();
	}

	@Override
	public String toString()
	{
		// Score and the adapter-computed flag are left out of the text.
		return "FaultEvent [eventName=" + eventName + ", eventObjectName="
				+ eventObjectName + ", eventSource=" + eventSource
				+ ", eventStatus=" + eventStatus + ", faultClass=" + faultClass
				+ ", faultState=" + faultState + ", rollup=" + rollup
				+ ", criticality=" + criticality
				+ ", eventClass=" + eventClass + ", eventSubclass=" + eventSubclass
				+ ", notificationMessage=" + notificationMessage
				+ ", isUpdatable=" + isUpdatable
				+ ", updateDevices=" + updateDevices +", devices=" + deviceKeyToDescription + "]";
	}

}
