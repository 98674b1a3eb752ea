/*
 * Collects pending changes to resource statuses, keyed by resource id: statuses to add or update
 * go in resourceStatusMap, and adapter instance ids to remove go in resourceStatusesToRemove. Both
 * fields start null and are created on first use by updateStatus or removeStatus, so readers treat
 * null and empty alike, as isEmpty and getResourceIds do.
 */
package com.vmware.vcops.platform.common.analytics.model.param;

import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.ResourceStatusList;
import com.galvarex.alive.common.adapter3.ResourceStatusMap;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceStatusParam implements Serializable {
   private static final long serialVersionUID = 6373586841034055679L;

   public ResourceStatusMap resourceStatusMap;
   /**
    * Resource id to the adapter instance resource ids whose status should be removed; ids are
    * appended without any duplicate check.
    */
   public Map<Integer, List<Integer>> resourceStatusesToRemove;

   public ResourceStatusParam() {
      resourceStatusMap = null;
      resourceStatusesToRemove = null;
   }

   public ResourceStatusParam(ResourceStatusMap _resourceStatusMap) {
      resourceStatusMap = _resourceStatusMap;
      resourceStatusesToRemove = null;
   }

   public void updateStatus(Integer resourceId, Integer adapterInstResourceId, String name,
         CommonConstants.ResourceStatusEnum status) {
      if (resourceStatusMap == null) {
         resourceStatusMap = new ResourceStatusMap();
      }

      ResourceStatus resStatus = new ResourceStatus(resourceId, adapterInstResourceId, name, status);
      // The adapter instance id goes into the ResourceStatus rather than the key, so all statuses
      // of one resource share one list.
      ResourceStatusList statusList = resourceStatusMap.get(resourceId);
      if (statusList == null) {
         statusList = new ResourceStatusList();
         resourceStatusMap.put(resourceId, statusList);
      }
      statusList.addOrUpdate(resStatus);
   }

   public void removeStatus(Integer resourceId, Integer adapterInstResourceId) {
      if (resourceStatusesToRemove == null) {
         resourceStatusesToRemove = new HashMap<Integer, List<Integer>>();
      }
      List<Integer> adapterInstances = resourceStatusesToRemove.get(resourceId);
      if (adapterInstances == null) {
         adapterInstances = new ArrayList<Integer>();
         resourceStatusesToRemove.put(resourceId, adapterInstances);
      }
      // Repeating a pair stores it twice, e.g. removeStatus(5, 9) twice gives {5=[9, 9]}.
      adapterInstances.add(adapterInstResourceId);
   }

   public boolean isEmpty() {
      // A param holding only removals is not empty.
      return ((resourceStatusesToRemove == null) || resourceStatusesToRemove.isEmpty())
               && ((resourceStatusMap == null) || resourceStatusMap.isEmpty());
   }

   // get resource ids referred in the param
   public Set<Integer> getResourceIds() {
      // Union of both key sets; a resource that is both updated and removed appears once.
      Set<Integer> result = new HashSet<Integer>();
      if (resourceStatusesToRemove != null) {
         result.addAll(resourceStatusesToRemove.keySet());
      }
      if (resourceStatusMap != null) {
         result.addAll(resourceStatusMap.keySet());
      }
      return result;
   }
}
