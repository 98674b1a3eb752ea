/*
 * Serializable region record built through a Lombok builder. Its identity, order and hash depend
 * only on regionCode, so regionName is ignored when comparing. CloudProvider keeps a list of
 * these.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Getter
@Builder
@AllArgsConstructor
public class Region implements Comparable<Region>, Serializable {

   private static final long serialVersionUID = 1234829389283473234L;

   /**
    * Lombok makes the builder and the all-arguments constructor reject a null code with
    * NullPointerException. This keeps getRegionCode non-null for compareTo.
    */
   @NonNull
   private String regionCode;
   private String regionName;

   @Override
   public int compareTo(Region that) {
      return this.getRegionCode().compareTo(that.getRegionCode());
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }

      if (!(o instanceof Region)) {
         return false;
      }

      Region that = (Region) o;
      return Objects.equals(this.getRegionCode(), that.getRegionCode());
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.getRegionCode());
   }

}
