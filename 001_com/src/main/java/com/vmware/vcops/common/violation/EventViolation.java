/*
 * A violation without content: both message methods return null, and requiresEventUpdate returns
 * true for any argument, so every comparison calls for an event update.
 */
package com.vmware.vcops.common.violation;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("EventViolation")
public class EventViolation implements Violation, Serializable {

   private static final long serialVersionUID = 1L;

   @Override
   public String getMessageInfo() {
      return null;
   }

   @Override
   public boolean requiresEventUpdate(Violation compareVio) {
      return true;
   }

   @Override
   public String getMessageForMail() {
      return null;
   }
}
