/*
 * Plain platform event of kind MASTER_XDB_STATUS_CHANGED that carries the new MasterXDBInfo
 * status. It has no operation state or result, and the setter can replace its status after
 * construction.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.model.common.info.MasterXDBInfo;

public class MasterXDBStatusChangeEvent extends PlatformEvent {
   private static final long serialVersionUID = 882861789270262783L;
   private MasterXDBInfo.Status status;

   public MasterXDBStatusChangeEvent(MasterXDBInfo.Status newStatus) {
      super(PlatformEventEnum.MASTER_XDB_STATUS_CHANGED);
      status = newStatus;
   }

   public MasterXDBInfo.Status getStatus() {
      return status;
   }

   public void setStatus(MasterXDBInfo.Status status) {
      this.status = status;
   }
}
