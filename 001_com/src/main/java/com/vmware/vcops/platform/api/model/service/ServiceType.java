package com.vmware.vcops.platform.api.model.service;

/**
 * This enum indicates the type of Service.
 *
 */
public enum ServiceType {

   /**
    * Enum which indicates the Service type as both OOTB and Whitelist type
    */
   ALL,

   /**
    * Enum which indicates the Service type as OOTB
    */
   OOTB,

   /**
    * Enum which indicates the Service type as Whitelist
    */
   WHITELIST;
}
