/*
 * Named class type built through its nested Builder, which returns the instance it filled.
 * Equality and hash code go by name only, so two class types with the same name but different
 * version checking are equal, and a set keeps just the first.
 */
package com.vmware.vcops.kvstore.model;

import java.io.Serializable;

/**
 * A kind of entry inside a namespace; with version checking on, the store keeps a version per entry.
 */
public class ClassType implements Serializable {

   private static final long serialVersionUID = 1L;

   private String name;

   private boolean needVersionCheck;

   public String getName() {
      return name;
   }

   public boolean isNeedVersionCheck() {
      return needVersionCheck;
   }

   @Override
   public boolean equals(Object o) {
      // A class type with a null name equals nothing, not even itself.
      return o instanceof ClassType && name != null && name.equals(((ClassType) o).name);
   }

   @Override
   public int hashCode() {
      return name == null ? 0 : name.hashCode();
   }

   public static class Builder {
      private final ClassType classType = new ClassType();

      public Builder setName(String name) {
         classType.name = name;
         return this;
      }

      public Builder setNeedVersionCheck(boolean needVersionCheck) {
         classType.needVersionCheck = needVersionCheck;
         return this;
      }

      public ClassType build() {
         return classType;
      }
   }
}
