/*
 * Pair whose equality ignores position: (a, b) equals both (a, b) and (b, a), with nulls compared
 * through Objects.equals.
 */
package com.vmware.vcops.platform.utils;

import java.io.Serializable;
import java.util.Objects;

public class UnorderedPair<T, E> implements Serializable{

   private static final long serialVersionUID = 1L;
   private T first;
   private E second;

   public UnorderedPair() {}

   public UnorderedPair(T first, E second) {
      this.first = first;
      this.second = second;
   }

   public T getfirst() {
      return first;
   }

   public E getsecond() {
      return second;
   }

   public void setfirst(T first) {
      this.first = first;
   }

   public void setsecond(E second) {
      this.second = second;
   }

   @Override
   public String toString() {
      return "<"+this.first+"; "+this.second +">";
   }

   @Override
   public boolean equals(Object other) {
      // instanceof ignores type arguments and is false for null, so null never equals a pair.
      if (!(other instanceof UnorderedPair<?, ?>)) {
         return false;
      }
      UnorderedPair<?, ?> castOther = (UnorderedPair<?, ?>) other;
      return (Objects.equals(this.first, castOther.first) && Objects.equals(this.second, castOther.second)) || (Objects.equals(this.first, castOther.second) && Objects.equals(this.second, castOther.first));
   }

   @Override
   public int hashCode() {
      // Summing the hashes of both orders gives swapped pairs the same hash code, as equals
      // requires; for example, (x, y) and (y, x) both give hash(x, y) + hash(y, x).
      return Objects.hash(this.first, this.second) + Objects.hash(this.second,this.first);
   }


}
