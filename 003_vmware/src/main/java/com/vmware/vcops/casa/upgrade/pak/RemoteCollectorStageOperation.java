/*
 * Stages a PAK that is already staged locally onto one Remote Collector. operateOnSlice looks up
 * the PAK's staged details through PakCommand, copies their system-update and adapter flags into a
 * RemoteCollectorInstallDoc, and POSTs that document to the rc_stage endpoint on the named slice.
 * The node scope limits the operation to Remote Collectors, and PREAPPLY_VALIDATED is the state it
 * reports as its target. WebappInfo, RestTemplate and PakCommand must all be injected before
 * operateOnSlice runs.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

public class RemoteCollectorStageOperation extends PakUpgradeOperation {
   private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER
         ;
   private WebappInfo webappInfo;
   private RestTemplate restTemplate;
   private PakCommand pakCommand;
   
   @Override
   public OperationName getOperationName() {
      return OperationName.STAGE_ON_REMOTE_COLLECTOR;
   }

   @Override
   public void operateOnSlice(String pakID, String slice) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      if (slice == null) {
         throw new IllegalArgumentException("slice is null");
      }
      // A null result means the PAK is not staged here. The request is refused with a
      // CasaException before any network call is made.
      PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakID, null);
      if(detail == null){
    	  throw new CasaException("Can not issue request: PakID " + pakID + " should be staged");
      }
      // The flags sent to the slice come from the local staged details, not from anything the
      // slice reports.
      RemoteCollectorInstallDoc doc = new RemoteCollectorInstallDoc().setPakID(pakID);
      doc.setContainsSystemUpdate(detail.isContainsSystemUpdate());
      doc.setContainsAdapter(detail.isContainsAdapter());
      // The slice name becomes the host part of the URL: the master's orchestrator passes the remote collector's.
      String url =
            webappInfo.formUrl(slice, "/private/upgrade/slice/pak/reserved/operation/rc_stage");
      actionLog.info("stage PAK {} on Remote Collector slice {}, doc={}", pakID, slice, doc);
      // will throw an exception if there is a problem
      restTemplate.postForLocation(url, doc);
   }

   @Override
   public NodeScope getNodeScope() {
      return NodeScope.REMOTE_COLLECTORS;
   }

   @Override
   public PakState getExpectedState() {
      return PakState.PREAPPLY_VALIDATED;
   }

   @Required
   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   @Required
   public void setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
   }

   @Required
   public void setPakCommand(PakCommand pakCommand){
	   this.pakCommand = pakCommand;
   }
}
