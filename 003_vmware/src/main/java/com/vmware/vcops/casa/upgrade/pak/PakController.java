/*
 * Exposes PAK-related HTTP endpoints through Spring MVC and hands each request straight to
 * PakService. The match-with-master POST is audited and answers 202 Accepted. The private
 * compatibility GET converts the vcops_platform query parameter to SuitePlatform and returns the
 * service's analysis as JSON. The two PUT endpoints call the same service method, passing true to
 * distribute the upgrade file and false to clean it up.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Api
public class PakController {
   private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
   private PakService pakService;

   /**
    * Answers 202 Accepted with no body, under the audit category named in the annotation.
    */
   @RequestMapping(value = "/upgrade/slice/pak/reserved/operation/match_with_master",
         method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE })
   @ResponseStatus(HttpStatus.ACCEPTED)
   @Auditable(category = Auditable.Category.SLICE_PAK_OPERATION_MATCH_WITH_MASTER, auditMessage = "User revising PAKs to master version")
   @ResponseBody
   public void postMatchPaksWithMaster(@RequestBody MatchRequestDoc doc) {
      pakService.matchPaksWithMaster(doc);
   }

   @RequestMapping(value = "/private/upgrade/slice/pak/reserved/platform_compatibility",
         method=RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public PlatformCompatibilityDoc doGetCompatibilityAnalysis(@RequestParam("vcops_platform") SuitePlatform clientPlatform) {
      // Trace-level only, so the log stays quiet for routine compatibility checks.
      queryLog.trace("GET compatability analysis");
      return pakService.checkPakCompatibility(clientPlatform);
   }

   @RequestMapping(value = "/private/upgrade/cluster/pak/reserved/casa_webapp", method = RequestMethod.POST, consumes={MediaType.APPLICATION_JSON_VALUE})
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public void informCasaWebappInstall(@RequestBody CasaWebappInstall doc) {
      pakService.informCasaWebappInstall(doc);
   }

   /**
    * Passes true; cleanupUpgradeFile below passes false to the same method.
    */
   @RequestMapping(value = "/upgrade/cluster/distribute/upgrade/file", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void distributeUpgradeFile() {
      pakService.distributeUpgradeFile(true);
   }

   @RequestMapping(value = "/upgrade/cluster/cleanup/upgrade/file", method = RequestMethod.PUT)
   @ResponseStatus(HttpStatus.OK)
   public void cleanupUpgradeFile() {
      pakService.distributeUpgradeFile(false);
   }

   public PakController setPakService(PakService pakService) {
      this.pakService = pakService;
      return this;
   }

   PakService getPakService() {
      return pakService;
   }
}
