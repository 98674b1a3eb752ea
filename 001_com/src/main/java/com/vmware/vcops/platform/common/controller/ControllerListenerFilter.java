package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Inclusive filter for listening to resource & action changes.
 * 
 * If no filter set, pass all.<br>
 * 
 * Resource change filter:<br>
 * If resource adapter kind filter set, pass if ad-kind is selected.<br>
 * If resource kind filter set, pass if rs-kind is selected.<br>
 * If resource identifier filter set, pass if any rs-id is selected<br>
 * If resource property filter set, pass if any rs-prop is selected.<br>
 * 
 * Action change filter:<br>
 * If action adapter kind filter set, pass if ad-kind is selected.<br>
 */
public class ControllerListenerFilter {
   /**
    * Every filter field below is null when it selects nothing, never an empty collection. The
    * is*Set checks and validate rely on that to mean "pass all".
    */
   private static final Logger logger = LogManager.getLogger(ControllerListenerFilter.class);

   /** list of resource adapter kinds to listen for */
   private Set<String> resourceAdapterKinds;
   /** list of resource kinds to listen for */
   private Set<ResourceKindKey> resourceKinds;
   /** map of resource kinds and a list of identifier keys to listen for */
   private Map<ResourceKindKey, Set<String>> rkIdentifierKeys;
   /** map of resource kinds and a list of property names to listen for */
   private Map<ResourceKindKey, Set<String>> rkPropertyNames;

   /** list of action adapter kinds to listen for */
   private Set<String> actionAdapterKinds;


   /**
    * Add resource adapter kind filter.
    * 
    * @param adapterKind
    *           of interest
    * @return boolean indicating whether addition was successful
    */
   public boolean addAdapterKind(String adapterKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter addAdapterKind(): " + adapterKind);
      }
      // A null kind is rejected rather than stored, so no entry can ever be null.
      if (adapterKind == null)
         return false;

