/*
 * Installs a PAK on one Remote Collector, following the same flow as staging. The PAK's staged
 * details are looked up through PakCommand, their system-update and adapter flags are copied into
 * a RemoteCollectorInstallDoc, and the document is POSTed to the rc_install endpoint on the named
 * slice. The operation is scoped to Remote Collectors and reports APPLIED_SYSTEM_UPDATE as its
 * expected state. The three collaborators must be injected before operateOnSlice is called.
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

/**
 * Responsible for installing a PAK on Remote Collector slices.
 */
class RemoteCollectorUpgradeOperation extends PakUpgradeOperation {
   private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

   private WebappInfo webappInfo;
   private RestTemplate restTemplate;
   private PakCommand pakCommand;

   @Override
   public OperationName getOperationName() {
      return OperationName.INSTALL_ON_REMOTE_COLLECTOR;
   }

   @Override
   public void operateOnSlice(String pakID, String slice) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      if (slice == null) {
         throw new IllegalArgumentException("slice is null");
      }
      // The document is built before the staged-details check. If the PAK is not staged, the
      // CasaException ends the call and the document is never sent.
      RemoteCollectorInstallDoc doc = new RemoteCollectorInstallDoc().setPakID(pakID);
      PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakID, null);
      if(detail == null){
    	  throw new CasaException("Can not issue request: PakID " + pakID + " should be staged");
      }
      doc.setContainsSystemUpdate(detail.isContainsSystemUpdate());
      doc.setContainsAdapter(detail.isContainsAdapter());
      // The slice name becomes the host part of the URL: the master's orchestrator passes the remote collector's.
      String url =
            webappInfo.formUrl(slice, "/private/upgrade/slice/pak/reserved/operation/rc_install");
      actionLog.info("install PAK {} on Remote Collector slice {}, doc={}", pakID, slice, doc);
      // will throw an exception if there is a problem
      restTemplate.postForLocation(url, doc);
   }

   @Override
   public NodeScope getNodeScope() {
      return NodeScope.REMOTE_COLLECTORS;
   }

   @Override
   public PakState getExpectedState() {
      return PakState.APPLIED_SYSTEM_UPDATE;
   }

   /**
    * The getters and chainable setters expose the three injected collaborators. All three setters
    * are marked required for Spring wiring, and operateOnSlice dereferences each of them.
    */
   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public RemoteCollectorUpgradeOperation setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public RestTemplate getRestTemplate() {
      return restTemplate;
   }

   @Required
   public RemoteCollectorUpgradeOperation setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
      return this;
   }

   public PakCommand getPakCommand() {
      return pakCommand;
   }

   @Required
   public RemoteCollectorUpgradeOperation setPakCommand(PakCommand pakCommand) {
      this.pakCommand = pakCommand;
      return this;
   }
}
