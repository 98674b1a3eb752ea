/*
 * Builds one HTML page that reports the install or upgrade state of a pak, as seen from the node
 * this code runs on. generateSummary checks that the pak exists, writes a slice header, and then
 * follows one of two paths. A pak that carries a system update gets the full report; any other pak
 * gets a shorter one. Each add* method appends one titled section to a shared StringBuilder. Most
 * sections catch their own failures and write the error into the page, so one failed source does
 * not stop the rest. The collaborators are injected through setters, and every one that a chosen
 * section uses must be set before generateSummary is called.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.debug.reader.DateFormatter;
import com.vmware.vcops.casa.security.DocumentTemplateService;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStartStatus;
import com.vmware.vcops.casa.suiteapi.Analytics.AnalyticsStatusResponse;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiService;
import com.vmware.vcops.casa.suiteapi.SuiteApiURI;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.SecureRestTemplateFactory;
import com.vmware.vcops.casa.sysadmin.cassandra.CassandraService;
import com.vmware.vcops.casa.view.DetailClusterViewService;
import com.vmware.vcops.casa.view.SliceStatusDetailVO;
import com.vmware.vrops.installupgrade.model.enums.PakState;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckLogFileErrorsDoc;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckPakStateErrorsDoc;
import com.vmware.vrops.installupgrade.model.postupgrade.slice.SlicePostUpgradeCheckResponse;
import com.vmware.vrops.installupgrade.model.preupgrade.cluster.ClusterPreUpgradeLogs;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLog;
import com.vmware.vrops.installupgrade.model.preupgrade.slice.SliceValidationLogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

/**
 * This is responsible for generating a summary of upgrade. The summary will contain:
 * 1) cluster info
 * 2) cluster online and status(json)
 * 3) pre upgrade failures
 * 4) current upgrade orchestrator activity
 * 5) cluster information before bring cluster offline
 * 6) cluster information after bring cluster offline
 * 7) apply system update failures
 * 8) apply system update current running action
 * 9) timelime of apply system update, order/duration/result
 * 10) timelime of paks installed
 * 11) ootb pak infos
 * 12) services info
 * 13) cassandra info
 * 14) analytics info
 * 15) collector info
 *
 */
public class UpgradeSummaryGenerator {

   /**
    * Source of pak metadata, cluster and slice status documents, file contents and the
    * post-upgrade check. Nearly every section reads from it.
    */
   private PakService pakService = null;

   /**
    * Supplies the staged pak status, which holds the path of the apply-system-update status file,
    * and the raw service status output that gates the suite-api sections.
    */
   private PakCommand pakCommand;

   /**
    * Decides whether the cluster-wide sections are written; they appear only when isAdminSlice
    * returns true.
    */
   private MembershipHelper membershipHelper = null;

   /**
    * Supplies the per-slice view used for both the slice header and the cluster table.
    */
   private DetailClusterViewService detailClusterViewService = null;

   private CassandraService cassandraService = null;

   private SuiteApiInternalService suiteApiInternalService;

   private SuiteApiService suiteApiService;

   /**
    * Shared action logger. Each summary run logs its start and end here, along with any section
    * errors that are logged rather than written into the page.
    */
   private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

   @SuppressWarnings("unused")
   private RestTemplate restTemplate;

   @SuppressWarnings("unused")
   private SecureRestTemplateFactory restTemplateFactory;

   /**
    * Static, so its value is shared by all instances and persists across calls. casaPakActionsLog
    * increments it each time it renders an actions log, so every diagram written into a page gets
    * a different number, including the one for the main pak and one per OOTB pak.
    */
   private static int diagramCounter = 0;

   /**
    * One leaf step parsed from the apply-system-update status file. The readable times are for
    * display; startTimeLong is the numeric start time used for ordering.
    */
   private class ApplySystemUpdateAction implements Comparable<ApplySystemUpdateAction> {
      String name;
      String friendlyName;
      String startTime;
      String stopTime;
      long startTimeLong;
      String result;
      String resultDescription;


      /**
       * Orders actions by ascending numeric start time. For example, an action starting at 1000
       * sorts before one starting at 3000 because 1000 - 3000 is negative. Collections.sort in
       * applySystemUpdateActionsOrder relies on this.
       */
      @Override
      public int compareTo(ApplySystemUpdateAction o) {
         return (int) (startTimeLong - o.startTimeLong);
      }

   }

   /**
    * Entry point. Returns either a full HTML page, or a short plain-text message when pakId is
    * null or the pak cannot be found on this slice.
    */
   public String generateSummary(String pakId) {
      actionLog.info("going to generate upgrade summary for pakID=" + pakId);
      if (pakId == null) {
         return "pak Id cannot be null";
      }
      // Both outcomes return the same message: the lookup returning null, and the lookup throwing.
      // The pak details read below are therefore only fetched for a pak that was found.
      try {
         PakInformation pakInformation = pakService.findPakInformation(pakId, false, null, false);
         if (pakInformation == null) {
            return "No Pak With PakID:" + escapeHtml(pakId) + " exists on the slice";
         }
      } catch (Exception e) {
         return "No Pak With PakID:" + escapeHtml(pakId) + " exists on the slice";
      }

      PakManDetail pakManDetail = pakService.getPakDetails(pakId);
      PakManStatus pakManStatus = pakCommand.queryStagedPak(pakId, null);
      // The initial capacity of 3000 is only a starting size; the builder grows as sections are
      // appended.
      StringBuilder summaryGeneratorStringBuilder = new StringBuilder(3000);
      summaryGeneratorStringBuilder.append("<html><body>");

      // The cluster view is fetched once and passed to both the slice header and the cluster
      // table, so both are built from the same snapshot.
      Collection<SliceStatusDetailVO> cluserDetailView = detailClusterViewService.getDetailClusterView();

      addSliceSummary(summaryGeneratorStringBuilder, cluserDetailView);
      // The containsSystemUpdate flag alone picks the report. The system-pak branch additionally
      // covers services, Cassandra, OOTB paks, DB upgrades, apply-system-update progress and the
      // post-upgrade check.
      if (pakManDetail.isContainsSystemUpdate()) {
         generateSummaryForSystemPak(pakId, summaryGeneratorStringBuilder, pakManDetail, pakManStatus, cluserDetailView);
      } else {
         generateSummaryForNonSystemPak(pakId, summaryGeneratorStringBuilder, pakManDetail, cluserDetailView);
      }
      summaryGeneratorStringBuilder.append("</body></html>");
      actionLog.info("generated upgrade summary for pakID=" + pakId);
      return summaryGeneratorStringBuilder.toString();
   }

   /**
    * Writes a name, address, role and current-time row for each slice whose address equals this
    * server's name. If nothing matches, the table stays empty. If several entries match, each one
    * gets its own rows.
    */
   private void addSliceSummary(StringBuilder stringBuilder, Collection<SliceStatusDetailVO> cluserDetailView) {
      stringBuilder.append("<h3><u><font color=\"blue\">Slice Info</font></u></h3>");
      stringBuilder.append("<table border=\"1\" width=\"1200\">");
      try {
         for (SliceStatusDetailVO sliceStatusDetailVO : cluserDetailView) {
            // The server name is compared by equals against the slice address. A host name
            // therefore never matches a numeric address for the same machine.
            if (pakService.getServerName().equals(sliceStatusDetailVO.getSliceAddress())) {
               appendTableRow(stringBuilder, "Name", escapeHtml(sliceStatusDetailVO.getSliceName()));
               appendTableRow(stringBuilder, "Address", escapeHtml(sliceStatusDetailVO.getSliceAddress()));
               appendTableRow(stringBuilder, "Role", sliceStatusDetailVO.getRoleStatus().toString());
               appendTableRow(stringBuilder, "Current Time", DateFormatter.getTimeStamp());
            }
         }
      } catch (Exception e) {
         stringBuilder.append("<p><font color=\"red\">Exception when adding slice info, reason is " + e.getMessage() + " </font></p>");
      }
      stringBuilder.append("</table>");
   }

