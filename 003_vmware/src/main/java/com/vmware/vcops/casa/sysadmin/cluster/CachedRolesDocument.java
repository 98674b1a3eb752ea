/*
 * Holds a list of node-identifier/role-set entries that Jackson serializes through field
 * annotations, and offers map-like lookup, remove and put over that list. put removes any existing
 * entry for the identifier before appending, so when entries come only from put each identifier
 * appears once. Lookups scan the list linearly and return null when nothing matches. The list is
 * created lazily, so a document read without cachedRoles still works.
 */
package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * Roles cached per node identifier, serialized as JSON.
 *
 */
public class CachedRolesDocument {

   @JsonProperty
   private List<CachedRolesDocumentEntry> cachedRoles;

   @Override
   public String toString() {
      return "CachedRolesDocument [cachedRoles=" + cachedRoles + "]";
   }

   /**
    * Returns the entry's own set, not a copy, so changing the result changes the document.
    */
   public EnumSet<Role> getCachedRoles(String nodeIdentifier) {
      for (CachedRolesDocumentEntry entry : getCachedRoles()) {
         if (entry.getNodeIdentifier().equals(nodeIdentifier)) {
            return entry.getCachedRoles();
         }
      }
      return null;
   }

   /**
    * Removes only the first match and returns its roles, or null if the identifier is absent.
    */
   public EnumSet<Role> remove(String nodeIdentifier) {
      Iterator<CachedRolesDocumentEntry> iter = getCachedRoles().iterator();
      while (iter.hasNext()) {
         CachedRolesDocumentEntry entry = iter.next();
         if (entry.getNodeIdentifier().equals(nodeIdentifier)) {
            iter.remove();
            return entry.getCachedRoles();
         }
      }
      return null;
   }

   /**
    * Example: put("a",{X}) then put("a",{Y}) returns {X} and leaves a single "a" entry holding
    * {Y}, now at the end of the list.
    */
   public EnumSet<Role> put(String nodeIdentifier, EnumSet<Role> roles) {
      EnumSet<Role> previousRoles = remove(nodeIdentifier);
      getCachedRoles().add(new CachedRolesDocumentEntry(nodeIdentifier, roles));
      return previousRoles;
   }

   private Collection<CachedRolesDocumentEntry> getCachedRoles() {
      if (cachedRoles == null) {
         cachedRoles = new ArrayList<>();
      }
      return cachedRoles;
   }

   private static class CachedRolesDocumentEntry {
      @JsonProperty
      private String nodeIdentifier;
      @JsonProperty
      private EnumSet<Role> cachedRoles = EnumSet.noneOf(Role.class);

      /**
       * No-argument constructor for Jackson deserialization.
       */
      private CachedRolesDocumentEntry() {
      }

      /**
       * Copies the roles into the entry's own set, so later changes to the caller's set do not
       * affect it; a null roles argument throws.
       */
      private CachedRolesDocumentEntry(String nodeIdentifier, EnumSet<Role> cachedRoles) {
         this.nodeIdentifier = nodeIdentifier;
         this.cachedRoles.addAll(cachedRoles);
      }

      private String getNodeIdentifier() {
         return nodeIdentifier;
      }

      private CachedRolesDocumentEntry setNodeIdentifier(String nodeIdentifier) {
         this.nodeIdentifier = nodeIdentifier;
         return this;
      }

      private EnumSet<Role> getCachedRoles() {
         return cachedRoles;
      }

      private CachedRolesDocumentEntry setCachedRoles(EnumSet<Role> cachedRoles) {
         this.cachedRoles = cachedRoles;
         return this;
      }

      @Override
      public String toString() {
         return "CachedRolesDocumentEntry [nodeIdentifier=" + nodeIdentifier + ", cachedRoles=" + cachedRoles + "]";
      }
   }
}
