package com.vmware.vcops.common.violation;

/**
 * There are different types of violation that can occur for
 * resource. This is a parent interface for such violations
 * defines a contract that all kind of violation should adhere
 * to.   
 */
public interface Violation {

   /**
    * Returns the string representation of information it want to display to user.
    * Implementer has the flexibility to format the string as appropriate.
    */
   String getMessageInfo();
   
   /**
    * Returns the string representation of information it want to display to user in mail body.
    * Implementer has the flexibility to format the string as appropriate.
    */
   String getMessageForMail();
   
   /**
    * Method called to decide whether alerts for involved objects require a new event 
    * update. If a new event update required it would come across the wire as updated event.
    * If value of these objects differ but does not cause an event update then it would come 
    * across the wire as resource update.
    *  
    * @param comparisonViolation with which current object need to compared for checking
    * equality.
    */
   boolean requiresEventUpdate(Violation comparisonViolation);
}
