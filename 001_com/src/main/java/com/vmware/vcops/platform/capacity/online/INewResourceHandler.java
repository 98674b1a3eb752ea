/*
 * Callback contract that receives one resource by its Integer id.
 */
package com.vmware.vcops.platform.capacity.online;

public interface INewResourceHandler {
   void handleNewResource(Integer resourceId);
}
