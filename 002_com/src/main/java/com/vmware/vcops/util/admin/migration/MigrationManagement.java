/*
 * Drives a data-import flow through an internal REST service on localhost. Each public method
 * builds form or query parameters, sends them with HTTPSRequester and turns the JSON reply into a
 * ResultUIBase-family result. That result starts as FAILED and becomes succeeded only once the
 * reply parses and reports SUCCESS. Source and target queries fill MigrationResourceDTO objects,
 * and calculateResources turns their counts into a cluster sizing through
 * ClusterCapacityCalculator, calling getMigrationTargetInfo again when node, CPU or memory figures
 * are absent. getResourcesSummary compares two such sizings to set warning and exceeds flags.
 * Error replies carry a msgs array of message keys with JSON-encoded argument lists, which become
 * pre-localized error messages.
 */
package com.vmware.vcops.util.admin.migration;

import com.vmware.vcops.platform.utils.ClusterCapacityCalculator;
import com.vmware.vcops.platform.utils.ClusterCapacityCalculator.ClusterNodeSizeEnum;
import com.vmware.vcops.platform.utils.ClusterCapacityCalculator.Consumption;
import com.vmware.vcops.platform.utils.ClusterCapacityCalculator.Required;
import com.vmware.vcops.service.platform.ServiceUtils;
import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.admin.HTTPSRequester.HTTPSResponse;
import com.vmware.vcops.util.admin.cluster.ClusterManagement;
import com.vmware.vcops.util.admin.cluster.HAStateDTO;
import com.vmware.vcops.util.admin.cluster.SSLInfoDTO;
import com.vmware.vcops.util.admin.migration.MigrationAdapterKindDTO.AdapterKindStatus;
import com.vmware.vcops.util.admin.migration.MigrationResourceDTO.MigrationRequirementDTO;
import com.vmware.vcops.util.admin.migration.MigrationResourceDTO.ResponseStatusEnum;
import com.vmware.vcops.util.admin.migration.MigrationResourceDTO.ResultStateEnum;
import com.vmware.vcops.util.admin.migration.MigrationSourceParam.ImportSourceParam;
import com.vmware.vcops.util.admin.migration.MigrationStatusDTO.MigrationHistory;
import com.vmware.vcops.util.admin.migration.MigrationStatusDTO.MigrationStatusEnum;
import com.vmware.vcops.util.admin.migration.MigrationStatusDTO.MigrationTaskEnum;
import com.vmware.vcops.util.admin.migration.MigrationStatusDTO.MigrationTaskProgress;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;
import com.vmware.vcops.util.result.ResultUIDtoList;
import com.vmware.vcops.util.result.ResultUIDtoSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the only fields are static final constants and the logger, so calls
 * share no mutable state and can run in any order.
 */
public class MigrationManagement extends BaseManagement {
   private static final Logger logger = Logger.getLogger(MigrationManagement.class);

   private static final int PORT = 443;
   /**
    * Base URL for the migration endpoints; the suffix constants below are appended to it, for
    * example MAIN_URL + "logs" for the log download.
    */
   private static final String MAIN_URL = "https://localhost:" + REST_PORT + "/suite-api/internal/migration/";

   /**
    * Both source calls post to this same endpoint and differ only in the form fields they send,
    * chiefly the acceptCertificate value.
    */
   private static final String MIGRATION_SOURCE_INFO = "getSourceSystemInfo";
   private static final String MIGRATION_TARGET_INFO = "getTargetSystemInfo";
   private static final String MIGRATION_START_ALL = "startAll";
   private static final String MIGRATION_STOP_ALL = "stopAll";
   /**
    * Used by getMigrationOverallStatus; the reply is read by parseStatusResponseMsg.
    */
   private static final String MIGRATION_ALL_STATUS = "overAllStatus";
   private static final String MIGRATION_LOGS = "logs";
   /**
    * A full URL rather than a suffix: it lies outside the migration path and is read with a GET in
    * getRequiredAdapterKinds.
    */
   private static final String REST_GET_ADAPTER_KINDS = "https://localhost:" + REST_PORT + "/suite-api/api/adapterkinds";

   /**
    * Literal form-field and query keys shared by the current calls and the deprecated ones, so a
    * change here changes what every request sends.
    */
   public static final String PARAM_IP = "ip";
   public static final String PARAM_58_USER = "user58";
   public static final String PARAM_58_PWD = "pwd58";

   // Deprecated APIs:

   private static final String MIGRATION_INSTALL = "install";
   private static final String MIGRATION_INSTALL2 = "install2";
   private static final String MIGRATION_START = "start";
   private static final String MIGRATION_CLEANUP = "cleanup";
   private static final String MIGRATION_STATUS = "status";

   ////////////////////////// New APIs ///////////////////////////

