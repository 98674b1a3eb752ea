/*
 * Holds the state of one resource event: its class and subclass, start, update and cancel times,
 * wait cycles, criticality, message, state and alarm ID. Subclasses supply the message text
 * through getMessageInfo. Callers merge a newer copy of the same event through updateEvent, which
 * copies the mutable fields across and raises the updated flag. Notification messages, symptom
 * definition IDs and alarm IDs pass through the platform reference caches, both when set and when
 * copied.
 */
package com.galvarex.alive.common.dataobject.events;

import com.vmware.vcops.platform.common.StringReferenceCache;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.platform.common.XDBDocumentIDReferenceCache;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Date;

public abstract class EventBase implements Serializable{

   private static final long serialVersionUID = 1L;
   
  public abstract String getMessageInfo();
  
  protected XDBDocumentID xAlarmID;  
   protected static transient Logger logger = LogManager.getLogger(EventBase.class);
  
   protected int resId;	
   protected int eventClass;
   protected int eventSubclass;	 
   protected long startDate;
   private Long updateDate = null;
   private Long cancelDate = null;
   /**
    * Defaults for events that were never configured: a watch wait cycle of 1, a cancel wait cycle
    * of 3, an event type of 2 and a state of 1. The copy constructor and updateEvent replace all
    * of them except the event type.
    */
   private int watchWaitCycle= 1;
   private int cancelWaitCycle= 3;
   private int eventType = 2;
   protected int criticality = 0;
   protected String notificationMessage = null;
   private int state = 1;      
   
   private boolean fingerprintCaptured = false;  // true if fingerprint information was collected for this alarm
   private boolean managedExternally = false;
   /**
    * Set by updateEvent once it merges a newer event. It stays true until setUpdated(false) is
    * called.
    */
   private boolean updated =false;
   
   protected String symptomDefinitionId;	 
	 
	 /**
	  * Copies through the getters. The fingerprintCaptured, eventType and updated fields are not
	  * copied, so the copy starts with false, 2 and false.
	  */
	 public EventBase(EventBase ev) {
	 	  this.resId = ev.getResId();
              this.eventClass = ev.getEventClass();
              this.eventSubclass = ev.getEventSubclass();
              this.startDate = ev.getStartDate();
              this.criticality = ev.getCriticality();
              this.updateDate = ev.getUpdateDate();
              this.cancelDate = ev.getCancelDate();
              this.watchWaitCycle = ev.getWatchWaitCycle();
              this.cancelWaitCycle = ev.getCancelWaitCycle();
              // Goes through the string cache, like the setter, so the copy holds the cached
              // reference and not the raw argument.
              this.notificationMessage = StringReferenceCache.getInstance().get(ev.getNotificationMessage());
              this.managedExternally = ev.isManagedExternally();
              this.state = ev.getState();   
              this.xAlarmID = XDBDocumentIDReferenceCache.getInstance().get(ev.xAlarmID);   
              this.symptomDefinitionId = StringReferenceCache.getInstance().get(ev.symptomDefinitionId);
          }
	 
       public EventBase(int resId, int evClass, int evSubclass, long startDate) {
     	  this.resId = resId;
           this.eventClass = evClass;
           this.eventSubclass = evSubclass;
           this.startDate = startDate;           
         }   
              
       public EventBase() {
       }
       
	
      public boolean isFingerprintCaptured() {
         return fingerprintCaptured;
      }

      public void setFingerprintCaptured(boolean fingerprintCaptured) {
         this.fingerprintCaptured = fingerprintCaptured;
      }
  	
	public int getEventClass() {
	 	  return this.eventClass;
	 }
	
	public int getEventSubclass() {
	 	  return this.eventSubclass;
	 }
	
	public int getResId() {
	 	  return this.resId;
	 }
	
	 public long getStartDate() {
		  return this.startDate;
	  }

	public Long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate( Long date) {
		this.updateDate = date;
	}
	 
         /**
          * Converts the date to milliseconds since the epoch with Date.getTime. A null date throws
          * NullPointerException.
          */
         @Deprecated
         public void setUpdateDate( Date date) {
             this.updateDate = date.getTime();
         }
	 
	public int getType() {
	  return eventType;         	
	}

	public void setType(int inType) {
	  eventType = inType ;
	}
	
