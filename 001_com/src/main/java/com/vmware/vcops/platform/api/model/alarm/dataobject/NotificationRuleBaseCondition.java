package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

/**
 * NotificationRuleBaseCondition<br>
 * Every condition of notification rule should extend this. Every concrete condition should describe how to
 * validate itself.
 * 
 */
public abstract class NotificationRuleBaseCondition implements Serializable {

   /**
    * @return true if this condition is valid
    */
   public abstract boolean validate();
}
