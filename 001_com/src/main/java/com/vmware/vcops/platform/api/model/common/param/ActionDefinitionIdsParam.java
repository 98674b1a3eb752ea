/*
 * Wraps a set of action definition identifiers. The only constructor replaces the initial empty
 * HashSet with the caller's set, so passing null makes getDefinitionIds return null, and the
 * returned set is the same object the caller supplied.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * Holder for list of identifiers of action definition
 *
 */
public class ActionDefinitionIdsParam implements Serializable {
   private static final long serialVersionUID = 4545674882515249813L;
   private Set<String> definitionIds = new HashSet<String>();
   
   public ActionDefinitionIdsParam(Set<String> definitionIds) {
      this.definitionIds = definitionIds;
   }

   public Set<String> getDefinitionIds() {
      return definitionIds;
   }
   
   @Override
   public String toString() {
      return "ActionDefinitionIdsParam{" +
            "definitionIds=" + definitionIds +
            '}';
   }
}
