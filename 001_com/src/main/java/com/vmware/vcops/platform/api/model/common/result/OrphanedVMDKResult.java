/*
 * Holds one page of OrphanedVMDK entries for a VMDKSearchParam query, with optional units for size
 * and cost values. Paging and the elements list come from PaginationResult; this class adds the
 * two units and a longer toString.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.VMDKSearchParam;
import com.vmware.vcops.platform.api.model.reclamation.OrphanedVMDK;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.List;

public class OrphanedVMDKResult extends
      PaginationResult<VMDKSearchParam.VMDKField, OrphanedVMDK, String> {

   private static final long serialVersionUID = 7015304448238406505L;

   /**
    * Both units stay null until set; neither constructor fills them.
    */
   private UnitDefinition   sizeUnit;
   private UnitDefinition   costUnit;

   public OrphanedVMDKResult(List<OrphanedVMDK> vmdks, VMDKSearchParam param) {
      super(vmdks, param);

   }

   public OrphanedVMDKResult(String errorMsg, PlatformTracer tracer) {
      super(errorMsg, tracer);

   }

   /**
    * Appends the element list to the inherited text, so the output grows with the number of
    * elements.
    */
   @Override
   public String toString() {
      return super.toString() + " -- OrphanedVMDKResult{"
            + "OrphanedVMDKResult=" + elements + '}';
   }

   public UnitDefinition getSizeUnit() {
      return sizeUnit;
   }

   public void setSizeUnit(UnitDefinition sizeUnit) {
      this.sizeUnit = sizeUnit;
   }

   public UnitDefinition getCostUnit() {
      return costUnit;
   }

   public void setCostUnit(UnitDefinition costUnit) {
      this.costUnit = costUnit;
   }

}
