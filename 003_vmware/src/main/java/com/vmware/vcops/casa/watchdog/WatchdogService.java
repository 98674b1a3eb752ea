package com.vmware.vcops.casa.watchdog;

import com.vmware.vcops.casa.support.HttpMapResponse;

/**
 * Switches a service's watchdog on or off. The single-slice methods act on the local slice and
 * return nothing. The cluster and listed-node methods return the HTTP responses from each target
 * slice.
 */
public interface WatchdogService {

   /**
    * Enables watchdog on local slice for service referred by
    * name parameter.
    *
    * @param name - name of the service
    */
   void enableWatchdogForService(String name);

   /**
    * Disables watchdog on local slice for service referred by
    * name parameter.
    *
    * @param name - name of the service
    */
   void disableWatchdogForService(String name);

   /**
    * Enables watchdog on all slices for service referred by
    * name parameter. If onlyDataNodes parameter is true, it is
    * performed only on data slices otherwise on all.
    *
    * @param name          - name of the service
    * @param onlyDataNodes - if true, performed only on data slices
    */
   HttpMapResponse[] enableWatchdogForServiceOnAllSlices(String name, boolean onlyDataNodes);

   /**
    * Disable watchdog on all slices for service referred by
    * name parameter. If onlyDataNodes parameter is true, it is
    * performed only on data slices otherwise on all.
    *
    * @param name          - name of the service
    * @param onlyDataNodes - if true, performed only on data slices
    */
   HttpMapResponse[] disableWatchdogForServiceOnAllSlices(String name, boolean onlyDataNodes);

   /**
    * Enables watchdog on all listed slices for service referred by
    * name parameter.
    *
    * @param name   - name of the service
    * @param slices - the slices to act on
    */
   HttpMapResponse[] enableWatchdogForServiceListedNodes(String name, String[] slices);

   /**
    * Disables watchdog on all listed slices for service referred by
    * name parameter.
    *
    * @param name   - name of the service
    * @param slices - the slices to act on
    */
   HttpMapResponse[] disableWatchdogForServiceListedNodes(String name, String[] slices);

}