      if (resourceAdapterKinds == null) {
         // Adapter kinds compare ignoring case, so "Foo" and "foo" are one entry and the second
         // add returns false.
         resourceAdapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      }
      return resourceAdapterKinds.add(adapterKind);
   }

   /**
    * Remove resource adapter kind filter.
    * 
    * @param adapterKind
    *           null to remove all
    * @return boolean indicating whether removal was successful
    */
   public boolean removeAdapterKind(String adapterKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter removeAdapterKind(): " + adapterKind);
      }
      // A null kind clears the whole adapter kind filter and reports true even if nothing was set.
      if (adapterKind == null) {
         resourceAdapterKinds = null;
         return true;
      }

      boolean result = false;
      if (resourceAdapterKinds != null) {
         result = resourceAdapterKinds.remove(adapterKind);
         // Dropping the emptied set to null keeps the null-when-unset rule. Removing the last kind
         // therefore widens the filter to pass all rather than to pass none.
         if (resourceAdapterKinds.isEmpty()) {
            resourceAdapterKinds = null;
         }
      }

      return result;
   }

   /**
    * Add resource kind filter.
    * 
    * @param resourceKind
    *           of interest
    * @return boolean indicating whether addition was successful
    */
   public boolean addResourceKind(ResourceKindKey resourceKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter addResourceKind(): " + resourceKind);
      }
      if (resourceKind == null)
         return false;

      if (resourceKinds == null) {
         // Membership uses ResourceKindKey equality, not case-insensitive names as for adapter
         // kinds.
         resourceKinds = new HashSet<ResourceKindKey>();
      }
      return resourceKinds.add(resourceKind);
   }

   /**
    * Remove resource kind filter.
    * 
    * @param resourceKind
    *           null to remove all
    * @return boolean indicating whether removal was successful
    */
   public boolean removeResourceKind(ResourceKindKey resourceKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter removeResourceKind(): " + resourceKind);
      }
      if (resourceKind == null) {
         resourceKinds = null;
         return true;
      }

      boolean result = false;
      if (resourceKinds != null) {
         result = resourceKinds.remove(resourceKind);
         if (resourceKinds.isEmpty()) {
            resourceKinds = null;
         }
      }

      return result;
   }

   /**
    * Add resource resource kind & identifier keys filter.
    * 
    * @param resourceKind
    *           of interest
    * @param identifierKeys
    *           of interest
    * @return boolean indicating whether addition was successful
    */
   public boolean addIdentifiers(ResourceKindKey resourceKind, Set<String> identifierKeys) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter addIdentifiers(): " + resourceKind + " : " + identifierKeys);
      }
      // Null or empty key sets are refused, so the map never holds a kind with no keys.
      if (resourceKind == null || identifierKeys == null || identifierKeys.isEmpty())
         return false;

      if (rkIdentifierKeys == null) {
         rkIdentifierKeys = new HashMap<ResourceKindKey, Set<String>>();
      }

      // The keys are copied into a new case-insensitive set. Later changes to the caller's set do
      // not affect the filter.
      Set<String> ciSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      ciSet.addAll(identifierKeys);
      // This replaces any earlier keys for the kind instead of merging with them. False means a
      // previous set was replaced, but the new keys still took effect.
      return rkIdentifierKeys.put(resourceKind, ciSet) == null;
   }

   /**
    * Remove resource resource kind identifier keys filter.
    * 
    * @param resourceKind
    *           - null to remove all filters, no matter identifierKeys
    * @param identifierKeys
    *           - null to remove all filters for the resourceKind, or a subset
    *           to remove filter for individual keys.
    * @return boolean indicating whether remove was successful
    */
   public boolean removeIdentifiers(ResourceKindKey resourceKind, Set<String> identifierKeys) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter removeIdentifiers(): " + resourceKind + " : " + identifierKeys);
      }
      // A null kind clears every identifier filter and ignores identifierKeys.
      if (resourceKind == null) {
         rkIdentifierKeys = null;
         return true;
      }

      boolean result = false;
      if (rkIdentifierKeys != null) {
         if (identifierKeys == null) {
            result = (rkIdentifierKeys.remove(resourceKind) != null);
         } else {
            Set<String> rkIdentifiersSet = rkIdentifierKeys.get(resourceKind);
            if (rkIdentifiersSet != null) {
               result = rkIdentifiersSet.removeAll(identifierKeys);
               // A kind whose keys are all removed is dropped, and then the map itself if it is
               // empty, keeping the null-when-unset rule.
               if (rkIdentifiersSet.isEmpty()) {
                  rkIdentifierKeys.remove(resourceKind);
               }
            }
         }
         if (rkIdentifierKeys.isEmpty()) {
            rkIdentifierKeys = null;
         }
      }

      return result;
   }

   /**
    * Add resource resource kind & property names filter.
    * 
    * @param resourceKind
    *           of interest
    * @param propertyNames
    *           of interest
    * @return boolean indicating whether addition was successful
    */
   public boolean addProperties(ResourceKindKey resourceKind, Set<String> propertyNames) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter addProperties(): " + resourceKind + " : " + propertyNames);
      }
      if (resourceKind == null || propertyNames == null || propertyNames.isEmpty())
         return false;

      if (rkPropertyNames == null) {
         rkPropertyNames = new HashMap<ResourceKindKey, Set<String>>();
      }

      // The names are copied case-insensitively, and put replaces earlier names for the kind. The
      // return follows the same rule as addIdentifiers.
      Set<String> ciSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      ciSet.addAll(propertyNames);
      return rkPropertyNames.put(resourceKind, ciSet) == null;
   }

   /**
    * Remove resource resource kind property names filter.
    * 
    * @param resourceKind
    *           - null to remove all filters, no matter propertyNames
    * @param propertyNames
    *           - null to remove all filters for the resourceKind, or a subset
    *           to remove filter for individual names.
    * @return boolean indicating whether remove was successful
    */
   public boolean removeProperties(ResourceKindKey resourceKind, Set<String> propertyNames) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter removeProperties(): " + resourceKind + " : " + propertyNames);
      }
      // A null kind clears every property filter and ignores propertyNames.
      if (resourceKind == null) {
         rkPropertyNames = null;
         return true;
      }

      boolean result = false;
      if (rkPropertyNames != null) {
         if (propertyNames == null) {
            result = (rkPropertyNames.remove(resourceKind) != null);
         } else {
            Set<String> rkPropertiesSet = rkPropertyNames.get(resourceKind);
            if (rkPropertiesSet != null) {
               result = rkPropertiesSet.removeAll(propertyNames);
               // Empty entries and an empty map are pruned, as in removeIdentifiers.
               if (rkPropertiesSet.isEmpty()) {
                  rkPropertyNames.remove(resourceKind);
               }
            }
         }
         if (rkPropertyNames.isEmpty()) {
            rkPropertyNames = null;
         }
      }

      return result;
   }

   /**
    * @return boolean to indicate whether any property names are being listened
    *         to
    */
   public boolean isFilterByProperties() {
      // True only while at least one kind still has property names, because empty entries are
      // always pruned.
      return rkPropertyNames != null;
   }

   // Action filters

   /**
    * Add action adapter kind filter.
    * 
    * @param adapterKind
    *           of interest
    * @return boolean indicating whether addition was successful
    */
   public boolean addActionAdapterKind(String adapterKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter addActionAdapterKind(): " + adapterKind);
      }
      if (adapterKind == null)
         return false;

      if (actionAdapterKinds == null) {
         actionAdapterKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
      }
      return actionAdapterKinds.add(adapterKind);
   }

   /**
    * Remove action adapter kind filter.
    * 
    * @param adapterKind
    *           null to remove all
    * @return boolean indicating whether removal was successful
    */
   public boolean removeActionAdapterKind(String adapterKind) {
      if (logger.isDebugEnabled()) {
         logger.debug("Filter removeActionAdapterKind(): " + adapterKind);
      }

      if (adapterKind == null) {
         actionAdapterKinds = null;
         return true;
      }

      boolean result = false;
      if (actionAdapterKinds != null) {
         result = actionAdapterKinds.remove(adapterKind);
         if (actionAdapterKinds.isEmpty()) {
            actionAdapterKinds = null;
         }
      }

      return result;
   }


   /**
    * @return boolean indicating if there is any resource filter being set
    */
   public boolean isAnyResourceFilterSet() {
      // Any one non-null resource filter makes validation selective. With none set, every resource
      // change passes.
      return resourceAdapterKinds != null || resourceKinds != null || rkIdentifierKeys != null
            || rkPropertyNames != null;
   }

   /**
    * @return boolean indicating if there is any action filter being set
    */
   public boolean isAnyActionFilterSet() {
      return actionAdapterKinds != null;
   }

   /**
    * Validate a resource change for listening or not.
    * 
    * @param param
    *           is the parameter that contains the resource change to be
    *           validated
    * @return boolean indicating if a resource change is allowed to be listened
    *         for
    */
   public boolean validate(ResourceChangeParam param) {
      // A change with any null field is rejected even when no filter is set. Both keys must be
      // present for every change type.
      if (param == null || param.changeEnum == null || param.resourceUuid == null || param.oldResourceKey == null
            || param.newResourceKey == null)
         return false;


      boolean pass = false;
      // An update passes if either the old or the new key matches, so a resource moving into or
      // out of the filter is still reported.
      if (param.changeEnum == ResourceChangeParam.ChangeEnum.RESOURCE_UPDATED) {
         // check both the new and the old resource key
         pass = validate(param.newResourceKey, param.propertyNames) || validate(param.oldResourceKey, param.propertyNames);
      } else {
         // other changes keep the resource key
         assert param.newResourceKey.equals(param.oldResourceKey);
         pass = validate(param.newResourceKey, param.propertyNames);
      }

      if (logger.isDebugEnabled()) {
         logger.debug("Filter resource change = " + pass + " : " + param);
      }

      return pass;
   }

   /**
    * Validate an action change for listening or not.
    * 
    * @param param
    *           is the parameter that contains the action change to be validated
    * @return boolean indicating if a action change is allowed to be listened
    *         for
    */
   public boolean validate(ActionChangeParam param) {
      if (param == null || param.changeEnum == null || param.actionId == null || param.jobContext == null)
         return false;

      boolean pass = false;
      // With no action filter set, every action change passes. Otherwise the job's adapter kind is
      // matched ignoring case.
      if (!isAnyActionFilterSet()) {
         pass = true;
      } else if (actionAdapterKinds != null
            && actionAdapterKinds.contains(param.jobContext.getActionAdapterKind())) {
         pass = true;
      }

      if (logger.isDebugEnabled()) {
         logger.debug("Filter action change = " + pass + " : " + param);
      }

      return pass;
   }

   /**
    * Validate a resource key for listening or not.
    * 
    * @param resourceKey
    *           the resource key to check
    * @param propertyNames
    *           names of the changed properties, may be null
    * @return boolean indicating if a resource key change is allowed to be
    *         listened for
    */
   private boolean validate(ResourceKey resourceKey, Collection<String> propertyNames) {
      // The filters are combined with OR: the first one that matches passes the key, and their
      // order only affects which check succeeds.
      if (!isAnyResourceFilterSet()) {
         return true;
      }

      // if adapter kind set, take the ad-kind as the filter.
      if (resourceAdapterKinds != null && resourceAdapterKinds.contains(resourceKey.getAdapterKind())) {
         return true;
      }

      // The per-kind filters are keyed by adapter kind plus resource kind. A resource kind listed
      // under another adapter kind will not match.
      ResourceKindKey resourceKindKey = new ResourceKindKey(resourceKey.getAdapterKind(), resourceKey.getResourceKind());

      // if resource kind set, take the rs-kind as the filter.
      if (resourceKinds != null && resourceKinds.contains(resourceKindKey)) {
         return true;
      }

      // if identifier keys set, take the rs-id as the filter
      if (rkIdentifierKeys != null && resourceKey.getIdentifiers() != null) {
         // A kind with no identifier entry falls through to the property check. Key names are
         // compared ignoring case.
         Set<String> allowedIdentifierKeys = rkIdentifierKeys.get(resourceKindKey);
         if (allowedIdentifierKeys != null) {
            for (ResourceIdentifierConfig identifier : resourceKey.getIdentifiers()) {
               if (allowedIdentifierKeys.contains(identifier.getKey())) {
                  return true;
               }
            }
         }
      }

      // if property names set, take the rs-prop as the filter
      if (rkPropertyNames != null && propertyNames != null) {
         Set<String> allowedPropertyNames = rkPropertyNames.get(resourceKindKey);
         if (allowedPropertyNames != null) {
            for (String propertyName : propertyNames) {
               if (allowedPropertyNames.contains(propertyName)) {
                  return true;
               }
            }
         }
      }

      // At least one filter is set and none matched.
      return false;
   }
}
