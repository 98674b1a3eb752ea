/*
 * Carries one page of VersionDescription entries, or an error message and tracer when the lookup
 * failed. Its nested Comparator is built from a list of sort criteria over
 * VersionDescriptionField, whose only field is CREATE_TIME. toString adds the element list after
 * the base class's own text.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.api.model.his.VersionDescription.VersionDescriptionField;
import com.vmware.vcops.platform.common.XDBDocumentID;

import java.util.List;

public class VersionDescriptionListResult extends
      PaginationResult<VersionDescriptionField, VersionDescription, XDBDocumentID> {


   public static class Comparator extends
         PaginationEntryComparator<VersionDescriptionField, VersionDescription, XDBDocumentID> {

      private static final long serialVersionUID = 2278841427069152458L;

      public Comparator(List<SortCriteria<VersionDescriptionField>> sortingCriterias) {
         super(sortingCriterias);
      }

      /**
       * Delegates to compareValues in the base comparator with the criteria given at construction,
       * not to VersionDescription.compareTo.
       */
      @Override
      public int compare(VersionDescription t1, VersionDescription t2) {
         return compareValues(t1, t2);
      }
   }

   private static final long serialVersionUID = 2278941427969162418L;

   @Override
   public String toString() {
      return super.toString() + " -- VersionDescriptionListResult [" + getElements() + " ]";
   }

   public VersionDescriptionListResult(List<VersionDescription> elements,
         PaginationParam<VersionDescriptionField, VersionDescription, XDBDocumentID> param) {
      super(elements, param);
   }

   /**
    * The error form for a failed lookup. Unlike the other constructor, it takes no element list
    * and no pagination param.
    */
   public VersionDescriptionListResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
      super(errorMsg, tracer);
   }

}