   /**
    * Writes one row per slice in the cluster view: name, UUID, address and role. The UUID goes
    * through String.valueOf, so a null UUID is shown as the text "null" instead of throwing.
    */
   private void addClusterSummary(StringBuilder stringBuilder, Collection<SliceStatusDetailVO> cluserDetailView) {
      stringBuilder.append("<h3><u><font color=\"blue\">Cluster Info</font></u></h3>");
      stringBuilder.append("<table border=\"1\" width=\"1400\">");
      stringBuilder.append("<tr>");
      stringBuilder.append("<th>NAME</th>");
      stringBuilder.append("<th>UUID</th>");
      stringBuilder.append("<th>ADDRESS</th>");
      stringBuilder.append("<th>ROLE</th>");
      stringBuilder.append("</tr>");
      try {
         for (SliceStatusDetailVO sliceStatusDetailVO : cluserDetailView) {
            stringBuilder.append("<tr>");
            stringBuilder.append("<td><font color=\"brown\">" + escapeHtml(sliceStatusDetailVO.getSliceName()) + "</font></td>");
            stringBuilder.append("<td><font color=\"brown\">" + escapeHtml(String.valueOf(sliceStatusDetailVO.getSliceUUID())) + "</font></td>");
            stringBuilder.append("<td><font color=\"brown\">" + escapeHtml(sliceStatusDetailVO.getSliceAddress()) + "</font></td>");
            stringBuilder.append("<td><font color=\"green\">" + sliceStatusDetailVO.getRoleStatus() + "</font></td>");
            stringBuilder.append("</tr>");
         }
      } catch (Exception e) {
         stringBuilder.append("<p><font color=\"red\">Exception when adding cluster info, reason is " + e.getMessage() + " </font></p>");
      }
      stringBuilder.append("</table>");
   }


   /**
    * Builds the full system-update report. Admin-only sections are interleaved with sections for
    * the local slice, and the order of the calls is the order of the sections in the page.
    */
   private void generateSummaryForSystemPak(String pakId, StringBuilder stringBuilder, PakManDetail pakManDetail, PakManStatus pakManStatus,
         Collection<SliceStatusDetailVO> cluserDetailView) {
      addPakInformation(pakId, stringBuilder, pakManDetail);
      if (membershipHelper.isAdminSlice()) {
         addUpgradeOrchestratoryActivity(stringBuilder);
         addClusterSummary(stringBuilder, cluserDetailView);
         addClusterOnlineState(stringBuilder);
         addClusterStatus(stringBuilder);
         addClusterMembershipJSON(stringBuilder);
         addPreUpgradeVerifierFailureScenarios(stringBuilder, pakId);
      }
      if (membershipHelper.isAdminSlice()) {
         addPakStatusAndOrchestrationActions(stringBuilder, pakId);
      }
      // Runs on every slice, because the actions log is a local file under ALIVE_BASE.
      casaPakActionsLog(stringBuilder, pakId);
      // The raw PID-check output decides whether the suite-api is queried. If the output lacks the
      // text "API is running", or the command failed and returned null, the ping, collector and
      // analytics sections are skipped entirely.
      String serviceStatuses = addServicesInfoPidCheck(stringBuilder);
      if (serviceStatuses != null && serviceStatuses.contains("API is running")) {
         addServicesInfoPingCheck(stringBuilder);
         if (membershipHelper.isAdminSlice()) {
            addCollectorInfo(stringBuilder);
            addAnalyticsInfo(stringBuilder);
         }
      }
      if (membershipHelper.isAdminSlice()) {
         addCassandraClusterStatus(stringBuilder);
      }
      addOOTBPakDetails(stringBuilder, pakId);
      addDBUpgradesDetails(stringBuilder);
      // The status file path is null until apply system update has started. In that case the three
      // apply-system-update sections are replaced by a single note.
      String applySystemUpdateStatusFile = pakManStatus.getApplySystemUpdateStatusFile();
      if (applySystemUpdateStatusFile == null) {
         stringBuilder.append("<p> Apply system update didnot start yet, so skipping data related to apply system update </p>");
      } else {
         addApplySystemUpdateGetCurrentOrLatestAction(stringBuilder, pakId, applySystemUpdateStatusFile);
         applySystemUpdateGetFailedAction(stringBuilder, pakId, applySystemUpdateStatusFile);
         applySystemUpdateActionsOrder(stringBuilder, applySystemUpdateStatusFile);
      }
      // The post-upgrade check runs at the time the summary is generated, so its output reflects
      // the slice's current state rather than a stored result.
      addPostUpgradeCheckOutput(stringBuilder);
      if (membershipHelper.isAdminSlice()) {
         addClusterInformationBeforeUpgrade(pakId, stringBuilder);
         addClusterInformationAfterBringOfflineOperation(pakId, stringBuilder);
      }
   }

   /**
    * The shorter report for a pak without a system update. Here the cluster table comes before the
    * pak information, whereas the system-pak report puts the pak information first.
    */
   private void generateSummaryForNonSystemPak(String pakId, StringBuilder strBuilder, PakManDetail pakManDetail,
         Collection<SliceStatusDetailVO> cluserDetailView) {
      if (membershipHelper.isAdminSlice()) {
         addClusterSummary(strBuilder, cluserDetailView);
      }
      addPakInformation(pakId, strBuilder, pakManDetail);
      if (membershipHelper.isAdminSlice()) {
         addUpgradeOrchestratoryActivity(strBuilder);
         addPakStatusAndOrchestrationActions(strBuilder, pakId);
      }
      casaPakActionsLog(strBuilder, pakId);
      if (membershipHelper.isAdminSlice()) {
         addClusterInformationBeforeUpgrade(pakId, strBuilder);
      }
   }


   /**
    * Writes the per-slice pak state table for pakId. It is used for the main pak and also for each
    * OOTB pak.
    */
   private void addPakStatus(StringBuilder strBuilder, String pakId) {
      strBuilder.append("<h3><u><font color=\"blue\">Pak Status " + escapeHtml(pakId) + "</font></u></h3>");
      List<String> pakStatusList = new ArrayList<String>(10);
      // PakState.values() returns constants in declaration order. The states_in_order line
      // therefore shows the sequence the enum declares, which lets a reader place each slice's
      // state along that sequence.
      for (PakState pakState : PakState.values()) {
         pakStatusList.add(pakState.name());
      }
      strBuilder.append("<p><font color=\"brown\">states_in_order: " + pakStatusList.toString() + " </font></p>");
      strBuilder.append("<table border=\"1\" width=\"400\">");
      strBuilder.append("<tr>");
      strBuilder.append("<th>IP_ADDRESS</th>");
      strBuilder.append("<th>PAK_STATE(COMPLETED)</th>");
      strBuilder.append("<th>PAK_INSTALL_STATE</th>");
      strBuilder.append("<th>FAILED_DETAILS</th>");
      strBuilder.append("</tr>");
      // Exceptions from this cluster-wide call are not caught here. They reach the caller, which
      // catches them for both the main pak and the OOTB pak paths.
      PakClusterStatusDocument clusterWideStatus = pakService.findStatusForCluster(pakId, null);
      HttpMapResponse[] slicesData = clusterWideStatus.getSlices();
      for (HttpMapResponse sliceData : slicesData) {
         String ipAddress = escapeHtml(sliceData.getSliceAddress());
         try {
            // Each slice's document is parsed on its own. A missing key or bad JSON turns only
            // that slice's row into an Exception row, and the remaining slices are still listed.
            JSONObject documentJSONObject = new JSONObject(sliceData.getDocument());
            String pakState = escapeHtml(documentJSONObject.getString("pak_state"));
            String pakInstallState = escapeHtml(documentJSONObject.getString("pak_install_status"));
            // The install status is compared after escaping. The text "FAILED" is unchanged by
            // escaping, so the check still matches, and a match wraps the status in red.
            if (pakInstallState.equals("FAILED")) {
               pakInstallState = "<font color=\"red\">" + pakInstallState + " </font>";
            }
            String failedDetails = documentJSONObject.getString("failed_details");
            // A failed_details value read back as the text "null" is shown as an empty cell. Any
            // other value, including real details, is escaped and shown in red.
            if (failedDetails != null && failedDetails.trim().equals("null")) {
               failedDetails = "";
            } else {
               failedDetails = "<font color=\"red\">" + escapeHtml(failedDetails) + " </font>";
            }
            appendTableRow(strBuilder, ipAddress, pakState, pakInstallState, failedDetails);
         } catch (Exception e) {
            appendTableRow(strBuilder, ipAddress, "Exception", "Exception", escapeHtml(e.getMessage()));
            actionLog.error("exception during getting pakStatus for ipAddress=" + ipAddress, e);
         }
      }
      strBuilder.append("</table>");
   }

