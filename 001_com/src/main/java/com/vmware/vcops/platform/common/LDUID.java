/*
 * Wraps a non-null string id so it can be used as a value. Equality, hashing, ordering and
 * toString all go through that string, so two LDUIDs with the same text are equal and sort by
 * text.
 */
package com.vmware.vcops.platform.common;

import java.io.Serializable;

public class LDUID implements Serializable, Comparable<LDUID> {
   private static final long serialVersionUID = -432809132758123695L;
   public final String lduId;

   public LDUID(String lduId) {
      this.lduId = lduId;
      // The field is assigned before the check, but a null argument still throws
      // IllegalArgumentException, so no instance with a null id is ever returned.
      if (lduId == null) {
         throw new IllegalArgumentException();
      }
   }

   @Override
   public String toString() {
      return lduId;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof LDUID)) {
         return false;
      }
      return lduId.equals(((LDUID) o).lduId);
   }

   @Override
   public int hashCode() {
      return lduId.hashCode();
   }

   @Override
   public int compareTo(LDUID o) {
      return this.lduId.compareTo(o.lduId);
   }
}