        /**
         * updates the current event with a newer one if required
         * @param newEvent new event with updated info
         */
	public void updateEvent( EventBase newEvent) {
           // Both update dates are unboxed here, so both must be non-null before this is called.
           // Only a strictly newer date is merged: with this at 1000 and the new event at 1500 the
           // fields are copied, but at 1000 nothing changes. Passing this same object also does
           // nothing.
           if (newEvent != this && newEvent.getUpdateDate() > this.getUpdateDate()) {
		// Merging across resources is refused: the error is logged and this event is left
		// unchanged. The start date, cancel date, class, subclass and alarm ID are never taken
		// from the newer event.
		if (this.getResId() == newEvent.getResId()) {
		       this.setUpdateDate(newEvent.getUpdateDate());
		       this.setCriticality(newEvent.getCriticality());
		       this.setCancelWaitCycle(newEvent.getCancelWaitCycle());
		       this.setWatchWaitCycle(newEvent.getWatchWaitCycle());
		       this.setNotificationMessage(newEvent.getNotificationMessage());
		       this.setState(newEvent.getState());
		       this.setManagedExternally(newEvent.isManagedExternally());
                       this.setSymptomDefinitionId(newEvent.getSymptomDefinitionId());
		       this.updated = true;
		} else {
		  logger.error("Cannot update. Resource ids are different: " + this.getResId() + " is not equal to " + newEvent.getResId());         			         	
		}
           }
	}
	
          public int getCancelWaitCycle() {
        	  return cancelWaitCycle;
    	  }

    	  public void setCancelWaitCycle(int newValue) {
    		  this.cancelWaitCycle = newValue;
    	  }
	
	  public int getWatchWaitCycle() {
        	  return watchWaitCycle;
    	  }

    	  public void setWatchWaitCycle(int newValue) {
    		  this.watchWaitCycle = newValue;
    	  }
    	  
    	  public String getNotificationMessage() {
        	  return notificationMessage;
    	  }

    	  public void setNotificationMessage(String newValue) {
                  // Messages longer than 1000 characters are cut to their first 1000 before
                  // caching. For example, a 1500-character message keeps characters 0 to 999, and
                  // null passes straight to the cache.
                  if (newValue != null && newValue.length() > 1000) {
                      newValue = newValue.substring(0, 1000);
                  }
    		  this.notificationMessage = StringReferenceCache.getInstance().get(newValue);
    	  }

    	  public int getCriticality() {
        	  return criticality;
    	  }

    	  public void setCriticality(int newValue) {
    		  this.criticality = newValue;
    	  }

    	  public int getState() {
    		  return state;
    	  }

    	  public void setState(int newValue) {
    		  this.state = newValue;
    	  }

   	  public boolean isManagedExternally() {
       	      return managedExternally;
   	  }

   	  public Long getCancelDate() {
       	      return cancelDate;
   	  }

   	  public void setCancelDate(Long cancelDate) {
       	      this.cancelDate = cancelDate;
   	  }

	  public void setEventClass(int eventClass) {
		  this.eventClass = eventClass;
	  }

	  public void setEventSubclass(int eventSubclass) {
		  this.eventSubclass = eventSubclass;
	  }

	  public void setResId(int resId) {
		  this.resId = resId;
	  }

	  public void setStartDate(long startDate) {
		  this.startDate = startDate;
	  }
          /**
           * Deprecated Date form of setStartDate; it stores Date.getTime and throws
           * NullPointerException on null.
           */
          @Deprecated
          public void setStartDate(Date date) {
              this.startDate = date.getTime();
          }

	  public boolean isUpdated() {
		  return updated;
	  }

	  public void setUpdated(boolean updated) {
		  this.updated = updated;
	  }

	  public void setManagedExternally(boolean managedExternally) {
		  this.managedExternally = managedExternally;
	  }
      
      public XDBDocumentID getxAlarmID() {
        return xAlarmID;
      }

      /**
       * Like the copy constructor, stores the ID returned by the document ID reference cache.
       */
      public void setxAlarmID(XDBDocumentID xAlarmID) {
        this.xAlarmID = XDBDocumentIDReferenceCache.getInstance().get(xAlarmID);
      }
   	  
      public String getSymptomDefinitionId() {
        return this.symptomDefinitionId;
      }

      public void setSymptomDefinitionId(String symptomDefId) {
        this.symptomDefinitionId = StringReferenceCache.getInstance().get(symptomDefId);
      }
   	  
}