   /**
    * Reads the local JSON history at ALIVE_BASE/user/log/casa/casa_pak_history_<pakId>.json. It
    * writes a table with one row per operation, then appends a script and an SVG diagram generated
    * from templates. If the file does not exist, only the heading is written.
    */
   private void casaPakActionsLog(StringBuilder strBuilder, String pakId) {
      strBuilder.append("<h3><u><font color=\"blue\">Casa Pak Actions Log (on current slice) " + escapeHtml(pakId) + "</font></u></h3>");
      String casaPakActionLogLocation = getCasaPakActionsLocation(pakId);
      File casaPakActionLogLocationFile = new File(casaPakActionLogLocation);
      if (casaPakActionLogLocationFile.exists()) {
         strBuilder.append("<table border=\"1\" width=\"800\">");
         strBuilder.append("<tr>");
         strBuilder.append("<th>ACTION</th>");
         strBuilder.append("<th>START_TIME</th>");
         strBuilder.append("<th>END_TIME</th>");
         strBuilder.append("<th>DURATION</th>");
         strBuilder.append("</tr>");
         String casaPakActionLog = null;
         try {
            // The counter is incremented before anything is parsed, so a number is used up even
            // when parsing later fails.
            diagramCounter++;
            casaPakActionLog = pakService.getContentsOfFile(casaPakActionLogLocation);
            JSONObject documentJSONObject = new JSONObject(casaPakActionLog);
            JSONArray casaPakOperationsJSONArray = documentJSONObject.getJSONArray("casa_pak_operations");
            for (int i = 0; i < casaPakOperationsJSONArray.length(); i++) {
               JSONObject jsonObject = casaPakOperationsJSONArray.getJSONObject(i);
               strBuilder.append("<tr>");
               strBuilder.append("<td><font color=\"brown\">" + escapeHtml(jsonObject.getString("operation")) + "</font></td>");
               String actionStartTime = jsonObject.getString("start_time");
               if (actionStartTime != null && !actionStartTime.equals("null")) {
                  // start_time and completed_time hold epoch milliseconds as text. A value of
                  // "null" means the operation has not started yet, or has not finished yet.
                  strBuilder.append("<td> <font color=\"green\">" + DateFormatter.formatDate(new Date(Long.parseLong(actionStartTime))) + "</font></td>");
               } else {
                  strBuilder.append("<td> <font color=\"green\"> starting... </font></td>");
               }
               String actionStopTime = jsonObject.getString("completed_time");
               if (actionStopTime != null && !actionStopTime.equals("null")) {
                  strBuilder.append("<td><font color=\"green\">" + DateFormatter.formatDate(new Date(Long.parseLong(actionStopTime))) + "</font></td>");
               } else {
                  strBuilder.append("<td><font color=\"green\"> running... </font></td>");
               }
               if (actionStartTime != null && !actionStartTime.equals("null") && actionStopTime != null && !actionStopTime.equals("null")) {
                  // Splits elapsed milliseconds into hours, minutes and seconds. For example, a
                  // diff of 3725000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1
                  // hour, shown as "1:2:5" with no zero padding.
                  long diff = Long.parseLong(actionStopTime) - Long.parseLong(actionStartTime);
                  long diffSeconds = diff / 1000 % 60;
                  long diffMinutes = diff / (60 * 1000) % 60;
                  long diffHours = diff / (60 * 60 * 1000);
                  strBuilder.append("<td><font color=\"green\">" + diffHours + ":" + diffMinutes + ":" + diffSeconds + "</font></td>");
               } else {
                  strBuilder.append("<td><font color=\"green\"> calculating... </font></td>");
               }
               strBuilder.append("</tr>");
            }
            strBuilder.append("</table>");
            // The template service fills each {{...}} key in the two classpath templates. Both
            // templates receive the same counter and the same raw log text.
            DocumentTemplateService documentTemplateService = new DocumentTemplateService();
            Map<String, String> keyValue = new HashMap<String, String>();
            keyValue.put("{{diagramCounter}}", diagramCounter + "");
            keyValue.put("{{casaPakActionLog}}", casaPakActionLog.replace("<", "\\u003c"));
            ClassLoader classLoader = getClass().getClassLoader();
            // The template is located through getResource(...).getFile(). This gives a file system
            // path only while the resource sits in an unpacked directory, and the result is then
            // read back by path.
            File scriptTemplate = new File(classLoader.getResource("upgradeSummaryGeneratorTemplate.js").getFile());
            String script = documentTemplateService.getContentFromPath(scriptTemplate.getAbsolutePath(), keyValue);
            strBuilder.append("<script>");
            strBuilder.append(script);
            strBuilder.append("</script>");
            File svg = new File(classLoader.getResource("upgradeSummaryDiagram.svg").getFile());
            String diagram = documentTemplateService.getContentFromPath(svg.getAbsolutePath(), keyValue);
            strBuilder.append(diagram);
         } catch (Exception e) {
            strBuilder.append("<p><font color=\"red\">  exception when trying to parse the casa pak action log casaPakActionLog=" + escapeHtml(casaPakActionLog)
                  + " </font></p>");
            actionLog.error("error when generating casa pak actions log for pakID=" + pakId, e);
            actionLog.error("casaPakActionLog=" + casaPakActionLog);
            strBuilder.append("</table>");
         }
      }
   }

   /**
    * Finds the action with the largest numeric start_time in the status file and shows it as the
    * current or latest task. Actions whose start_time is null have not started and are ignored.
    */
   private void addApplySystemUpdateGetCurrentOrLatestAction(StringBuilder strBuilder, String pakId, String applySystemUpdateStatusFile) {
      strBuilder
            .append("<h3><u><font color=\"blue\">Apply_System_Update -- current/latest running task(on current slice)</font></u></h3>");
      long mostRecentTimeStamp = 0;
      String actionInProgressFriendlyName = null;
      String actionInProgress = null;
      String startTime = null;
      String endTime = null;
      String result = null;
      String resultDescription = null;
      if (applySystemUpdateStatusFile != null) {
         try {
            JSONObject jsonObject = new JSONObject(pakService.getContentsOfFile(applySystemUpdateStatusFile));
            JSONArray actions = jsonObject.getJSONArray("actions");
            long startTimeOfAction = 0;
            for (int i = 0; i < actions.length(); i++) {
               JSONObject actionObject = actions.getJSONObject(i);
               if (!actionObject.get("start_time").toString().equals("null")) {
                  startTimeOfAction = actionObject.getLong("start_time");
                  // Because the comparison is >=, a tie on start time goes to the action that
                  // appears later in the array. For example, actions starting at 5, 9 and 9 select
                  // the second action that starts at 9.
                  if (startTimeOfAction >= mostRecentTimeStamp) {
                     mostRecentTimeStamp = startTimeOfAction;
                     actionInProgress = actionObject.getString("action_name");
                     actionInProgressFriendlyName = actionObject.getString("friendly_name");
                     startTime = actionObject.getString("readable_start_time");
                     endTime = actionObject.getString("readable_stop_time");
                     result = actionObject.getString("result");
                     resultDescription = actionObject.getString("result_description");
                     if (resultDescription != null && resultDescription.trim().equals("null")) {
                        resultDescription = "";
                     }
                  }
               }
            }
         } catch (Exception e) {
            strBuilder
                  .append("<p><font color=\"red\"> Exception when trying to get current/latest apply system update action, reason is "
                        + e.getMessage() + "</font></p>");
         }
      }
      // If no action has started, or the file could not be read, the section shows a plain message
      // instead of a table.
      if (actionInProgress == null) {
         strBuilder.append("<p> there is no current/latest running task </p>");
      } else {
         strBuilder.append("<table border=\"1\" width=\"400\">");
         appendTableRow(strBuilder, "Name", escapeHtml(actionInProgress));
         appendTableRow(strBuilder, "Description", escapeHtml(actionInProgressFriendlyName));
         appendTableRow(strBuilder, "Start", escapeHtml(startTime));
         appendTableRow(strBuilder, "End", escapeHtml(endTime));
         appendTableRow(strBuilder, "Result", escapeHtml(result.toString()));
         appendTableRow(strBuilder, "Result Description", escapeHtml(resultDescription));
         strBuilder.append("</table>");
      }
   }

