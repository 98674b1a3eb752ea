/*
 * Identifies a service by its name, with a display name kept alongside, as an immutable
 * serializable value.
 */
package com.vmware.vcops.platform.api.model.service;

import java.io.Serializable;
import java.util.Objects;

/**
 * A service known to the platform, by name and display name.
 */
public class Service implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String name;

   private final String displayName;

   public Service(String name, String displayName) {
      this.name = name;
      this.displayName = displayName;
   }

   public String getName() {
      return this.name;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   @Override
   public boolean equals(Object o) {
      // Compares names only, so two services with one name but different display names are equal.
      return o instanceof Service && Objects.equals(name, ((Service) o).name);
   }

   @Override
   public int hashCode() {
      // Hashes the name alone to stay consistent with equals; a null name hashes to 0.
      return Objects.hashCode(name);
   }

   @Override
   public String toString() {
      return "Service{name=" + this.name + ", displayName=" + this.displayName + '}';
   }
}
