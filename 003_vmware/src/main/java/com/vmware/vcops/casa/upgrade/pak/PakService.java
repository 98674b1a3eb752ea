package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.debug.reader.DateFormatter;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.support.FileSystemLocalizer;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.FileFunction;
import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.status.StatusService;
import com.vmware.vcops.casa.upgrade.pak.audit.OrchestratorActionsAudit;
import com.vmware.vcops.casa.upgrade.pak.cache.LastPakInstalled;
import com.vmware.vcops.casa.upgrade.pak.cache.PakInfoCache;
import com.vmware.vcops.casa.upgrade.pak.dtos.EnableDTO;
import com.vmware.vrops.installupgrade.model.enums.HandlingAdvice;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.enums.SoftwareArea;
import com.vmware.vrops.installupgrade.model.postupgrade.cluster.ClusterPostUpgradeCheckResponse;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterGetConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterGetPreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterPreUpgradeLogs;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterUpdatePreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterValidationStatus;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.ResultDescription;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetConfigPaksResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceGetPreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceUpdatePreUpgradeValidationCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLog;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLogs;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

public class PakService {
   /**
    * Two loggers split the output: actionLog records operations that change PAK state and most
    * pre-upgrade check requests, while queryLog records status, information and validation-log
    * lookups.
    */
   private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
   private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;
   private PakSupport pakSupport;
   private PakCommand pakCommand;
   private PakContext pakContext;
   private CorePakService corePakService;
   private SuiteApiInternalService suiteApiInternalService;
   private SuiteApiService suiteApiService;

