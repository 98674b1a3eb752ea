/*
 * Provider record built through a Lombok builder. Its equality, hash code and sort order all
 * depend only on cloudName, so two providers with the same name but different logos or regions are
 * equal. It holds a list of Region values.
 */
package com.vmware.vcops.businessmgmt.planning.model.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Getter
@Builder
@AllArgsConstructor
public class CloudProvider implements Comparable<CloudProvider>, Serializable {

   private static final long serialVersionUID = 8934293476293434293L;

   @NonNull
   private String cloudName;
   private String logoImage;
   @Builder.Default
   private List<Region> regions = Collections.emptyList();

   @Override
   public int compareTo(CloudProvider that) {
      // Orders providers alphabetically by name using String.compareTo. This matches equals, since
      // equal names compare as 0.
      return this.getCloudName().compareTo(that.getCloudName());
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }

      if (!(o instanceof CloudProvider)) {
         return false;
      }

      CloudProvider that = (CloudProvider) o;
      return Objects.equals(this.getCloudName(), that.getCloudName());
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.getCloudName());
   }
}
