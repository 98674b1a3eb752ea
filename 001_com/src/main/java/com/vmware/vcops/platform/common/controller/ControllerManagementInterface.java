package com.vmware.vcops.platform.common.controller;

/**
 * Controller management interface for plugins
 * 
 */
public interface ControllerManagementInterface {
   /**
    * Plugins call this to get the controller's time difference result.
    */
   TimeDifferenceResult getTimeDifference();
}