   private OperationCheckerService operationCheckerService;
   private PakProps pakProps;
   private PakVersionChecker pakVersionChecker;
   private WebappInfo webappInfo;
   private CasaClusterManager casaClusterManager;
   private final OrchestratorData orchestratorData;
   private MembershipHelper membershipHelper;
   private HttpMapFunctionConfig httpMapFunctionConfig;
   private RestTemplate restTemplate;
   private RestTemplate largeFileRestTemplate;
   private DocumentDAO documentDAO;
   /**
    * Operation lists handed to orchestrators: operations goes to UpgradeOrchestrator in
    * tellOrchestratorToWork, while installPakOnRC picks rcSystemUpdateOperations or
    * rcAdapterOperations by the request and stagePakOnRC uses rcStageOperations. Each starts empty
    * until its setter replaces it.
    */
   private List<UpgradeOperation> operations = new ArrayList<>();
   private List<UpgradeOperation> rcSystemUpdateOperations = new ArrayList<>();
   private List<UpgradeOperation> rcStageOperations = new ArrayList<>();
   private List<UpgradeOperation> rcAdapterOperations = new ArrayList<>();
   private RoleService roleService;
   private BuildInfoService buildInfoService;
   private PakScriptLog pakScriptLog;
   /**
    * Stays null until setPakInfoCache is called; findPakInformation reads it and writes it on the
    * admin slice, keyed by pakID plus the first locale.
    */
   private PakInfoCache pakInfoCache = (PakInfoCache) null;
   private HistoryService historyService;
   private GeneralLog generalLog;
   private GeneralCommandFactory generalCommandFactory;
   private String postUpgradeCheckScriptPath;
   /**
    * Seconds to sleep between rounds in findStatusForSlicesWithRetries; setSliceRetrySeconds can
    * change it, and 0 makes the rounds run back to back.
    */
   private int sliceRetrySeconds = 10;
   /**
    * Converting 10 minutes to seconds gives 600; runClusterPostUpgradeCheck passes this as the
    * per-slice timeout for the post-upgrade check requests.
    */
   public static final int slicePostUpgradeRequestTimeoutSeconds = (int) TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES);
   /**
    * Last PAK known to be installed. uploadLocal sets it before staging, the background scan
    * started by init and cancelStage rebuilds it, and getCurrentOrLatestInstalledPakOnMasterSlice
    * both reads it as a fallback and overwrites it with its own result.
    */
   private LastPakInstalled lastPakInstalled;
   private String waitForSolutionUpgradePath;
   private String tempDataPath;
   private static final int pollingInterval = 3000;
   /**
    * True from just before reinstall posts its upload until the reinstall thread has posted the
    * install, failed, been interrupted or timed out; getReinstallStatusForCluster exposes it.
    */
   Boolean reinstallStatus = false;
   private final int executorThreadPoolSize = 1;
   private final int executorThreadPoolKeepAliveTime = 30;
   /**
    * One response object shared by every uninstall: uninstall clears and fills it, the polling
    * thread and finalizeUninstall keep updating it, and uninstallStatus returns it whatever pakID
    * is asked for.
    */
   private final SolutionsUninstallResponse solutionsUninstallResponse = new SolutionsUninstallResponse();
   /**
    * One core and one maximum thread over a SynchronousQueue, which holds no tasks: execute
    * succeeds only when the thread is idle or not yet started, and a second request while it is
    * busy throws RejectedExecutionException, which tellOrchestratorToWork turns into a
    * CasaException.
    */
   private final ExecutorService executor = new ThreadPoolExecutor(executorThreadPoolSize, executorThreadPoolSize, executorThreadPoolKeepAliveTime, TimeUnit.SECONDS, new SynchronousQueue());
   private StatusService statusService;
   private String paksIgnorePath;
   private FailureRecoveryUtility failureRecoveryUtility;
   
   /**
    * Creates the two objects this service owns; every other collaborator arrives through a setter.
    */
   public PakService() {
      this.lastPakInstalled = new LastPakInstalled();
      this.orchestratorData = new OrchestratorData();
   }
   
   /**
    * Must be called after all setters: throws IllegalStateException naming the first null among
    * the fields checked below, then starts the last-installed scan.
    */
   public void init() {
      if (this.pakSupport == null) {
         throw new IllegalStateException("pakSupport is null");
      }
      if (this.pakCommand == null) {
         throw new IllegalStateException("pakCommand is null");
      }
      if (this.pakContext == null) {
         throw new IllegalStateException("pakContext is null");
      }
      if (this.corePakService == null) {
         throw new IllegalStateException("corePakService is null");
      }
      if (this.suiteApiInternalService == null) {
         throw new IllegalStateException("suiteApiInternalService is null");
      }
      if (this.suiteApiService == null) {
         throw new IllegalStateException("suiteApiService is null");
      }
      if (this.operationCheckerService == null) {
         throw new IllegalStateException("operationCheckerService is null");
      }
      if (this.pakProps == null) {
         throw new IllegalStateException("pakProps is null");
      }
      if (this.webappInfo == null) {
         throw new IllegalStateException("webappInfo is null");
      }
      if (this.casaClusterManager == null) {
         throw new IllegalStateException("casaClusterManager is null");
      }
      if (this.membershipHelper == null) {
         throw new IllegalStateException("membershipHelper is null");
      }
      if (this.httpMapFunctionConfig == null) {
         throw new IllegalStateException("httpMapFunctionConfig is null");
      }
      if (this.restTemplate == null) {
         throw new IllegalStateException("restTemplate is null");
      }
      if (this.documentDAO == null) {
         throw new IllegalStateException("documentDAO is null");
      }
      if (this.roleService == null) {
         throw new IllegalStateException("roleService is null");
      }
      if (this.generalCommandFactory == null) {
         throw new IllegalStateException("generalCommandFactory is null");
      }
      if (this.postUpgradeCheckScriptPath == null) {
         throw new IllegalStateException("postUpgradeCheckScriptPath is null");
      }
      // The scan runs on its own thread, so init returns before lastPakInstalled is filled and
      // callers may briefly see it null.
      this.retriveLastInstalledPakFromFileSystem();
   }
   
   /**
    * Entry point for a PAK upload: the admin slice processes the stream itself through
    * uploadLocal, and any other slice sends it to the admin through forwardUploadToAdmin, so the
    * caller gets an UploadResponse either way.
    */
   public UploadResponse upload(InputStream fileContents, String originalFilename, HandlingAdvice advice, boolean forceContentUpdate, List<Locale> locales) {
      if (fileContents == null) {
         throw new IllegalArgumentException("fileContents is null");
      }
      if (this.membershipHelper.isAdminSlice()) {
         return this.uploadLocal(fileContents, originalFilename, advice, forceContentUpdate, locales);
      } else {
         return this.forwardUploadToAdmin(fileContents, originalFilename, advice, forceContentUpdate, locales);
      }
   }
   
   /**
    * Spools the stream to a temp file, posts it as a multipart form to the admin's upload endpoint
    * with largeFileRestTemplate, and rebuilds the reply with links pointing at this slice. The
    * finally block deletes the temp file when it exists and only logs a warning if deletion fails.
    */
   private UploadResponse forwardUploadToAdmin(InputStream fileContents, String originalFilename, HandlingAdvice advice, boolean forceContentUpdate, List<Locale> locales) {
      String adminSlice = this.membershipHelper.findAdminSlice();
      String url = this.webappInfo.formUrl(adminSlice, "/upgrade/cluster/pak/reserved/operation/upload");
      this.actionLog.info("Forwarding upload request to master at {}.", url);
      File tempFile = null;
      try {
         // baseFileName drops any directory part, so "/tmp/upload/a.pak" spools to the temp path
         // formed from "a.pak".
         tempFile = new File(this.pakProps.formTempPath(baseFileName(originalFilename)));
         try {
            // Files.copy with no options throws FileAlreadyExistsException, an IOException, when
            // the target already exists; any IOException here becomes a RuntimeException.
            Files.copy(fileContents, tempFile.toPath(), new java.nio.file.CopyOption[0]);
         } catch (IOException e) {
            throw new RuntimeException((Throwable) e);
         }
         
         FileSystemResource fileResource = new FileSystemResource(tempFile);
         MultiValueMap<String, Object> request = (MultiValueMap) new LinkedMultiValueMap<String, Object>();
         // Only the file and the handling advice are posted, using the same field names reinstall
         // sends to this endpoint; forceContentUpdate is just logged and locales are not sent.
         request.add(new String("contents"), fileResource);
         request.add(new String("pak_handling_advice"), advice.toString());
         
         this.actionLog.debug("ignoring field force_content_update={}", Boolean.valueOf(forceContentUpdate));
         UploadResponse adminResponse;
         try {
            adminResponse = this.largeFileRestTemplate.postForObject(url, request, UploadResponse.class);
            UploadResponse response = new UploadResponse().setFilename(adminResponse.getFilename()).setPakID(adminResponse.getPakID());
            
            response.setSigned(adminResponse.isSigned());
            
            Pattern adminSlicePattern = Pattern.compile(Pattern.quote(adminSlice));
            
            String localSliceAddress = this.casaClusterManager.getLocalSliceAddress();
            for (Link link : adminResponse.getLinks()) {
               
               Matcher adminSliceHrefMatcher = adminSlicePattern.matcher(link.getHref());
               if (!adminSliceHrefMatcher.find()) {
                  this.actionLog.warn("Unable to find the expected admin node address, {}, in the link returned, {}. The returned link will be returned unmodified.", adminSlice, link.getHref());
               }
               response.addLink(new Link(link.getRel(), adminSliceHrefMatcher.replaceFirst(localSliceAddress)));
            }
            response.setMissingSuitePlatforms(adminResponse.getMissingSuitePlatforms());
            return response;
         } catch (CasaLocalizableException e) {
            
            // Any error argument equal to the temp file path is swapped for the caller's original
            // filename before rethrowing, so the message names the file the user uploaded instead
            // of the spool path.
            Object[] errorArgs = e.getErrorArgs();
            for (int i = 0; i < errorArgs.length; i++) {
               Object arg = errorArgs[i];
               if (arg instanceof String && tempFile.getAbsolutePath().equals(arg)) {
                  errorArgs[i] = originalFilename;
               }
            }
            throw e;
         }
      } finally {
         if (tempFile != null && tempFile.exists()) {
            if (!tempFile.delete()) {
               this.actionLog.warn("Unable to delete temporary file at {}.", tempFile.getAbsolutePath());
            }
         }
      }
   }
   
   /**
    * Admin-side upload. It copies the stream into a temp cargo file, reads the PAK ID, platforms
    * and signature from it, refuses a PAK that is active or queued, runs the version check,
    * clobbers on CLOBBER advice, refuses existing distribution files otherwise, distributes the
    * cargo, checks for missing suite platforms, records the PAK as last installed, stages it, and
    * runs pre-apply validation when staging exited with zero. Any failure throws, and the cargo
    * file is deleted unless it was already handed to distribution.
    */
   private UploadResponse uploadLocal(InputStream fileContents, String originalFilename, HandlingAdvice advice, boolean forceContentUpdate, List<Locale> locales) {
      this.pakSupport.createCasaPakDirectories();
      File cargoFile = null;
      try {
         // uploadFileForSlice checks that the temp file name passes the PAK ID syntax check and
         // copies the stream into it.
         cargoFile = this.pakSupport.createTempPakFile();
         UploadResponse result = uploadFileForSlice(fileContents, cargoFile);
         QueryPakIDResult queryPak;
         try {
            
            // One signature query yields both the signed flag and, through toQueryPakID, the PAK
            // ID and platform list used for the rest of the upload.
            QueryPakSignatureResult queryPakSignature = this.pakCommand.checkPakSignature(cargoFile.getAbsolutePath());
            
            this.actionLog.debug("query PAK (peek) =" + queryPakSignature.toString());
            
            result.setSigned(queryPakSignature.isSigned());
            queryPak = queryPakSignature.toQueryPakID();
         } catch (CasaLocalizableException e) {
            
            // Same swap as in the forwarding path: the cargo path in error arguments is replaced
            // by the user's filename.
            Object[] errorArgs = e.getErrorArgs();
            for (int i = 0; i < errorArgs.length; i++) {
               Object arg = errorArgs[i];
               if (arg instanceof String && cargoFile.getAbsolutePath().equals(arg)) {
                  errorArgs[i] = originalFilename;
               }
            }
            throw e;
         } 
         String pakID = queryPak.getPakID();
         // A manifest listing no platforms is rejected before anything is distributed.
         if (queryPak.getPlatforms().size() == 0) {
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_NO_PLATFORMS_SPECIFIED_IN_MANIFEST, new Object[] { originalFilename });
         }
         
         this.actionLog.info("uploaded into {}, extracted pakID={}, originalFilename={}, advice={}", new Object[] { cargoFile.getName(), pakID, originalFilename, advice });
         result.setPakID(pakID);
         result.setFilename(originalFilename);
         // Called before the activity and version checks, so pakContext holds this ID even when
         // the upload is rejected below.
         this.pakContext.init(pakID);
         
         if (this.orchestratorData.isPakIdActivated(pakID)) {
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_ACTIVE_OR_QUEUED, new Object[] { pakID });
         }
         
         // A failed version check stops the upload unless the advice is CLOBBER, in which case it
         // is only logged.
         VersionCheckResult vResult = this.pakVersionChecker.computeResult(cargoFile, originalFilename);
         if (vResult.isPassed()) {
            this.actionLog.debug("PAK version check passed: {}", vResult.toString());
         } else {
            this.actionLog.info("PAK version check failed: {}", vResult.toString());
            if (advice == HandlingAdvice.CLOBBER) {
               this.actionLog.info("Ignoring version check since advice={}, check result=[{}]", advice, vResult.toString());
            } else {
               throw vResult.createException();
            } 
         } 
         // CLOBBER purges this PAK across the cluster before the distribution-file check below, so
         // under CLOBBER a leftover file is only warned about and skipped.
         if (advice == HandlingAdvice.CLOBBER) {
            this.actionLog.info("advice for pak ID {} is to clobber, clobbering across cluster", pakID);
            clobberForCluster(pakID);
         } 
         
         // Without CLOBBER, an existing distribution file for any of the PAK's platforms stops the
         // upload with a history-present error carrying the clobber URL, e.g.
         // /upgrade/cluster/pak/MyAdapter-810/operation/clobber.
         for (SuitePlatform sp : queryPak.getPlatforms()) {
            File f = new File(this.pakProps.formDistributionPath(sp, pakID));
            if (f.exists()) {
               if (advice == HandlingAdvice.CLOBBER) {
                  this.actionLog.warn("pak ID {} should have been deleted", pakID);
                  
                  continue;
               } 
               String clobberUrl = this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/operation/clobber".replace("{pakID}", pakID));
               
               throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_HISTORY_PRESENT, new Object[] { pakID, clobberUrl });
            } 
         } 
         // Setting cargoFile to null after distribution keeps the finally block from deleting it;
         // the file is deleted only when an error occurs before this point.
         this.pakSupport.distributeCargo(cargoFile, queryPak);
         cargoFile = null;
         
         this.actionLog.debug("pakID={}, ignoring field forceContentUpdate={}", pakID, Boolean.valueOf(forceContentUpdate));
         
         result.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information".replace("{pakID}", pakID) + "?checkSignature=true")));
         
         result.addLink(new Link().setRel("pak_file_information").setHref(this.webappInfo.formUrl("/upgrade/slice/pak/{pakID}/file_information".replace("{pakID}", pakID))));
         
         result.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID))));
         
         // Platforms present are those in this upload plus those already uploaded under the same
         // ID. If they cover every SuitePlatform value nothing is missing; otherwise each platform
         // the cluster runs that is not present is reported. Example: a cluster running platforms
         // A and B, a PAK built only for A and nothing earlier for B gives missing {B}, and the
         // upload fails below.
         Set<SuitePlatform> platformPresent = new HashSet<>();
         platformPresent.addAll(queryPak.getPlatforms());
         platformPresent.addAll(this.pakSupport.findUploadedPlatforms(pakID));
         if (platformPresent.size() != (SuitePlatform.values()).length) {
            Set<SuitePlatform> missingPlatform = new HashSet<>();
            for (SuitePlatform sp : this.buildInfoService.findSuitePlatformsInCluster()) {
               if (!platformPresent.contains(sp)) {
                  missingPlatform.add(sp);
               }
            }
            result.setMissingSuitePlatforms(missingPlatform);
         }
         // Any missing platform fails the upload here, after the cargo has already been
         // distributed.
         if (result.getMissingSuitePlatforms().size() != 0) {
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_MISSING_SUITE_PLATFORMS, new Object[] { originalFilename, result.getMissingSuitePlatforms().toString() });
         }
         // Recorded as the last installed PAK with the current time before staging, so the record
         // is kept even if staging fails.
         InstalledPak pak = new InstalledPak().setPakID(pakID).setInstalledTime(new Date());
         pak.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID))));
         
         pak.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information".replace("{pakID}", pakID))));
         
         this.lastPakInstalled.setLastInstalledPak(pak);
         // Stage first, then read the staged status, which supplies both the system-update flag
         // and the stage exit code used below.
         stage(pakID, locales);
         PakManStatus status = this.pakCommand.queryStagedPak(pakID, locales);
         
         // For a PAK containing a system update, the cluster's online-state reason is cleared
         // through the master, with failureRecoveryUtility retrying the read-modify-write.
         if (status.containsSystemUpdate()) {
            this.failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {
                     public Object execute() {
                        Cluster cluster = PakService.this.casaClusterManager.getClusterFromMaster();
                        cluster.setOnlineStateReason("");
                        PakService.this.casaClusterManager.updateClusterWide(cluster);
                        
                        return null;
                     }
                  }, "Failed to update Installation State through master node. ");
         }
         
         // A nonzero stage exit code ends the upload with a staging-failure error carrying the
         // stage result text; pre-apply validation is not run in that case.
         if (PakFunction.isNonzeroExitCode(status.getStageExitCode())) {
            String stageResult = status.getStageResult();
            this.actionLog.warn("Stage failed for pak {}. Result: {}", pakID, stageResult);
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_STAGING_FAILURE, new Object[] { pakID, stageResult });
         } 
         
         preapplyValidate(pakID, locales);
         
         return result;
      } catch (IOException e) {
         // IOException from creating the temp file or distributing the cargo is wrapped in
         // CasaException.
         throw new CasaException("while trying to upload file", e);
      } finally {
         if (cargoFile != null) {
            cargoFile.delete();
         }
      } 
   }
   
   /**
    * Starts a cluster-wide install of an already uploaded PAK. It refuses while the role service
    * is initializing and, unless force is set, when the cluster is not in a consistent state for
    * PAK_INSTALL. On the admin slice it records forceContentUpdate, snapshots cluster information,
    * checks the distribution file, install preconditions and the stage and validation exit codes,
    * then queues the work for every member and returns the status and current-activity links; any
    * other slice forwards the request to the admin and returns its links.
    */
   public Link[] install(final String pakID, boolean force, boolean forceContentUpdate) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      
      if (this.roleService.isInitializing()) {
         throw new CasaLocalizableException(ErrorKey.UPGRADE_CLUSTER_INITIALIZING, new Object[] { pakID });
      }
      
      if (!force) {
         this.operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.PAK_INSTALL);
      }
      
      Link[] result = null;
      
      if (this.membershipHelper.isAdminSlice()) {
         
         this.actionLog.debug("pakID={}, forceContentUpdate={}", pakID, Boolean.valueOf(forceContentUpdate));
         this.pakContext.setForceContentUpdate(pakID, forceContentUpdate);
         this.actionLog.info("store the cluster online state before starting the install ");
         // The snapshot goes to <pak repo>/<pakID>_cluster_information_before_start_install.txt,
         // which getClusterInformationBeforePakInstall reads back. It is written before the file
         // check below, so it exists even when the install is then refused.
         final String clusterInfoFileLocation = getPakRepoLocation() + File.separator + pakID + "_cluster_information_before_start_install.txt";
         
         storeClusterInformationInFile(clusterInfoFileLocation);
         File f = new File(this.pakProps.formDistributionPath(pakID));
         if (!f.exists()) {
            throw new CasaException("Could not find file for PAK ID=" + pakID);
         }
         
         result = new Link[2];
         result[0] = new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID)));
         
         result[1] = new Link().setRel("pak_current_activity").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/reserved/current_activity"));
         
         // When pakSupport says not to proceed, the install is refused with the error for a PAK
         // containing an adapter while the cluster is not online.
         final boolean proceedWithInstall = this.pakSupport.shouldProceedWithInstall(pakID);
         if (!proceedWithInstall) {
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_CONTAINS_ADAPTER_CLUSTER_NOT_ONLINE, new Object[] { pakID });
         }
         
         // Both the stage and the pre-apply validation exit codes must parse to 0; "0" and "1"
         // fails with PRE_APPLY_VALIDATE_FAILED, and a null or non-numeric code throws
         // NumberFormatException from parseInt.
         PakManStatus pakStatus = this.pakCommand.queryStagedPak(pakID, null);
         if (Integer.parseInt(pakStatus.getStageExitCode()) != 0 || Integer
            .parseInt(pakStatus.getValidateExitCode()) != 0) {
            throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_PRE_APPLY_VALIDATE_FAILED, new Object[] { pakID });
         }
         
         Set<String> slices = this.casaClusterManager.getClusterMembers();
         // Every cluster member is queued, so an empty membership set makes tellOrchestratorToWork
         // return without starting anything.
         tellOrchestratorToWork(pakID, slices);
      } else {
         
         // Only forceContentUpdate travels in the forwarded body; the force flag used above is not
         // sent to the admin.
         InstallDoc doc = new InstallDoc().setForceContentUpdate(forceContentUpdate);
         
         String url = this.webappInfo.formUrl(this.membershipHelper
            .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/operation/install"
            
            .replace("{pakID}", pakID));
         ResponseEntity<Link[]> respEntity = this.restTemplate.postForEntity(url, doc, Link[].class);
         
         result = respEntity.getBody();
      } 
      
      return result;
   }
   
   /**
    * Returns the shared uninstall response; pakID is only logged, so the answer describes the most
    * recent uninstall whichever ID is asked for.
    */
   public SolutionsUninstallResponse uninstallStatus(String pakID) {
      this.actionLog.info("Getting uninstallation state of pak {}", pakID);
      return this.solutionsUninstallResponse;
   }
   
   public SolutionsUninstallResponse uninstall(UninstallDoc uninstallDoc, boolean removePak) throws CasaException {
      return uninstall(uninstallDoc, removePak, false);
   }
   
   /**
    * Uninstalls a solution PAK through the suite API. A non-admin slice posts the UninstallDoc to
    * the admin. The admin checks the document, derives the PAK ID, refuses while initializing
    * unless force is set, clears the shared response and the cluster's online-state reason, and
    * asks suite-api on localhost to uninstall. On 202 it marks the orchestrator busy and starts a
    * thread that polls every 3 seconds until the task ends, then finalizes; any other status is
    * recorded as an internal failure. The shared response is returned at once, before the
    * uninstall completes.
    */
   public SolutionsUninstallResponse uninstall(UninstallDoc uninstallDoc, final boolean removePak, boolean force) throws CasaException {
      if (false == this.membershipHelper.isAdminSlice()) {
         String masterIP = this.membershipHelper.findAdminSlice();
         // removePak and force only appear in this log line; the forwarded body is the
         // UninstallDoc alone.
         this.actionLog.info("PAK uninstall: this is not the master slice. Forwarding request to master slice: {}, remove: {} force: {}", masterIP, Boolean.valueOf(removePak), Boolean.valueOf(force));
         String url = this.webappInfo.formUrl(masterIP, "/upgrade/cluster/pak/operation/uninstall");
         ResponseEntity<SolutionsUninstallResponse> respEntity = this.restTemplate.postForEntity(url, uninstallDoc, SolutionsUninstallResponse.class);
         
         this.actionLog.info("PAK uninstall: master slice response HTTP code=" + respEntity.getStatusCode().value());
         return respEntity.getBody();
      } 
      // Checked only on the admin path, since forwarding above happens before this check.
      if (null == uninstallDoc) {
         throw new IllegalArgumentException("PAK uninstall: uninstallDoc is null");
      }
      String pakName = uninstallDoc.getPak_id();
      String version = uninstallDoc.getVersion();
      final boolean removeContent = uninstallDoc.isRemove_content();
      boolean unregister = uninstallDoc.isUnregister();
      if (null == pakName) {
         throw new IllegalArgumentException("PAK uninstall: PAK name is null");
      }
      if (null == version) {
         throw new IllegalArgumentException("PAK uninstall: PAK version is null");
      }
      // The ID is derived from the display name and version, e.g. "My Adapter" with "8.1.0" gives
      // "MyAdapter-810".
      final String pakID = retrievePakID(pakName, version);
      this.actionLog.debug("PAK uninstall: PAK ID: {} forceContentRemove: {} unregister: {}", new Object[] { pakID, Boolean.valueOf(removeContent), Boolean.valueOf(unregister) });
      
      // force skips only the initializing check here; there is no consistency check on this path.
      if (!force && this.roleService.isInitializing()) {
         throw new CasaLocalizableException(ErrorKey.UPGRADE_CLUSTER_INITIALIZING, new Object[] { pakID });
      }
      
      // Cleared because the response object is shared with earlier uninstalls and their polling
      // threads.
      this.solutionsUninstallResponse.clear();
      
      this.failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {
               public Object execute() {
                  Cluster cluster = PakService.this.casaClusterManager.getClusterFromMaster();
                  
                  cluster.setOnlineStateReason("");
                  
                  PakService.this.casaClusterManager.updateClusterWide(cluster);
                  
                  return null;
               }
            }, "Failed to update Installation State through master node. ");
      
      List<Link> links = new ArrayList<>();
      
      // The request passes the display name as pakId, not the derived ID, together with the
      // removeContent and unregister flags.
      String url = "solution/uninstall?pakId=" + pakName + "&removeContent=" + removeContent + "&unregister=" + unregister;
      try {
         this.actionLog.debug("Proceed pak uninstallation process pakName={}", pakID);
         
         HttpHeaders headers = new HttpHeaders();
         headers.setContentType(MediaType.APPLICATION_JSON);
         headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
         headers.add("X-vRealizeOps-API-use-unsupported", "true");
         HttpEntity<?> entity = new HttpEntity(headers);
         
         ResponseEntity<SolutionsUninstall> respEntity = this.suiteApiInternalService.doSuiteApiCallWithResponse(url, "localhost", HttpMethod.POST, entity, SolutionsUninstall.class);
         
         this.solutionsUninstallResponse.setStatusCode(respEntity.getStatusCode());
         // Only 202 ACCEPTED counts as started; any other status goes to reportInternalFailure and
         // the caller receives the response in ERROR state.
         if (respEntity.getStatusCode() == HttpStatus.ACCEPTED) {
            // Marking the orchestrator busy with an uninstall activity makes
            // retrieveCurrentActivityLocally report the upgrade orchestrator active and
            // isUninstallRunning return true while polling lasts.
            this.orchestratorData.setOrchestratorWorking(true);
            this.orchestratorData.getCurrentPakActivity().setPakID(pakID).setPakUninstallActive(true);
            
            this.solutionsUninstallResponse.setPakName(pakID);
            this.solutionsUninstallResponse.setStatusCode(HttpStatus.ACCEPTED);
            this.solutionsUninstallResponse.setUninstallState(respEntity.getBody().getTaskState());
            this.solutionsUninstallResponse.setStatusMessage(respEntity.getBody().getStatusMessage());
            
            links.add(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/uninstall/status"
                     .replace("{pakID}", pakID))));
            this.solutionsUninstallResponse.setLinks(links);
            
            // Passing true makes Spring keep the locale in an inheritable thread-local, so the
            // polling thread started next sees the caller's locale.
            LocaleContextHolder.setLocale(LocaleContextHolder.getLocale(), true);
            (new Thread(new Runnable() {
                  public void run() {
                     try {
                        // Each round re-reads the task through isUninstallFinished and sleeps 3000
                        // ms; an interrupt is printed and the loop keeps going. A CasaException
                        // from polling skips finalizeUninstall and leaves the thread.
                        while (!PakService.this.isUninstallFinished(respEntity.getBody())) {
                           try {
                              Thread.sleep(3000L);
                           } catch (InterruptedException e) {
                              e.printStackTrace();
                           } 
                        } 
                        
                        PakService.this.finalizeUninstall(pakID, removePak);
                     } catch (CasaException ex) {
                        throw ex;
                     } finally {
                        // Runs whether finalization completed or polling threw, so the
                        // orchestrator is released and the current action cleared in both cases.
                        PakService.this.orchestratorData.setOrchestratorWorking(false);
                        PakService.this.orchestratorData.clearCurrentAction();
                     } 
                  }
               })).start();
         } else {
            this.actionLog.error("Unexpected status when making suite-api call: url={}, status={}", url, respEntity.getStatusCode());
            
            reportInternalFailure(respEntity.getStatusCode());
         } 
      } catch (CasaSuiteApiException e) {
         // A suite-api failure while starting the uninstall is logged and rethrown as
         // CasaException; the shared response keeps whatever was set before the failure.
         this.actionLog.error("Exception when making suite-api call: url=" + url, (Throwable) e);
         throw new CasaException("Failed to get response from Suite API", e);
      } 
      return this.solutionsUninstallResponse;
   }
   
   /**
    * Drops every space from the name and every dot from the version and joins them with a dash:
    * "My Adapter" and "8.1.0" give "MyAdapter-810". replaceAll takes a regex, but a single space
    * matches itself literally.
    */
   private String retrievePakID(String pakName, String version) {
      String pakID = pakName.replaceAll(" ", "") + "-" + version.replace(".", "");
      this.actionLog.info("PAK with name: {} version: {} is mapped to PAK ID: {}", new Object[] { pakName, version, pakID });
      
      return pakID;
   }
   
   /**
    * Runs on the polling thread once suite-api reports FINISHED. The state moves to
    * CLOBBER_RUNNING, the PAK is purged across the cluster only when removePak is true, and then
    * CLOBBER_FINISHED and FINISHED are set back to back, so pollers normally see FINISHED once
    * this returns.
    */
   private void finalizeUninstall(String pakID, boolean removePak) {
      this.actionLog.debug("PAK uninstall: Clobbering pak ID {} across cluster", pakID);
      this.solutionsUninstallResponse.setUninstallState(UninstallState.CLOBBER_RUNNING.toString());
      String finilizeMsg = "PAK " + pakID + " uninstallation is finished.";
      // disable passes false, which keeps <platform dir>/<pakID>.pak on disk; enable reinstalls
      // from that same path.
      if (true == removePak) {
         clobberForCluster(pakID);
         finilizeMsg = finilizeMsg + "Package was removed from filesystem.";
      } else {
         finilizeMsg = finilizeMsg + "Package was not removed from filesystem.";
      }
      this.solutionsUninstallResponse.setUninstallState(UninstallState.CLOBBER_FINISHED.toString());
      this.solutionsUninstallResponse.setUninstallState(UninstallState.FINISHED.toString());
      this.actionLog.debug(finilizeMsg);
   }
   
   private Boolean isUninstallFinished(SolutionsUninstall data) throws CasaException {
      List<Link> links = data.getLinks();
      String url = links.get(0).getHref();
      
      Boolean isFinished = Boolean.valueOf(true);
      try {
         ResponseEntity<SolutionsUninstall> respEntity = this.suiteApiService.doSuiteApiCallWithResponse(new URI("https://localhost/" + url), SolutionsUninstall.class);
         
         if (respEntity.getStatusCode() != HttpStatus.OK) {
            this.actionLog.error("Unexpected status when making suite-api call: url={}, status={}", url, respEntity.getStatusCode());
            
            reportInternalFailure(respEntity.getStatusCode());
            throw new CasaException("Unexpected status when making suite-api call, statusCode=" + respEntity.getStatusCode());
         } 
         SolutionsUninstall respData = respEntity.getBody();
         String taskState = respData.getTaskState();
         this.solutionsUninstallResponse.setUninstallState(taskState);
         this.solutionsUninstallResponse.setStatusMessage(respData.getStatusMessage());
         
         // STOPPED counts as still in progress, so polling continues for a stopped task.
         if (taskState.equals("RUNNING") || taskState.equals("INITIATED") || taskState.equals("STOPPED")) {
            isFinished = Boolean.valueOf(false);
         } else if (taskState.equals("FINISHED")) {
            // The raw FINISHED state is recorded as UNINSTALL_FINISHED; finalizeUninstall later
            // moves it on through the clobber states to FINISHED.
            this.solutionsUninstallResponse.setUninstallState(UninstallState.UNINSTALL_FINISHED.toString());
         } else {
            this.solutionsUninstallResponse.setErrorMessages(respEntity.getBody().getErrorMessages());
            throw new CasaException("Pak Uninstalltion is failed.");
         } 
         
         return isFinished;
      } catch (CasaSuiteApiException e) {
         this.actionLog.error("Exception when making suite-api call: url={}, {}", url, e);
         throw new CasaException((Throwable) e);
      } catch (URISyntaxException e) {
         this.actionLog.error("Exception when constructig URI: {}", url, e);
         throw new CasaException(e);
      } 
   }
   
   /**
    * Puts the shared uninstall response into ERROR state with the given HTTP status and one
    * generic "Internal error" message.
    */
   private void reportInternalFailure(HttpStatus status) {
      List<String> errMessage = new ArrayList<>();
      errMessage.add("Internal error");
      
      this.solutionsUninstallResponse.setStatusCode(status);
      this.solutionsUninstallResponse.setUninstallState(UninstallState.ERROR.toString());
      this.solutionsUninstallResponse.setErrorMessages(errMessage);
   }
   
   public Boolean getReinstallStatusForCluster() {
      return this.reinstallStatus;
   }
   
   /**
    * Reinstalls a PAK by uploading this slice's copy from <platform dir>/<pakID>.pak to the
    * admin's upload endpoint with CLOBBER advice and force_content_update, then starting a thread
    * that waits for staging and posts the install. The caller gets the upload reply's links at
    * once; later failures happen only on the background thread. force skips the consistency check
    * when true.
    */
   public Link[] reinstall(final String pakID, Boolean force, final List<Locale> locales) {
      if (null == pakID) {
         throw new IllegalArgumentException("PAK reinstall: pakID is null");
      }
      if (this.roleService.isInitializing()) {
         throw new CasaLocalizableException(ErrorKey.UPGRADE_CLUSTER_INITIALIZING, new Object[] { pakID });
      }
      if (!force) {
         this.operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.PAK_INSTALL);
      }
      
      MultiValueMap<String, Object> map = (MultiValueMap) new LinkedMultiValueMap<String, Object>();
      Path fpath = Paths.get(this.pakProps.formSuitePlatformDirectoryForMyPlatform(), new String[] { pakID + ".pak" });
      map.add("contents", new FileSystemResource(fpath.toFile()));
      // CLOBBER makes uploadLocal ignore a failed version check and purge existing copies, which
      // lets the same PAK ID be uploaded again.
      map.add("pak_handling_advice", "CLOBBER");
      map.add("force_content_update", "true");
      String url = this.webappInfo.formUrl(this.membershipHelper
            .findAdminSlice(), "/upgrade/cluster/pak/reserved/operation/upload");
      
      // Set before the upload and reset whenever the upload throws or returns no body, so
      // reinstallStatus stays true only while the background wait runs.
      this.reinstallStatus = true;
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.MULTIPART_FORM_DATA);
      ResponseEntity<PakInformation> respEntity;
      try {
         respEntity = this.restTemplate.postForEntity(url, map, PakInformation.class);
      } catch (RuntimeException e) {
         this.reinstallStatus = false;
         throw e;
      }
      map = null;
      PakInformation pakInfo = null;
      if (null != respEntity) {
         pakInfo = respEntity.getBody();
      }
      
      // A missing body means the upload gave nothing usable, so the flag is reset and the
      // reinstall fails.
      if (null == pakInfo) {
         this.reinstallStatus = false;
         this.actionLog.info("PAK reinstall: respEntity = {}, PakInformation = {}", respEntity, pakInfo);
         throw new CasaException("Uploading of file " + fpath.toString() + " failed.");
      } 
      
      (new Thread(new Runnable() {
            // Waits up to 20 minutes, 40 rounds of 30 seconds. Each round reads fresh PAK
            // information; once the PAK is staged, it posts an install with forceContentUpdate
            // true and force false, logs any 4xx body, resets the flag and stops. A local FAILED
            // install status, an interrupt or running out of rounds resets the flag and throws on
            // this thread, where no caller sees it.
            public void run() {
               long maxWaintingTime = 20L;
               long sleepDuration = 30L;
               
               long waitingTime = TimeUnit.MINUTES.toSeconds(20L);
               PakService.this.actionLog.info("Starting re-installation thread");
               do {
                  // overrideCache is true because the cached PakInformation would still describe
                  // the PAK as it was before staging finished.
                  PakInformation pakInfo = PakService.this.findPakInformation(pakID, true, locales, true);
                  if (pakInfo.isStaged()) {
                     PakService.this.actionLog.info("PAK reinstall: pak is staged");
                     String url = PakService.this.webappInfo.formUrl(PakService.this
                        
                        .membershipHelper.findAdminSlice(), "/upgrade/cluster/pak/{pakID}/operation/install"
                        
                        .replace("{pakID}", pakID));
                     HttpHeaders headers = new HttpHeaders();
                     headers.setContentType(MediaType.APPLICATION_JSON);
                     headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                     
                     InstallDoc doc = new InstallDoc();
                     doc.setForceContentUpdate(true);
                     doc.setForce(false);
                     
                     try {
                        PakService.this.restTemplate.postForEntity(url, new HttpEntity<>(doc, (MultiValueMap) headers), String.class);
                     } catch (HttpClientErrorException e) {
                        PakService.this.actionLog.info("PAK reinstall exception: response body={}", e.getResponseBodyAsString());
                     } finally {
                        PakService.this.actionLog.info("PAK reinstall: reset reinstallStatus");
                        PakService.this.reinstallStatus = false;
                     } 
                     
                     return;
                  } 
                  PakService.this.actionLog.info("PAK reinstallStatus: waiting for upload...");
                  
                  // findStatus reads this slice's own files and pak manager state, not the cluster
                  // view.
                  if (PakService.this.findStatus(pakID, locales).getInstallStatus() == InstallStatus.FAILED) {
                     PakService.this.reinstallStatus = false;
                     throw new CasaException("PAK reinstall: failed to reset the OOTB content.");
                  } 
                  
                  try {
                     TimeUnit.SECONDS.sleep(30L);
                  } catch (InterruptedException ex) {
                     PakService.this.reinstallStatus = false;
                     throw new CasaException("PAK reinstall: Interrupt during sleep while resetting OOTB content.");
                  } 
                  waitingTime -= 30L;
               } while (waitingTime > 0L);
               
               PakService.this.reinstallStatus = false;
               throw new CasaException("Timeout while waiting for upload completion during the pak reinstalling.");
            }
         })).start();
      
      return pakInfo.getLinks();
   }
   
   /**
    * Enables a disabled solution PAK. A non-admin slice forwards the DTO to the admin. The admin
    * checks name and version, derives the PAK ID as retrievePakID does, refuses while
    * initializing, and reinstalls with no locales. The DTO's force_content_update value becomes
    * reinstall's force argument, which decides whether the consistency check is skipped; reinstall
    * itself always uploads with force_content_update set to true.
    */
   public Link[] enable(EnableDTO dto) {
      this.actionLog.info("Enabling solution PAK: {}", dto);
      if (false == this.membershipHelper.isAdminSlice()) {
         String masterIP = this.membershipHelper.findAdminSlice();
         this.actionLog.info("PAK enable: this not is not the master slice. Forwarding request to master slice: {}", masterIP);
         String url = this.webappInfo.formUrl(masterIP, "/upgrade/cluster/pak/operation/enable");
         ResponseEntity<Link[]> respEntity = this.restTemplate.postForEntity(url, dto, Link[].class);
         
         this.actionLog.info("PAK enable: master slice response HTTP code=" + respEntity.getStatusCode().value());
         return respEntity.getBody();
      } 
      if (null == dto) {
         throw new IllegalArgumentException("PAK enable: dto is null");
      }
      String pakName = dto.getPak_id();
      String version = dto.getVersion();
      boolean force = dto.getForce_content_update();
      
      if (null == pakName) {
         throw new IllegalArgumentException("PAK enable PAK name is null");
      }
      if (null == version) {
         throw new IllegalArgumentException("PAK enable: PAK version is null");
      }
      this.actionLog.debug("PAK enable: PAK name: {} version: {}", pakName, version);
      
      String pakID = retrievePakID(pakName, version);
      this.actionLog.debug("PAK enable: PAK ID: {}", pakID);
      
      if (this.roleService.isInitializing()) {
         throw new CasaLocalizableException(ErrorKey.UPGRADE_CLUSTER_INITIALIZING, new Object[] { pakID });
      }
      
      return reinstall(pakID, Boolean.valueOf(force), null);
   }
   
   /**
    * Disabling is an uninstall that keeps the PAK file on disk (removePak false), forwarded to the
    * admin when this slice is not the admin.
    */
   public SolutionsUninstallResponse disable(UninstallDoc doc) {
      this.actionLog.info("Disabling solution PAK: {}", doc);
      if (false == this.membershipHelper.isAdminSlice()) {
         String masterIP = this.membershipHelper.findAdminSlice();
         this.actionLog.info("PAK uninstall: this is not the master slice. Forwarding request to master slice: {}", masterIP);
         String url = this.webappInfo.formUrl(masterIP, "/upgrade/cluster/pak/operation/disable");
         ResponseEntity<SolutionsUninstallResponse> respEntity = this.restTemplate.postForEntity(url, doc, SolutionsUninstallResponse.class);
         
         this.actionLog.info("PAK disable: master slice response code=" + respEntity.getStatusCode().value());
         return respEntity.getBody();
      } 
      return uninstall(doc, false);
   }
   
   /**
    * Writes an uploaded file to the cargo path under its base name, reads its PAK ID and
    * distributes it. Unlike uploadLocal there is no signature, version, platform or staging step.
    */
   public UploadResponse uploadFileNonMaster(InputStream fileContents, String filename) {
      if (fileContents == null) {
         throw new IllegalArgumentException("fileContents is null");
      }
      this.pakSupport.createCasaPakDirectories();
      
      String filePath = this.pakProps.formCargoPath(baseFileName(filename));
      UploadResponse response = uploadFileForSlice(fileContents, new File(filePath));
      
      QueryPakIDResult queryPak = this.pakCommand.findPakID(filePath);
      response.setPakID(queryPak.getPakID());
      try {
         this.pakSupport.distributeCargo(new File(filePath), queryPak);
      } catch (IOException e) {
         throw new CasaException(e);
      } 
      return response;
   }
   
   /**
    * Keeps only the last path element: "/a/b/x.pak" gives "x.pak"; null stays null.
    */
   private static String baseFileName(String filename) {
      return filename == null ? null : new File(filename).getName();
   }
   
   /**
    * Copies the stream into cargoFile and returns a response carrying its filename. The file name
    * must pass pakSupport's PAK ID syntax check. An existing file is deleted first because
    * Files.copy with no options fails when the target exists.
    */
   private UploadResponse uploadFileForSlice(InputStream fileContents, File cargoFile) {
      String filename = cargoFile.getName();
      UploadResponse result = new UploadResponse();
      
      if (!this.pakSupport.isValidPakID(filename)) {
         throw new CasaException("PAK ID of " + filename + " has invalid syntax");
      }
      result.setFilename(filename);
      if (cargoFile.exists()) {
         boolean deleteResult = cargoFile.delete();
         this.actionLog.debug("Delete file {}, result={}, exists={}", new Object[] { cargoFile
               
               .toPath(), Boolean.valueOf(deleteResult), Boolean.valueOf(cargoFile.exists()) });
      } 
      
      try {
         this.actionLog.debug("Copy file {} to {}", filename, cargoFile.toPath());
         
         Files.copy(fileContents, cargoFile.toPath(), new java.nio.file.CopyOption[0]);
         this.actionLog.info("Copied to file {}; fileExists={}", cargoFile.toPath(), Boolean.valueOf(cargoFile.exists()));
         
         return result;
      } catch (IOException e) {
         // The regex ".pak$" strips the suffix ("x.pak" gives "x"); the copy-failed flag set under
         // that name is what findStatus later reports as a FAILED install with the file-copy error
         // key.
         String basename = filename.replaceAll(".pak$", "");
         this.actionLog.warn("Failed to copy file, basename={}; {}", basename, e.toString());
         this.pakContext.setPakFileCopyFailed(basename, true);
         boolean deleteResult = cargoFile.delete();
         this.actionLog.info("Deleting {}, result={}", cargoFile, Boolean.valueOf(deleteResult));
         
         throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_FILE_COPY_FAILED, new Object[] { e
               .getClass().getName() + ": " + e.getMessage() });
      } 
   }
   
   /**
    * Lists, for each suite platform that has a distribution file for this PAK, the file's SHA-1
    * and length; a PAK with no file on any platform throws.
    */
   public FileInfo computeFileInfo(String pakID) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      FileInfo result = new FileInfo().setPakID(pakID);
      
      for (SuitePlatform sp : SuitePlatform.values()) {
         String pakFilePath = this.pakProps.formDistributionPath(sp, pakID);
         File f = new File(pakFilePath);
         if (f.exists()) {
            FileInfo.FileInfoSuitePlatform p = new FileInfo.FileInfoSuitePlatform()
               .setSuitePlatform(sp).setSha1(FileFunction.sha1Sum(f)).setLength(f.length());
            
            result.addFileInfoSuitePlatforms(p);
         } 
      } 
      
      if (result.getFileInfoSuitePlatforms().size() == 0) {
         throw new CasaException("PAK file does not exist for " + pakID);
      }
      return result;
   }
   
   /**
    * Builds PAK information for callers. The admin slice serves it from pakInfoCache unless
    * overrideCache is set, and otherwise builds it from findStatus and the staged details, then
    * caches it. Other slices fetch it from the admin with an Accept-Language header for the
    * locales; checkSignature and overrideCache are not forwarded.
    */
   public PakInformation findPakInformation(String pakID, boolean checkSignature, List<Locale> locales, boolean overrideCache) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      
      // The cache key is the PAK ID, a dot and the first locale: "MyAdapter-810.en_US", or
      // "MyAdapter-810." when no locales are given, so each first locale has its own entry.
      String pakInfoCacheKey = pakID + "." + ((locales != null && locales.size() > 0) ? locales.get(0).toString() : "");
      this.queryLog.debug("Enter findPakInformation, pakID=" + pakID + ", checkSignature=" + checkSignature + ", pakInfoCacheKey=" + pakInfoCacheKey);
      
      PakInformation result = new PakInformation().setPakID(pakID);
      if (this.membershipHelper.isAdminSlice()) {
         PakInformation pakInformationFromCache = null;
         if (!overrideCache) {
            pakInformationFromCache = this.pakInfoCache.getPakInfoFromCache(pakInfoCacheKey);
         }
         if (pakInformationFromCache != null) {
            
            result = pakInformationFromCache;
         } else {
            
            Status status = findStatus(pakID, locales);
            // A PAK with no distribution file and no repo directory throws rather than returning
            // empty information.
            if (status.getState().equals(PakState.NOT_DISTRIBUTED)) {
               throw new CasaException("PAK file does not exist for " + pakID);
            }
            // compareTo uses the PakState declaration order, so every state from STAGED onward has
            // staged details to report.
            if (status.getState().compareTo(PakState.STAGED) >= 0) {
               result.setStaged(true);
               PakManDetail detail = this.pakCommand.queryDetailsOfStagedPak(pakID, locales);
               
               if (detail == null) {
                  throw new CasaException("PAK " + pakID + " is in an inconsistent state: PAK details are not available");
               }
               
               result.setDetails(new PakInfoDetail(detail));
               
               result.getDetails().setInstallEstimateSec(this.pakCommand.findInstallEstimate(pakID).getInstallEstimateSec());
               this.pakSupport.adjustLocalePakInformation(detail, result, locales);
               
               if (checkSignature) {
                  
                  QueryPakSignatureResult queryPakSignature = this.pakCommand.checkPakSignature(this.pakProps.formDistributionPath(pakID));
                  
                  result.setSigned(queryPakSignature.isSigned());
               } 
               // The icon link is added only when the icon file named in the details exists under
               // the PAK root.
               String iconPath = formPakIconPath(detail);
               if ((new File(iconPath)).exists()) {
                  result.addLink(new Link().setRel("pak_icon").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/icon".replace("{pakID}", pakID))));
               }
               
               result.addLink(new Link().setRel("pak_eula").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/eula".replace("{pakID}", pakID))));
               
               // The cancel-stage link is offered only for a STAGED PAK that is still a candidate.
               if (status.getState() == PakState.STAGED && status.getInstallStatus() == InstallStatus.CANDIDATE) {
                  
                  result.addLink(new Link().setRel("post_cancel_stage").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/operation/cancel_stage".replace("{pakID}", pakID))));
               } 
            } 
            
            result.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID))));
            
            // Results built with overrideCache are stored too, so the reinstall polling thread
            // keeps the cache current.
            this.pakInfoCache.addPakInfoToCache(pakInfoCacheKey, result);
         } 
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/information"
               
               .replace("{pakID}", pakID));
         
         HttpHeaders headers = new HttpHeaders();
         if (locales != null && locales.size() > 0) {
            headers.add("Accept-Language", HttpFunction.localesToAcceptLanguage(locales));
         }
         HttpEntity<byte[]> reqEntity = new HttpEntity<>((MultiValueMap) headers);
         ResponseEntity<PakInformation> respEntity = this.restTemplate.exchange(url, HttpMethod.GET, reqEntity, PakInformation.class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   /**
    * Builds this slice's status for one PAK. It starts as NOT_DISTRIBUTED. A distribution file or
    * a repo directory makes it DISTRIBUTED and CANDIDATE, and the pak manager's staged status then
    * refines the state, failure details, current task and log links. Otherwise a recorded copy
    * failure or the distribution progress is reported. Finally the node-unchanged flag and the
    * cipher warning are set. Blank IDs are rejected.
    */
   public Status findStatus(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      if (pakID.trim().equals("")) {
         throw new IllegalArgumentException("pakID is empty string");
      }
      
      Status result = new Status().setPakID(pakID).setState(PakState.NOT_DISTRIBUTED);
      
      File pakFile = new File(this.pakProps.formDistributionPath(pakID.trim()));
      
      // Either the distribution file or a PAK directory in the repo location counts as
      // distributed.
      if (pakFile.exists() || this.pakProps.isPakDirExistInPakRepoLocation(pakID)) {
         
         result.setState(PakState.DISTRIBUTED);
         
         result.setInstallStatus(InstallStatus.CANDIDATE);
         
         try {
            // A failure to read the pre-upgrade results is only logged, so the status is still
            // returned.
            result.setPreUpgradevalidationResultsAvailable(getPreUgradeValidationStatusForSlice(pakID).getValidationResultsAvailable());
         } catch (Exception e) {
            this.queryLog.error("exception when checking whether pre-upgrade validation results available, reason is " + e
               
               .getMessage(), e);
         } 
         
         result.setOrchestratorAction(SingleNodeOrchestrator.getCurrentAction(pakID));
         
         PakManStatus pakManStatus = this.pakCommand.queryStagedPak(pakID, locales);
         if (pakManStatus != null) {
            
            // A null state from the pak manager leaves the state at DISTRIBUTED.
            PakState candidate = PakFunction.detailToPakState(pakManStatus);
            
            if (candidate != null) {
               result.setState(candidate);
            }
            
            // On an install failure, the failed step is recorded as the state after the one
            // reached, using nextState(), with a localized reason built from the pak manager's
            // resource key and arguments and the general log links for that step.
            if (PakFunction.isFailureOnInstall(result.getState(), pakManStatus)) {
               
               result.setInstallStatus(InstallStatus.FAILED);
               
               PakState failedState = result.getState().nextState();
               
               String reason = FileSystemLocalizer.formLocalizedString(pakManStatus.getResourceDirectory(), pakManStatus
                     .getResourceMessageKey(), pakManStatus.getResourceArguments(), locales);
               
               Status.FailedDetails details = new Status.FailedDetails()
                  .setDetectedBy(SoftwareArea.PAK_MANAGER)
                  .setCommentKey(reason).setFailedPakState(failedState);
               
               result.setFailedDetails(details);
               
               result.getLogLinks().addAll(this.generalLog.formLogLinks(failedState));
            } else if (result.getState().equals(PakState.APPLIED_AND_CLEANED)) {
               
               result.setInstallStatus(InstallStatus.COMPLETED);
            } 
            
            // The current running task is read only while the PAK is PREAPPLY_VALIDATED, still a
            // candidate and has an apply status file, i.e. during the system update apply.
            if (result.getState().equals(PakState.PREAPPLY_VALIDATED) && pakManStatus
               .getApplySystemUpdateStatusFile() != null && result.getInstallStatus() == InstallStatus.CANDIDATE) {
               
               result.setCurrentAction(getCurrentRunningTask(pakManStatus.getApplySystemUpdateStatusFile()));
            } 
            
            result.getLogLinks().addAll(this.pakScriptLog.formLogLinks(pakID));
         } 
         
         // Merged last, after every field derived from the pak manager is set.
         this.pakSupport.mergeCasaPakStatus(result);
      } else {
         // The copy-failed flag comes from uploadFileForSlice; here it yields FAILED with the
         // DISTRIBUTED step as the failed one.
         if (this.pakContext.isPakFileCopyFailed(pakID)) {
            result.setInstallStatus(InstallStatus.FAILED);
            
            Status.FailedDetails details = new Status.FailedDetails()
               .setDetectedBy(SoftwareArea.PAK_MANAGER)
               .setCommentKey(ErrorKey.UPGRADE_PAK_FILE_COPY_FAILED.toString()).setFailedPakState(PakState.DISTRIBUTED);
            
            result.setFailedDetails(details);
         } 
         // Progress is the size in bytes of the newest file in VCOPS_TEMP, as a string; an empty
         // string is not set.
         String pak_progress = getPakDistributionProgress();
         if (null != pak_progress && !pak_progress.isEmpty()) {
            result.setPakDistributionProgress(pak_progress);
         }
      } 
      // The node counts as changed once past PREAPPLY_VALIDATED, or at PREAPPLY_VALIDATED with a
      // FAILED install; e.g. STAGED and CANDIDATE leaves the default.
      if (result.getState().compareTo(PakState.PREAPPLY_VALIDATED) > 0 || (result
         .getState().compareTo(PakState.PREAPPLY_VALIDATED) == 0 && result
         .getInstallStatus() == InstallStatus.FAILED)) {
         
         result.setNodeUnchanged(false);
      } 
      // A file named cyphers.configuration.failed in the firstboot log directory adds the
      // upgrade.pak.warning key to the status.
      String warningFileFullPath = this.statusService.getFirstbootLogDir() + File.separator + "cyphers.configuration.failed";
      
      File warningFile = new File(warningFileFullPath);
      if (warningFile.exists() && !warningFile.isDirectory()) {
         result.setWarningDetails("upgrade.pak.warning");
      }
      
      return result;
   }
   
   /**
    * Reports whether this slice has pre-upgrade validation results: available when the file named
    * in the PAK's .results JSON exists, in which case a link to the validation log is added. The
    * reply always carries HTTP 200 and this server's name, even when no results exist.
    */
   public SliceValidationStatus getPreUgradeValidationStatusForSlice(String pakId) {
      this.queryLog.info("going to get pre-upgrade validation status file for slice, pakId=" + pakId);
      String validationResultsFileLocation = getPreUpgradeValidationResultsFileLocation(pakId);
      SliceValidationStatus sliceValidationStatus = new SliceValidationStatus();
      boolean validationResultsAvailable = false;
      if (validationResultsFileLocation != null) {
         File file = new File(validationResultsFileLocation);
         if (file.exists()) {
            validationResultsAvailable = true;
            sliceValidationStatus.addLink(new com.vmware.vrops.installupgrade.model.support.Link().setRel("validation_log_contents").setHref(this.webappInfo.formUrl(this.webappInfo
                     
                     .getServerName(), "/upgrade/slice/pak/{pakID}/validation/log".replace("{pakID}", pakId))));
         } 
      } 
      
      sliceValidationStatus.setValidationResultsAvailable(Boolean.valueOf(validationResultsAvailable));
      sliceValidationStatus.setHttpCode(HttpStatus.OK.value());
      sliceValidationStatus.setSliceAddress(this.webappInfo.getServerName());
      this.queryLog.info("returning pre-upgrade validation status file for slice, pakId=" + pakId + ", validationResultsFileLocation=" + validationResultsFileLocation);
      
      return sliceValidationStatus;
   }
   
   /**
    * Reads <pak root>/<pakID>.results as JSON and returns its validate_status_file value. Returns
    * null when the results file is missing, the key is absent or parsing fails; read errors are
    * only logged.
    */
   private String getPreUpgradeValidationResultsFileLocation(String pakID) {
      String validationResultsFileLocation = null;
      PakManDetail pakManDetail = this.pakCommand.queryDetailsOfStagedPak(pakID);
      String pakResultsLocation = pakManDetail.getPakRootDir() + File.separator + pakID + ".results";
      File file = new File(pakResultsLocation);
      if (file.exists()) {
         
         try {
            JSONObject jsonObject = new JSONObject(getContentsOfFile(pakResultsLocation));
            if (jsonObject.has("validate_status_file")) {
               validationResultsFileLocation = jsonObject.getString("validate_status_file");
            }
         } catch (Exception e) {
            this.queryLog.error("error when trying to get pre upgrade validation results file location ", e);
         }
      } else {
         this.queryLog.warn("the pre_upgrade validation file does not exist for pakID=" + pakID);
      } 
      return validationResultsFileLocation;
   }
   
   /**
    * Asks every cluster member for its validation status and keeps only slices that answered 200;
    * failed slices are left out rather than reported.
    */
   public ClusterValidationStatus getPreUpradeValidationStatusForCluster(String pakId) {
      this.queryLog.info("going to get pre-upgrade validation status file for cluster, pakId=" + pakId);
      ClusterValidationStatus clusterValidationStatus = new ClusterValidationStatus();
      HttpMapResponse[] preUpdateValidationStatusForSlices = findPreupdateValidationStatusForSlices(pakId, 
            
            this.casaClusterManager.getClusterMembers(), null);
      for (HttpMapResponse sliceValidationStatusResponse : preUpdateValidationStatusForSlices) {
         if (sliceValidationStatusResponse.getHttpCode() == HttpStatus.OK.value()) {
            SliceValidationStatus sliceValidationStatus = SliceValidationStatus.valueOf(sliceValidationStatusResponse
                  .getDocument());
            clusterValidationStatus.getSliceValidationStatuses().add(sliceValidationStatus);
         } 
      } 
      this.queryLog.info("returning pre-upgrade validation status file for cluster, pakId=" + pakId);
      return clusterValidationStatus;
   }
   
   /**
    * Returns this slice's parsed validation logs, or an empty list when no results file is found,
    * always with HTTP 200 and the server name.
    */
   public SliceValidationLogs getPreUpradeValidationLogsForSlice(String pakID) {
      this.queryLog.info("going to get pre-upgrade validation log file for slice, pakId=" + pakID);
      String validationResultsFileLocation = getPreUpgradeValidationResultsFileLocation(pakID);
      
      SliceValidationLogs sliceValidationLogs = new SliceValidationLogs();
      
      if (validationResultsFileLocation != null) {
         
         File file = new File(validationResultsFileLocation);
         if (file.exists()) {
            sliceValidationLogs = parsePreUpgradeValidationResultFile(validationResultsFileLocation);
         }
      } 
      sliceValidationLogs.setHttpCode(HttpStatus.OK.value());
      sliceValidationLogs.setSliceAddress(getServerName());
      this.queryLog.info("returning pre-upgrade validation log file for slice, pakId=" + pakID);
      
      return sliceValidationLogs;
   }
   
   /**
    * Collects validation logs from every member, dropping slices that did not answer 200.
    */
   public ClusterPreUpgradeLogs getPreUpradeValidationLogsForCluster(String pakID) {
      this.queryLog.info("going to get pre-upgrade validation log file for cluster, pakId=" + pakID);
      List<SliceValidationLogs> validationLogsForAllSlices = new ArrayList<>();
      HttpMapResponse[] preUpdateValidationLogsForSlices = getPreUpradeValidationLogsForSlices(pakID, 
            this.casaClusterManager.getClusterMembers(), null);
      for (HttpMapResponse preUpgradeValidationLogsForSlice : preUpdateValidationLogsForSlices) {
         
         if (preUpgradeValidationLogsForSlice.getHttpCode() == HttpStatus.OK.value()) {
            validationLogsForAllSlices.add(SliceValidationLogs.valueOf(preUpgradeValidationLogsForSlice
                  .getDocument()));
         }
      } 
      ClusterPreUpgradeLogs clusterPreUpgradeLogs = new ClusterPreUpgradeLogs();
      clusterPreUpgradeLogs.setSliceValidationLogs(validationLogsForAllSlices);
      this.queryLog.info("returning pre-upgrade validation log file for cluster, pakId=" + pakID);
      return clusterPreUpgradeLogs;
   }
   
   /**
    * Sends the enable or disable request to every member. Unlike the status queries, a slice that
    * did not answer 200 still gets an entry holding its HTTP code, address and raw reply as the
    * message.
    */
   public ClusterUpdatePreUpgradeValidationCheckResponse enableDisablePreUpgradeCheckForCluster(String pakID, String status) {
      this.actionLog.info("going to enable/disable the pre-upgrade validation check for cluster, pakID=" + pakID + " ,status=" + status);
      ClusterUpdatePreUpgradeValidationCheckResponse updateCheckResponse = new ClusterUpdatePreUpgradeValidationCheckResponse();
      HttpMapResponse[] preUpdateValidationStatusForSlices = enableDisablePreUpgradeCheckForSlices(pakID, status, 
            
            this.casaClusterManager.getClusterMembers(), null);
      for (HttpMapResponse sliceValidationStatusResponse : preUpdateValidationStatusForSlices) {
         if (sliceValidationStatusResponse.getHttpCode() == HttpStatus.OK.value()) {
            SliceUpdatePreUpgradeValidationCheckResponse sliceUpdatePreUpgradeValidationCheckResponse = SliceUpdatePreUpgradeValidationCheckResponse.valueOf(sliceValidationStatusResponse
                  .getDocument());
            updateCheckResponse.getSliceResponses().add(sliceUpdatePreUpgradeValidationCheckResponse);
         } else {
            
            SliceUpdatePreUpgradeValidationCheckResponse response = new SliceUpdatePreUpgradeValidationCheckResponse();
            response.setHttpCode(sliceValidationStatusResponse.getHttpCode());
            response.setSliceAddress(sliceValidationStatusResponse.getSliceAddress());
            response.setMessage(sliceValidationStatusResponse.getDocument());
            updateCheckResponse.getSliceResponses().add(response);
         } 
      } 
      
      this.actionLog.info("enabled/disabled the pre-upgrade validation check for cluster, pakID=" + pakID + " ,status=" + status);
      
      return updateCheckResponse;
   }
   
   /**
    * Reads the check setting from every member; a failed slice gets an entry with its HTTP code
    * and its raw reply in the enabled field.
    */
   public ClusterGetPreUpgradeValidationCheckResponse getPreUpgradeValidationCheckForCluster(String pakID) {
      this.actionLog.info("going to get the pre-upgrade validation check for cluster, pakID=" + pakID);
      ClusterGetPreUpgradeValidationCheckResponse getCheckResponse = new ClusterGetPreUpgradeValidationCheckResponse();
      HttpMapResponse[] preUpdateValidationStatusForSlices = getPreUpgradeValidationCheckForSlices(pakID, 
            this.casaClusterManager.getClusterMembers(), null);
      for (HttpMapResponse sliceValidationStatusResponse : preUpdateValidationStatusForSlices) {
         if (sliceValidationStatusResponse.getHttpCode() == HttpStatus.OK.value()) {
            SliceGetPreUpgradeValidationCheckResponse sliceGetPreUpgradeValidationCheckResponse = SliceGetPreUpgradeValidationCheckResponse.valueOf(sliceValidationStatusResponse
                  .getDocument());
            getCheckResponse.getSliceResponses().add(sliceGetPreUpgradeValidationCheckResponse);
         } else {
            SliceGetPreUpgradeValidationCheckResponse response = new SliceGetPreUpgradeValidationCheckResponse();
            response.setHttpCode(sliceValidationStatusResponse.getHttpCode());
            response.setSliceAddress(sliceValidationStatusResponse.getSliceAddress());
            response.setEnabled(sliceValidationStatusResponse.getDocument());
            getCheckResponse.getSliceResponses().add(response);
         } 
      } 
      this.actionLog.info("got the pre-upgrade validation check for slice, pakID=" + pakID);
      
      return getCheckResponse;
   }
   
   public String getPakRepoLocation() {
      if (null != this.pakProps) {
         return this.pakProps.getPakRepoLocation();
      }
      return null;
   }
   
   /**
    * Reports whether pre-upgrade checks run for this PAK by reading <pak
    * repo>/bypass_prechecks_<pakID>.json. The value is inverted: bypass "true" reports enabled
    * "false", while a missing file or any other value reports "true". On a read or parse error,
    * the enabled field carries the failure message instead of a boolean.
    */
   public SliceGetPreUpgradeValidationCheckResponse getPreUpgradeValidationCheckForSlice(String pakID) {
      this.actionLog.info("going to get the pre-upgrade validation check for slice, pakID=" + pakID);
      String enableDisableCheckResult = Boolean.TRUE.toString();
      String byPassPreCheckJSONFile = getPakRepoLocation() + File.separator + "bypass_prechecks_" + pakID + ".json";
      
      try {
         File file = new File(byPassPreCheckJSONFile);
         if (file.exists()) {
            String fileContents = getContentsOfFile(byPassPreCheckJSONFile);
            JSONObject bypassChecksJSON = new JSONObject(fileContents);
            if (bypassChecksJSON.has("bypass_preupgrade_checks")) {
               String bypassChecksJSONValue = bypassChecksJSON.getString("bypass_preupgrade_checks");
               if (bypassChecksJSONValue.equals("true")) {
                  enableDisableCheckResult = Boolean.FALSE.toString();
               }
            } 
         } else {
            this.actionLog.warn("pre check does not exist, byPassPreCheckJSONFile=" + byPassPreCheckJSONFile);
         } 
      } catch (Exception e) {
         enableDisableCheckResult = "failed due to an exception on server " + e.getMessage();
         this.actionLog.error("error while making a call to get pre upgrade check", e);
      } 
      
      SliceGetPreUpgradeValidationCheckResponse getStatusResponse = new SliceGetPreUpgradeValidationCheckResponse();
      getStatusResponse.setEnabled(enableDisableCheckResult);
      getStatusResponse.setHttpCode(HttpStatus.OK.value());
      getStatusResponse.setSliceAddress(this.webappInfo.getServerName());
      this.actionLog.info("got the pre-upgrade validation check for slice, pakID=" + pakID + " ,enableDisableCheckResult=" + enableDisableCheckResult);
      
      return getStatusResponse;
   }
   
   /**
    * Writes <pak repo>/bypass_prechecks_<pakID>.json, replacing any earlier content. "enable" in
    * any case writes bypass "false"; any other status, e.g. "disable", writes "true". A null
    * status throws inside the try and is returned as a failure message like any write error.
    */
   public String enableDisablePreUpgradeCheckForSlice(String pakID, String status) {
      this.actionLog.info("going to enable/disable the pre-upgrade validation check for slice, pakID=" + pakID + " ,status=" + status);
      String enableDisableCheckResult = null;
      String byPassPreCheckJSONFile = getPakRepoLocation() + File.separator + "bypass_prechecks_" + pakID + ".json";
      
      try {
         JSONObject obj = new JSONObject();
         String statusBoolean = Boolean.TRUE.toString();
         if (status.toLowerCase().equals("enable")) {
            statusBoolean = Boolean.FALSE.toString();
         }
         obj.put("bypass_preupgrade_checks", statusBoolean);
         
         File file = new File(byPassPreCheckJSONFile);
         FileWriter fileWriter = new FileWriter(file);
         fileWriter.write(obj.toString());
         fileWriter.flush();
         fileWriter.close();
         enableDisableCheckResult = "success, status saved successfully";
      } catch (Exception e) {
         enableDisableCheckResult = "failed due to an exception on server " + e.getMessage();
         this.actionLog.error("error while making a call to enable/disable pre upgrade check", e);
      } 
      this.actionLog.info("enabled/disabled the pre-upgrade validation check for slice, pakID=" + pakID + " ,status=" + status);
      return enableDisableCheckResult;
   }
   
   /**
    * PUT to every listed slice, with the PAK ID and status placed in the path; it uses the
    * configured GET timeout.
    */
   private HttpMapResponse[] enableDisablePreUpgradeCheckForSlices(String pakID, String status, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.PUT, "/upgrade/slice/pak/{pakID}/pre_upgrade_check/{status}"
            
            .replace("{pakID}", pakID).replace("{status}", status), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   private HttpMapResponse[] getPreUpradeValidationLogsForSlices(String pakID, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/validation/log"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   private HttpMapResponse[] getPreUpgradeValidationCheckForSlices(String pakID, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/pre_upgrade_check/status"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   /**
    * Reads the config-PAK setting from every member; a slice that did not answer 200 gets an entry
    * with its code, address and raw reply.
    */
   public ClusterGetConfigPaksResponse getConfigPaksForCluster() {
      this.actionLog.info("going to get configure paks for cluster");
      ClusterGetConfigPaksResponse getCheckResponse = new ClusterGetConfigPaksResponse();
      HttpMapResponse[] configPakResponses = getConfigPaksForSlices(this.casaClusterManager.getClusterMembers());
      for (HttpMapResponse configPakResponse : configPakResponses) {
         if (configPakResponse.getHttpCode() == HttpStatus.OK.value()) {
            SliceGetConfigPaksResponse sliceGetConfigPakResponse = SliceGetConfigPaksResponse.valueOf(configPakResponse
                  .getDocument());
            getCheckResponse.getSliceResponses().add(sliceGetConfigPakResponse);
         } else {
            SliceGetConfigPaksResponse response = new SliceGetConfigPaksResponse();
            response.setHttpCode(configPakResponse.getHttpCode());
            response.setSliceAddress(configPakResponse.getSliceAddress());
            response.setConfigPaks(configPakResponse.getDocument());
            getCheckResponse.getSliceResponses().add(response);
         } 
      } 
      this.actionLog.info("got configure paks for cluster");
      return getCheckResponse;
   }
   
   /**
    * Returns <pak repo>/config_paks.json as one string with 200, a not-found message with 404 when
    * the file is missing, or 500 with no content when reading fails. Lines are joined without
    * separators by getContentsOfFile.
    */
   public SliceGetConfigPaksResponse getConfigPaksForSlice() {
      this.actionLog.info("going to get pak configuration for slice");
      String configPaksJSONFile = getPakRepoLocation() + File.separator + "config_paks.json";
      SliceGetConfigPaksResponse getStatusResponse = new SliceGetConfigPaksResponse();
      
      String configPaks = null;
      try {
         File file = new File(configPaksJSONFile);
         if (file.exists()) {
            configPaks = getContentsOfFile(configPaksJSONFile);
            getStatusResponse.setConfigPaks(configPaks);
            getStatusResponse.setHttpCode(HttpStatus.OK.value());
         } else {
            this.actionLog.warn("Config pak file does not exist, configPaksJSONFile=" + configPaksJSONFile);
            getStatusResponse.setHttpCode(HttpStatus.NOT_FOUND.value());
            getStatusResponse.setConfigPaks("Config pak file does not exist");
         } 
      } catch (Exception e) {
         this.actionLog.error("error while making a call to get config paks", e);
         getStatusResponse.setHttpCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
      } 
      getStatusResponse.setSliceAddress(this.webappInfo.getServerName());
      this.actionLog.info("Configured paks for slice");
      
      return getStatusResponse;
   }
   
   private HttpMapResponse[] getConfigPaksForSlices(Collection<String> slicesSet) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/config_paks", null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      
      return f.execute();
   }
   
   /**
    * A null slice reply array means the spec could not be turned into a string, which is reported
    * as 400 with no slice entries.
    */
   public ClusterConfigPaksResponse configPaksForCluster(ConfigPakSpec configPakSpec) {
      this.actionLog.info("going to configure paks for cluster");
      ClusterConfigPaksResponse clusterConfigPakResponse = new ClusterConfigPaksResponse();
      HttpMapResponse[] preUpdateValidationStatusForSlices = configPaksForSlices(configPakSpec, this.casaClusterManager.getClusterMembers());
      if (preUpdateValidationStatusForSlices == null) {
         clusterConfigPakResponse.setHttpCode(HttpStatus.BAD_REQUEST.value());
         return clusterConfigPakResponse;
      } 
      for (HttpMapResponse sliceValidationStatusResponse : preUpdateValidationStatusForSlices) {
         if (sliceValidationStatusResponse.getHttpCode() == HttpStatus.OK.value()) {
            SliceConfigPaksResponse sliceConfigPakResponse = SliceConfigPaksResponse.valueOf(sliceValidationStatusResponse
                  .getDocument());
            clusterConfigPakResponse.getSliceResponses().add(sliceConfigPakResponse);
         } else {
            SliceConfigPaksResponse response = new SliceConfigPaksResponse();
            response.setHttpCode(sliceValidationStatusResponse.getHttpCode());
            response.setSliceAddress(sliceValidationStatusResponse.getSliceAddress());
            response.setMessage(sliceValidationStatusResponse.getDocument());
            clusterConfigPakResponse.getSliceResponses().add(response);
         } 
      } 
      this.actionLog.info("configured paks for cluster");
      return clusterConfigPakResponse;
   }
   
   /**
    * Saves the spec to <pak repo>/config_paks.json only when skipCleaningUpOldPaks is set;
    * otherwise, or on a write error, the reply is 400 with a message.
    */
   public SliceConfigPaksResponse configPaksForSlice(ConfigPakSpec configPakSpec) {
      this.actionLog.info("Going to configure paks for slice");
      SliceConfigPaksResponse sliceConfigPaksResponse = new SliceConfigPaksResponse();
      String message = null;
      String configPaksJSONFile = getPakRepoLocation() + File.separator + "config_paks.json";
      
      try {
         if (configPakSpec.isSkipCleaningUpOldPaks() != null) {
            ConfigPakSpec.writeToFile(new File(configPaksJSONFile), configPakSpec);
            message = "success, status saved successfully";
            sliceConfigPaksResponse.setHttpCode(HttpStatus.OK.value());
         } else {
            sliceConfigPaksResponse.setHttpCode(HttpStatus.BAD_REQUEST.value());
            message = "Following fields must be provided" + ConfigPakSpec.getStringValue(configPakSpec);
         } 
      } catch (IOException e) {
         message = "failed due to an exception on server " + e.getMessage();
         this.actionLog.error("error while making a call to enable/disable pre upgrade check", e);
         sliceConfigPaksResponse.setHttpCode(HttpStatus.BAD_REQUEST.value());
      } 
      sliceConfigPaksResponse.setMessage(message);
      sliceConfigPaksResponse.setSliceAddress(getServerName());
      this.actionLog.info("Configured paks for slice");
      return sliceConfigPaksResponse;
   }
   
   /**
    * Returns null when the spec cannot be serialized; configPaksForCluster treats that as a bad
    * request.
    */
   private HttpMapResponse[] configPaksForSlices(ConfigPakSpec configPakSpec, Collection<String> slicesSet) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = null;
      try {
         f = new HttpMapFunction(slices, RequestMethod.POST, "/upgrade/slice/pak/config_paks", null, ConfigPakSpec
               
               .getStringValue(configPakSpec), this.webappInfo, this.httpMapFunctionConfig
               
               .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      } catch (IOException e) {
         this.actionLog.error("error while converting configPaks to string", e);
         return null;
      } 
      return f.execute();
   }
   
   /**
    * Queries this node's own endpoint through a one-slice HttpMapFunction aimed at "localhost" and
    * returns its only response; the next three methods do the same for other endpoints.
    */
   public HttpMapResponse getClusterOnlineState() {
      String[] slices = { "localhost" };
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/cluster/online_state", null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      
      f.setLocales(null);
      return f.execute()[0];
   }
   
   public HttpMapResponse getClusterMembership() {
      String[] slices = { "localhost" };
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/cluster/membership", null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      
      f.setLocales(null);
      return f.execute()[0];
   }
   
   public HttpMapResponse getClusterStatus() {
      String[] slices = { "localhost" };
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/cluster/status", null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      
      f.setLocales(null);
      return f.execute()[0];
   }
   
   public HttpMapResponse getClusterInfo() {
      String[] slices = { "localhost" };
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/cluster/info", null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      
      f.setLocales(null);
      return f.execute()[0];
   }
   
   /**
    * Fetches the membership, status, online-state and info documents and writes them to one text
    * file, each under its own heading after a timestamp line. FileWriter replaces any earlier
    * content. Any failure, including a failed fetch before the file is opened, is only logged, and
    * the writer is closed in finally.
    */
   public void storeClusterInformationInFile(String fileLocation) {
      this.actionLog.info("going to store cluster information in file location {} ", fileLocation);
      BufferedWriter bufferWriter = null;
      
      try {
         HttpMapResponse clusterMembership = getClusterMembership();
         HttpMapResponse clusterStatus = getClusterStatus();
         HttpMapResponse clusterOnlineState = getClusterOnlineState();
         HttpMapResponse clusterInfo = getClusterInfo();
         
         File file = new File(fileLocation);
         if (!file.exists()) {
            file.createNewFile();
         }
         
         FileWriter fileWriter = new FileWriter(file);
         bufferWriter = new BufferedWriter(fileWriter);
         bufferWriter.write("Generated at " + DateFormatter.getTimeStamp());
         bufferWriter.write("\n\n cluster membership json \n\n");
         bufferWriter.write(clusterMembership.getDocument());
         bufferWriter.write("\n\n cluster status json \n\n");
         bufferWriter.write(clusterStatus.getDocument());
         bufferWriter.write("\n\n cluster online_state json \n\n");
         bufferWriter.write(clusterOnlineState.getDocument());
         bufferWriter.write("\n\n cluster info json \n\n");
         bufferWriter.write(clusterInfo.getDocument());
      } catch (Exception e) {
         
         this.actionLog.info("No information file. " + fileLocation);
      } finally {
         if (bufferWriter != null) {
            try {
               bufferWriter.close();
            } catch (Exception e) {}
         }
      } 
   }
   
   /**
    * Parses a validation results file of the form {"checks":[...]} into SliceValidationLogs.
    * Checks whose "result" is JSON null are skipped. Each other check yields its name, friendly
    * name, type, result, recommendation and result descriptions, each with a key and optional
    * params turned to strings. Any missing key or bad JSON stops the parse and is logged; checks
    * added before that point stay in the result.
    */
   SliceValidationLogs parsePreUpgradeValidationResultFile(String validationResultsFileLocation) {
      SliceValidationLogs sliceValidationLogs = new SliceValidationLogs();
      try {
         JSONObject jsonObject = new JSONObject(getContentsOfFile(validationResultsFileLocation));
         
         JSONArray checks = jsonObject.getJSONArray("checks");
         
         for (int i = 0; i < checks.length(); i++) {
            JSONObject checkObject = checks.getJSONObject(i);
            if (!checkObject.get("result").toString().equals("null")) {
               
               String checkName = checkObject.getString("check_name");
               String description = checkObject.getString("friendly_name");
               String criticality = checkObject.getString("check_type");
               
               Boolean result = Boolean.valueOf(checkObject.getBoolean("result"));
               JSONArray resultDescriptionObjs = checkObject.getJSONArray("result_description");
               String resolution = checkObject.getString("recommendation");
               SliceValidationLog sliceValidationLog = new SliceValidationLog();
               
               sliceValidationLog.setCriticality(criticality);
               sliceValidationLog.setDescription(description);
               sliceValidationLog.setName(checkName);
               sliceValidationLog.setResolution(resolution);
               
               List<ResultDescription> resultDescriptions = sliceValidationLog.getResultDescription();
               for (int j = 0; j < resultDescriptionObjs.length(); j++) {
                  
                  JSONObject resultDescriptionObj = resultDescriptionObjs.getJSONObject(j);
                  
                  ResultDescription resultDescription = new ResultDescription();
                  String key = resultDescriptionObj.getString("key");
                  resultDescription.setKey(key);
                  
                  if (resultDescriptionObj.has("params")) {
                     List<String> params = new ArrayList<>();
                     
                     JSONArray paramObjs = resultDescriptionObj.getJSONArray("params");
                     
                     for (int k = 0; k < paramObjs.length(); k++) {
                        String param = paramObjs.get(k).toString();
                        params.add(param);
                     } 
                     
                     resultDescription.setParams(params);
                  } 
                  resultDescriptions.add(resultDescription);
               } 
               sliceValidationLog.setResult(result);
               sliceValidationLogs.getValidationLogs().add(sliceValidationLog);
            } 
         } 
      } catch (Exception e) {
         this.queryLog.error("exception when trying to parse the validation json log file ", e);
      } 
      return sliceValidationLogs;
   }
   
   private HttpMapResponse[] findPreupdateValidationStatusForSlices(String pakID, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/validation/status"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   /**
    * Requests the upgrade summary text for this PAK from each listed slice and returns the raw
    * per-slice responses.
    */
   public HttpMapResponse[] getPakUpgradeSummary(String pakID, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/upgrade_summary/text"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   /**
    * Builds the cluster status document. It fetches every member's status; for each 200 reply from
    * a slice that is not a remote collector, the orchestrator action is computed from the current
    * activity, and the document is rewritten with the adjusted JSON. A slice that did not answer
    * 200 is mapped to an empty Status for the cluster install computation. The orchestrator's
    * per-PAK status then adjusts the cluster data, and a failed cluster action forces the cluster
    * status to FAILED.
    */
   public PakClusterStatusDocument findStatusForCluster(String pakID, List<Locale> locales) {
      PakClusterStatusDocument doc = new PakClusterStatusDocument();
      
      doc.setSlices(findStatusForSlices(pakID, this.casaClusterManager.getClusterMembers(), locales));
      
      OrchestratorStatusDocument orchestratorStatus = retrieveCurrentActivity();
      
      Map<String, Status> sliceMap = new HashMap<>();
      for (HttpMapResponse oneResponse : doc.getSlices()) {
         Status oneStatus = new Status();
         if (oneResponse.getHttpCode() == HttpStatus.OK.value()) {
            
            oneStatus = Status.valueOf(oneResponse.getDocument());
            if (!this.membershipHelper.isRemoteCollector(oneResponse.getSliceAddress())) {
               if (oneStatus.getState().equals(PakState.PREAPPLY_VALIDATED)) {
                  oneStatus.setCurrentAction(oneStatus.getCurrentAction());
               }
               oneStatus.setOrchestratorAction(this.pakSupport
                     .computeAction(pakID, oneResponse.getSliceAddress(), oneStatus
                        .getState(), orchestratorStatus.isQueued(pakID), orchestratorStatus
                        
                        .getCurrentPakActivity()));
            } 
            
            oneResponse.setDocumentWithJson(StrFunction.toJson(oneStatus));
         } 
         sliceMap.put(oneResponse.getSliceAddress(), oneStatus);
      } 
      doc.setClusterPakInstallStatus(this.corePakService.computeClusterInstallState(sliceMap));
      
      PakOrchestratorStatus status = this.orchestratorData.getOrchestratorStatus(pakID);
      if (status != null) {
         // The status object is locked while its fields are copied into the document.
         synchronized (status) {
            doc.adjustClusterData(status);
         } 
      } 
      if (doc.getClusterData().isClusterActionFailed()) {
         doc.setClusterPakInstallStatus(InstallStatus.FAILED);
      }
      return doc;
   }
   
   /**
    * Returns the length of the most recently modified file in VCOPS_TEMP as a decimal string:
    * files of 100 and 250 bytes, the 250-byte one newest, give "250". Returns "" when the variable
    * is unset, the directory is missing or it holds no files.
    */
   public String getPakDistributionProgress() {
      String vcops_temp = System.getenv("VCOPS_TEMP");
      if (null != vcops_temp) {
         File f = new File(vcops_temp);
         if (f.exists()) {
            File[] files = f.listFiles(File::isFile);
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            if (0 < files.length) {
               return Long.toString(files[files.length - 1].length());
            }
         } 
      } 
      return "";
   }
   
   /**
    * Finds the PAK to show as current. On the admin, a PAK in current orchestrator activity wins,
    * with its start time as the install time. Otherwise the newest distributed entry from
    * findAllPaks is used, and then lastPakInstalled. Other slices ask the admin. The result, even
    * null, is stored as the new last installed PAK.
    */
   public InstalledPak getCurrentOrLatestInstalledPakOnMasterSlice() {
      InstalledPak latestValidPak = null;
      if (this.membershipHelper.isAdminSlice()) {
         
         String currentExecutionPakId = (this.orchestratorData.getCurrentPakActivity() != null) ? this.orchestratorData.getCurrentPakActivity().getPakID() : null;
         if (currentExecutionPakId != null) {
            
            InstalledPak pak = new InstalledPak().setInstalledTime(new Date(this.orchestratorData.getCurrentPakActivity().getStartTimeMs())).setPakID(currentExecutionPakId);
            
            pak.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status"
                  
                  .replace("{pakID}", currentExecutionPakId))));
            pak.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information"
                  
                  .replace("{pakID}", currentExecutionPakId))));
            
            latestValidPak = pak;
         } else {
            
            InstalledPak[] allPaks = findAllPaks();
            // Walks findAllPaks from the end of its time-ordered array. Since
            // currentExecutionPakId is null in this branch, the loop ends at the first entry whose
            // state is not NOT_DISTRIBUTED.
            for (int i = allPaks.length - 1; i >= 0; i--) {
               
               InstalledPak pak = allPaks[i];
               String pakId = pak.getPakID();
               Status status = findStatus(pakId, null);
               
               if (!status.getState().equals(PakState.NOT_DISTRIBUTED)) {
                  if (latestValidPak == null) {
                     latestValidPak = pak;
                     if (currentExecutionPakId == null) {
                        break;
                     }
                  } 
                  if (currentExecutionPakId != null) {
                     
                     PakManDetail pakDetails = this.pakCommand.queryDetailsOfStagedPak(pakId);
                     if (pakDetails.isContainsSystemUpdate() && currentExecutionPakId
                        .equals(pakId)) {
                        latestValidPak = pak;
                        break;
                     } 
                  } 
               } 
            } 
         } 
         if (latestValidPak == null && 
            this.lastPakInstalled.getLastInstalledPak() != null) {
            
            latestValidPak = this.lastPakInstalled.getLastInstalledPak();
         }
         
         if (latestValidPak != null) {
            this.queryLog.info(" getCurrentOrLatestInstalledPakOnMasterSlice latestValidPak.getPakID()  " + latestValidPak
               
               .getPakID() + "  latestValidPak.getVersion()" + latestValidPak
               .getVersion() + " latestValidPak.getInstalledTime() " + latestValidPak
               .getInstalledTime() + " latestValidPak.getType() " + latestValidPak
               .getType());
         }
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper.findAdminSlice(), "/upgrade/cluster/pak/reserved/current_or_latest");
         ResponseEntity<InstalledPak> respEntity = this.restTemplate.getForEntity(url, InstalledPak.class);
         
         latestValidPak = respEntity.getBody();
      } 
      this.lastPakInstalled.setLastInstalledPak(latestValidPak);
      return latestValidPak;
   }
   
   /**
    * GET of this PAK's status from each listed slice, with the locales passed to HttpMapFunction.
    */
   HttpMapResponse[] findStatusForSlices(String pakID, Collection<String> slicesSet, List<Locale> locales) {
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/status"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(locales);
      return f.execute();
   }
   
   HttpMapResponse[] findStatusForSlices(String pakID, Collection<String> slicesSet) {
      return findStatusForSlices(pakID, slicesSet, null);
   }
   
   /**
    * Repeats status requests until every slice has answered 200, asking only the slices still
    * missing and sleeping sliceRetrySeconds between rounds, with no limit on rounds. Example:
    * three slices, two answer in round one; after a 10-second sleep round two asks only the third.
    * An interrupt throws CasaException with the counts.
    */
   Map<String, Status> findStatusForSlicesWithRetries(String pakID, Set<String> slicesSet) {
      Map<String, Status> result = new HashMap<>();
      
      Set<String> workingSet = new HashSet<>(slicesSet);
      this.queryLog.info("begin: find status for pak {}, slices={}", pakID, slicesSet);
      
      boolean loopFlag = true;
      while (loopFlag) {
         
         this.queryLog.debug("find status for pak {}, working slices={}", pakID, workingSet);
         
         for (HttpMapResponse response : findStatusForSlices(pakID, workingSet)) {
            if (response.getHttpCode() == HttpStatus.OK.value()) {
               
               result.put(response.getSliceAddress(), Status.valueOf(response.getDocument()));
               workingSet.remove(response.getSliceAddress());
            } 
         } 
         if (result.size() == slicesSet.size()) {
            loopFlag = false;
            
            continue;
         } 
         try {
            TimeUnit.SECONDS.sleep(this.sliceRetrySeconds);
         } catch (InterruptedException ignore) {
            throw new CasaException("Interrupted, could not find status for pak " + pakID + ", slices count=" + slicesSet
                  
                  .size() + ", working slices count=" + workingSet.size());
         } 
      } 
      this.queryLog.debug("end: find status for pak {}, slices={}", pakID, slicesSet);
      return result;
   }
   
   /**
    * Collects the PAK status from every slice that is not a remote collector and records whether
    * all of them except the master have applied the system update. A reply count that differs from
    * the request count throws.
    */
   public NonRCStatusDocument findStatusForNonRC(String pakID) {
      NonRCStatusDocument doc = new NonRCStatusDocument();
      
      Set<String> slicesSet = this.membershipHelper.findNonRemoteCollectorSlices();
      String[] slices = slicesSet.<String>toArray(new String[slicesSet.size()]);
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/upgrade/slice/pak/{pakID}/status"
            
            .replace("{pakID}", pakID), null, null, this.webappInfo, this.httpMapFunctionConfig
            
            .getTimeoutForGetSec(), this.httpMapFunctionConfig.getRestTemplateFactory());
      HttpMapResponse[] responses = f.execute();
      doc.setSlices(responses);
      
      if (slices.length != responses.length) {
         throw new CasaException("request slices count=" + slices.length + " must be the same as response slices count =" + responses.length);
      }
      
      doc.setNonMasterAppliedSystemUpdate(this.pakSupport.checkAllAppliedSystemUpdateExceptMaster(responses));
      return doc;
   }
   
   /**
    * An IllegalStateException while working out the admin slice yields an empty document instead
    * of an error.
    */
   public OrchestratorStatusDocument retrieveCurrentActivity() {
      try {
         if (this.membershipHelper.isAdminSlice()) {
            
            return retrieveCurrentActivityLocally();
         } 
         
         return retrieveCurrentActivityFromMaster(this.membershipHelper.findAdminSlice());
      
      }
      catch (IllegalStateException e) {
         
         this.queryLog.debug("Could not determine admin slice (might happen when becoming master node): {}", e.toString());
         return new OrchestratorStatusDocument();
      } 
   }
   
   private OrchestratorStatusDocument retrieveCurrentActivityFromMaster(String adminSlice) {
      OrchestratorStatusDocument result = new OrchestratorStatusDocument();
      
      String url = this.webappInfo.formUrl(adminSlice, "/upgrade/cluster/pak/reserved/current_activity");
      
      ResponseEntity<OrchestratorStatusDocument> respEntity = this.restTemplate.getForEntity(url, OrchestratorStatusDocument.class);
      
      result = respEntity.getBody();
      return result;
   }
   
   /**
    * Reads the working flag and a copy of the current action together under the orchestratorData
    * lock, so the two values match. The upgrade orchestrator counts as active when the
    * orchestrator document names a casa webapp PAK or the orchestrator is working; core PAK
    * installation is reported through its own flag.
    */
   public OrchestratorStatusDocument retrieveCurrentActivityLocally() {
      OrchestratorStatusDocument result = new OrchestratorStatusDocument();
      boolean orchestratorWorking = false;
      CurrentPakActivity action = null;
      
      synchronized (this.orchestratorData) {
         orchestratorWorking = this.orchestratorData.isOrchestratorWorking();
         action = this.orchestratorData.getCopyOfCurrentAction();
      } 
      
      if (action.getPakID() != null) {
         
         result.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information"
                  
                  .replace("{pakID}", action.getPakID()))));
         
         result.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status"
                  
                  .replace("{pakID}", action.getPakID()))));
      } 
      result.setCurrentPakActivity(action);
      
      this.queryLog.debug("Casa UpgradeOrchestrator working=" + orchestratorWorking);
      UpgradeOrchestratorDocument doc = this.pakSupport.retrieveUpgradeOrchestratorDocument();
      if (doc.getCasaWebappPakId() != null) {
         this.queryLog.debug("Upgrade orchestrator will resume");
         result.setUpgradeOrchestratorActive(true);
      } 
      if (this.corePakService.isInstallingCorePaks()) {
         result.setCorePakServiceOrchestratorActive(true);
      }
      
      if (orchestratorWorking) {
         result.setUpgradeOrchestratorActive(true);
      }
      
      this.queryLog.debug("OrchestratorStatusDocument=" + result);
      return result;
   }
   
   public String retrieveCurrentPakID() {
      return retrieveCurrentActivity().getCurrentPakActivity().getPakID();
   }
   
   public boolean isInstallationRunning() {
      OrchestratorStatusDocument doc = retrieveCurrentActivity();
      return doc.atLeastOneOrchestratorActive();
   }
   
   /**
    * Reuses a document the caller already holds; null falls back to fetching the current activity.
    */
   public boolean isInstallationRunning(OrchestratorStatusDocument doc) {
      if (null == doc)
         return isInstallationRunning(); 
      return doc.atLeastOneOrchestratorActive();
   }
   
   public boolean isUninstallRunning() {
      return retrieveCurrentActivity().getCurrentPakActivity().isPakUninstallActive();
   }
   
   public boolean isUninstallRunning(OrchestratorStatusDocument doc) {
      if (null == doc)
         return isUninstallRunning(); 
      return doc.getCurrentPakActivity().isPakUninstallActive();
   }
   
   public String retrievePakScriptLogFile(String pakID, String logSpecifier, List<Locale> locales) {
      return this.pakScriptLog.retrieveLogFile(pakID, logSpecifier, locales);
   }
   
   public String retrieveGeneralLogFile(String logID) {
      return this.generalLog.retrieveLogFile(logID);
   }
   
   public Collection<Link> testGeneralLogFile(PakState state) {
      return this.generalLog.formLogLinks(state);
   }
   
   public SinglePak[] findPaksOnMasterSlice() {
      SinglePak[] result;
      if (this.membershipHelper.isAdminSlice()) {
         result = findPaks();
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/slice/pak/reserved/list");
         ResponseEntity<SinglePak[]> respEntity = this.restTemplate.getForEntity(url, SinglePak[].class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   /**
    * Lists <platform dir> and returns each file ending in ".pak" whose name does not start with
    * "reservedTemp_", with its ID taken by dropping the suffix ("MyAdapter-810.pak" gives
    * "MyAdapter-810") and its status, file and information links.
    */
   public SinglePak[] findPaks() {
      List<SinglePak> result = new ArrayList<>();
      for (File file : (new File(this.pakProps.formSuitePlatformDirectoryForMyPlatform()))
         .listFiles()) {
         String candidate = file.getName();
         
         if (!candidate.startsWith("reservedTemp_") && candidate
            .endsWith(".pak")) {
            
            String pakID = candidate.substring(0, candidate.length() - ".pak".length());
            SinglePak pakHandle = new SinglePak().setPakFile(candidate).setPakID(pakID);
            
            List<Link> links = new ArrayList<>();
            links.add(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID))));
            
            links.add(new Link().setRel("pak_file_information").setHref(this.webappInfo.formUrl("/upgrade/slice/pak/{pakID}/file_information"
                  
                  .replace("{pakID}", pakID))));
            
            links.add(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information"
                  
                  .replace("{pakID}", pakID))));
            
            pakHandle.setLinks(links);
            result.add(pakHandle);
         } 
      } 
      return result.<SinglePak>toArray(new SinglePak[result.size()]);
   }
   
   public InstalledPak[] findInstalledPaksOnMasterSlice() {
      InstalledPak[] result;
      if (this.membershipHelper.isAdminSlice()) {
         result = findInstalledPaks();
      } else {
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/slice/pak/reserved/installed");
         ResponseEntity<InstalledPak[]> respEntity = this.restTemplate.getForEntity(url, InstalledPak[].class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   public InstalledPak[] findAllPaksOnMasterSlice() {
      InstalledPak[] result;
      if (this.membershipHelper.isAdminSlice()) {
         result = findAllPaks();
      } else {
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/slice/pak/reserved/all");
         ResponseEntity<InstalledPak[]> respEntity = this.restTemplate.getForEntity(url, InstalledPak[].class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   /**
    * Builds installed PAKs from install-complete history entries, with version, system-update flag
    * and type. An entry is kept only when its completion time is not earlier than the PAK file's
    * last-modified time, so a file replaced after the install drops it. A CasaException skips that
    * PAK. The TreeSet orders by InstalledPakTimeComparator and keeps only one of any entries it
    * ranks equal.
    */
   public InstalledPak[] findInstalledPaks() {
      Set<InstalledPak> installedSet = new TreeSet<>(new InstalledPakTimeComparator());
      for (PakHistory history : this.pakCommand.queryPakHistory()) {
         if (history.isInstallCompleteEntry()) {
            
            String pakID = history.getPak();
            
            InstalledPak installed = new InstalledPak().setInstalledTime(history.getUpdateTime()).setPakID(pakID);
            
            installed.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status".replace("{pakID}", pakID))));
            
            installed.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information"
                  
                  .replace("{pakID}", pakID))));
            
            try {
               String pakFile = this.pakProps.formDistributionPath(installed.getPakID());
               String version = this.pakCommand.findPakID(pakFile).getPakVersion();
               
               installed.setVersion(version);
               File f = new File(pakFile);
               if (installed.getInstalledTime().compareTo(new Date(f.lastModified())) >= 0) {
                  
                  PakManDetail detail = this.pakCommand.queryDetailsOfStagedPak(installed.getPakID());
                  installed.setSystemUpdate(detail.isContainsSystemUpdate());
                  installed.setType(detail.getSystemUpdateType());
                  installedSet.add(installed);
               } 
            } catch (CasaException e) {
               this.queryLog.info("Skipping, while considering pakID {}: {}", installed.getPakID(), e);
            } 
         } 
      } 
      return installedSet.<InstalledPak>toArray(new InstalledPak[installedSet.size()]);
   }
   
   /**
    * Picks one history entry per PAK, walking entries in the reverse of PakHistoryTimeComparator
    * order. A PAK's first entry, if it failed, is chosen and the PAK closed; if it succeeded it is
    * remembered. While remembered, a "cleanup" entry picks the remembered entry and a failed entry
    * picks itself, both closing the PAK. Closed PAKs ignore later entries, and remembered ones
    * left at the end are chosen. Example: e1 exit "0" then e2 action "cleanup" picks e1.
    */
   public InstalledPak[] findAllPaks() {
      Map<String, PakHistory> lastSuccessfulStage = new HashMap<>();
      Set<PakHistory> currentPakSet = new HashSet<>();
      PakHistory[] historyArray = this.pakCommand.queryPakHistory();
      Arrays.sort(historyArray, Collections.reverseOrder(new PakHistoryTimeComparator()));
      for (PakHistory history : historyArray) {
         PakHistory pak = null;
         if (lastSuccessfulStage.containsKey(history.getPak())) {
            pak = lastSuccessfulStage.get(history.getPak());
            if (pak != null) {
               
               if (history.getAction().equals("cleanup")) {
                  
                  currentPakSet.add(pak);
                  lastSuccessfulStage.put(history.getPak(), null);
               }
               else if (!history.getExitCode().equals("0")) {
                  
                  currentPakSet.add(history);
                  lastSuccessfulStage.put(history.getPak(), null);
               } 
            }
         } else if (!history.getExitCode().equals("0")) {
            
            currentPakSet.add(history);
            lastSuccessfulStage.put(history.getPak(), null);
         } else {
            
            lastSuccessfulStage.put(history.getPak(), history);
         } 
      } 
      for (PakHistory currentPak : lastSuccessfulStage.values()) {
         if (currentPak != null) {
            currentPakSet.add(currentPak);
         }
      } 
      Set<InstalledPak> pakSet = new TreeSet<>(new InstalledPakTimeComparator());
      for (PakHistory currentPak : currentPakSet) {
         
         InstalledPak pak = new InstalledPak().setInstalledTime(currentPak.getUpdateTime()).setPakID(currentPak.getPak());
         
         pak.addLink(new Link().setRel("pak_cluster_status").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/status"
                  
                  .replace("{pakID}", currentPak.getPak()))));
         
         pak.addLink(new Link().setRel("pak_information").setHref(this.webappInfo.formUrl("/upgrade/cluster/pak/{pakID}/information"
                  
                  .replace("{pakID}", currentPak.getPak()))));
         pakSet.add(pak);
      } 
      return pakSet.<InstalledPak>toArray(new InstalledPak[pakSet.size()]);
   }
   
   /**
    * Asks targetNode for its installed PAKs and keeps those whose ID maps to pakIDName through
    * PakFunction.pakIDToPakIDName.
    */
   List<InstalledPak> findRelatedPaksOnNode(String targetNode, String pakIDName, List<Locale> locales) {
      if (targetNode == null) {
         throw new IllegalArgumentException("targetNode is null");
      }
      if (pakIDName == null) {
         throw new IllegalArgumentException("pakIDName is null");
      }
      List<InstalledPak> paks = new ArrayList<>();
      
      String url = this.webappInfo.formUrl(targetNode, "/upgrade/slice/pak/reserved/installed");
      ResponseEntity<InstalledPak[]> respEntity = this.restTemplate.getForEntity(url, InstalledPak[].class);
      
      for (InstalledPak installed : respEntity.getBody()) {
         if (PakFunction.pakIDToPakIDName(installed.getPakID()).equals(pakIDName)) {
            paks.add(installed);
         }
      } 
      return paks;
   }
   
   /**
    * Deletes the orchestrator status file for this PAK, then stages it from its distribution file.
    * History records a start event before and a finish event after; if staging throws, only the
    * start event is recorded. The other actions below follow the same start and finish pattern.
    */
   public void stage(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      OrchestratorActionsAudit.instance.deleteUpgradeOrchestratorStatusFile(null, pakID);
      String filePath = this.pakProps.formDistributionPath(pakID);
      this.historyService.logEvent(pakID, OperationName.STAGE, false);
      this.pakCommand.stage(pakID, filePath, locales);
      this.historyService.logEvent(pakID, OperationName.STAGE, true);
   }
   
   public String retrieveEula(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      String result;
      if (this.membershipHelper.isAdminSlice()) {
         
         PakManDetail details = this.pakCommand.queryDetailsOfStagedPak(pakID, locales);
         
         String baseEulaFile = details.getEulaFile();
         File f = this.pakSupport.findLocalizedFile(details.getPakRootDir(), baseEulaFile, locales);
         this.queryLog.debug("Reading EULA from {}", f.getAbsolutePath());
         try {
            InputStreamReader ir = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
            try {
               BufferedReader br = new BufferedReader(ir);
               try {
                  StringBuilder sb = new StringBuilder();
                  String line;
                  while ((line = br.readLine()) != null) {
                     sb.append(line + "\n");
                  }
                  result = sb.toString();
               } catch (Throwable throwable) {
                  
                  try {
                     br.close();
                  } catch (Throwable throwable1) {
                     throwable.addSuppressed(throwable1);
                  } 
                  throw throwable;
               } 
               br.close();
            } catch (Throwable throwable) {
               
               try {
                  ir.close();
               } catch (Throwable throwable1) {
                  throwable.addSuppressed(throwable1);
               } 
               throw throwable;
            } 
            ir.close();
         } catch (IOException e) {
            throw new CasaException("Could not read EULA file " + details.getEulaFile() + " for PAK " + pakID);
         } 
      } else {
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/eula".replace("{pakID}", pakID));
         
         HttpHeaders headers = new HttpHeaders();
         if (locales != null && locales.size() > 0) {
            headers.add("Accept-Language", HttpFunction.localesToAcceptLanguage(locales));
         }
         HttpEntity<byte[]> reqEntity = new HttpEntity((MultiValueMap) headers);
         ResponseEntity<String> respEntity = this.restTemplate.exchange(url, HttpMethod.GET, reqEntity, String.class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   public String retrieveReleaseInfo(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      String result;
      if (this.membershipHelper.isAdminSlice()) {
         
         PakManDetail details = this.pakCommand.queryDetailsOfStagedPak(pakID, locales);
         
         String baseReleaseInfoFile = details.getReleaseInfoFile();
         if (baseReleaseInfoFile != null) {
            
            File f = this.pakSupport.findLocalizedFile(details.getPakRootDir(), baseReleaseInfoFile, locales);
            this.queryLog.warn("Reading release info data from {}", f.getAbsolutePath());
            try {
               InputStreamReader ir = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
               try {
                  BufferedReader br = new BufferedReader(ir);
                  try {
                     StringBuilder sb = new StringBuilder();
                     String line;
                     while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                     }
                     result = sb.toString();
                  } catch (Throwable throwable) {
                     
                     try {
                        br.close();
                     } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                     } 
                     throw throwable;
                  } 
                  br.close();
               } catch (Throwable throwable) {
                  
                  try {
                     ir.close();
                  } catch (Throwable throwable1) {
                     throwable.addSuppressed(throwable1);
                  } 
                  throw throwable;
               } 
               ir.close();
            } catch (IOException e) {
               throw new CasaException("Could not read release_info file " + baseReleaseInfoFile + " for PAK " + pakID);
            } 
         } else {
            
            result = "releaseInfo.release_info_not_available";
         } 
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/releaseinfo".replace("{pakID}", pakID));
         
         HttpHeaders headers = new HttpHeaders();
         if (locales != null && locales.size() > 0) {
            headers.add("Accept-Language", HttpFunction.localesToAcceptLanguage(locales));
         }
         HttpEntity<byte[]> reqEntity = new HttpEntity((MultiValueMap) headers);
         ResponseEntity<String> respEntity = this.restTemplate.exchange(url, HttpMethod.GET, reqEntity, String.class);
         
         result = respEntity.getBody();
      } 
      return result;
   }
   
   public IconRetrieval retrievePakIcon(String pakID, List<Locale> locales) {
      IconRetrieval result = new IconRetrieval();
      
      PakManDetail detail = this.pakCommand.queryDetailsOfStagedPak(pakID, locales);
      
      result.setFilename(detail.getPakIcon());
      
      String path = formPakIconPath(detail);
      File f = new File(path);
      if (!f.exists()) {
         throw new CasaException("PAK icon file does not exist for PAK ID=" + pakID);
      }
      
      byte[] readBuf = new byte[(int)f.length()];
      
      try {
         FileInputStream fis = new FileInputStream(f);
         try {
            fis.read(readBuf);
         } catch (Throwable throwable) {
            
            try {
               fis.close();
            } catch (Throwable throwable1) {
               throwable.addSuppressed(throwable1);
            } 
            throw throwable;
         } 
         fis.close();
      } catch (IOException e) {
         
         this.queryLog.warn("while retrieving pak icon", e);
         throw new CasaException("Could not read icon file for PAK " + pakID, e);
      } 
      
      result.setContents(readBuf);
      return result;
   }
   
   public void preapplyValidate(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      this.historyService.logEvent(pakID, OperationName.PREAPPLY_VALIDATE, false);
      this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.PREAPPLY_VALIDATE, locales);
      this.historyService.logEvent(pakID, OperationName.PREAPPLY_VALIDATE, true);
   }
   
   /**
    * A PAK_MANAGER_ACTION_RUNNING error is swallowed, so an apply that is already running counts
    * as no failure, though no finish event is logged for it.
    */
   public void applySystemUpdate(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      try {
         this.historyService.logEvent(pakID, OperationName.APPLY_SYSTEM_UPDATE, false);
         this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.APPLY_SYSTEM_UPDATE, locales);
         this.historyService.logEvent(pakID, OperationName.APPLY_SYSTEM_UPDATE, true);
      } catch (CasaLocalizableException e) {
         
         if (e.getErrorKey() != ErrorKey.PAK_MANAGER_ACTION_RUNNING) {
            throw e;
         }
      } 
   }
   
   public void applyAdapterPreScript(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER_PRE_SCRIPT, false);
      this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.APPLY_ADAPTER_PRE_SCRIPT, locales, computeSkip(pakID, locales));
      
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER_PRE_SCRIPT, true);
   }
   
   public void applyAdapter(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      // Non-admin slices pass skip=true, so the adapter itself is applied only on the admin.
      boolean skip = !this.membershipHelper.isAdminSlice();
      
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER, false);
      this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.APPLY_ADAPTER, locales, skip);
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER, true);
   }
   
   public void applyAdapterPostScript(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER_POST_SCRIPT, false);
      this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.APPLY_ADAPTER_POST_SCRIPT, locales, computeSkip(pakID, locales));
      
      this.historyService.logEvent(pakID, OperationName.APPLY_ADAPTER_POST_SCRIPT, true);
   }
   
   /**
    * Runs the RC operations on a new thread and returns at once: a system-update PAK uses
    * rcSystemUpdateOperations, any other uses rcAdapterOperations.
    */
   public void installPakOnRC(RemoteCollectorInstallDoc doc, List<Locale> locales) {
      if (doc == null) {
         throw new IllegalArgumentException("doc is null");
      }
      this.actionLog.info("Received request to install PAK on RC: {}", doc.toString());
      List<UpgradeOperation> operations = doc.isContainsSystemUpdate() ? this.rcSystemUpdateOperations : this.rcAdapterOperations;
      (new Thread(SingleNodeOrchestrator.newInstance(doc.getPakID(), this, this.pakProps, operations)))
         .start();
   }
   
   /**
    * Clears the orchestrator status file, then runs the RC staging operations on a new thread.
    */
   public void stagePakOnRC(RemoteCollectorInstallDoc doc, List<Locale> locales) {
      if (doc == null) {
         throw new IllegalArgumentException("doc is null");
      }
      this.actionLog.info("Received request to stage PAK on RC: {}", doc.toString());
      OrchestratorActionsAudit.instance.deleteUpgradeOrchestratorStatusFile(null, doc.getPakID());
      (new Thread(SingleNodeOrchestrator.newInstance(doc.getPakID(), this, this.pakProps, this.rcStageOperations)))
         .start();
   }
   
   /**
    * The admin never skips. A non-admin skips when no staged details exist, or when the PAK has
    * neither a system update nor the run-scripts-on-all-nodes flag; e.g. an adapter-only PAK
    * without that flag is skipped, and setting either flag makes it run.
    */
   private boolean computeSkip(String pakID, List<Locale> locales) {
      boolean skip = false;
      if (!this.membershipHelper.isAdminSlice()) {
         
         PakManDetail details = this.pakCommand.queryDetailsOfStagedPak(pakID, locales);
         if (details == null) {
            this.actionLog.debug("for PakID {}, details is null", pakID);
            skip = true;
         } else {
            this.actionLog.debug("for PakID {}, containsSystemUpdate={}, runScriptsOnAllNodes={}", new Object[] { pakID, Boolean.valueOf(details
                     
                     .isContainsSystemUpdate()), Boolean.valueOf(details.isRunScriptsOnAllNodes()) });
            
            skip = (!details.isContainsSystemUpdate() && !details.isRunScriptsOnAllNodes());
         } 
      } 
      return skip;
   }
   
   public void cleanup(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      this.historyService.logEvent(pakID, OperationName.CLEANUP, false);
      this.pakCommand.simpleAction(pakID, PakCommand.SimpleAction.CLEANUP, locales);
      this.historyService.logEvent(pakID, OperationName.CLEANUP, true);
   }
   
   public void finishStage(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      
      if (this.membershipHelper.isAdminSlice()) {
         this.historyService.logEvent(pakID, "FINISH_STAGE", false);
         finishStageLocal(pakID, locales);
         this.historyService.logEvent(pakID, "FINISH_STAGE", true);
      } else {
         forwardFinishStageToAdmin(pakID);
      } 
   }
   
   /**
    * After cancelling on the admin, the last-installed scan is rerun because the cancelled PAK may
    * have been the recorded one.
    */
   public void cancelStage(String pakID, List<Locale> locales) {
      if (pakID == null) {
         throw new IllegalArgumentException("pakID is null");
      }
      
      if (this.membershipHelper.isAdminSlice()) {
         this.historyService.logEvent(pakID, "CANCEL_STAGE", false);
         cancelStageLocal(pakID, locales);
         retriveLastInstalledPakFromFileSystem();
         this.historyService.logEvent(pakID, "CANCEL_STAGE", true);
      } else {
         forwardCancelStageToAdmin(pakID);
      } 
   }
   
   /**
    * Acts only when the PAK is STAGED, its install FAILED and the failed step is
    * PREAPPLY_VALIDATED; it then asks the admin's private endpoint to run pre-apply validation
    * again. Any other status is left alone.
    */
   private void finishStageLocal(String pakID, List<Locale> locales) {
      Status status = findStatus(pakID, locales);
      if (PakState.STAGED == status.getState() && InstallStatus.FAILED == status
         .getInstallStatus() && PakState.PREAPPLY_VALIDATED == status
         .getFailedDetails().getFailedPakState()) {
         
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/private/upgrade/slice/pak/{pakID}/operation/preapply_validate"
               
               .replace("{pakID}", pakID));
         this.restTemplate.postForLocation(url, null);
      } 
   }
   
   /**
    * Cancels a staged PAK: allowed in STAGED or PREAPPLY_VALIDATED when the install is a
    * candidate, or when it FAILED while STAGED; e.g. PREAPPLY_VALIDATED and FAILED is refused. The
    * PAK is removed from the pak manager, then its distribution file for every suite platform is
    * deleted, with failures only logged.
    */
   private void cancelStageLocal(String pakID, List<Locale> locales) {
      Status status = findStatus(pakID, locales);
      if (status.getState() != PakState.STAGED && status.getState() != PakState.PREAPPLY_VALIDATED) {
         
         throw new CasaException("PAK ID=" + pakID + " is not STAGED/PREAPPLY_VALIDATED, state=" + status.getState());
      }
      
      InstallStatus installStatus = status.getInstallStatus();
      if (!InstallStatus.CANDIDATE.equals(installStatus) && (!InstallStatus.FAILED
         .equals(installStatus) || 
         !PakState.STAGED.equals(status.getState())))
      {
         throw new CasaException("PAK ID=" + pakID + " cancellation failed, status=" + status
               .getInstallStatus() + ", state=" + status
               .getState());
      }
      
      this.pakCommand.removePak(pakID);
      
      String pakFileName = null;
      for (SuitePlatform suitePlatform : SuitePlatform.values()) {
         pakFileName = this.pakProps.formDistributionPath(suitePlatform, pakID);
         try {
            Files.deleteIfExists(Paths.get(pakFileName, new String[0]));
         } catch (IOException e) {
            this.actionLog.warn("could not delete file " + pakFileName);
         } 
      } 
      this.actionLog.debug("Canceled stage for PAK {}", pakID);
   }
   
   private void forwardFinishStageToAdmin(String pakId) {
      String url = this.webappInfo.formUrl(this.membershipHelper
            .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/operation/finish_stage"
            
            .replace("{pakID}", pakId));
      this.restTemplate.postForEntity(url, null, Void.class);
   }
   
   private void forwardCancelStageToAdmin(String pakId) {
      String url = this.webappInfo.formUrl(this.membershipHelper
            .findAdminSlice(), "/upgrade/cluster/pak/{pakID}/operation/cancel_stage"
            
            .replace("{pakID}", pakId));
      this.restTemplate.postForEntity(url, null, Void.class);
   }
   
   public void clobber(String pakID) {
      this.corePakService.purgePakFile(pakID, "true");
   }
   
   public HttpMapResponse[] clobberForCluster(String pakID) {
      return this.corePakService.purgePakFileForCluster(pakID);
   }
   
   void matchPaksWithMaster(MatchRequestDoc doc) {
      if (this.membershipHelper.isAdminSlice()) {
         this.pakSupport.requestInstallPaksForSlices(doc.getNodes());
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper
               .findAdminSlice(), "/upgrade/slice/pak/reserved/operation/match_with_master");
         this.restTemplate.postForEntity(url, doc, MatchRequestDoc.class);
      } 
   }
   
   void informCasaWebappInstall(CasaWebappInstall doc) {
      if (this.membershipHelper.isAdminSlice()) {
         this.pakSupport.rememberCasaWebappInstallOnMaster(doc.getPakID());
      }
   }
   
   /**
    * Queues an orchestrator run for pakID on the given slices. An empty set does nothing. Any
    * stale casa PAK status for this ID is removed from the orchestrator document, which is saved
    * only when something was removed. The UpgradeOrchestrator is started on the executor only when
    * none is working; otherwise the queued request waits for the running one.
    */
   void tellOrchestratorToWork(String pakID, Set<String> slices) {
      if (slices.size() == 0) {
         this.actionLog.debug("no slices specified, so return");
         
         return;
      } 
      UpgradeOrchestratorDocument doc = this.pakSupport.retrieveUpgradeOrchestratorDocument();
      if (doc.removeCasaPakStatus(pakID) != null) {
         this.pakSupport.updateUpgradeOrchestratorDocument(doc);
      }
      this.orchestratorData.addWork(new OrchestratorWorkRequest(pakID, slices));
      
      if (!this.orchestratorData.isOrchestratorWorking()) {
         try {
            this.actionLog.info("starting executor for the orchestrator");
            this.executor.execute(new UpgradeOrchestrator(this, this.pakProps, this.membershipHelper, this.orchestratorData, this.operations, null));
         
         }
         catch (RejectedExecutionException e) {
            
            throw new CasaException("Exceeded work thread limit, pool size=" + executorThreadPoolSize);
         } 
      }
   }
   
   String formMasterUrl(String relativePath) {
      return this.webappInfo.formUrl(this.membershipHelper
            
            .findAdminSlice(), relativePath);
   }
   
   /**
    * Joins the PAK root directory and the icon name from the staged details, e.g.
    * "<root>/icon.png".
    */
   String formPakIconPath(PakManDetail detail) {
      return detail.getPakRootDir() + File.separator + detail.getPakIcon();
   }
   
   /**
    * Creates the per-PAK orchestrator status when absent, sets the failed flag and stores it back;
    * updateClusterAction follows the same pattern for the action.
    */
   public void updateClusterActionFailed(String pakID, boolean clusterActionFailed) {
      PakOrchestratorStatus status = this.orchestratorData.getOrchestratorStatus(pakID);
      if (status == null) {
         status = new PakOrchestratorStatus();
      }
      status.setClusterActionFailed(clusterActionFailed);
      this.orchestratorData.putOrchestratorStatus(pakID, status);
   }
   
   public void updateClusterAction(String pakID, PakClusterAction action) {
      PakOrchestratorStatus status = this.orchestratorData.getOrchestratorStatus(pakID);
      if (status == null) {
         status = new PakOrchestratorStatus();
      }
      status.setClusterAction(action);
      this.orchestratorData.putOrchestratorStatus(pakID, status);
   }
   
   /**
    * Checks the latest installed PAKs against a client platform. A PAK matches when its manifest
    * lists that platform or a distribution file for that platform exists; any other is added to
    * the incompatible list and the result marked incompatible. With no installed PAKs the result
    * stays compatible. Missing staged details throw.
    */
   PlatformCompatibilityDoc checkPakCompatibility(SuitePlatform clientPlatform) {
      PlatformCompatibilityDoc result = new PlatformCompatibilityDoc().setClientSuitePlatform(clientPlatform).setAdminSuitePlatform(this.buildInfoService.findPlatform()).setCompatible(true);
      
      for (InstalledPak pak : this.pakSupport.findLatestInstalledPaks()) {
         
         String pakID = pak.getPakID();
         this.actionLog.debug("checking compatibility for pakID={}, clientPlatform={}", pakID, clientPlatform);
         
         PakManDetail detail = this.pakCommand.queryDetailsOfStagedPak(pakID);
         
         if (detail == null) {
            throw new CasaException("PAK " + pakID + " in an inconsistent state: PAK details are not available");
         }
         
         boolean match = false;
         for (String platform : detail.getPlatforms()) {
            
            SuitePlatform pakPlatform = SuitePlatform.valueOfPakManager(platform);
            if (pakPlatform == clientPlatform) {
               match = true;
            }
         } 
         if (!match) {
            
            File f = new File(this.pakProps.formDistributionPath(clientPlatform, pakID));
            
            match = f.exists();
            this.actionLog.debug("Check on PAK file based on client platform {}, match={}", f.getAbsolutePath(), Boolean.valueOf(match));
         } 
         
         if (!match) {
            
            this.actionLog.debug("PAK 'platform' of {} not compatible for pakID={}, clientPlatform={}", new Object[] { detail.getPlatforms(), pakID, clientPlatform });
            
            result.setCompatible(false);
            result.addIncompatiblePak(pakID);
         } 
      } 
      return result;
   }
   
   /**
    * The admin returns its distribution file for the platform, or null when none exists. Other
    * slices stream the file from the admin's private endpoint into a new temp file in tempDataPath
    * named with the PAK ID prefix, using largeFileRestTemplate. The temp file is deleted when the
    * download fails and returned to the caller when it succeeds.
    */
   public File downloadPakFile(final String pakID, SuitePlatform platform) throws IOException {
      if (this.membershipHelper.isAdminSlice()) {
         
         File f = new File(this.pakProps.formDistributionPath(platform, pakID));
         this.actionLog.debug("Getting pak file {}", f.getAbsolutePath());
         if (f.exists()) {
            return f;
         }
         
         this.actionLog.debug("No file found for platform {} and pak ID {}", platform.getPakManagerPlatformName(), pakID);
         return null;
      } 
      
      this.actionLog.debug("Forwarding request for pak ID {} to master node", pakID);
      
      String url = this.webappInfo.formUrl(this.membershipHelper
            .findAdminSlice(), "/private/upgrade/slice/pak/{pakID}/{platform}/file"
            
            .replace("{pakID}", pakID).replace("{platform}", platform
               .getPakManagerPlatformName()));
      
      RequestCallback requestCallback = new RequestCallback() {
            public void doWithRequest(ClientHttpRequest request) throws IOException {
               request.getHeaders().setAccept(Arrays.asList(new MediaType[] { MediaType.APPLICATION_OCTET_STREAM }));
               
               PakService.this.actionLog.debug("Downloading file: " + request.getURI());
            }
         };
      
      File tempFile = Files.createTempFile((new File(this.tempDataPath)).toPath(), pakID, null, new java.nio.file.attribute.FileAttribute[0]).toFile();
      FileOutputStream fos = new FileOutputStream(tempFile);
      boolean downloaded = false;
      try {
         ResponseExtractor<Object> responseExtractor = new ResponseExtractor<Object>()
               {
                  public Object extractData(ClientHttpResponse clientHttpResponse) throws IOException {
                     
                     PakService.this.actionLog.debug("Downloading pak data...");
                     InputStream is = clientHttpResponse.getBody();
                     IOUtils.copy(is, fos);
                     PakService.this.actionLog.debug("Pak data download complete");
                     return null;
                  }
               };
         
         this.largeFileRestTemplate.execute(url, HttpMethod.GET, requestCallback, responseExtractor);
         fos.close();
         downloaded = true;
      } finally {
         if (fos != null) {
            fos.close();
         }
         if (!downloaded) {
            tempFile.delete();
         }
      } 
      
      return tempFile;
   }
   
   /**
    * Runs the post-upgrade check script with --json and parses its output into the response. A
    * RuntimeException is only logged, leaving the default response; the node is then set to this
    * slice's connect address either way.
    */
   public SlicePostUpgradeCheckResponse runSlicePostUpgradeCheck() {
      this.actionLog.info("Running slice post upgrade check");
      SlicePostUpgradeCheckResponse response = new SlicePostUpgradeCheckResponse();
      GeneralCommand pythonCommand = this.generalCommandFactory.createPythonCommand(this.postUpgradeCheckScriptPath);
      
      pythonCommand.addArgument("--json");
      try {
         String output = pythonCommand.execute();
         this.actionLog.debug("Post upgrade check output: {}", output);
         response = SlicePostUpgradeCheckResponse.valueOf(output);
      } catch (RuntimeException e) {
         
         this.actionLog.error("Failed while running post upgrade check exception=" + e.getMessage());
      } 
      Slice slice = this.casaClusterManager.getLocalSlice();
      String destIp = this.membershipHelper.getConnectAddress(slice);
      response.setNode(destIp);
      return response;
   }
   
   public PakManDetail getPakDetails(String pakID) {
      PakManDetail pakManDetail = null;
      if (pakID != null) {
         pakManDetail = this.pakCommand.queryDetailsOfStagedPak(pakID);
      }
      return pakManDetail;
   }
   
   /**
    * Joins the file's lines with no separator, so "a" and "b" on two lines give "ab"; a null
    * location gives null.
    */
   public String getContentsOfFile(String fileLocation) throws Exception {
      return getContentsOfFile(fileLocation, false);
   }
   
   /**
    * When addNewLineAtEndOfEveryLine is true each line is followed by "\n", preserving the line
    * layout for the cluster snapshot files.
    */
   private String getContentsOfFile(String fileLocation, boolean addNewLineAtEndOfEveryLine) throws Exception {
      String contentsOfFile = null;
      if (fileLocation != null) {
         
         BufferedReader reader = new BufferedReader(new FileReader(fileLocation));
         StringBuffer response = new StringBuffer();
         try {
            String currentLine = null;
            while ((currentLine = reader.readLine()) != null) {
               if (addNewLineAtEndOfEveryLine) {
                  response.append(currentLine).append("\n");
                  
                  continue;
               } 
               response.append(currentLine);
            } 
         } finally {
            reader.close();
         } 
         contentsOfFile = response.toString();
      } 
      return contentsOfFile;
   }
   
   /**
    * Returns the file with its line breaks kept, a not-found message when it is missing, or an
    * exception message when reading fails.
    */
   private String getClusterInfoFromFile(String clusterInfoFileLocation) {
      String clusterInfo = null;
      
      File clusterInfoFile = new File(clusterInfoFileLocation);
      if (clusterInfoFile.exists()) {
         try {
            clusterInfo = getContentsOfFile(clusterInfoFileLocation, true);
         } catch (Exception e) {
            clusterInfo = "exception while generating the cluster info, reason is " + e.getMessage();
            this.queryLog.error(clusterInfo, e);
         } 
      } else {
         clusterInfo = "cluster info not found for pak";
      } 
      return clusterInfo;
   }
   
   /**
    * The admin reads <pak repo>/<pakID>_cluster_information_before_start_install.txt, written when
    * install starts; other slices ask the admin.
    */
   public String getClusterInformationBeforePakInstall(String pakID) {
      String clusterInfo = null;
      if (this.membershipHelper.isAdminSlice()) {
         
         String clusterInfoFileLocation = getPakRepoLocation() + File.separator + pakID + "_cluster_information_before_start_install.txt";
         
         clusterInfo = getClusterInfoFromFile(clusterInfoFileLocation);
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper.findAdminSlice(), "/upgrade/cluster/pak/{pakID}/cluster_information_before_install"
               
               .replace("{pakID}", pakID));
         
         HttpEntity<byte[]> reqEntity = new HttpEntity<>((MultiValueMap) new HttpHeaders());
         ResponseEntity<String> respEntity = this.restTemplate.exchange(url, HttpMethod.GET, reqEntity, String.class);
         
         clusterInfo = respEntity.getBody();
      } 
      return clusterInfo;
   }
   
   /**
    * The admin reads <pak repo>/<pakID>_cluster_information_after_bring_offline_operation.txt;
    * other slices ask the admin.
    */
   public String getClusterInformationAfterBringOfflineOperation(String pakID) {
      String clusterInfo = null;
      if (this.membershipHelper.isAdminSlice()) {
         
         String clusterInfoFileLocation = getPakRepoLocation() + File.separator + pakID + "_cluster_information_after_bring_offline_operation.txt";
         
         clusterInfo = getClusterInfoFromFile(clusterInfoFileLocation);
      } else {
         
         String url = this.webappInfo.formUrl(this.membershipHelper.findAdminSlice(), "/upgrade/cluster/pak/{pakID}/cluster_information_after_bring_offline"
               
               .replace("{pakID}", pakID));
         
         HttpEntity<byte[]> reqEntity = new HttpEntity<>((MultiValueMap) new HttpHeaders());
         ResponseEntity<String> respEntity = this.restTemplate.exchange(url, HttpMethod.GET, reqEntity, String.class);
         
         clusterInfo = respEntity.getBody();
      } 
      return clusterInfo;
   }
   
   /**
    * Reads the "actions" array of the apply status file and returns the action_name with the
    * largest start_time, skipping entries whose start_time is JSON null; on equal times the
    * earlier entry is kept. Example: start times 100, 250 and null pick the action at 250. On a
    * parse error the name found before the error, or null, is returned.
    */
   String getCurrentRunningTask(String applySystemUpdateStatusFile) {
      long mostRecentTimeStamp = 0L;
      String actionInProgressFriendlyName = null;
      String actionInProgress = null;
      
      try {
         JSONObject jsonObject = new JSONObject(getContentsOfFile(applySystemUpdateStatusFile));
         
         JSONArray actions = jsonObject.getJSONArray("actions");
         
         long startTimeOfAction = 0L;
         String actionName = null;
         String actionFriendlyName = null;
         for (int i = 0; i < actions.length(); i++) {
            JSONObject actionObject = actions.getJSONObject(i);
            
            if (!actionObject.get("start_time").toString().equals("null")) {
               startTimeOfAction = actionObject.getLong("start_time");
               actionFriendlyName = actionObject.getString("friendly_name");
               actionName = actionObject.getString("action_name");
               if (startTimeOfAction > mostRecentTimeStamp) {
                  mostRecentTimeStamp = startTimeOfAction;
                  actionInProgress = actionName;
                  actionInProgressFriendlyName = actionFriendlyName;
               } 
            } 
         } 
         
      } catch (Exception e) {
         actionInProgressFriendlyName = null;
      } 
      
      this.queryLog.warn("action currently performed, applySystemUpdateStatusFile=" + applySystemUpdateStatusFile + " ,actionInProgressFriendlyName=" + actionInProgressFriendlyName + " ," + "actionInProgress=" + actionInProgress + " ,startTimeOfAction=" + mostRecentTimeStamp);
      
      return actionInProgress;
   }
   
   /**
    * Collects post-upgrade check results from every member; the cluster result is true only when
    * every slice reports success, and true for an empty list.
    */
   public ClusterPostUpgradeCheckResponse runClusterPostUpgradeCheck() {
      this.actionLog.info("Running cluster post upgrade check");
      ClusterPostUpgradeCheckResponse response = new ClusterPostUpgradeCheckResponse();
      Collection<String> targetSlices = this.casaClusterManager.getClusterMembers();
      String[] slices = targetSlices.<String>toArray(new String[targetSlices.size()]);
      
      response
         .setSlicePostUpgradeCheckResponses(this.pakSupport.returnSlicePostUpgradeChecksList(slices, slicePostUpgradeRequestTimeoutSeconds));
      
      this.actionLog.debug("Checking upgrade result");
      Boolean upgradeSucceeded = Boolean.valueOf(true);
      for (SlicePostUpgradeCheckResponse sliceRepsonse : response.getSlicePostUpgradeCheckResponses()) {
         if (!sliceRepsonse.getUpgradeCheckResult()) {
            this.actionLog.debug("upgrade failed on node: {}", sliceRepsonse.getNode());
            upgradeSucceeded = Boolean.valueOf(false);
            
            continue;
         } 
         this.actionLog.debug("upgrade was successful on node: {}", sliceRepsonse.getNode());
      } 
      
      response.setUpgradeCheckResult(upgradeSucceeded.booleanValue());
      this.actionLog.info("Cluster post upgrade check result: {}", upgradeSucceeded);
      return response;
   }
   
   /**
    * Creates the marker file at waitForSolutionUpgradePath when b is true and deletes it when
    * false; with no path configured nothing happens, and a failed creation is only logged.
    */
   public void distributeUpgradeFile(Boolean b) {
      if (null == this.waitForSolutionUpgradePath) {
         return;
      }
      this.actionLog.info("Distributing {} : {}", this.waitForSolutionUpgradePath, b);
      
      File f = new File(this.waitForSolutionUpgradePath);
      if (b.booleanValue()) {
         if (!f.exists()) {
            try {
               this.actionLog.info("Creating file {}", this.waitForSolutionUpgradePath);
               
               f.createNewFile();
            } catch (IOException ex) {
               this.actionLog.error("Creation of the file " + this.waitForSolutionUpgradePath + " failed.");
            } 
         }
      } else {
         
         this.actionLog.info("Removing file {}", this.waitForSolutionUpgradePath);
         f.delete();
      } 
   }
   
   /**
    * Clears lastPakInstalled, then on a new thread walks findAllPaks from the end and records the
    * first PAK whose state is not NOT_DISTRIBUTED. Any exception is swallowed, leaving the value
    * null.
    */
   private void retriveLastInstalledPakFromFileSystem() {
      (new Thread(new Runnable() {
            public void run() {
               PakService.this.lastPakInstalled.setLastInstalledPak(null);
               InstalledPak latestValidPak = null;
               try {
                  PakService.this.actionLog.info("going to get the latest installed from the file system ");
                  
                  InstalledPak[] allPaks = PakService.this.findAllPaks();
                  for (int i = allPaks.length - 1; i >= 0; i--) {
                     
                     InstalledPak pak = allPaks[i];
                     String pakId = pak.getPakID();
                     Status status = PakService.this.findStatus(pakId, null);
                     if (!status.getState().equals(PakState.NOT_DISTRIBUTED)) {
                        
                        latestValidPak = pak;
                        
                        PakService.this.lastPakInstalled.setLastInstalledPak(latestValidPak);
                        PakService.this.actionLog.info("set the pakID {} as the last installed pak ", latestValidPak.getPakID());
                        
                        return;
                     } 
                  } 
               } catch (Exception exception) {}
            }
         })).start();
   }
   
   private String[] getAllSlicesAsArray() {
      if (null != this.casaClusterManager) {
         Set<String> targetSlices = this.casaClusterManager.getClusterMembers();
         
         return targetSlices.<String>toArray(new String[targetSlices.size()]);
      } 
      return null;
   }
   
   /**
    * Sends a PUT for the cleanup upgrade file endpoint to every member; the replies are not
    * examined.
    */
   void distributeRemoveFile() {
      this.actionLog.info("Distribute Remove File");
      
      String[] slices = getAllSlicesAsArray();
      if (null == slices) {
         this.actionLog.info("The getAllSlicesAsArray returns null");
         
         return;
      } 
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.PUT, "/upgrade/cluster/cleanup/upgrade/file", MediaType.APPLICATION_JSON, null, this.webappInfo, -1L, this.httpMapFunctionConfig
            
            .getRestTemplateFactory());
      
      f.execute();
      this.actionLog.info("Distribute Remove File Done");
   }
   
   PakSupport getPakSupport() {
      return this.pakSupport;
   }
   
   @Required
   public PakService setPakSupport(PakSupport pakSupport) {
      this.pakSupport = pakSupport;
      return this;
   }
   
   PakCommand getPakCommand() {
      return this.pakCommand;
   }
   
   @Required
   public PakService setPakCommand(PakCommand pakCommand) {
      this.pakCommand = pakCommand;
      return this;
   }
   
   PakContext getPakContext() {
      return this.pakContext;
   }
   
   @Required
   public PakService setPakContext(PakContext pakContext) {
      this.pakContext = pakContext;
      return this;
   }
   
   public PakVersionChecker getPakVersionChecker() {
      return this.pakVersionChecker;
   }
   
   @Required
   public PakService setPakVersionChecker(PakVersionChecker versionChecker) {
      this.pakVersionChecker = versionChecker;
      return this;
   }
   
   CorePakService getCorePakService() {
      return this.corePakService;
   }
   
   @Required
   public PakService setCorePakService(CorePakService corePakService) {
      this.corePakService = corePakService;
      return this;
   }
   
   public OperationCheckerService getOperationCheckerService() {
      return this.operationCheckerService;
   }
   
   @Required
   public PakService setOperationCheckerService(OperationCheckerService operationCheckerService) {
      this.operationCheckerService = operationCheckerService;
      return this;
   }
   
   PakProps getPakProps() {
      return this.pakProps;
   }
   
   @Required
   public PakService setPakProps(PakProps pakProps) {
      this.pakProps = pakProps;
      return this;
   }
   
   OrchestratorData getOrchestratorData() {
      return this.orchestratorData;
   }
   
   WebappInfo getWebappInfo() {
      return this.webappInfo;
   }
   
   @Required
   public PakService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }
   
   CasaClusterManager getCasaClusterManager() {
      return this.casaClusterManager;
   }
   
   @Required
   public PakService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }
   
   MembershipHelper getMembershipHelper() {
      return this.membershipHelper;
   }
   
   @Required
   public PakService setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }
   
   HttpMapFunctionConfig getHttpMapFunctionConfig() {
      return this.httpMapFunctionConfig;
   }
   
   @Required
   public PakService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
      return this;
   }
   
   RestTemplate getRestTemplate() {
      return this.restTemplate;
   }
   
   @Required
   public PakService setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
      return this;
   }
   
   public RestTemplate getLargeFileRestTemplate() {
      return this.largeFileRestTemplate;
   }
   
   @Required
   public PakService setLargeFileRestTemplate(RestTemplate largeFileRestTemplate) {
      this.largeFileRestTemplate = largeFileRestTemplate;
      return this;
   }
   
   public DocumentDAO getDocumentDAO() {
      return this.documentDAO;
   }
   
   @Required
   public PakService setDocumentDAO(DocumentDAO documentDAO) {
      this.documentDAO = documentDAO;
      return this;
   }
   
   public RoleService getRoleService() {
      return this.roleService;
   }
   
   @Required
   public PakService setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }
   
   public BuildInfoService getBuildInfoService() {
      return this.buildInfoService;
   }
   
   @Required
   public PakService setBuildInfoService(BuildInfoService buildInfoService) {
      this.buildInfoService = buildInfoService;
      return this;
   }
   
   public PakScriptLog getPakScriptLog() {
      return this.pakScriptLog;
   }
   
   @Required
   public PakService setPakScriptLog(PakScriptLog pakScriptLog) {
      this.pakScriptLog = pakScriptLog;
      return this;
   }
   
   public HistoryService getHistoryService() {
      return this.historyService;
   }
   
   @Required
   public PakService setHistoryService(HistoryService historyService) {
      this.historyService = historyService;
      return this;
   }
   
   public GeneralLog getGeneralLog() {
      return this.generalLog;
   }
   
   @Required
   public PakService setGeneralLog(GeneralLog generalLog) {
      this.generalLog = generalLog;
      return this;
   }
   
   public List<UpgradeOperation> getOperations() {
      return this.operations;
   }
   
   /**
    * Unlike the other list setters this one rejects null, because the orchestrator is handed this
    * list.
    */
   @Required
   public PakService setOperations(List<UpgradeOperation> operations) {
      if (operations == null) {
         throw new IllegalArgumentException("operations is null");
      }
      this.operations = operations;
      return this;
   }
   
   public List<UpgradeOperation> getRcSystemUpdateOperations() {
      return this.rcSystemUpdateOperations;
   }
   
   @Required
   public PakService setRcSystemUpdateOperations(List<UpgradeOperation> rcSystemUpdateOperations) {
      this.rcSystemUpdateOperations = rcSystemUpdateOperations;
      return this;
   }
   
   public List<UpgradeOperation> getRcAdapterOperations() {
      return this.rcAdapterOperations;
   }
   
   @Required
   public PakService setRcAdapterOperations(List<UpgradeOperation> rcAdapterOperations) {
      this.rcAdapterOperations = rcAdapterOperations;
      return this;
   }
   
   @Required
   public void setRcStageOperations(List<UpgradeOperation> rcStageOperations) {
      this.rcStageOperations = rcStageOperations;
   }
   
   public int getSliceRetrySeconds() {
      return this.sliceRetrySeconds;
   }
   
   public PakService setSliceRetrySeconds(int seconds) {
      this.sliceRetrySeconds = seconds;
      return this;
   }
   
   public String getTempDataPath() {
      return this.tempDataPath;
   }
   
   @Required
   public void setTempDataPath(String tempDataPath) {
      this.tempDataPath = tempDataPath;
   }
   
   public GeneralCommandFactory getGeneralCommandFactory() {
      return this.generalCommandFactory;
   }
   
   @Required
   public PakService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
      return this;
   }
   
   public String getPostUpgradeCheckScriptPath() {
      return this.postUpgradeCheckScriptPath;
   }
   
   @Required
   public PakService setPostUpgradeCheckScriptPath(String postUpgradeCheckScriptPath) {
      this.postUpgradeCheckScriptPath = postUpgradeCheckScriptPath;
      return this;
   }
   
   public String getServerName() {
      return this.webappInfo.getServerName();
   }
   
   @Required
   public void setPakInfoCache(PakInfoCache pakInfoCache) {
      this.pakInfoCache = pakInfoCache;
   }
   
   public String getWaitForSolutionUpgradePath() {
      return this.waitForSolutionUpgradePath;
   }
   
   public void setWaitForSolutionUpgradePath(String waitForSolutionUpgradePath) {
      this.waitForSolutionUpgradePath = waitForSolutionUpgradePath;
   }
   
   /**
    * Uploads a multipart file with locales from the request. The reply is 202 ACCEPTED when no
    * suite platform is missing and 200 OK otherwise. Localized errors are rethrown unchanged and
    * any other exception is wrapped in CasaException.
    */
   public ResponseEntity<UploadResponse> uploadToMaster(final MultipartFile fileContents, HandlingAdvice advice, Boolean forceContentUpdate, HttpServletRequest request) {
      this.actionLog.trace("POST for operation/upload");
      try {
         UploadResponse result = upload(fileContents.getInputStream(), fileContents.getOriginalFilename(), advice, forceContentUpdate
               .booleanValue(), HttpFunction.formLocales(request));
         
         HttpStatus statusCode = (result.getMissingSuitePlatforms().size() == 0) ? HttpStatus.ACCEPTED : HttpStatus.OK;
         return new ResponseEntity(result, statusCode);
      } catch (CasaLocalizableException ex) {
         this.actionLog.error("", (Throwable)ex);
         throw ex;
      } catch (IOException ex) {
         this.actionLog.error("", ex);
         throw new CasaException(ex);
      } catch (Exception ex) {
         this.actionLog.error("", ex);
         throw new CasaException(ex);
      } 
   }
   
   /**
    * A null InstallDoc means forceContentUpdate false; force is unboxed and passed to install.
    */
   public Link[] installPak(String pakID, Boolean force, InstallDoc installDoc) {
      this.actionLog.trace("POST for operation/install");
      
      boolean forceContentUpdate = false;
      if (installDoc != null) {
         forceContentUpdate = installDoc.isForceContentUpdate();
      }
      return install(pakID, force.booleanValue(), forceContentUpdate);
   }
   
   /**
    * Uploads through uploadToMaster, then posts the install to the admin on a new thread and
    * returns the upload links at once; errors from that install request stay on the background
    * thread.
    */
   public Link[] silentInstall(MultipartFile fileContents, HandlingAdvice advice, Boolean forceContentUpdate, HttpServletRequest request) {
      ResponseEntity<UploadResponse> response = uploadToMaster(fileContents, advice, forceContentUpdate, request);
      UploadResponse pi = null;
      if (null != response) {
         pi = response.getBody();
      }
      if (null == pi) {
         this.actionLog.info("respEntity = {}, PakInformation = {}", response, pi);
         throw new CasaException("Uploading of file " + fileContents.toString() + " failed.");
      } 
      final String pakId = pi.getPakID();
      
      (new Thread(new Runnable() {
            public void run() {
               String url = PakService.this.webappInfo.formUrl(PakService.this
                     
                     .membershipHelper.findAdminSlice(), "/upgrade/cluster/pak/{pakID}/operation/install"
                     
                     .replace("{pakID}", pakId));
               HttpHeaders headers = new HttpHeaders();
               headers.setContentType(MediaType.APPLICATION_JSON);
               headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
               
               InstallDoc doc = new InstallDoc();
               doc.setForceContentUpdate(forceContentUpdate.booleanValue());
               PakService.this.restTemplate.postForEntity(url, new HttpEntity<>(doc, (MultiValueMap) headers), String.class);
            }
         })).start();
      
      return pi.getLinks();
   }
   
   public PakService setStatusService(StatusService StatusService) {
      this.statusService = StatusService;
      return this;
   }
   
   public StatusService getStatusService() {
      return this.statusService;
   }
   
   public void setPaksIgnorePath(String paksIgnorePath) {
      this.paksIgnorePath = paksIgnorePath;
   }
   
   public String getPaksIgnorePath() {
      return this.paksIgnorePath;
   }
   
   public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
      this.failureRecoveryUtility = failureRecoveryUtility;
   }
   
   public FailureRecoveryUtility getFailureRecoveryUtility() {
      return this.failureRecoveryUtility;
   }
   
   public SuiteApiInternalService getSuiteApiInternalService() {
      return this.suiteApiInternalService;
   }
   
   public PakService setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
      return this;
   }
   
   public SuiteApiService getSuiteApiService() {
      return this.suiteApiService;
   }
   
   public PakService setSuiteApiService(SuiteApiService suiteApiService) {
      this.suiteApiService = suiteApiService;
      return this;
   }
}
