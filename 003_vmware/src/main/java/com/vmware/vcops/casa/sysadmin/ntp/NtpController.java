/*
 * Exposes HTTP endpoints for NTP settings at two levels. Cluster-wide requests under
 * /sysadmin/cluster go to NtpClusterService, and node-local requests under /sysadmin/slice go to
 * NtpSliceService. The controller is request scoped and holds no per-request state besides its
 * three injected collaborators, which must be set before a request arrives. Several write
 * endpoints take an isAsync flag that defaults to true: the cluster endpoints pass it on, while
 * the local slice apply handles it itself by rerunning its synchronous branch on a new thread.
 * Failures are reported by throwing, either with a localizable error key or by wrapping an
 * IOException.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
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
@Scope("request")
public class NtpController {
   private static final Logger log = LoggerFactory
           .getLogger(NtpController.class);

   private NtpClusterService ntpClusterService;
   private NtpSliceService ntpSliceService;
   private WebappInfo webappInfo;

   @ResponseStatus(HttpStatus.OK)
   @RequestMapping(value = "/sysadmin/cluster/ntp", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
   public void postNtpClusterConfig(@RequestBody final NtpConfigDocument request,
                                    @RequestParam(value = "isAsync", required = false, defaultValue = "true") final boolean isAsync) {
      log.trace("entering postNtpClusterConfig");
      // isAsync is passed through unchanged and is true when the query parameter is absent.
      ntpClusterService.update(request, isAsync);
   }

   @ResponseStatus(HttpStatus.OK)
   @RequestMapping(value = "/sysadmin/cluster/ntp/local_slice", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
   public void putNtpClusterConfigLocal(@RequestBody final NtpConfigDocument request,
                                        @RequestParam(value = "isAsync", required = false, defaultValue = "true") final boolean isAsync) {
      log.trace("entering putNtpClusterConfigLocal");
      // Differs from the cluster POST only in calling updateLocal instead of update.
      ntpClusterService.updateLocal(request, isAsync);
   }

   @RequestMapping(value = "/sysadmin/cluster/ntp", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   @Deprecated
   public NtpConfigDocument getNtpClusterConfig() {
      log.trace("entering getNtpClusterConfig");
      return ntpClusterService.retrieve();
   }

   @RequestMapping(value = "/sysadmin/nodes/ntp", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public List<NodeNtpConfigDocument> getAllNodesNtpConfigs() {
      return ntpClusterService.retrieveAllNodesNtpConfigs();
   }

   @ResponseStatus(HttpStatus.OK)
   @RequestMapping(value = "/sysadmin/slice/ntp", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
   @Auditable(category = Auditable.Category.APPLYING_NTP_CONFIGURATION,
           auditMessage = "User applying NTP configuration to CaSA Cluster")
   @ResponseBody
   public HttpMapResponse[] postNtpSliceConfig(@RequestBody final String[] targetNodes) {
      log.trace("entering postNtpSliceConfig");
      // The node list from the request body goes to the slice service unchanged, and its response
      // array is returned as JSON.
      return ntpSliceService.applyConfig(targetNodes);
   }

   @ResponseStatus(HttpStatus.OK)
   @RequestMapping(value = "/sysadmin/slice/ntp/local_slice", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   public Link postNtpSliceConfigLocal (@RequestParam(value = "isAsync", required = false, defaultValue = "true") final boolean isAsync,
                                        @RequestParam(value = "validate", required = false, defaultValue = "true") final boolean validate,
                                        @RequestBody final NtpConfigDocument ntpConfigDocument) {
      log.trace("entering postNtpSliceConfigLocal");
      // With isAsync true, this same method runs on a new thread with isAsync false, so validation
      // and apply happen there. Any CasaLocalizableException thrown on that thread never reaches
      // the HTTP caller, who gets the link at once with status 200.
      if (isAsync) {
         new Thread(new Runnable() {
            @Override
            public void run() {
               postNtpSliceConfigLocal(false, validate, ntpConfigDocument);
               // ignore return value for this async call
            }
         }).start();
      } else {
         // validate=false skips the check. When the check runs and fails, apply is never
         // attempted, so the two error keys show which step failed.
         if (validate && !ntpSliceService.isValidConfiguration(ntpConfigDocument)) {
            throw new CasaLocalizableException(ErrorKey.SYSADMIN_NTP_FAILED_TO_VERIFY_NTP_SERVER);
         } else {
            if (!ntpSliceService.applyLocal(ntpConfigDocument)) {
               throw new CasaLocalizableException(ErrorKey.NTP_FAILED_TO_CONFIGURE);
            }
            log.trace("Successfully completed postNtpSliceConfigLocal logic");
         }
      }
      // Both paths return this link to the GET endpoint for this node's config, built by
      // webappInfo.formUrl. In the async case it says nothing about whether the apply succeeded.
      return new Link().setRel("ntp_config_on_slice").setHref(webappInfo.formUrl("/sysadmin/slice/ntp"));
   }
   
   @RequestMapping(value = "/sysadmin/slice/ntp", method = RequestMethod.GET)
   @ResponseStatus(HttpStatus.OK)
   public void getNtpSliceConfig(final HttpServletResponse response) {
      log.trace("entering getNtpSliceConfig");
      try {
         //TODO: Handle errors in a better way.
         final String config = ntpSliceService.retrieve();
         // The service's string is written as-is with a JSON content type rather than through
         // @ResponseBody conversion. The type is set before getWriter is first called, because a
         // charset set after the writer exists does not take effect.
         response.setContentType(MediaType.APPLICATION_JSON_VALUE);
         response.getWriter().write(config);
         response.getWriter().flush();
         response.getWriter().close();
      }
      catch (final IOException ioe) {
         // Write failures surface as an IllegalArgumentException that wraps the IOException.
         throw new IllegalArgumentException(ioe);
      }
   }
   
   @RequestMapping(value = "/sysadmin/slice/ntp/status", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE,produces =MediaType.APPLICATION_JSON_VALUE )
   @ResponseStatus(HttpStatus.OK)
   @Auditable(category = Auditable.Category.NTP_SERVERS_VERIFY,auditMessage = "User verifying NTP servers")
   @ResponseBody
   public List<NtpServerVerificationResult> postNtpServerVerifier(@RequestBody final NtpServerVerificationRequest ntpServerVerificationRequestDocument,
                                                                  final HttpServletResponse response) {
      log.trace("entering postNtpServerVerifier");
      return ntpSliceService.verifyNtpServer(ntpServerVerificationRequestDocument);
   }

   @RequestMapping(value = "/sysadmin/slice/ntp/current_time", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   @ResponseBody
   public NtpCurrentTimeResponse getCurrentSystemTime() {
      final NtpCurrentTimeResponse ntpCurrentTimeResponse = new NtpCurrentTimeResponse();
      // Milliseconds since the Unix epoch, taken from this node's clock when the request is
      // handled.
      ntpCurrentTimeResponse.setCurrentTime(new Date().getTime());
      return ntpCurrentTimeResponse;
   }

   @RequestMapping(value = "/sysadmin/slice/ntp/sync", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseStatus(HttpStatus.OK)
   public void postNtpForceSyncLocally() {
      // Runs synchronously, so the request returns only after forceNtpSyncLocally does.
      ntpSliceService.forceNtpSyncLocally();
   }

   public NtpClusterService getNtpClusterService() {
      return ntpClusterService;
   }
   
   /**
    * The setters return this so that wiring can be chained.
    */
   public NtpController setNtpClusterService(final NtpClusterService ntpClusterService) {
      this.ntpClusterService = ntpClusterService;
      return this;
   }

   public NtpSliceService getNtpSliceService() {
      return ntpSliceService;
   }

   public NtpController setNtpSliceService(final NtpSliceService ntpSliceService) {
      this.ntpSliceService = ntpSliceService;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   public NtpController setWebappInfo(final WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }
}