   /**
    * Uses the same scan as the current-task section but considers only actions whose numeric
    * result is greater than 0. Among those, it picks the one with the latest start time, and the
    * table is rendered in red.
    */
   private void applySystemUpdateGetFailedAction(StringBuilder strBuilder, String pakId, String applySystemUpdateStatusFile) {
      strBuilder.append("<h3><u><font color=\"blue\">Apply_System_Update -- latest failed task(on current slice)</font></u></h3>");
      long mostRecentTimeStamp = 0;
      String actionInProgressFriendlyName = null;
      String actionInProgress = null;
      String startTime = null;
      String endTime = null;
      String result = null;
      String resultDescription = null;
      if (applySystemUpdateStatusFile != null) {
         try {
            JSONObject jsonObject = new JSONObject(pakService.getContentsOfFile(applySystemUpdateStatusFile));
            JSONArray actions = jsonObject.getJSONArray("actions");
            long startTimeOfAction = 0;
            for (int i = 0; i < actions.length(); i++) {
               JSONObject actionObject = actions.getJSONObject(i);
               if (!actionObject.get("start_time").toString().equals("null")) {
                  startTimeOfAction = actionObject.getLong("start_time");
                  String resultInAction = actionObject.getString("result");
                  if (!(resultInAction == null || resultInAction.toString().equals("null"))) {
                     // result holds an integer code in text form, where 0 means success. A
                     // non-numeric value makes parseInt throw, which is reported through the catch
                     // block below. Any failure selected before that point is still shown.
                     if (Integer.parseInt(resultInAction.toString()) > 0) {
                        if (startTimeOfAction >= mostRecentTimeStamp) {
                           mostRecentTimeStamp = startTimeOfAction;
                           actionInProgress = actionObject.getString("action_name");
                           actionInProgressFriendlyName = actionObject.getString("friendly_name");
                           startTime = actionObject.getString("readable_start_time");
                           endTime = actionObject.getString("readable_stop_time");
                           result = resultInAction;
                           resultDescription = actionObject.getString("result_description");
                           if (resultDescription != null && resultDescription.trim().equals("null")) {
                              resultDescription = "";
                           }
                        }
                     }
                  }
               }
            }
         } catch (Exception e) {
            strBuilder
                  .append("<p> <font color=\"red\"> Exception when trying to get failed action in apply system update operation, reason is "
                        + e.getMessage() + "</font></p>");
         }
      }
      if (actionInProgress == null) {
         strBuilder.append("<p><font color=\"green\"> there is no failed task </font></p>");
      } else {
         strBuilder.append("<table border=\"1\" width=\"400\">");
         appendTableRow(strBuilder, "Name", escapeHtml(actionInProgress), "red");
         appendTableRow(strBuilder, "Description", escapeHtml(actionInProgressFriendlyName), "red");
         appendTableRow(strBuilder, "Start", escapeHtml(startTime), "red");
         appendTableRow(strBuilder, "End", escapeHtml(endTime), "red");
         appendTableRow(strBuilder, "Result", escapeHtml(result), "red");
         appendTableRow(strBuilder, "Result Description", escapeHtml(resultDescription), "red");
         strBuilder.append("</table>");
      }
   }

