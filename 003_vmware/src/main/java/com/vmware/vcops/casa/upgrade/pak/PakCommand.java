/*
 * Builds and runs command lines for a Python PAK manager script and turns their output into typed
 * results or exceptions. Each query or action method gets a fresh command from the factory and
 * adds "--action". Most also add "--pak" and "--json", plus optional arguments from the shared
 * helpers: the force-content flag from PakContext, the first locale, the enabled roles and an auth
 * token. It then executes the command and parses the JSON with the result type's valueOf. The
 * status, detail and EULA queries mostly log failures and return null or an empty string. The
 * other methods turn a command-line exit into translateCommandLineException's result and wrap any
 * other runtime failure in a CasaException.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.Role;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.suiteapi.SuiteApiTokenService;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;

public class PakCommand {   
   private final Logger queryLog = PakManagerLogger.PAK_MANAGER_QUERY_LOGGER;

   /**
    * Actions run through simpleAction. The first flag makes it send the node's enabled roles and
    * the second makes it fetch an auth token. Only the three adapter steps take a token, and every
    * action except CLEANUP passes roles. toString returns the script's action name, so a constant
    * prints as that name in log and error text.
    */
   enum SimpleAction {
      PREAPPLY_VALIDATE("validate", true, false),
      APPLY_SYSTEM_UPDATE("apply_system_update", true, false),
      APPLY_ADAPTER_PRE_SCRIPT("apply_adapter_pre_script", true, true),
      APPLY_ADAPTER("apply_adapter", true, true), 
      APPLY_ADAPTER_POST_SCRIPT("apply_adapter_post_script", true, true), 
      CLEANUP("cleanup", false, false);

      private final String action;
      private final boolean passRoles;
      private final boolean acquireAuthToken;

      SimpleAction(String action, boolean passRoles, boolean acquireAuthToken) {
         this.action = action;
         this.passRoles = passRoles;
         this.acquireAuthToken = acquireAuthToken;
      }

      public String getAction() {
         return action;
      }

      public boolean isPassRoles() {
         return passRoles;
      }

      public boolean isAcquireAuthToken() {
         return acquireAuthToken;
      }

      @Override
      public String toString() {
         return getAction();
      }
   }

   private GeneralCommandFactory generalCommandFactory;
   private String pakManagerScriptPath;
   private PakContext pakContext;
   private SuiteApiTokenService suiteApiTokenService;
   private RoleService roleService;
   private String configureRolesScriptPath;

   public PakCommand() {
      super();
   }

   /**
    * Asks the token service for a token, with the first argument fixed to true and the second set
    * by the retry flag. It adds "--auth_token" only when a token comes back, so a null token
    * leaves the argument out.
    */
   private void addAuthTokenArg(GeneralCommand command, Boolean retry) {
      String token = getSuiteApiTokenService().getToken(true, retry.booleanValue());
      if(token != null) {
         command.addArgument("--auth_token", token);
      }
   }

   /**
    * The flag is false for a PAK with no PakContext entry, so this argument is always sent, for
    * example as "--force_content_update false".
    */
   private void addForceContentUpdateArg(GeneralCommand command, String pakID) {
      command.addArgument("--force_content_update", Boolean.toString(pakContext.isForceContentUpdate(pakID)));
   }

   /**
    * Only the first locale is passed, so for [fr_FR, en_US] the command gets "--locale fr_FR". A
    * null or empty list adds no --locale argument.
    */
   void addLocaleArg(GeneralCommand command, List<Locale> locales) {
      if (locales != null && locales.size() > 0) {
         Locale locale = locales.get(0);
         command.addArgument("--locale", locale.toString());
      }
   }

   /**
    * Asks the RoleService for the local node's role status on each call. It joins the enabled
    * roles with commas in EnumSet declaration order; with no enabled role the argument is left
    * out.
    */
   void addRolesArg(GeneralCommand command) {
      EnumSet<Role> enabledRoles = roleService.doLocalRoleStatusRequest().extractEnabledRoles();
      if(enabledRoles.size() > 0) {
         command.addArgument("--roles", StringUtils.join(enabledRoles.iterator(), ","));
      }
   }

   /**
    * Returns a new command on pakManagerScriptPath from the factory; simpleAction and
    * removeHistory build their commands through here.
    */
   private GeneralCommand createCommand(String pakID, String commandPath)  {
      GeneralCommand command = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);

      return command;
   }

   /**
    * Runs query_pak_status and parses the JSON with PakManStatus.valueOf. Any runtime failure,
    * including a command-line exit or a parse error, is only logged at info level, so callers get
    * null back.
    */
   PakManStatus queryStagedPak(String pakID, List<Locale> locales) {
      PakManStatus result = null;
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "query_pak_status";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--pak", pakID);
      pythonCommand.addArgument("--json");
      addForceContentUpdateArg(pythonCommand, pakID);
      addLocaleArg(pythonCommand, locales);

      try {
         String output = pythonCommand.execute();
         result = PakManStatus.valueOf(output);
      } catch (RuntimeException e) {
         queryLog.info("While retrieving PAK status for " + pakID + ", exception=" + e.getMessage());
      }
      return result;
   }

   /**
    * Convenience overload with no locales, so no --locale argument is sent.
    */
   PakManDetail queryDetailsOfStagedPak(String pakID) {
      return queryDetailsOfStagedPak(pakID, null);
   }

   /**
    * Like queryStagedPak, except that a CasaLocalizableException is rethrown. Its catch must come
    * first because that exception is also a RuntimeException and would otherwise be swallowed by
    * the general catch. Other runtime failures are logged and give null.
    */
   PakManDetail queryDetailsOfStagedPak(String pakID, List<Locale> locales) {
      PakManDetail result = null;

      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      pythonCommand.addArgument("--action", "query_pak_detail");
      pythonCommand.addArgument("--pak", pakID);
      pythonCommand.addArgument("--json"); 
      addForceContentUpdateArg(pythonCommand, pakID);
      addLocaleArg(pythonCommand, locales);

      try {
         String output = pythonCommand.execute();
         result = PakManDetail.valueOf(output);
      } catch(CasaLocalizableException e) {
         throw e;
      } catch (RuntimeException e) {
         queryLog.info("While retrieving PAK details for " + pakID + ", exception=" + e.getMessage());
      }
      return result;
   }

   // Return the EULA text as a string
   String retrieveEula(String pakID, List<Locale> locales) {
      // Uses the raw stdout as the result, without --json. On failure the error is logged and ""
      // is returned.
      String result = "";

      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      pythonCommand.addArgument("--action", "query_pak_eula");
      pythonCommand.addArgument("--pak", pakID);
      addForceContentUpdateArg(pythonCommand, pakID);
      addLocaleArg(pythonCommand, locales);

      try {
         result = pythonCommand.execute();
      } catch (RuntimeException e) {
         queryLog.info("While retrieving PAK details for " + pakID + ", exception=" + e.getMessage());
      }
      return result;
   }

   /**
    * Runs query_pak_id on a PAK file path rather than an ID. A command-line exit is translated
    * into a possibly localized error. Any other runtime failure becomes a CasaException naming
    * only the file, so "/tmp/up/x.pak" is reported as "x.pak".
    */
   QueryPakIDResult findPakID(String filePath) {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "query_pak_id";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--pak", filePath);
      pythonCommand.addArgument("--json");

      try {
         String output = pythonCommand.execute();
         QueryPakIDResult result = QueryPakIDResult.valueOf(output);
         return result;
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, filePath, cle);
      } catch (RuntimeException e) {
         throw new CasaException("could not find PAK ID for ID="
               + new File(filePath).getName(), e);
      }
   }

   /**
    * Same flow as findPakID but for query_pak_signature, with the output parsed by
    * QueryPakSignatureResult.valueOf.
    */
   QueryPakSignatureResult checkPakSignature(String filePath) {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "query_pak_signature";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--pak", filePath);
      pythonCommand.addArgument("--json");

      try {
         String output = pythonCommand.execute();
         QueryPakSignatureResult result = QueryPakSignatureResult.valueOf(output);
         return result;
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, filePath, cle);
      } catch (RuntimeException e) {
         throw new CasaException("could not check signature on PAK file: "
               + new File(filePath).getName(), e);
      }
   }

   /**
    * Sends no --json, yet the output still goes to InstallEstimate.valueOf. The empty ID given to
    * translateCommandLineException keeps the " for pakID=" suffix in an untranslated message,
    * since only null drops it.
    */
   InstallEstimate findInstallEstimate(String pakID) {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "estimate_install_time";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--pak", pakID);

      try {
         String output = pythonCommand.execute();
         InstallEstimate result = InstallEstimate.valueOf(output);
         return result;
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, "", cle);
      } catch (RuntimeException e) {
         throw new CasaException(e);
      }
   }

   // Returns the pak environment
   PakManEnv findPakEnvironment() {
      // Takes no PAK argument; failures are handled as in findInstallEstimate.
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "query_pak_env";
      pythonCommand.addArgument("--action", action);

      try {
         String output = pythonCommand.execute();
         PakManEnv result = PakManEnv.valueOf(output);
         return result;
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, "", cle);
      } catch (RuntimeException e) {
         throw new CasaException(e);
      }
   }

   /**
    * Sends the file path, not pakID, as --pak, and uses pakID only in error text. No force-content
    * flag is sent for staging.
    */
   void stage(String pakID, String filePath, List<Locale> locales) {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "stage";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--pak", filePath);
      pythonCommand.addArgument("--json");
      addLocaleArg(pythonCommand, locales);

      try {
         pythonCommand.execute();
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, pakID, cle);
      } catch (RuntimeException e) {
         throw new CasaException("Could not stage for pakID=" + pakID, e);
      }
   }

   /**
    * Runs the action without --skip.
    */
   void simpleAction(String pakID, SimpleAction action, List<Locale> locales) {
      simpleAction(pakID, action, locales, false);
   }

   /**
    * Arguments go in this order: --action, optional --skip, --pak, --json, --auth_token when the
    * action needs one, --force_content_update, optional --locale, then --roles when the action
    * passes roles. The token and the role status are both fetched before the script starts.
    */
   void simpleAction(String pakID, SimpleAction action, List<Locale> locales, boolean skip) {
      GeneralCommand pythonCommand = createCommand(pakID, pakManagerScriptPath);
      pythonCommand.addArgument("--action", action.getAction());
      if(skip) {
         pythonCommand.addArgument("--skip");
      }
      pythonCommand.addArgument("--pak", pakID);
      pythonCommand.addArgument("--json");
      if(action.isAcquireAuthToken()) {
         queryLog.debug("acquiring auth token for pakID {}", pakID);
         addAuthTokenArg(pythonCommand, false);
      }
      addForceContentUpdateArg(pythonCommand, pakID);
      addLocaleArg(pythonCommand, locales);
      if(action.isPassRoles()) {
         addRolesArg(pythonCommand);
      }

      try {
         pythonCommand.execute();
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action.getAction(), pakID, cle);
      } catch (RuntimeException e) {
         // Puts the skip flag in the message because the same action can run with or without it.
         throw new CasaException("Failed action " + action.getAction() + " for PAK " + pakID + ", skip=" + skip, e);
      }
   }

   /**
    * Parses a JSON array of history records with PakHistory.valueOfArray. The null ID makes an
    * untranslated failure read just "Could not query_pak_history".
    */
   PakHistory[] queryPakHistory() {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "query_pak_history";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--json");

      try {
         String output = pythonCommand.execute();
         return PakHistory.valueOfArray(output);
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, null, cle);
      } catch (RuntimeException e) {
         throw new CasaException("Could not retrieve PAK history on node", e);
      }
   }

   /**
    * Shares the cleanup action with removePak: this method adds "--remove_history all", while
    * removePak adds the bare "--remove_pak" flag. Both pass the force-content flag.
    */
   void removeHistory(String pakID) {
      GeneralCommand pythonCommand = createCommand(pakID, pakManagerScriptPath);
      final String action = "cleanup";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--remove_history", "all");
      pythonCommand.addArgument("--pak", pakID);
      pythonCommand.addArgument("--json");
      addForceContentUpdateArg(pythonCommand, pakID);

      try {
         pythonCommand.execute();
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, pakID, cle);
      } catch (RuntimeException e) {
         throw new CasaException("Failed to remove history for PAK " + pakID, e);
      }
   }

   void removePak(String pakID) {
      GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(pakManagerScriptPath);
      final String action = "cleanup";
      pythonCommand.addArgument("--action", action);
      pythonCommand.addArgument("--remove_pak");
      pythonCommand.addArgument("--pak", pakID);
      pythonCommand.addArgument("--json");
      addForceContentUpdateArg(pythonCommand, pakID);

      try {
         pythonCommand.execute();
      } catch(CommandLineExitException cle) {
         throw translateCommandLineException(action, pakID, cle);
      } catch (RuntimeException e) {
         throw new CasaException("Failed to remove PAK " + pakID, e);
      }
   }

   /**
    * Turns a failed script run into an exception for the caller to throw, and every branch keeps
    * the exit exception as the cause. The script's stdout is parsed as PakManResourceInfo. If that
    * parse throws a CasaException, or the message key maps to no ErrorKey, a plain CasaException
    * naming the action and ID is returned. Otherwise a CasaLocalizableException carries the
    * ErrorKey, with the script's arguments as message parameters when there are any.
    */
   private CasaException translateCommandLineException(final String action, String pakID, CommandLineExitException cle) {
      PakManResourceInfo info = null;
      try {
         info = PakManResourceInfo.valueOf(cle.getStdout());
      } catch(CasaException e) {
         queryLog.warn("Unable to parse resource result: " + e);
         return new CasaException("Could not " + action + " for pakID="
               + pakID, cle);
      }

      final ErrorKey errorKey = info.translateToCasaID();
      if(errorKey == null) {
         queryLog.warn("No ErrorKey translation found for Pak Manager message key '" + info.getResourceMessageKey() + "'");
         return new CasaException("Could not " + action + (pakID == null ? "" : (" for pakID=" + pakID)), cle);
      } else {
         List<String> arguments = info.getArguments();
         if(arguments.isEmpty()) {
            return new CasaLocalizableException(cle, errorKey);
         } else {
            return new CasaLocalizableException(cle, errorKey, arguments.toArray(new Object[arguments.size()]));
         }
      }
   }

   /**
    * Runs the configure-roles script's serviceStatus action with --force, through a plain Python
    * command rather than the sudo Python 3 command used elsewhere. Any exception is caught and
    * folded into the returned text with its message and stack trace, so the caller gets text
    * rather than an exception.
    */
   public String getServicesStatusOutput() {	 
	   String output = null;
	   queryLog.info("going to get services status");
	   GeneralCommand pythonCommand  = generalCommandFactory.createPythonCommand(getConfigureRolesScriptPath());
	   pythonCommand.addArgument("--action", "serviceStatus");
	   pythonCommand.addArgument("--force");
	   try {
		   output = pythonCommand.execute();
	   } catch (Exception e) {
		   output = "unable to get the services status, reason is "+e.getMessage()+", stacktrace="+ExceptionUtils.getStackTrace(e);		  
	   } 
	   queryLog.info("service status output= "+output);
	   return output;
   }

   public GeneralCommandFactory getGeneralCommandFactory() {
      return generalCommandFactory;
   }

   @Required
   public PakCommand setGeneralCommandFactory(
         GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
      return this;
   }

   public String getPakManagerScriptPath() {
      return pakManagerScriptPath;
   }

   @Required
   public PakCommand setPakManagerScriptPath(String pakManagerScriptPath) {
      this.pakManagerScriptPath = pakManagerScriptPath;
      return this;
   }

   PakContext getPakContext() {
      return pakContext;
   }

   @Required
   public PakCommand setPakContext(PakContext pakContext) {
      this.pakContext = pakContext;
      return this;
   }

   public SuiteApiTokenService getSuiteApiTokenService() {
      return suiteApiTokenService;
   }

   @Required
   public PakCommand setSuiteApiTokenService(SuiteApiTokenService suiteApiTokenService) {
      this.suiteApiTokenService = suiteApiTokenService;
      return this;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   @Required
   public PakCommand setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }

   public String getConfigureRolesScriptPath() {
	   return configureRolesScriptPath;
   }

   public void setConfigureRolesScriptPath(String configureRolesScriptPath) {
	   this.configureRolesScriptPath = configureRolesScriptPath;
   }
}
