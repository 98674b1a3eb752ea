package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class SupportBundleCommand {

   private static final Logger log = LoggerFactory.getLogger(SupportBundleCommand.class);

   private String commandPath;

   // for properties USER_INSTALL_DIR and VMWARE_JAVA_HOME
   private SuiteProps suiteProps; 
   private GeneralCommandFactory generalCommandFactory;

   /**
    * Extra environment passed to every tool call except the apuat one; filled by setSuiteProps and
    * left partly or wholly empty if a lookup fails.
    */
   private final Map<String, String> addEnv = new HashMap<>();

   private static final String relativeAliveBase = "/vmware-vcops";

   static final String BUSY = "BUSY_CREATE_SUPPORT_BUNDLE";
   static final String STATUS_IN_PROGRESS = "STATUS_IN_PROGRESS";
   static final String STATUS_NOT_FOUND = "STATUS_NOT_FOUND";
   static final String SUCCESS = "SUCCESS";
   static final String TIMESTAMP_NOT_FOUND = "TIMESTAMP_NOT_FOUND";
   static final String UNSUPPORTED_RESPONSE = "UNSUPPORTED_RESPONSE";
   static final String FTP_UPLOAD_SUCCESS = "FTP_UPLOAD_SUCCESS";
   static final String CAN_NOT_CONNECT_TO_FTP  = "CAN_NOT_CONNECT_TO_FTP";
   
   /**
    * Captures the digits after STATUS_PROGRESS; for example "STATUS_PROGRESS 1500000000000" yields
    * "1500000000000".
    */
   private final Pattern inProgressPattern = Pattern.compile("STATUS_PROGRESS\\s+(\\d+)");

   private String apuatCommandPath;

   String[] list() {
      GeneralCommand command = generalCommandFactory.createPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("list");
      command.addArgument("-q");
      
      String output = command.setAdditionalEnvironmentVariables(addEnv).execute();
      // StringUtils.split splits on whitespace and drops empty tokens, so blank output gives an
      // empty array and null output gives null.
      return StringUtils.split(output);
   }

   /**
    * Given a timestamp, returns the paths the support bundle tool reports for that bundle.
    *  
    * @param timestamp
    * @return the output lines, in the order returned.
    * @throws CasaException
    *    if the support bundle is not found
    */
   String[] findPaths(String timestamp) {
      final GeneralCommand command = generalCommandFactory.createPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("get");
      command.addArgument("-q");
      command.addArgument("-t");
      command.addArgument(timestamp);
      
      final String output = command.setAdditionalEnvironmentVariables(addEnv).execute();
      
      // The marker anywhere in the output counts as not found, even if other lines are present.
      if (output.indexOf(STATUS_NOT_FOUND) >= 0) {
         throw new CasaException("Support bundle not found, timestamp=" + timestamp);
      }
      
      // Lines stay in the order the tool prints them, because FilePathLookup picks files by
      // position.
      return output.split(System.lineSeparator());
      
   }

   /**
    * Call Support Bundle tool with timestamp and, if requested, light or full.
    * 
    * @param timestampParam
    * @param filterCodes
    * @param sizeLight
    * 
    * @throws CasaLocalizableException
    * if support bundle operation is in progress.
    */
   public void create(String timestampParam, String[] filterCodes, boolean sizeLight) {
      
      // Joined before the command is built, so a null array or element throws before anything
      // runs.
      final String filterParam = formFilterParam(filterCodes);

      // create and delete run through sudo; list, get, status and ftpupload do not.
      final GeneralCommand command = generalCommandFactory.createSudoPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("create");
      command.addArgument("-q");
      command.addArgument("-t");
      command.addArgument(timestampParam);
      if (sizeLight) {
         command.addArgument("-m"); // requests a light bundle
      }
      
      command.addArgument("-f");
      command.addArgument(filterParam);

      // The command is started asynchronously only on Windows and synchronously everywhere else.
      final boolean asyncFlag = SystemUtils.IS_OS_WINDOWS;
      final String output = command.setAdditionalEnvironmentVariables(addEnv).execute(asyncFlag);

      // A null output is accepted; only the BUSY marker is treated as an error.
      if (output != null && output.indexOf(BUSY) >= 0) {
         throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS, timestampParam);
      }
      
   }
   
   void delete(final String timestampParam) {
      final GeneralCommand command = generalCommandFactory.createSudoPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("delete");
      command.addArgument("-t");
      command.addArgument(timestampParam);
      
      final String output = command.setAdditionalEnvironmentVariables(addEnv).execute();
      
      // Order matters: in-progress is tested first and SUCCESS last, so output that holds several
      // markers maps to the first one tested.
      if (output.contains(STATUS_IN_PROGRESS)) {
         throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS, timestampParam);
      } else if (output.contains(TIMESTAMP_NOT_FOUND)) {
         throw new CasaLocalizableException(ErrorKey.SYSADMIN_SUPPORT_BUNDLE_DOES_NOT_EXIST, timestampParam);
      } else if (!output.contains(SUCCESS)) {
         throw new CasaException("Unrecognized response from Support Bundle delete + , timestamp=" + timestampParam + ", output=" + output);
      }
      
   }

   /**
    * watch support bundle creation
    * 
    * @param timestamp
    *    of call to create(). not checked
    * @return
    *    result of the status command
    */
   public String status(final String timestamp) {
      
      final GeneralCommand command = generalCommandFactory.createPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("status");
      command.addArgument("-q");
      command.addArgument("-t");
      command.addArgument(timestamp);
      
      final String output = command.setAdditionalEnvironmentVariables(addEnv).execute();
      
      return output;
   }
   
   /**
    * Upload a support bundle to an ftp server.
    * 
    * @param timestamp of support bundle to upload
    * @param ftpSpecification
    *           a destination specification expected by python tool.
    * @param user
    *           user name
    * @param password
    *           password for user
    * @return the output from the python tool, e.g. FTP_UPLOAD_SUCCESS or CAN_NOT_CONNECT_TO_FTP.
    */
    String ftpUpload(String timestamp, String ftpSpecification, String user,
            String password) {
        // Runs without sudo and without -q.
        final GeneralCommand command = generalCommandFactory.createPython3Command(commandPath);
        command.addArgument("-a");
        command.addArgument("ftpupload");
        command.addArgument("-t");
        command.addArgument(timestamp);
        command.addArgument("--ftp");
        command.addArgument(ftpSpecification);
        command.addArgument("--ftp_username");
        command.addArgument(user);
        command.addArgument("--ftp_password");
        command.addArgument(password);

        final String output = command.setAdditionalEnvironmentVariables(addEnv)
                .execute();
        return output;
    }

   String findInProgressSupportBundle() {
      String result = null;
      
      final GeneralCommand command = generalCommandFactory.createPython3Command(commandPath);
      command.addArgument("-a");
      command.addArgument("status");
      command.addArgument("-q");
      
      final String output = command.setAdditionalEnvironmentVariables(addEnv).execute();
      
      // Only the first match is used; the result is null when no STATUS_PROGRESS line appears.
      final Matcher m = inProgressPattern.matcher(output);
      
      if (m.find()) {
         result = m.group(1);
      }
      
      return result;
   }
   
   public void generateApuatReport()
   {
      // Runs without addEnv, and any failure is only logged, so the caller never sees an error.
      final GeneralCommand command = generalCommandFactory.createPython3Command(apuatCommandPath);
      try {
         command.execute();
      } catch (Exception e) {
         log.error("Error during executing python command to generate apuat report: "+e.getMessage());
      }
   }
   
   /**
    * @param filterCodes
    * @return filterCodes as a single string with elements comma separated
    */
   static String formFilterParam(final String[] filterCodes) {

      final StringBuilder sb = new StringBuilder();
      // Codes are trimmed and joined with commas; for example {" 1", "4 "} gives "1,4", and an
      // empty array gives an empty string.
      for (String code: filterCodes) {
         if (sb.length() == 0) {
            sb.append(code.trim());
         } else {
            sb.append(",").append(code.trim());
         }
      }
      return sb.toString();

   }
   
   /**
    * Checks that the required properties are set.
    * 
    * @throws IllegalArgumentException
    *    unset properties
    **/
   public void init() {
      // Only these three are checked; apuatCommandPath may still be null.
      if (commandPath == null) {
         throw new IllegalArgumentException("commandPath is null");
      }

      if (suiteProps == null) {
         throw new IllegalArgumentException("suiteProps is null");
      }
      
      if (generalCommandFactory == null) {
         throw new IllegalArgumentException("generalCommandFactory is null");
      }
      
   }
   
   /**
    * @return command path injected by Spring
    */
   public String getCommandPath() {
      return commandPath;
   }

   /**
    * {@link #init()} checks it is present.
    * 
    * @param commandPath
    *    Path to be used by created commands
    * @return
    *    self
    */
   @Required
   public SupportBundleCommand setCommandPath(String commandPath) {
      this.commandPath = commandPath;
      return this;
   }

   /**
    * @return suite props injected by Spring
    */
   public SuiteProps getSuiteProps() {
      return suiteProps;
   }

   @Required
   public SupportBundleCommand setSuiteProps(SuiteProps suiteProps) {
      // suiteProps is kept even if building the environment below fails.
      this.suiteProps = suiteProps;
      
      // ALIVE_BASE is the install directory plus "/vmware-vcops"; for example /opt gives
      // /opt/vmware-vcops. If one lookup throws IllegalStateException, the entries already put
      // stay in place.
      try {
         addEnv.put("ALIVE_BASE", suiteProps.getValue(SuiteProps.PropertyName.USER_INSTALL_DIR) + relativeAliveBase);
         addEnv.put("VMWARE_JAVA_HOME", suiteProps.getValue(SuiteProps.PropertyName.VMWARE_JAVA_HOME));
      } catch (IllegalStateException e) {
         // failure to set the environment properties should not prevent generating a support bundle using the python tool.
         log.warn("could not set environment", e);
      }
      
      return this;
   }
   
   /**
    * @return command factory injected by Spring
    */
   public GeneralCommandFactory getGeneralCommandFactory() {
      return generalCommandFactory;
   }
   
   /**
    * @param generalCommandFactory
    *    {@link #init()} checks generalCommandFactory is set.
    * @return
    *    self
    */
   @Required
   public SupportBundleCommand setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
      return this;
   }

   public void setApuatCommandPath(final String path) {
      this.apuatCommandPath = path;
   }
   
   public String getApuatCommandPath() {
      return apuatCommandPath;
   }
}