   /**
    * Lists the leaf actions of apply system update, sorted by start time. Any action named as a
    * parent of another action is dropped from the list, because its own steps are shown instead.
    */
   private void applySystemUpdateActionsOrder(StringBuilder strBuffer, String applySystemUpdateStatusFile) {
      strBuffer.append("<h3><u><font color=\"blue\">Apply_System_Update -- in order(on current slice) </font></u></h3>");
      // Both maps keep insertion order. If a name appears twice, the later action replaces the
      // earlier one, but keeps the map position of the first occurrence.
      Map<String, ApplySystemUpdateAction> nameVsActionObj = new LinkedHashMap<String, ApplySystemUpdateAction>();
      Map<String, List<String>> actionVsChildActions = new LinkedHashMap<String, List<String>>();
      if (applySystemUpdateStatusFile != null) {
         try {
            JSONObject jsonObject = new JSONObject(pakService.getContentsOfFile(applySystemUpdateStatusFile));
            JSONArray actions = jsonObject.getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
               JSONObject actionObject = actions.getJSONObject(i);
               if (!actionObject.get("start_time").toString().equals("null")) {
                  ApplySystemUpdateAction applySystemUpdateAction = new ApplySystemUpdateAction();
                  applySystemUpdateAction.name = actionObject.getString("action_name");
                  applySystemUpdateAction.friendlyName = actionObject.getString("friendly_name");
                  applySystemUpdateAction.startTime = actionObject.getString("readable_start_time");
                  applySystemUpdateAction.stopTime = actionObject.getString("readable_stop_time");
                  applySystemUpdateAction.startTimeLong = actionObject.getLong("start_time");
                  applySystemUpdateAction.result = actionObject.getString("result");
                  applySystemUpdateAction.resultDescription = actionObject.getString("result_description");
                  if (applySystemUpdateAction.resultDescription != null && applySystemUpdateAction.resultDescription.trim().equals("null")) {
                     applySystemUpdateAction.resultDescription = "";
                  }
                  String parent = actionObject.getString("parent_name");
                  nameVsActionObj.put(applySystemUpdateAction.name, applySystemUpdateAction);
                  // Builds the parent-to-children map. A parent_name read as the text "null" marks
                  // a top-level action, which is not recorded as anyone's child.
                  if (!(parent == null || parent.trim().equals("null"))) {
                     List<String> childrenOfParentAction = actionVsChildActions.get(parent);
                     if (childrenOfParentAction == null) {
                        childrenOfParentAction = new ArrayList<String>();
                     }
                     childrenOfParentAction.add(applySystemUpdateAction.name);
                     actionVsChildActions.put(parent, childrenOfParentAction);
                  }
               }
            }
         } catch (Exception e) {
            strBuffer.append("<p>exception while parsing the apply system update file, reason is " + e.getMessage() + " </p>");
         }
         // Removes parents through the iterator, since removing from the map directly during
         // iteration is not allowed. For example, if A is the parent of B and C, only B and C
         // remain. A parent that never started still hides nothing, because it was never added to
         // the map.
         Iterator<Map.Entry<String, ApplySystemUpdateAction>> it = nameVsActionObj.entrySet().iterator();
         List<ApplySystemUpdateAction> applySystemUpdateActions = new ArrayList<ApplySystemUpdateAction>();
         while (it.hasNext()) {
            Map.Entry pair = it.next();
            if (actionVsChildActions.containsKey(pair.getKey())) {
               it.remove();
               continue;
            }
            applySystemUpdateActions.add((ApplySystemUpdateAction) pair.getValue());
         }
         // After sorting, rows appear by numeric start time rather than by file order.
         Collections.sort(applySystemUpdateActions);
         strBuffer.append("<table border=\"1\" width=\"1500\">");
         strBuffer.append("<tr>");
         strBuffer.append("<th>name</th>");
         strBuffer.append("<th>desc</th>");
         strBuffer.append("<th>start time</th>");
         strBuffer.append("<th>end time</th>");
         strBuffer.append("<th>result(0 means success)</th>");
         strBuffer.append("<th>result description</th>");
         strBuffer.append("</tr>");
         for (ApplySystemUpdateAction applySystemUpdateAction : applySystemUpdateActions) {
            strBuffer.append("<tr>");
            strBuffer.append("<td><font color=\"brown\">" + escapeHtml(applySystemUpdateAction.name) + "</font></td>");
            strBuffer.append("<td><font color=\"brown\">" + escapeHtml(applySystemUpdateAction.friendlyName) + "</font></td>");
            strBuffer.append("<td><font color=\"green\">" + escapeHtml(applySystemUpdateAction.startTime) + "</font></td>");
            strBuffer.append("<td><font color=\"green\">" + escapeHtml(applySystemUpdateAction.stopTime) + "</font></td>");
            strBuffer.append("<td><font color=\"brown\">" + escapeHtml(applySystemUpdateAction.result) + "</font></td>");
            strBuffer.append("<td><font color=\"brown\">" + escapeHtml(applySystemUpdateAction.resultDescription) + "</font></td>");
            strBuffer.append("</tr>");
         }
         strBuffer.append("</table>");
      } else {
         strBuffer.append("<p>apply system update has not run yet </p>");
      }
   }

   /**
    * Writes the pak's identity and its two behavioural flags: whether it contains a system update
    * and whether it brings the cluster offline. Text fields are escaped.
    */
   private void addPakInformation(String pakID, StringBuilder strBuilder, PakManDetail pakManDetail) {
      strBuilder.append("<h3><u><font color=\"blue\">Pak Information</font></u></h3>");
      strBuilder.append("<table border=\"1\" width=\"500\">");
      appendTableRow(strBuilder, "pakID", escapeHtml(pakID));
      appendTableRow(strBuilder, "name", escapeHtml(pakManDetail.getName()));
      appendTableRow(strBuilder, "description", escapeHtml(pakManDetail.getDescription()));
      appendTableRow(strBuilder, "contains_system_update", Boolean.toString(pakManDetail.isContainsSystemUpdate()));
      appendTableRow(strBuilder, "version", escapeHtml(pakManDetail.getVersion()));
      appendTableRow(strBuilder, "bring_cluster_offline", Boolean.toString(pakManDetail.isBringClusterOffline()));
      strBuilder.append("</table>");
   }

   /**
    * Queries the local suite-api /collectors endpoint and writes one row per entry in the
    * "collector" array. An empty response leaves only the header row. Errors are logged, not
    * written to the page.
    */
   public void addCollectorInfo(StringBuilder stringBuilder) {
      stringBuilder.append("<h3><u><font color=\"blue\">Collector Info</font></u></h3>");
      stringBuilder.append("<table border=\"1\" width=\"1000\">");
      stringBuilder.append("<tr>");
      stringBuilder.append("<th>collectorName</th>");
      stringBuilder.append("<th>Hostname</th>");
      stringBuilder.append("<th>state</th>");
      stringBuilder.append("<th>isLocal</th>");
      stringBuilder.append("</tr>");
      String response = null;
      try {
         URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "/collectors");
         response = suiteApiService.doSuiteApiCall(uri);
         if (StringUtils.isNotEmpty(response)) {
            JSONObject servicesJSONObject = new JSONObject(response);
            JSONArray servicesJSONArray = servicesJSONObject.getJSONArray("collector");
            for (int i = 0; i < servicesJSONArray.length(); i++) {
               JSONObject serviceJSONObject = servicesJSONArray.getJSONObject(i);
               stringBuilder.append("<tr>");
               stringBuilder.append("<td>" + escapeHtml(serviceJSONObject.getString("name")) + "</font></td>");
               stringBuilder.append("<td>" + escapeHtml(serviceJSONObject.getString("hostName")) + "</font></td>");
               stringBuilder.append("<td>" + escapeHtml(serviceJSONObject.getString("state")) + "</font></td>");
               // getBoolean requires a boolean, or the text true or false. Any other value throws,
               // which ends the loop, and any rows written so far stay in the page.
               stringBuilder.append("<td>" + serviceJSONObject.getBoolean("local") + "</font></td>");
               stringBuilder.append("</tr>");
            }
         }
      } catch (Exception e) {
         actionLog.error("Exception when fetching collector infos from suite-api, reason: " + e.getMessage(), e);
      }
      stringBuilder.append("</table>");
   }


   /**
    * Calls the internal suite-api casa/clusters/state endpoint and writes one row per node UUID
    * with its analytics start status. The text is parsed by AnalyticsStatusResponse.valueOf, and
    * failures are only logged.
    */
   public void addAnalyticsInfo(StringBuilder stringBuilder) {
      stringBuilder.append("<h3><u><font color=\"blue\">Analytics Info</font></u></h3>");
      stringBuilder.append("<table border=\"1\" width=\"1000\">");
      stringBuilder.append("<tr>");
      stringBuilder.append("<th>UUID(of node)</th>");
      stringBuilder.append("<th>state</th>");
      stringBuilder.append("</tr>");
      String response = null;
      try {
         response = suiteApiInternalService.doSuiteApiCall("casa/clusters/state", "localhost", HttpMethod.GET, null, String.class);
         if (StringUtils.isNotEmpty(response)) {
            AnalyticsStatusResponse analyticsStatusResponse = AnalyticsStatusResponse.valueOf(response);
            for (Map.Entry<String, AnalyticsStartStatus> analyticsStatusEntry : analyticsStatusResponse.getStartStatusMap().entrySet()) {
               stringBuilder.append("<tr>");
               stringBuilder.append("<td>" + escapeHtml(analyticsStatusEntry.getKey()) + "</font></td>");
               stringBuilder.append("<td>" + escapeHtml(String.valueOf(analyticsStatusEntry.getValue())) + "</font></td>");
               stringBuilder.append("</tr>");
            }
         }
      } catch (Exception e) {
         actionLog.error("Exception when fetching analytics infos from suite-api, reason: " + e.getMessage(), e);
      }
      stringBuilder.append("</table>");
   }

   /**
    * Lists only failed validations for each slice: WARN criticality in yellow and anything else in
    * red. A slice with no failures gets a green pass row, and a slice with no logs gets a red row.
    * Nothing here catches exceptions, so a failure propagates out of generateSummary.
    */
   private void addPreUpgradeVerifierFailureScenarios(StringBuilder strBuilder, String pakId) {
      strBuilder.append("<h3><u><font color=\"blue\">Pre Upgrade Validation results (warn/error)</font></u></h3>");
      strBuilder.append("<table border=\"1\" width=\"1000\">");
      strBuilder.append("<tr>");
      strBuilder.append("<th>IP_ADDRESS</th>");
      strBuilder.append("<th>PRE_UPGRADE_VALIDATION_STATUS</th>");
      strBuilder.append("</tr>");
      ClusterPreUpgradeLogs clusterPreUpgradeLogs = pakService.getPreUpradeValidationLogsForCluster(pakId);
      List<SliceValidationLogs> sliceValidationLogsOfAllSlices = clusterPreUpgradeLogs.getSliceValidationLogs();
      for (SliceValidationLogs sliceValidationLogsOfSlice : sliceValidationLogsOfAllSlices) {
         String sliceAddress = escapeHtml(sliceValidationLogsOfSlice.getSliceAddress());
         List<SliceValidationLog> validationLogs = sliceValidationLogsOfSlice.getValidationLogs();
         if (validationLogs.size() > 0) {
            StringBuilder validationLogStrBuilder = new StringBuilder();
            for (SliceValidationLog validationLog : validationLogs) {
               if (!validationLog.getResult()) {
                  String font = "red";
                  // The criticality is trimmed before being compared, so " WARN " also counts as a
                  // warning. A null criticality on a failed validation throws.
                  if (validationLog.getCriticality().trim().equals("WARN")) {
                     font = "yellow";
                  }
                  validationLogStrBuilder.append("<font color=\"" + font + "\">")
                        .append("<b>validation_name:</b>" + escapeHtml(validationLog.getName())).append(", ")
                        .append("<b>criticality:</b>" + escapeHtml(validationLog.getCriticality())).append(", ")
                        .append("<b>description:</b>" + escapeHtml(String.valueOf(validationLog.getResultDescription()))).append("</font><br/>");
               }
            }
            if (validationLogStrBuilder.length() == 0) {
               validationLogStrBuilder.append("all pre-upgrade checks passed successfully");
               appendTableRow(strBuilder, sliceAddress, validationLogStrBuilder.toString(), "green");
            } else {
               appendTableRow(strBuilder, sliceAddress, validationLogStrBuilder.toString(), "red");
            }
         } else {
            appendTableRow(strBuilder, sliceAddress, "no pre-upgrade validation logs found ", "red");
         }
      }
      strBuilder.append("</table>");
   }

   /**
    * Shows the orchestrator's current pak activity when a pak ID is present; otherwise it writes a
    * short idle message.
    */
   private void addUpgradeOrchestratoryActivity(StringBuilder strBuilder) {
      try {
         strBuilder.append("<h3><u><font color=\"blue\">Upgrade Orchestrator Activity</font></u></h3>");
         OrchestratorStatusDocument orchestratorStatusDocument = pakService.retrieveCurrentActivity();
         if (orchestratorStatusDocument.getCurrentPakActivity() != null && orchestratorStatusDocument.getCurrentPakActivity().getPakID() != null) {
            strBuilder.append("<table border=\"1\" width=\"800\">");
            appendTableRow(strBuilder, "Pak currently installing", escapeHtml(orchestratorStatusDocument.getCurrentPakActivity().getPakID()));
            appendTableRow(strBuilder, "Current Operation", orchestratorStatusDocument.getCurrentPakActivity().getOperationName().name());
            appendTableRow(strBuilder, "Current step number", orchestratorStatusDocument.getCurrentPakActivity().getStep() + "");
            // Elapsed milliseconds are converted to whole minutes by integer division. For
            // example, 150000 ms gives 2.
            appendTableRow(strBuilder, "Current Step Active time (in mins)",
                  orchestratorStatusDocument.getCurrentPakActivity().getElapsedTimeMs() / (60 * 1000) + "");
            appendTableRow(strBuilder, "Total steps count", orchestratorStatusDocument.getCurrentPakActivity().getTotalSteps() + "");
            appendTableRow(strBuilder, "Queued Paks in orchestrator", escapeHtml(orchestratorStatusDocument.getQueuedPakIDs().toString()));
            appendTableRow(strBuilder, "Upgrade Orchestrator Active", orchestratorStatusDocument.isUpgradeOrchestratorActive() + "");
            appendTableRow(strBuilder, "OOTB Paks Orchestrator Active", orchestratorStatusDocument.isCorePakServiceOrchestratorActive() + "");
            strBuilder.append("</table>");
         } else {
            strBuilder.append("<p> Upgrade Orchestrator and no upgrades are running now </p>");
         }
      } catch (Exception e) {
         strBuilder.append("<p><font color=\"red\"> Exception while adding upgrade orchestrator activity, reason is " + e.getMessage()
               + "  </font></p>");
      }
   }

   /**
    * Combines the pak state table with the lines of <summary>/orchestrator_<pakId>.txt, each line
    * escaped and followed by a line break. A failure in either part stops the rest of this
    * section.
    */
   private void addPakStatusAndOrchestrationActions(StringBuilder strBuilder, String pakId) {
      try {
         addPakStatus(strBuilder, pakId);
         strBuilder.append("<h3><u><font color=\"blue\">Upgrade_orchestrator actions " + escapeHtml(pakId) + " </font></u></h3>");
         List<String> upgradeOrchestratorAuditDocument = getUpgradeOrchestratorActivity(pakId);
         for (String upgradeOrchestratorAudit : upgradeOrchestratorAuditDocument) {
            strBuilder.append(escapeHtml(upgradeOrchestratorAudit)).append("<br/>");
         }
      } catch (Exception e) {
         strBuilder.append("<p><font color=\"red\"> Exception while adding pak status and orchestrator actions, reason is " + e.getMessage()
               + "  </font></p>");
      }
   }


   /**
    * Unwraps the online-state document and writes one row per state, listing the slice addresses
    * in that state. ONLINE is shown in green, OFFLINE in yellow and any other state in red.
    */
   private void addClusterOnlineState(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Cluster Online State</font></u></h3>");
      strBuilder.append("<table border=\"1\" width=\"1000\">");
      String document = null;
      try {
         HttpMapResponse clusterOnlineState = pakService.getClusterOnlineState();
         // The document arrives as a quoted JSON string with escaped quotes. Removing every
         // backslash and then the first and last characters turns "{\"slice_online_states\":[]}"
         // into {"slice_online_states":[]}. A backslash that belongs to the data itself is removed
         // as well.
         document = clusterOnlineState.getDocument().replace("\\", "");
         document = document.substring(1, document.length() - 1);
         JSONObject documentJSONObject = new JSONObject(document);
         JSONArray sliceOnlineStatesJsonArray = documentJSONObject.getJSONArray("slice_online_states");
         for (int i = 0; i < sliceOnlineStatesJsonArray.length(); i++) {
            JSONObject sliceOnlineStateJSONObject = sliceOnlineStatesJsonArray.getJSONObject(i);
            String onlineState = sliceOnlineStateJSONObject.getString("slice_online_state");
            String ipAddressesInState = sliceOnlineStateJSONObject.getJSONArray("sliceAddresses").toString();
            String font = "red";
            if (onlineState.equals("OFFLINE")) {
               font = "yellow";
            } else if (onlineState.equals("ONLINE")) {
               font = "green";
            }
            appendTableRow(strBuilder, escapeHtml(onlineState), escapeHtml(ipAddressesInState), font);
         }
      } catch (Exception e) {
         actionLog.error("error when parsing online state json", e);
         actionLog.error("online_state_doc:" + document);
         appendTableRow(strBuilder, "EXCEPTION", "exception when adding cluster online_state, reason is " + e.getMessage(), "red");
         appendTableRow(strBuilder, "DOCUMENT", escapeHtml(document));
      }
      strBuilder.append("</table>");
   }

   /**
    * Writes the raw membership document, escaped, as one paragraph. It is not parsed, so any
    * well-formed or malformed text is shown unchanged.
    */
   private void addClusterMembershipJSON(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Cluster Membership(JSON)</font></u></h3>");
      strBuilder.append("<table border=\"1\" width=\"1000\">");
      String document = null;
      try {
         HttpMapResponse clusterOnlineState = pakService.getClusterMembership();
         strBuilder.append("<p>" + escapeHtml(clusterOnlineState.getDocument()) + " </p>");
      } catch (Exception e) {
         actionLog.error("error when trying get cluster membership JSON", e);
         strBuilder.append("<td><font color=\"red\">  Exception when trying to get cluster membership" + e.getMessage() + "  </font></td>");
      }
      strBuilder.append("</table>");
   }

   /**
    * Writes one row per slice state listed in the cluster status document, showing the addresses
    * of the slices in that state.
    */
   private void addClusterStatus(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Cluster Status</font></u></h3>");
      strBuilder.append("<table border=\"1\" width=\"1000\">");
      String clusterStatusDocument = null;
      try {
         HttpMapResponse clusterStatus = pakService.getClusterStatus();
         // Backslashes are removed before parsing, as for the online-state document. Unlike that
         // document, no outer quotes are stripped here.
         clusterStatusDocument = clusterStatus.getDocument().replace("\\", "");
         JSONObject clusterStatusDocumentJSONObject = new JSONObject(clusterStatusDocument);
         JSONArray sliceStatesJSONArray = clusterStatusDocumentJSONObject.getJSONArray("slice_states");
         for (int i = 0; i < sliceStatesJSONArray.length(); i++) {
            JSONObject sliceOnlineStateJSONObject = sliceStatesJSONArray.getJSONObject(i);
            String clusterState = sliceOnlineStateJSONObject.getString("slice_state");
            JSONArray clusterStateSlices = sliceOnlineStateJSONObject.getJSONArray("slices");
            int clusterStateSlicesLength = clusterStateSlices.length();
            List<String> ipAddressForClusterState = new ArrayList<String>();
            for (int j = 0; j < clusterStateSlicesLength; j++) {
               JSONObject clusterStateSliceObject = clusterStateSlices.getJSONObject(j);
               String href = clusterStateSliceObject.getString("href");
               String ipAddress = href.replace("https://", "").replace(":443/casa/sysadmin/slice/status", "");
               ipAddressForClusterState.add(ipAddress);
            }
            appendTableRow(strBuilder, escapeHtml(clusterState), escapeHtml(ipAddressForClusterState.toString()));
         }
      } catch (Exception e) {
         actionLog.error("error when parsing cluster status json", e);
         actionLog.error("clsuter_status_doc:" + clusterStatusDocument);
         appendTableRow(strBuilder, "EXCEPTION", "exception when adding cluster status, reason is " + e.getMessage(), "red");
         appendTableRow(strBuilder, "DOCUMENT", escapeHtml(clusterStatusDocument));
      }
      strBuilder.append("</table>");
   }

   /**
    * Lists each local service as name-health from the suite-api, one per line. It is only called
    * after the PID check has reported that the API is running.
    */
   private void addServicesInfoPingCheck(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Services Status (on current slice/Ping check)</font></u></h3>");
      StringBuilder serviceStatusStrBuilder = new StringBuilder();
      try {
         List<String> serviceStatuses = getServicesInfo();
         for (String serviceStatus : serviceStatuses) {
            serviceStatusStrBuilder.append(escapeHtml(serviceStatus)).append("<br/>");
         }
      } catch (Exception e) {
         serviceStatusStrBuilder.append("<p><font = \"red\"> exception when generating services info, reason is " + e.getMessage()
               + "</font></p>");
      }
      strBuilder.append("<p>" + serviceStatusStrBuilder.toString() + " </p>");
   }

   /**
    * Writes the raw output of the local service status command, one escaped line per output line.
    * It returns that raw output, or null if the command threw, so the caller can decide whether to
    * query the suite-api.
    */
   private String addServicesInfoPidCheck(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Services Status (on current slice/PID check)</font></u></h3>");
      StringBuilder serviceStatusStrBuilder = new StringBuilder();
      String serviceStatuses = null;
      try {
         serviceStatuses = pakCommand.getServicesStatusOutput();
         String[] serviceStatusesArray = serviceStatuses.split("\n");
         for (String serviceStatus : serviceStatusesArray) {
            serviceStatusStrBuilder.append(escapeHtml(serviceStatus)).append("<br/>");
         }
      } catch (Exception e) {
         serviceStatusStrBuilder.append("<p><font = \"red\"> exception when generating services info(pid check), reason is " + e.getMessage()
               + "</font></p>");
      }
      strBuilder.append("<p>" + serviceStatusStrBuilder.toString() + " </p>");
      return serviceStatuses;
   }

   /**
    * Per-pak directory <summary>/<parentPakID>/ootb_paks. Each file in it produces a status table,
    * an actions log and an orchestrator audit for that OOTB pak.
    */
   private void addOOTBPakDetails(StringBuilder strBuilder, String parentPakID) {
      // For each file in the directory, an orchestrator_<id>.txt name yields the OOTB pak ID. For
      // example, orchestrator_abc.txt gives abc. The pak state table, actions log and file lines
      // are then written under that ID.
      try {
         strBuilder.append("<h2><u><font color=\"blue\">OOTB paks</font></u></h2>");
         String ootbPakLocation = getUpgradeSummaryLogLocation() + File.separator + parentPakID + File.separator + "ootb_paks";
         File ootbPakLocationFile = new File(ootbPakLocation);
         if (ootbPakLocationFile.exists()) {
            File[] ootbAudits = ootbPakLocationFile.listFiles();
            // An empty directory writes the "no OOTB paks" message. The loop that follows then
            // does nothing.
            if (ootbAudits.length == 0) {
               strBuilder.append("<p>No OOTB paks installed</p>");
            }
            // listFiles gives no guaranteed order, so the order of the OOTB sections may differ
            // between runs or platforms.
            for (File ootAudit : ootbAudits) {
               String ootbPakId = ootAudit.getName().replace("orchestrator_", "").replace(".txt", "");
               strBuilder.append("<h2><u><font color=\"blue\">" + escapeHtml(ootbPakId) + "</font></u></h2>");
               addPakStatus(strBuilder, ootbPakId);
               casaPakActionsLog(strBuilder, ootbPakId);
               strBuilder.append("<h3><u><font color=\"blue\">Orchestrator Actions</font></u></h3>");
               List<String> ootAuditDocument = getContentsOfFileInList(ootAudit.getAbsolutePath());
               for (String ootAuditStr : ootAuditDocument) {
                  strBuilder.append(escapeHtml(ootAuditStr)).append("<br/>");
               }
            }
         } else {
            strBuilder.append("<p>No OOTB paks installed</p>");
         }
      } catch (Exception e) {
         strBuilder.append("<p><font = \"red\"> exception while trying to add OOTB paks to summary, reason is " + e.getMessage() + "</font></p>");
      }
   }

   /**
    * Writes each file found under <summary>/db_upgrades as a heading followed by its escaped
    * lines. A missing directory and an empty directory both give the same message.
    */
   private void addDBUpgradesDetails(StringBuilder strBuilder) {
      try {
         strBuilder.append("<h2><u><font color=\"blue\">DB upgrades</font></u></h2>");
         String dbUpgradeLocation = getUpgradeSummaryLogLocation() + File.separator + "db_upgrades";
         File dbUpgradeLocationFile = new File(dbUpgradeLocation);
         if (dbUpgradeLocationFile.exists()) {
            File[] dbUpgradeSummaries = dbUpgradeLocationFile.listFiles();
            if (dbUpgradeSummaries.length == 0) {
               strBuilder.append("<p>No DB upgrades executed</p>");
            }
            for (File dbUpgradeSummary : dbUpgradeSummaries) {
               strBuilder.append("<h3><font color=\"blue\"><u>" + escapeHtml(dbUpgradeSummary.getName()) + " </u></font></h3>");
               List<String> ootAuditDocument = getContentsOfFileInList(dbUpgradeSummary.getAbsolutePath());
               for (String ootAuditStr : ootAuditDocument) {
                  strBuilder.append(escapeHtml(ootAuditStr)).append("<br/>");
               }
            }
         } else {
            strBuilder.append("<p>No DB upgrades executed</p>");
         }
      } catch (Exception e) {
         strBuilder.append("exception while trying to add DB upgrades to summary, reason is " + e.getMessage());
      }
   }

   /**
    * Reads <pakRepo>/<pakID>_cluster_information_before_start_install.txt line by line. If the
    * file is missing, only the heading is written.
    */
   private void addClusterInformationBeforeUpgrade(String pakID, StringBuilder strBuilder) {
      try {
         String clusterInfoFileLocation = pakService.getPakRepoLocation() + File.separator + pakID + "_cluster_information_before_start_install.txt";
         strBuilder.append("<h3><u><font color=\"blue\">Cluster Information before install/upgrade  </font></u></h3>");
         List<String> upgradeOrchestratorAuditDocument = getClusterInformation(pakID, clusterInfoFileLocation);
         for (String upgradeOrchestratorAudit : upgradeOrchestratorAuditDocument) {
            strBuilder.append(escapeHtml(upgradeOrchestratorAudit)).append("<br/>");
         }
      } catch (Exception e) {
         strBuilder.append("exception while trying to add cluster information before install/upgrade to summary, reason is " + e.getMessage());
      }
   }

   /**
    * Same as the section above, but reads the snapshot file written after the bring-offline step.
    * It is shown only for admin slices in the system-pak report.
    */
   private void addClusterInformationAfterBringOfflineOperation(String pakID, StringBuilder strBuilder) {
      try {
         String clusterInfoFileLocation = pakService.getPakRepoLocation() + File.separator + pakID
               + "_cluster_information_after_bring_offline_operation.txt";
         strBuilder.append("<h3><u><font color=\"blue\">Cluster Information after offline operation is completed  </font></u></h3>");
         List<String> upgradeOrchestratorAuditDocument = getClusterInformation(pakID, clusterInfoFileLocation);
         for (String upgradeOrchestratorAudit : upgradeOrchestratorAuditDocument) {
            strBuilder.append(escapeHtml(upgradeOrchestratorAudit)).append("<br/>");
         }
      } catch (Exception e) {
         strBuilder.append("exception while trying to add cluster information before install/upgrade to summary, reason is " + e.getMessage());
      }
   }

   /**
    * Writes CPU count, disk and memory information, then log file errors, then pak state errors.
    * Each error list, whether null or empty, has its own green message, and each log file within a
    * list is handled the same way.
    */
   private void addPostUpgradeCheckOutput(StringBuilder strBuilder) {
      strBuilder.append("<h2><u><font color=\"blue\">Post Upgrade Check Output</font></u></h2>");
      try {
         SlicePostUpgradeCheckResponse postUpgradeCheckResponse = pakService.runSlicePostUpgradeCheck();
         int cpuCount = postUpgradeCheckResponse.getCpuCount();
         String diskInfo = postUpgradeCheckResponse.getDiskInfo();
         String memInfo = postUpgradeCheckResponse.getMemoryInfo();
         List<SlicePostUpgradeCheckLogFileErrorsDoc> logFileErrors = postUpgradeCheckResponse.getLogFileErrors();
         List<SlicePostUpgradeCheckPakStateErrorsDoc> pakStateErrors = postUpgradeCheckResponse.getPakStateErrors();
         strBuilder.append("<p><b><u>CPU Count :</u></b>" + cpuCount + "</p>");
         strBuilder.append("<p><b><u>Disk Info : </u></b>" + escapeHtml(diskInfo) + "</p>");
         strBuilder.append("<p><b><u>Memory Info :</u></b>" + escapeHtml(memInfo) + "</p>");
         strBuilder.append("<h3><font color=\"blue\"><u> Log file errors </u></font></h3>");
         if (logFileErrors != null && logFileErrors.size() > 0) {
            for (SlicePostUpgradeCheckLogFileErrorsDoc logFileError : logFileErrors) {
               strBuilder.append("<p><b><u>Log File :" + escapeHtml(logFileError.getLogFile()) + "</u></b></p>");
               if (logFileError.getLogErrors() != null && logFileError.getLogErrors().size() > 0) {
                  for (String error : logFileError.getLogErrors()) {
                     strBuilder.append("<p>" + escapeHtml(error) + "</p>");
                  }
               } else {
                  strBuilder.append("<p><font color=\"green\"> there are no errors in the log file </font></p>");
               }
            }
         } else {
            strBuilder.append("<p><font color=\"green\"> there are no log file errors </font></p>");
         }
         strBuilder.append("<h3><font color=\"blue\"><u> Pak State errors </u></font></h3>");
         if (pakStateErrors != null && pakStateErrors.size() > 0) {
            for (SlicePostUpgradeCheckPakStateErrorsDoc pakStateError : pakStateErrors) {
               strBuilder.append("<p><b>Pak State :" + escapeHtml(pakStateError.getStateName()) + "</b></p>");
               // getLogFileErrorObjects is iterated without a null check. A null list throws,
               // which ends the section through the catch block below.
               for (SlicePostUpgradeCheckLogFileErrorsDoc logFileError : pakStateError.getLogFileErrorObjects()) {
                  strBuilder.append("<p><b><u>Log File :" + escapeHtml(logFileError.getLogFile()) + "</u></b></p>");
                  if (logFileError.getLogErrors() != null && logFileError.getLogErrors().size() > 0) {
                     for (String error : logFileError.getLogErrors()) {
                        strBuilder.append("<p>" + escapeHtml(error) + "</p>");
                     }
                  } else {
                     strBuilder.append("<p><font color=\"green\"> there are no errors in the log file </font></p>");
                  }
               }
            }
         } else {
            strBuilder.append("<p><font color=\"green\"> there are no pak state errors </font></p>");
         }
      } catch (Exception e) {
         strBuilder.append("exception while trying to add post upgrade check to summary, reason is " + e.getMessage());
      }
   }


   /**
    * Returns the lines of <summary>/orchestrator_<pakId>.txt. A missing file gives an empty list,
    * and a read failure gives a single message line instead of throwing.
    */
   private List<String> getUpgradeOrchestratorActivity(String pakId) {
      List<String> fileContents = new ArrayList<String>();
      try {
         String upgradeOrchStatusFile = getUpgradeSummaryLogLocation() + File.separator + "orchestrator_" + pakId + ".txt";
         File file = new File(upgradeOrchStatusFile);
         if (file.exists()) {
            fileContents = getContentsOfFileInList(upgradeOrchStatusFile);
         }
      } catch (Exception e) {
         fileContents.add("Exception while trying to generate upgrade orchestrator activity ");
      }
      return fileContents;
   }


   /**
    * Splits the Cassandra cluster status output into lines and writes each one escaped, followed
    * by a line break. A failure writes an error paragraph instead.
    */
   private void addCassandraClusterStatus(StringBuilder strBuilder) {
      strBuilder.append("<h3><u><font color=\"blue\">Cassandra Cluster Status</font></u></h3>");
      StringBuilder cassandraStatusStrBuilder = new StringBuilder();
      String cassandraStatuses = null;
      try {
         cassandraStatuses = cassandraService.getCassandraClusterStatus();
         String[] cassandraStatusesArray = cassandraStatuses.split("\n");
         for (String cassandraStatus : cassandraStatusesArray) {
            cassandraStatusStrBuilder.append(escapeHtml(cassandraStatus)).append("<br/>");
         }
      } catch (Exception e) {
         cassandraStatusStrBuilder.append("<p><font = \"red\"> exception when generating cassandra status, reason is " + e.getMessage()
               + "</font></p>");
      }
      strBuilder.append("<p>" + cassandraStatusStrBuilder.toString() + " </p>");
   }

   /**
    * Reads the given snapshot file into lines. A missing file gives an empty list, and a read
    * failure gives one message line, so callers always receive a list. The pakId parameter is not
    * used.
    */
   private List<String> getClusterInformation(String pakId, String clusterInfoFileLocation) {
      List<String> fileContents = new ArrayList<String>();
      try {
         File file = new File(clusterInfoFileLocation);
         if (file.exists()) {
            fileContents = getContentsOfFileInList(clusterInfoFileLocation);
         }
      } catch (Exception e) {
         fileContents.add("Exception while trying to read cluster info before install ");
      }
      return fileContents;
   }


   /**
    * Reads a text file line by line, without line terminators. A null path returns an empty list.
    * A missing file throws, and the reader is closed in every case once it has been opened.
    */
   public List<String> getContentsOfFileInList(String fileLocation) throws Exception {
      List<String> contentsOfFile = new ArrayList<String>();
      if (fileLocation != null) {
         BufferedReader reader = new BufferedReader(new FileReader(fileLocation));
         try {
            String currentLine = null;
            while ((currentLine = reader.readLine()) != null) {
               contentsOfFile.add(currentLine);
            }
         } finally {
            reader.close();
         }
      }
      return contentsOfFile;
   }

   /**
    * Applies HTML 4 escaping. For example, <b>&x becomes &lt;b&gt;&amp;x. The escaping library
    * returns null for null input, which then appears as "null" once concatenated.
    */
   private static String escapeHtml(String value) {
      return StringEscapeUtils.escapeHtml4(value);
   }

   /**
    * Writes a two-cell row with a brown key and a green value. Both strings are inserted as given,
    * so callers must escape any data before passing it in.
    */
   private void appendTableRow(StringBuilder strBuffer, String key, String value) {
      strBuffer.append("<tr>");
      strBuffer.append("<td><font color=\"Brown\"> " + key + " </font></td>");
      strBuffer.append("<td><font color=\"green\"> " + value + " </font></td>");
      strBuffer.append("</tr>");
   }

   /**
    * Same as the two-cell row, but with a caller-chosen colour for the value cell. That colour is
    * inserted unescaped into the attribute.
    */
   private void appendTableRow(StringBuilder strBuffer, String key, String value, String font) {
      strBuffer.append("<tr>");
      strBuffer.append("<td><font color=\"Brown\"> " + key + " </font></td>");
      strBuffer.append("<td><font color=\"" + font + "\"> " + value + " </font></td>");
      strBuffer.append("</tr>");
   }


   /**
    * Four-cell pak status row. The install-state and failure cells are written without a font
    * wrapper, because addPakStatus may already have wrapped them in red markup.
    */
   private void appendTableRow(StringBuilder strBuffer, String ipAddress, String pakState, String pakInstallState, String failedDetails) {
      strBuffer.append("<tr>");
      strBuffer.append("<td><font color=\"Brown\"> " + ipAddress + "  </font></td>");
      strBuffer.append("<td><font color=\"Brown\"> " + pakState + "  </font></td>");
      strBuffer.append("<td> " + pakInstallState + " </td>");
      strBuffer.append("<td> " + failedDetails + " </td>");
      strBuffer.append("</tr>");
   }

   private String getUpgradeSummaryLogLocation() {
      // STORAGE is the system property (the CaSA start sets it) or else the environment variable. If
      // neither is set, string concatenation yields a path beginning with "null", which is
      // relative to the working directory.
      String storageLocEnvValue = System.getProperty("STORAGE", System.getenv("STORAGE"));
      // With STORAGE set to /data, the path is /data/db/vcops/upgrade_summary. The directory is
      // created if it is missing, so every caller also has the side effect of creating it.
      String upgradeSummaryLogLocation = storageLocEnvValue + File.separator + "db" + File.separator + "vcops" + File.separator + "upgrade_summary";
      File file = new File(upgradeSummaryLogLocation);
      if (!file.exists()) {
         file.mkdirs();
      }
      return upgradeSummaryLogLocation;
   }

   private String getCasaPakActionsLocation(String pakId) {
      // If ALIVE_BASE is unset, concatenation produces a path starting with "null". That path is
      // then relative to the working directory, and casaPakActionsLog simply finds no file there.
      String aliveBaseLocation = System.getenv("ALIVE_BASE");
      String casaPakActionsLocation = aliveBaseLocation + File.separator + "user" + File.separator + "log" + File.separator + "casa" + File.separator
            + "casa_pak_history_" + pakId + ".json";
      return casaPakActionsLocation;
   }

   /**
    * Calls the local suite-api services endpoint and returns one "name-health" entry per service.
    * Errors are only logged.
    */
   public List<String> getServicesInfo() {
      actionLog.info("Retriving service infos from suite-api");
      List<String> servicesInfo = new ArrayList<String>();
      String response = null;
      try {
         URI uri = SuiteApiURI.generateSuiteApiURI("localhost", "/deployment/node/services/info");
         response = suiteApiService.doSuiteApiCall(uri);
         if (StringUtils.isNotEmpty(response)) {
            JSONObject servicesJSONObject = new JSONObject(response);
            JSONArray servicesJSONArray = servicesJSONObject.getJSONArray("service");
            for (int i = 0; i < servicesJSONArray.length(); i++) {
               JSONObject serviceJSONObject = servicesJSONArray.getJSONObject(i);
               String serviceName = serviceJSONObject.getString("name");
               String health = serviceJSONObject.getString("health");
               servicesInfo.add(serviceName + "-" + health);
            }
         }
      } catch (Exception e) {
         actionLog.error("Exception when fetching service infos from suite-api, reason: " + e.getMessage(), e);
      }
      // An empty list can mean the call failed or returned no services. In both cases a single
      // fallback line is returned, so callers never receive an empty list.
      if (servicesInfo.size() == 0) {
         servicesInfo.add("no response, looks like suite-api is not running ");
      }
      actionLog.info("Retrived service infos from suite-api");
      return servicesInfo;
   }

   /**
    * The accessors below are the injection points for the collaborators. generateSummary uses the
    * pak service, pak command, membership helper and cluster view service on every call; the
    * others are needed only by the sections that use them.
    */
   public PakService getPakService() {
      return pakService;
   }

   public void setPakService(PakService pakService) {
      this.pakService = pakService;
   }


   public PakCommand getPakCommand() {
      return pakCommand;
   }


   public void setPakCommand(PakCommand pakCommand) {
      this.pakCommand = pakCommand;
   }


   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }


   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }

   public void setDetailClusterViewService(DetailClusterViewService detailClusterViewService) {
      this.detailClusterViewService = detailClusterViewService;
   }

   public void setCassandraService(CassandraService cassandraService) {
      this.cassandraService = cassandraService;
   }

   public SuiteApiInternalService getSuiteApiInternalService() {
      return suiteApiInternalService;
   }

   public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
      this.suiteApiInternalService = suiteApiInternalService;
   }

   public SuiteApiService getSuiteApiService() {
      return suiteApiService;
   }

   public void setSuiteApiService(SuiteApiService suiteApiService) {
      this.suiteApiService = suiteApiService;
   }

   public void setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
   }

   public void setRestTemplateFactory(SecureRestTemplateFactory restTemplateFactory) {
      this.restTemplateFactory = restTemplateFactory;
   }
}
