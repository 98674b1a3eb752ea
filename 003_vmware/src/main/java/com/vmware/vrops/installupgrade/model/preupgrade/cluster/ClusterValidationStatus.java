/*
 * Collects the SliceValidationStatus of each answering slice under the property
 * sliceValidationStatuses; the list starts empty, so with no answers it is an empty array rather
 * than null, unless a caller sets null.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.cluster;

import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-upgrade check status of every slice that answered.
 */
public class ClusterValidationStatus {

   private List<SliceValidationStatus> sliceValidationStatuses = new ArrayList<>();

   public List<SliceValidationStatus> getSliceValidationStatuses() {
      return sliceValidationStatuses;
   }

   public void setSliceValidationStatuses(List<SliceValidationStatus> sliceValidationStatuses) {
      this.sliceValidationStatuses = sliceValidationStatuses;
   }
}