   public static ResultUIDtoList<SSLInfoDTO> getMigrationSourceSSLCertificate(ImportSourceParam importSourceParam) {
      // Reads the certificate chain of the source system, sending acceptCertificate=false where
      // getMigrationSourceInfo sends true. The result starts FAILED, so an early return, a non-200
      // reply or a parse failure all reach the caller as failure.
      ResultUIDtoList<SSLInfoDTO> result = new ResultUIDtoList<SSLInfoDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      // IP, user name and password are all required here, while getMigrationSourceInfo accepts a
      // missing password. Any null returns the empty FAILED list without sending a request.
      if (importSourceParam == null || importSourceParam.getSliceIpAddress() == null ||
         importSourceParam.getUserName5x() == null || importSourceParam.getPassword5x() == null) {
        // invalid input response. return with empty result
        return result;
      }
      // Each value passes through ServiceUtils.urlEncode before being joined into the form body
      // under the PARAM_ keys, for example
      // "ip=<ip>&user58=<user>&pwd58=<pwd>&acceptCertificate=false".
      String postData = String.format("%s=%s&%s=%s&%s=%s&acceptCertificate=false",
            PARAM_IP, ServiceUtils.urlEncode(importSourceParam.getSliceIpAddress()), PARAM_58_USER,
            ServiceUtils.urlEncode(importSourceParam.getUserName5x()),
            PARAM_58_PWD, ServiceUtils.urlEncode(importSourceParam.getPassword5x()));

      // The second argument is null and the encoded fields go in the third. The deprecated calls
      // do the reverse: they put the parameters in the URL and pass an empty JSON object as the
      // second argument.
      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_SOURCE_INFO,
            null, postData);
      // Only HTTP 200 is parsed. Any other code is logged, and its raw response text is attached
      // through addRESTResponseError while the result stays FAILED.
      if (response.responseCode == 200) {
         try {
            JSONObject responseMsg = new JSONObject(response.responseString);
            String responseStatus = responseMsg.getString("responseStatus");
            // The status check ignores case, so "success" also takes this branch.
            if (responseStatus.equalsIgnoreCase("SUCCESS")) {
               // optJSONArray returns null when certificateChain is absent, and the result then
               // stays FAILED even though the status was SUCCESS.
               JSONArray certificates = responseMsg.optJSONArray("certificateChain");
               if (certificates != null) {
                  for (int i=0;i<certificates.length(); i++) {
                     SSLInfoDTO sslInfo = new SSLInfoDTO();
                     JSONObject certificate = certificates.getJSONObject(i);
                     // The thumbprint is read from the top-level reply, not from the certificate,
                     // so each entry in the list carries the same thumbprint value. The
                     // certificate's own JSON object goes to setSSLInformation.
                     sslInfo.setThumbprint(responseMsg.optString("thumbprint"));
                     setSSLInformation(sslInfo, certificate);
                     result.add(sslInfo);
                  }
                  // Success is set after the loop, so an empty certificateChain array still yields
                  // a succeeded, empty list.
                  result.setSucceededCompletely();
               }
            } else {
               // Each msgs entry holds a messageKey and a parameters string that is itself a JSON
               // array, so that string is parsed a second time. For example, parameters
               // "[\"a\",\"b\"]" gives args {"a","b"} for that key.
               JSONArray messages = responseMsg.optJSONArray("msgs");
               if (messages != null) {
                  for (int i=0;i<messages.length(); i++) {
                     JSONObject message = messages.getJSONObject(i);
                     String messageKey = message.getString("messageKey");
                     String parameters = message.getString("parameters");
                     JSONArray argumentsArray = new JSONArray(parameters);
                     String[] args = new String[argumentsArray.length()];
                     for (int j=0;j<argumentsArray.length(); j++) {
                        args[j] = argumentsArray.getString(j);
                     }
                     result.addPreLocalizedErrorMessage(messageKey, args);
                  }
               }
            }
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }

      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
      }
      return result;
   }

   /**
    * Asks the source system for its active resource and metric counts, data size, time estimate
    * and adapter kinds, then sizes a cluster for that load through calculateResources. Unlike the
    * certificate call, it sends acceptCertificate=true and can pin the certificate with a
    * thumbprint.
    */
   public static ResultUIDto<MigrationResourceDTO> getMigrationSourceInfo(
         ImportSourceParam importSourceParam) {
      ResultUIDto<MigrationResourceDTO> result = new ResultUIDto<MigrationResourceDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      // The password is not required on this path; a null or empty password is simply left out of
      // the form.
      if (importSourceParam == null || importSourceParam.getSliceIpAddress() == null ||
          importSourceParam.getUserName5x() == null) {
        // invalid input response. return with empty result
        return result;
      }
      String postData = String.format("%s=%s&%s=%s", PARAM_IP,
              ServiceUtils.urlEncode(importSourceParam.getSliceIpAddress()), PARAM_58_USER,
              ServiceUtils.urlEncode(importSourceParam.getUserName5x()));
      // Optional fields are appended only when non-empty. With no password, thumbprint or partial
      // flag, the body is "ip=<ip>&user58=<user>&acceptCertificate=true".
      if (importSourceParam.getPassword5x() != null &&
          !importSourceParam.getPassword5x().isEmpty()) {
        String postDataPassword = String.format("&%s=%s",
              PARAM_58_PWD, ServiceUtils.urlEncode(importSourceParam.getPassword5x()));
        postData = postData + postDataPassword;
      }
      // Always sent as true here; the trustedThumbprint field that may follow is optional.
      postData = postData + "&acceptCertificate=true";
      if (importSourceParam.getThumbprint() != null &&
          !importSourceParam.getThumbprint().isEmpty()) {
        String postDataThumprint = String.format(
              "&trustedThumbprint=%s", ServiceUtils.urlEncode(importSourceParam.getThumbprint()));
        postData = postData + postDataThumprint;
      }
      // A null partial flag omits the field; otherwise its toString value is sent, for example
      // "&partialData=true".
      if (importSourceParam.getPartial() != null) {
        String postDataPartial = String.format("&partialData=%s",
              importSourceParam.getPartial().toString());
        postData = postData + postDataPartial;
      }

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_SOURCE_INFO,
            null, postData);
      if (response.responseCode == 200) {
         try {
            JSONObject responseMsg = new JSONObject(response.responseString);
            String responseStatus = responseMsg.getString("responseStatus");
            if (responseStatus.equalsIgnoreCase("SUCCESS")) {
               MigrationResourceDTO requiredResourceDTO = new MigrationResourceDTO();
               // valueOf throws IllegalArgumentException for any name that is not an enum
               // constant. That exception lands in the catch below and leaves the result FAILED.
               requiredResourceDTO.setResponseStatus(ResponseStatusEnum.valueOf(responseStatus));
               // getLong and getDouble throw when a key is missing or not numeric, so one absent
               // figure discards the whole DTO rather than leaving a single field empty.
               requiredResourceDTO.setNumberOfResources(responseMsg.getLong("activeResources"));
               requiredResourceDTO.setNumberOfMetrics(responseMsg.getLong("activeMetrics"));
               requiredResourceDTO.setSizeOFSDB(responseMsg.getDouble("sizeOfFSDBGB"));
               requiredResourceDTO.setEstimatedTimeRemaining(responseMsg.getLong("estimatedTime"));
               requiredResourceDTO
                     .setResultState(ResultStateEnum.valueOf(responseMsg.getString("resultState")));
               // adapterKindKeys and adapterKindShortNames arrive as strings holding JSON arrays,
               // so each is parsed again. Both lists keep reply order, so index i of the keys
               // pairs with index i of the names, the same pairing getRequiredAdapterKinds applies
               // to its array arguments.
               String adapterKindKeysString = responseMsg.getString("adapterKindKeys");
               JSONArray adapterKindKeys = new JSONArray(adapterKindKeysString);
               List<String> adapterKinds = new ArrayList<String>();
               for (int i=0; i<adapterKindKeys.length(); i++) {
                  adapterKinds.add(adapterKindKeys.getString(i));
               }
               requiredResourceDTO.setAdapterKinds(adapterKinds);
               String adapterKindNamesString = responseMsg.getString("adapterKindShortNames");
               JSONArray adapterKindNames = new JSONArray(adapterKindNamesString);
               List<String> adapterNames = new ArrayList<String>();
               for (int i=0; i<adapterKindNames.length(); i++) {
                  adapterNames.add(adapterKindNames.getString(i));
               }
               requiredResourceDTO.setAdapterNames(adapterNames);
               // calculate required CPU, node count, disk space and memory
               requiredResourceDTO.setMigrationRequirement(calculateResources(requiredResourceDTO, null, null));

               // The DTO is attached before success is set; an exception from calculateResources
               // skips both steps.
               result.setDto(requiredResourceDTO);
               result.setSucceededCompletely();
            } else {
               JSONArray messages = responseMsg.optJSONArray("msgs");
               if (messages != null) {
                  for (int i=0;i<messages.length(); i++) {
                     JSONObject message = messages.getJSONObject(i);
                     String messageKey = message.getString("messageKey");
                     String parameters = message.getString("parameters");
                     JSONArray argumentsArray = new JSONArray(parameters);
                     String[] args = new String[argumentsArray.length()];
                     for (int j=0;j<argumentsArray.length(); j++) {
                        args[j] = argumentsArray.getString(j);
                     }
                     result.addPreLocalizedErrorMessage(messageKey, args);
                  }
               }
            }
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }

      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
      }
      return result;
   }

   /**
    * Reads the capacity of the local target: resource, metric and analytics-node counts, CPU
    * count, total memory, data-directory space and installed adapter kinds. No parameters are
    * posted.
    */
   public static ResultUIDto<MigrationResourceDTO> getMigrationTargetInfo() {
      ResultUIDto<MigrationResourceDTO> result = new ResultUIDto<MigrationResourceDTO>(
            ResultUIBase.SucceededStatus.FAILED);

      // Both the body and the form arguments are null because this endpoint takes no input.
      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_TARGET_INFO,
            null, null);
      if (response.responseCode == 200) {
         try {
            JSONObject responseMsg = new JSONObject(response.responseString);
            String responseStatus = responseMsg.getString("responseStatus");
            if (responseStatus.equalsIgnoreCase("SUCCESS")) {
               MigrationResourceDTO availableResourceDTO = new MigrationResourceDTO();
               availableResourceDTO.setResponseStatus(ResponseStatusEnum.valueOf(responseStatus));
               // The target reply uses the keys noOfResources and noOfMetrics, while the source
               // reply uses activeResources and activeMetrics for the same counts.
               availableResourceDTO.setNumberOfResources(responseMsg.getLong("noOfResources"));
               availableResourceDTO.setNumberOfMetrics(responseMsg.getLong("noOfMetrics"));
               availableResourceDTO.setNoOfAnalytics(responseMsg.getLong("noOfAnalytics"));
               availableResourceDTO.setNumCPUs(responseMsg.getLong("numCPUs"));
               availableResourceDTO.setTotalMemory(responseMsg.getLong("totalMemory"));
               availableResourceDTO.setDataDirFreeSpace(responseMsg.getDouble("dataDirFreeSpaceGB"));
               availableResourceDTO.setDataDirTotalSpace(responseMsg.getDouble("dataDirTotalSpaceGB"));
               String adapterKindKeysString = responseMsg.getString("adapterKindKeys");
               JSONArray adapterKindKeys = new JSONArray(adapterKindKeysString);
               List<String> adapterKinds = new ArrayList<String>();
               for (int i=0; i<adapterKindKeys.length(); i++) {
                  adapterKinds.add(adapterKindKeys.getString(i));
               }
               availableResourceDTO.setAdapterKinds(adapterKinds);
               // calculate available CPU, node count, disk space and memory
               availableResourceDTO.setMigrationRequirement(calculateResources(availableResourceDTO, null, null));

               result.setDto(availableResourceDTO);
               result.setSucceededCompletely();

            } else {
               JSONArray messages = responseMsg.optJSONArray("msgs");
               if (messages != null) {
                  for (int i=0;i<messages.length(); i++) {
                     JSONObject message = messages.getJSONObject(i);
                     String messageKey = message.getString("messageKey");
                     String parameters = message.getString("parameters");
                     JSONArray argumentsArray = new JSONArray(parameters);
                     String[] args = new String[argumentsArray.length()];
                     for (int j=0;j<argumentsArray.length(); j++) {
                        args[j] = argumentsArray.getString(j);
                     }
                     result.addPreLocalizedErrorMessage(messageKey, args);
                  }
               }
            }
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
      }

      return result;
   }

   /**
    * Builds source and target cluster sizings from caller-supplied counts instead of querying
    * either system. It then flags where the source's need comes near to, or passes, the target's
    * capacity.
    */
   public static ResultUIDto<ValidateResourceDTO> getResourcesSummary(ValidateResourceParam validateResourceParam) {
      ResultUIDto<ValidateResourceDTO> result = new ResultUIDto<ValidateResourceDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      // A null parameter returns FAILED. Past this point the result is always succeeded, even when
      // neither summary could be built.
      if (validateResourceParam == null) {
         // invalid input response. return with empty result
         return result;
      }
      ValidateResourceDTO validateResourceDTO = new ValidateResourceDTO();
      // Check HA set on the slice
      boolean enableHA = false;
      // The HA state is read once and passed explicitly, so both calculateResources calls use the
      // same value without repeating the lookup. A null DTO counts as HA off.
      HAStateDTO haState = ClusterManagement.isHAEnabled().getDto();
      if (haState != null && haState.isHAEnabled()) {
         enableHA = true;
      }
      validateResourceDTO.setHaEnabled(enableHA);
      ClusterNodeSizeEnum nodeSize = validateResourceParam.getNodeSize();
      // set source existing summary
      if (validateResourceParam.getSourceResourceCount() != null &&
          validateResourceParam.getSourceMetricCount() != null) {
         // Built only when both source counts are present; otherwise the source summary stays
         // unset.
         MigrationResourceDTO requiredResource = new MigrationResourceDTO();
         requiredResource.setNumberOfResources(validateResourceParam.getSourceResourceCount());
         requiredResource.setNumberOfMetrics(validateResourceParam.getSourceMetricCount());
         requiredResource.setSizeOFSDB(validateResourceParam.getSourceSizeOFSDB());
         // When target counts and both disk figures are present, the source need grows by what the
         // target already holds. For example, 2,000 resources plus 500 target resources gives
         // 2,500, and FSDB 40 GB plus (200 GB total minus 150 GB free) gives 90 GB, so the sizing
         // covers the combined data.
         if (validateResourceParam.getTargetResourceCount() != null &&
               validateResourceParam.getTargetMetricCount() != null) {
            if (validateResourceParam.getTargetDataDirTotalSpace() != null &&
                validateResourceParam.getTargetDataDirFreeSpace() != null) {
               requiredResource.setNumberOfResources(requiredResource.getNumberOfResources() + validateResourceParam.getTargetResourceCount());
               requiredResource.setNumberOfMetrics(requiredResource.getNumberOfMetrics() + validateResourceParam.getTargetMetricCount());
               requiredResource.setSizeOFSDB(requiredResource.getSizeOFSDB() + (validateResourceParam.getTargetDataDirTotalSpace() -
                                           validateResourceParam.getTargetDataDirFreeSpace()));
            }
         }
         // This DTO carries no node, CPU or memory values, so calculateResources fetches live
         // target info for them even though HA is given.
         requiredResource.setMigrationRequirement(calculateResources(requiredResource, enableHA, nodeSize));

         validateResourceDTO.setSourceSummary(requiredResource);
      }
      // set target resource summary
      if (validateResourceParam.getTargetResourceCount() != null &&
          validateResourceParam.getTargetMetricCount() != null) {
         // The target side carries counts and disk figures only; calculateResources derives used
         // disk as total minus free space.
         MigrationResourceDTO availableResource = new MigrationResourceDTO();
         availableResource.setNumberOfResources(validateResourceParam.getTargetResourceCount());
         availableResource.setNumberOfMetrics(validateResourceParam.getTargetMetricCount());
         availableResource.setDataDirTotalSpace(validateResourceParam.getTargetDataDirTotalSpace());
         availableResource.setDataDirFreeSpace(validateResourceParam.getTargetDataDirFreeSpace());
         // Like the source sizing, this also fetches live target info for the node, CPU and memory
         // figures.
         availableResource.setMigrationRequirement(calculateResources(availableResource, enableHA, nodeSize));

         validateResourceDTO.setTargetSummary(availableResource);
      }
      // set the warning and exceeds values.
      if (validateResourceParam.getSourceResourceCount() != null &&
          validateResourceParam.getSourceMetricCount() != null &&
          validateResourceParam.getTargetResourceCount() != null &&
          validateResourceParam.getTargetMetricCount() != null) {
         // 10% buffering
         validateResourceDTO.setWarningClusterNodeCount(0.9*validateResourceDTO.getTargetSummary().getClusterNodeCount() <
               validateResourceDTO.getSourceSummary().getClusterNodeCount());
         // Both summaries exist here because the same four counts gated their creation. A warning
         // fires when the source need passes 90% of the target figure. For example, a 100 GB
         // target and a 95 GB source give 90 < 95, a warning without an exceeds flag.
         validateResourceDTO.setWarningDiskSpace(0.9*validateResourceDTO.getTargetSummary().getDiskSpace() <
               validateResourceDTO.getSourceSummary().getDiskSpace());
         validateResourceDTO.setWarningCpuCoreCount(0.9*validateResourceDTO.getTargetSummary().getCpuCoreCount() <
               validateResourceDTO.getSourceSummary().getCpuCoreCount());
         validateResourceDTO.setWarningMemory(0.9*validateResourceDTO.getTargetSummary().getMemory() <
               validateResourceDTO.getSourceSummary().getMemory());
         // for validation
         validateResourceDTO.setExceedsClusterNodeCount(validateResourceDTO.getTargetSummary().getClusterNodeCount() <
               validateResourceDTO.getSourceSummary().getClusterNodeCount());
         // The exceeds flags compare against the full target value with strict less-than, so equal
         // values neither exceed nor fail validation.
         validateResourceDTO.setExceedsDiskSpace(validateResourceDTO.getTargetSummary().getDiskSpace() <
               validateResourceDTO.getSourceSummary().getDiskSpace());
         validateResourceDTO.setExceedsCpuCoreCount(validateResourceDTO.getTargetSummary().getCpuCoreCount() <
               validateResourceDTO.getSourceSummary().getCpuCoreCount());
         validateResourceDTO.setExceedsMemory(validateResourceDTO.getTargetSummary().getMemory() <
               validateResourceDTO.getSourceSummary().getMemory());
      }

      // The result is succeeded whatever the flags say; callers must read the warning and exceeds
      // values to decide.
      result.setDto(validateResourceDTO);
      result.setSucceededCompletely();
      return result;
   }

   public static ResultUIBase startAllMigration(MigrationSourceParam migrationSourceParam) {
      return null;
   }

   /**
    * Posts to stopAll with no parameters and maps the reply through parseResponseMsg.
    */
   public static ResultUIBase stopAllMigration() {
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_STOP_ALL,
            null, null);
      if (response.responseCode == 200) {
         try {
            // Returns parseResponseMsg's own result object; the local FAILED result is used only
            // on an exception or a non-200 reply.
            return parseResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Same pattern as stopAllMigration, but the reply is parsed into a full status DTO by
    * parseStatusResponseMsg.
    */
   public static ResultUIDto<MigrationOverallStatusDTO> getMigrationOverallStatus() {
      ResultUIDto<MigrationOverallStatusDTO> result = new ResultUIDto<MigrationOverallStatusDTO>(
            ResultUIBase.SucceededStatus.FAILED);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_ALL_STATUS,
            null, null);
      if (response.responseCode == 200) {
         try {
            return parseStatusResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Downloads migration logs for one source as raw response data and wraps them in a
    * MigrationLogDTO. A null or empty IP returns FAILED without a request.
    */
   public static ResultUIDto<MigrationLogDTO> downloadMigrationLogs(String sliceIpAddress) {
      // empty response message including return status
      ResultUIDto<MigrationLogDTO> result = new ResultUIDto<MigrationLogDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      // Unlike the other current calls, the IP goes in the URL query string, for example MAIN_URL
      // + "logs?ip=" + address.
      String postData = String.format("?%s=%s", PARAM_IP, sliceIpAddress);

      // Uses the default HTTPSRequester instance's download call, and the payload is read from
      // responseData rather than responseString.
      HTTPSResponse response = HTTPSRequester.getDefaultInstance().doHttpDownloadInternal(MAIN_URL + MIGRATION_LOGS + postData);
      if (response.responseCode == 200) {
         try {
            // A failure while building the log DTO is only logged and leaves the result FAILED.
            MigrationLogDTO migrationLogDTO = new MigrationLogDTO(response.responseData);
            result.setDto(migrationLogDTO);
            result.setSucceededCompletely();
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
      }
      return result;
   }

   /**
    * Lists each source adapter kind with a display name, a description and whether the target
    * already has it. It joins the adapter-kind catalogue read from the REST API with the target
    * info from getMigrationTargetInfo.
    */
   public static ResultUIDtoSet<MigrationAdapterKindDTO> getRequiredAdapterKinds(String[] sourceAdapterKinds, String[] sourceAdapterNames) {
      ResultUIDtoSet<MigrationAdapterKindDTO> result = new ResultUIDtoSet<MigrationAdapterKindDTO>(
            ResultUIBase.SucceededStatus.FAILED);

      // A failed catalogue read is not reported to the caller; it only leaves both maps empty, so
      // names fall back to the source arrays.
      HTTPSResponse response = HTTPSRequester.doHttpGetInternal(REST_GET_ADAPTER_KINDS);
      Map<String,String> mapAdapterKindToName = new HashMap<String,String>();
      Map<String,String> mapAdapterKindToDescription = new HashMap<String,String>();

      if (response.responseCode == 200) {
         try {
            JSONObject responseMsg = new JSONObject(response.responseString);
            // Each catalogue entry with a non-empty key fills the name and description maps. A
            // later entry with the same key overwrites the earlier one.
            JSONArray adaptersArray = responseMsg.getJSONArray("adapter-kind");
            if (adaptersArray != null) {
               for (int i=0; i<adaptersArray.length(); i++) {
                  JSONObject message = adaptersArray.getJSONObject(i);
                  String key = message.getString("key");
                  String name = message.getString("name");
                  // optString yields "" for a missing description, so only non-empty descriptions
                  // are stored and a missing one maps to null later.
                  String description = message.optString("description");
                  if (key != null && !key.isEmpty()) {
                     if (name != null && !name.isEmpty()) {
                        mapAdapterKindToName.put(key, name);
                     }
                     if (description != null && !description.isEmpty()) {
                        mapAdapterKindToDescription.put(key, description);
                     }
                  }
               }
            }
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }
      }
      // With no source kinds the loop is skipped, and an empty set is returned as succeeded.
      if (sourceAdapterKinds != null && sourceAdapterKinds.length > 0) {
         MigrationResourceDTO targetResourceDTO = null;
         // Target info is fetched once for all kinds. If that call fails, targetResourceDTO stays
         // null and every kind keeps the MISSED status.
         ResultUIDto<MigrationResourceDTO> resultTargetInfo = getMigrationTargetInfo();
         if (resultTargetInfo.isSucceededCompletely()) {
            targetResourceDTO = resultTargetInfo.getDto();
         }
         // check the adapter kinds and names lists
         String[] sourceAdapterNamesList = ((sourceAdapterNames != null) && (sourceAdapterKinds.length == sourceAdapterNames.length)) ? sourceAdapterNames : sourceAdapterKinds;
         int position = 0;
         for (String adapterKind: sourceAdapterKinds) {
            MigrationAdapterKindDTO migrationAdapterKindDTO = new MigrationAdapterKindDTO();
            // MISSED unless the target already has this adapter kind
            migrationAdapterKindDTO.setStatus(AdapterKindStatus.MISSED);
            if (targetResourceDTO != null) {
               if (targetResourceDTO.getAdapterKinds() != null &&
                   !targetResourceDTO.getAdapterKinds().isEmpty() &&
                   targetResourceDTO.getAdapterKinds().contains(adapterKind)) {
                  migrationAdapterKindDTO.setStatus(AdapterKindStatus.INSTALLED);
               }
            }
            migrationAdapterKindDTO.setId(adapterKind);
            // A catalogue name takes precedence, and the positional source name is used only when
            // the catalogue has none for this kind.
            String name = mapAdapterKindToName.get(adapterKind);
            if (name == null || name.isEmpty()) {
               name = sourceAdapterNamesList[position];
            }
            migrationAdapterKindDTO.setName(name);
            // The description is null when the catalogue has none for this kind.
            migrationAdapterKindDTO.setDescription(mapAdapterKindToDescription.get(adapterKind));
            result.add(migrationAdapterKindDTO);

            // The position advances once per kind, keeping it in step with sourceAdapterNamesList.
            position ++;
         }
      }

      // Always succeeded, even when both REST calls failed and every kind is MISSED with a
      // fallback name.
      result.setSucceededCompletely();
      return result;
   }
   /**
    * Turns counts into a per-node configuration and asks ClusterCapacityCalculator what cluster
    * that load needs. It returns null when either the resource or the metric count is missing.
    */
   private static MigrationRequirementDTO calculateResources(MigrationResourceDTO migrationResource,
         Boolean enableHA, ClusterNodeSizeEnum clusterNodeSize) {
      if (migrationResource.getNumberOfResources() == null ||
          migrationResource.getNumberOfMetrics() == null) {
         return null;
      }
      ClusterCapacityCalculator calculator = null;
      Consumption current = null;
      // Counts are scaled before they go to the calculator: resources in thousands and metrics in
      // millions. For example, 25,000 resources become 25.0 and 3,500,000 metrics become 3.5.
      float targetResCount = migrationResource.getNumberOfResources();
      targetResCount = (float) (targetResCount/1000.0);
      float targetMetricCount = migrationResource.getNumberOfMetrics();
      targetMetricCount = (float) (targetMetricCount/1000000.0);
      float diskSizeinGB = 0.0f;

      // Disk usage prefers the FSDB size when set, then total minus free data-directory space, and
      // otherwise stays 0 GB.
      if (migrationResource.getSizeOFSDB() != null) {
         diskSizeinGB = migrationResource.getSizeOFSDB().floatValue();
      } else if ((migrationResource.getDataDirTotalSpace() != null) &&
                 (migrationResource.getDataDirFreeSpace() != null)) {
         diskSizeinGB = migrationResource.getDataDirTotalSpace().floatValue() -
                        migrationResource.getDataDirFreeSpace().floatValue();
      }
      current = new Consumption(targetResCount, targetMetricCount, diskSizeinGB);

      // A null enableHA means the HA state is looked up here; an explicit value wins. The initial
      // true is overwritten on both branches.
      boolean HAEnabled = true;
      if (enableHA == null) {
         HAStateDTO haState = ClusterManagement.isHAEnabled().getDto();
         HAEnabled = (haState != null && haState.isHAEnabled());
      } else {
         HAEnabled = enableHA.booleanValue();
      }

      // Only DTOs from getMigrationTargetInfo fill these three fields. That method calls back here
      // with all three set, so the fetch below goes only one level deep.
      Integer nodes = migrationResource.getNoOfAnalytics();
      Integer adjustedCpu = migrationResource.getNumCPUs();
      Double adjustedMemory = migrationResource.getTotalMemory();

      // If any one of the three is missing, all three are replaced together from target info. When
      // that fails too, each falls back to 1 and a warning is logged.
      if( (null == adjustedCpu) || null == nodes || null == adjustedMemory) {
         //fetch latest target info
         MigrationResourceDTO targetInfo = getMigrationTargetInfo().getDto();
         if(null != targetInfo) {
            nodes = targetInfo.getNoOfAnalytics();
            adjustedCpu = targetInfo.getNumCPUs();
            adjustedMemory = targetInfo.getTotalMemory();
         } else {
            logger.warn("Failed to get Migration Target info. " +
                  "Using mininal vaues for nodeCount, CpuCores and memory");
            nodes = 1;
            adjustedCpu = 1;
            adjustedMemory = 1.0;
         }
      }
      // If no nodes defined yet, then set it to 1 - 1 analytics node.
      nodes = ((0 == nodes) ? 1 : nodes);
      // value here should be cores, divide total by nodes.
      adjustedCpu = ((adjustedCpu/nodes) < 1) ? 1 : adjustedCpu/nodes;
      // memory value should be in GB
      adjustedMemory = ((adjustedMemory/nodes) < 1.0) ? 1.0 : adjustedMemory/nodes;
      // Disk space should be in GB as well
      Float adjustedDiskSpace = ((diskSizeinGB/nodes) < 1.0f) ? 1.0f : diskSizeinGB/nodes;
      /* Specify existing single node VM resources */
      Required singleNodeConfig = new Required(adjustedCpu, nodes,
            adjustedDiskSpace.longValue(), adjustedMemory.longValue(), 0L);
      // The single-node configuration above divides the totals by node count, with a floor of 1
      // for each value, and treats 0 nodes as 1. For example, 3 nodes, 16 CPUs, 64.0 GB memory and
      // 100 GB disk give 5 cores by integer division, 21.33 GB memory and 33.33 GB disk, passed as
      // 21 and 33 through longValue.
      calculator = new ClusterCapacityCalculator();
      // The calculator sees the scaled load, the HA choice and the per-node configuration; only
      // the node, disk, CPU and memory fields of its answer are copied out.
      Required required = calculator.calculateRequired(current, HAEnabled, singleNodeConfig);
      MigrationRequirementDTO requirement = new MigrationResourceDTO.MigrationRequirementDTO();
      requirement.setClusterNodeCount(required.node);
      requirement.setDiskSpace(required.diskSpaceGB);
      requirement.setCpuCoreCount(required.cpu);
      requirement.setMemory(required.memoryGB);

      return requirement;
   }

   ///////////////////// Some common functions //////////////////////////

   private static ResultUIBase parseResponseMsg(String jsonString) throws Exception {
      // Maps a plain status reply: SUCCESS in any case gives succeeded with no messages, and
      // anything else gives FAILED with one pre-localized error per msgs entry. Null input gives
      // FAILED, and parse exceptions propagate to the caller, which catches them.
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
      if (jsonString != null) {
         JSONObject responseMsg = new JSONObject(jsonString);
         String responseStatus = responseMsg.getString("responseStatus");
         if (responseStatus.equalsIgnoreCase("SUCCESS")) {
            result.setSucceededCompletely();
         } else {
            JSONArray messages = responseMsg.optJSONArray("msgs");
            if (messages != null) {
               for (int i=0;i<messages.length(); i++) {
                  JSONObject message = messages.getJSONObject(i);
                  String messageKey = message.getString("messageKey");
                  String parameters = message.getString("parameters");
                  JSONArray argumentsArray = new JSONArray(parameters);
                  String[] args = new String[argumentsArray.length()];
                  for (int j=0;j<argumentsArray.length(); j++) {
                     args[j] = argumentsArray.getString(j);
                  }
                  result.addPreLocalizedErrorMessage(messageKey, args);
               }
            }
         }
      }
      return result;
   }

   /**
    * Converts the overall status reply into a MigrationOverallStatusDTO with one
    * MigrationStatusDTO per migrationStatusList entry, including history, task progress and
    * requirement data. A non-SUCCESS reply gives FAILED with no DTO and, unlike parseResponseMsg,
    * no messages.
    */
   private static ResultUIDto<MigrationOverallStatusDTO> parseStatusResponseMsg(String jsonString) throws Exception {
      ResultUIDto<MigrationOverallStatusDTO> result = new ResultUIDto<MigrationOverallStatusDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      if (jsonString != null) {
         JSONObject responseMsg = new JSONObject(jsonString);
         String responseStatus = responseMsg.getString("responseStatus");
         if (responseStatus.equalsIgnoreCase("SUCCESS")) {
            // Success is set before the list is parsed. If a required key later proves missing,
            // the exception propagates and the callers shown return their own results instead of
            // this one.
            result.setSucceededCompletely();
            // On success the top-level msgs are still added as pre-localized error messages
            // alongside the DTO.
            JSONArray messages = responseMsg.optJSONArray("msgs");
            if (messages != null) {
               for (int i=0;i<messages.length(); i++) {
                  JSONObject message = messages.getJSONObject(i);
                  String messageKey = message.getString("messageKey");
                  String parameters = message.getString("parameters");
                  JSONArray argumentsArray = new JSONArray(parameters);
                  String[] args = new String[argumentsArray.length()];
                  for (int j=0;j<argumentsArray.length(); j++) {
                     args[j] = argumentsArray.getString(j);
                  }
                  result.addPreLocalizedErrorMessage(messageKey, args);
               }
            }
            MigrationOverallStatusDTO migrationOverallStatusDTO = new MigrationOverallStatusDTO();
            // getBoolean and getJSONArray throw when migrating or migrationStatusList is absent,
            // failing the whole parse.
            boolean isMigrating = responseMsg.getBoolean("migrating");
            migrationOverallStatusDTO.setIsMigrating(isMigrating);
            JSONArray statuses = responseMsg.getJSONArray("migrationStatusList");
            for (int i=0; i<statuses.length(); i++) {
               JSONObject status = statuses.getJSONObject(i);
               MigrationStatusDTO migrationStatusInfo = new MigrationStatusDTO();
               migrationStatusInfo.setMigrationStatus(MigrationStatusEnum.
                     getMigrationStatusByName(status.getString("migrationState")));
               migrationStatusInfo.setMigrationStep(status.getString("step"));
               migrationStatusInfo.setMigrationStepStatus(status.getString("stepStatus"));
               migrationStatusInfo.setMigrationPercent(status.getInt("overAllPercentage"));
               migrationStatusInfo.setStartTime(status.getLong("startTime"));
               migrationStatusInfo.setEndTime(status.getLong("endTime"));
               migrationStatusInfo.setLastUpdatedTime(status.getLong("lastUpdatedTime"));
               migrationStatusInfo.setEstimatedTimeRemaining(status.getLong("estimatedTimeRemaining"));
               migrationStatusInfo.setElapsedTime(status.getLong("totalElapsedTime"));
               // The IP address field is filled from the entry's displayName.
               migrationStatusInfo.setIpAddress(status.getString("displayName"));
               JSONObject instanceObject = status.getJSONObject("instance");
               migrationStatusInfo.setUserName(instanceObject.getString("username"));
               // isNull is true for both a missing key and a JSON null, so the password is copied
               // only when it is present and non-empty.
               if(!instanceObject.isNull("password")) {
                  String password = instanceObject.optString("password");
                  if( null != password && !password.isEmpty()) {
                     migrationStatusInfo.setPassword(password);
                  }
               }

               // The instance's history value is stored as the amount of data to import and must
               // be an integer.
               migrationStatusInfo.setDataToImport(instanceObject.getInt("history"));

               // The data block is optional, and its numbers arrive as strings that are parsed;
               // absent or null fields stay unset. For example, "diskSpace":"120.5" becomes 120.5.
               // resourceCount and metricCount are also copied onto the resource DTO as longs.
               JSONObject instanceDataObject = instanceObject.optJSONObject("data");
               if(instanceDataObject != null) {
                  MigrationRequirementDTO migrationRequirement = new MigrationRequirementDTO();
                  MigrationResourceDTO migrationResource = new MigrationResourceDTO();
                  if(!instanceDataObject.isNull("cpuCoreCount")) {
                     migrationRequirement.setCpuCoreCount(
                           Integer.parseInt(instanceDataObject.getString("cpuCoreCount")));
                  }
                  if(!instanceDataObject.isNull("diskSpace")) {
                     migrationRequirement.setDiskSpace(
                           Double.parseDouble(instanceDataObject.getString("diskSpace")));
                  }
                  if(!instanceDataObject.isNull("memory")) {
                     migrationRequirement.setMemory(
                           Double.parseDouble(instanceDataObject.getString("memory")));
                  }
                  if(!instanceDataObject.isNull("resourceCount")) {
                     int resourceCount = Integer.parseInt(instanceDataObject.getString("resourceCount"));
                     migrationRequirement.setResourceCount(resourceCount);
                     migrationResource.setNumberOfResources((long) resourceCount);
                  }
                  if(!instanceDataObject.isNull("metricCount")) {
                     int metricCount =  Integer.parseInt(instanceDataObject.getString("metricCount"));
                     migrationRequirement.setMetricCount(metricCount);
                     migrationResource.setNumberOfMetrics((long) metricCount);
                  }
                  migrationResource.setMigrationRequirement(migrationRequirement);
                  migrationStatusInfo.setMigrationResource(migrationResource);
               }

               // Keys are numeric time values held as strings and values are state names; for
               // example, key "1000" with value "X" becomes a history entry at 1000 in state "X".
               // A non-numeric key throws NumberFormatException, and the list is sorted afterwards
               // because JSON key order is unspecified.
               JSONObject historyMessages = status.optJSONObject("stateChangeHistoryForUI");
               if (historyMessages != null) {
                  Iterator<?> iter = historyMessages.keys();
                  while (iter.hasNext()) {
                     String key = (String)iter.next();
                     Long historyTime = Long.parseLong(key);
                     String historyState = historyMessages.getString(key);
                     MigrationHistory migrationHistory = new MigrationHistory();
                     migrationHistory.setChangeTime(historyTime);
                     migrationHistory.setChangeState(historyState);
                     migrationStatusInfo.addMigrationHistory(migrationHistory);
                  }
                  if (migrationStatusInfo.getMigrationHistoryList() != null) {
                     Collections.sort(migrationStatusInfo.getMigrationHistoryList());
                  }
               }

               // Per-entry msgs are added to the overall result rather than to this status DTO, so
               // messages from all entries merge into one list.
               JSONArray migStatusMsg = status.optJSONArray("msgs");
               if (migStatusMsg != null) {
                  for (int mig=0;mig<migStatusMsg.length(); mig++) {
                     JSONObject message = migStatusMsg.getJSONObject(mig);
                     String messageKey = message.getString("messageKey");
                     String parameters = message.getString("parameters");
                     JSONArray argumentsArray = new JSONArray(parameters);
                     String[] args = new String[argumentsArray.length()];
                     for (int j=0;j<argumentsArray.length(); j++) {
                        args[j] = argumentsArray.getString(j);
                     }
                     result.addPreLocalizedErrorMessage(messageKey, args);
                  }
               }

               // Each task's name serves as both its label and its MigrationTaskEnum lookup. The
               // map keys are used only to fetch the entries, and the list is sorted afterwards
               // since key iteration order is unspecified.
               JSONObject taskProgressList = status.optJSONObject("taskProgressMap");
               if (taskProgressList != null) {
                  Iterator<?> iter = taskProgressList.keys();
                  while (iter.hasNext()) {
                     String key = (String)iter.next();
                     JSONObject taskProgress = taskProgressList.getJSONObject(key);
                     MigrationTaskProgress migrationTaskProgress = new MigrationTaskProgress();
                     migrationTaskProgress.setPercentage(taskProgress.getInt("percentage"));
                     migrationTaskProgress.setTaskStatus(taskProgress.getString("status"));
                     migrationTaskProgress.setTaskName(taskProgress.getString("name"));
                     migrationTaskProgress.setMigraitonTask(MigrationTaskEnum.
                           getMigrationTaskByName(taskProgress.getString("name")));
                     // Task messages are attached to their task progress entry, not to the overall
                     // result.
                     JSONArray taskMessages = taskProgress.optJSONArray("messages");
                     if (taskMessages != null) {
                        for (int iMsg=0;iMsg<taskMessages.length(); iMsg++) {
                           JSONObject message = taskMessages.getJSONObject(iMsg);
                           String messageKey = message.getString("messageKey");
                           String parameters = message.getString("parameters");
                           JSONArray argumentsArray = new JSONArray(parameters);
                           String[] args = new String[argumentsArray.length()];
                           for (int j=0;j<argumentsArray.length(); j++) {
                              args[j] = argumentsArray.getString(j);
                           }
                           migrationTaskProgress.addMessage(messageKey, args);
                        }
                     }
                     migrationStatusInfo.addTaskProgress(migrationTaskProgress);
                  }
                  if (migrationStatusInfo.getTaskProgressList() != null) {
                     Collections.sort(migrationStatusInfo.getTaskProgressList());
                  }
               }

               migrationOverallStatusDTO.addMigrationStatusDTO(migrationStatusInfo);
            }
            // The DTO is attached only after every entry parsed without an exception.
            result.setDto(migrationOverallStatusDTO);

         }
      }
      return result;
   }

   ////////////////////////////////  Deprecated APIs /////////////////////////////////////////////////

   @Deprecated
   public static ResultUIBase addMigrationSource(String sliceIpAddress,
         String userName5x, String password5x) {
      // Deprecated call posting to install, with ip, user and password in the URL query string and
      // an empty JSON object as the body. The reply is mapped by parseResponseMsg, and a null or
      // empty IP returns FAILED without a request.
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      // postBody is never filled, so the body sent is always "{}".
      JSONObject postBody = new JSONObject();
      String postData = String.format(
            "?%s=%s&%s=%s&%s=%s",
            PARAM_IP, sliceIpAddress,
            PARAM_58_USER, userName5x,
            PARAM_58_PWD, password5x);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_INSTALL + postData,
            postBody.toString(), null);
      if (response.responseCode == 200) {
         try {
            return parseResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Same flow as addMigrationSource, posting the same three query parameters to the install2
    * endpoint instead.
    */
   @Deprecated
   public static ResultUIBase addMigrationSource2(String sliceIpAddress,
         String userName5x, String password5x) {
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      JSONObject postBody = new JSONObject();
      String postData = String.format(
            "?%s=%s&%s=%s&%s=%s",
            PARAM_IP, sliceIpAddress,
            PARAM_58_USER, userName5x,
            PARAM_58_PWD, password5x);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_INSTALL2 + postData,
            postBody.toString(), null);
      if (response.responseCode == 200) {
         try {
            return parseResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Deprecated call posting only the ip query parameter to start; other behaviour matches
    * addMigrationSource.
    */
   @Deprecated
   public static ResultUIBase startMigration(String sliceIpAddress) {
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      JSONObject postBody = new JSONObject();
      String postData = String.format(
            "?%s=%s",
            PARAM_IP, sliceIpAddress);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_START + postData,
            postBody.toString(), null);
      if (response.responseCode == 200) {
         try {
            return parseResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Deprecated call posting the ip query parameter to cleanup, with the same reply handling as
    * startMigration.
    */
   @Deprecated
   public static ResultUIBase removeMigrationSource(String sliceIpAddress) {
      ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      JSONObject postBody = new JSONObject();
      String postData = String.format(
            "?%s=%s",
            PARAM_IP, sliceIpAddress);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_CLEANUP + postData,
            postBody.toString(), null);
      if (response.responseCode == 200) {
         try {
            return parseResponseMsg(response.responseString);
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return result;
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
         return result;
      }
   }

   /**
    * Deprecated single-source status query: it reuses parseStatusResponseMsg on the status
    * endpoint and keeps only the first status entry.
    */
   @Deprecated
   public static ResultUIDto<MigrationStatusDTO> getMigrationStatus(String sliceIpAddress) {
      // empty response message including return status
      ResultUIDto<MigrationStatusDTO> result = new ResultUIDto<MigrationStatusDTO>(
            ResultUIBase.SucceededStatus.FAILED);
      if (sliceIpAddress == null || sliceIpAddress.isEmpty()) {
         // invalid input response. return with empty result
         return result;
      }
      JSONObject postBody = new JSONObject();
      String postData = String.format(
            "?%s=%s",
            PARAM_IP, sliceIpAddress);

      HTTPSResponse response = HTTPSRequester.doHttpPostInternal(MAIN_URL + MIGRATION_STATUS + postData,
            postBody.toString(), null);
      if (response.responseCode == 200) {
         try {
            ResultUIDto<MigrationOverallStatusDTO> resultList = parseStatusResponseMsg(response.responseString);
            // Succeeds only when the parsed DTO has at least one entry. Messages gathered by the
            // parser are dropped, so a non-SUCCESS reply yields FAILED with no messages.
            if (resultList.getDto() != null && !resultList.getDto().getMigrationStatusDTOs().isEmpty()) {
               result.setDto(resultList.getDto().getMigrationStatusDTOs().get(0));
               result.setSucceededCompletely();
            }
         } catch (Exception e) {
            logger.error(e.getMessage(), e);
         }
      } else {
         logger.error("suite-api response: " + response.responseCode + response.responseString);
         result.addRESTResponseError(response.responseString);
      }
      return result;
   }
}
