/*
 * Claims the slice only when the online-state service reports it OFFLINE, returning a
 * SliceStatusInfo with Status.OFFLINE. For any other online state it returns null so that another
 * finder in the chain decides.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.online.SliceStateInfo;

import org.springframework.beans.factory.annotation.Required;

public class OfflineFinder implements StatusFinder {

   private OnlineStateService onlineStateService;

   @Override
   public SliceStatusInfo find() {

      SliceStatusInfo result = null;
      // The service is queried again on every call and nothing is cached, so each status request
      // sees the current online state.
      SliceStateInfo info = onlineStateService.findSliceOnlineInfo();

      if (info.getSliceOnlineState().equals(SliceOnlineState.OFFLINE)) {
         result = new SliceStatusInfo().setSliceState(Status.OFFLINE);
      }

      return result;
   }

   public OnlineStateService getOnlineStateService() {
      return onlineStateService;
   }

   @Required
   public OfflineFinder setOnlineStateService(OnlineStateService onlineStateService) {
      this.onlineStateService = onlineStateService;
      return this;
   }
}
