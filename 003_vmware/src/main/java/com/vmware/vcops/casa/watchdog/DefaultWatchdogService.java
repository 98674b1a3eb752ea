/*
 * Switches the watchdog for a named service on or off, either on this node by running a Python 3
 * script with --enable or --disable plus --force, or on other nodes by sending PUT requests
 * through HttpMapFunction. The all-slices methods pick the target list and, like the listed-node
 * methods, end in executeEnableDisableWatchdog, which fills {state} and {name} in the WatchdogUrls
 * slice path. WatchdogController answers that path on each receiving node by calling the local
 * script methods here. Collaborators arrive through setters with no checks, so the local path
 * needs generalCommandFactory and watchdogScriptPath, and the remote path needs webappInfo,
 * httpMapFunctionConfig and the membership helper or cluster manager.
 */
package com.vmware.vcops.casa.watchdog;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMethod;

public class DefaultWatchdogService implements WatchdogService {

   private final Logger log = LoggerFactory.getLogger(getClass());
   private GeneralCommandFactory generalCommandFactory;
   private String watchdogScriptPath;
   /**
    * Supplies the slice list when onlyDataNodes is true.
    */
   private MembershipHelper membershipHelper;
   private WebappInfo webappInfo;
   private HttpMapFunctionConfig httpMapFunctionConfig;
   /**
    * Supplies every cluster member when onlyDataNodes is false.
    */
   private CasaClusterManager casaClusterManager;

   @Override
   public HttpMapResponse[] enableWatchdogForServiceOnAllSlices(String name, boolean onlyDataNodes) {
      log.info("enable watchdog on all slices service='{}' onlyDataNodes:{}", name, onlyDataNodes);

      // The literal "enable" becomes the {state} segment of the remote URL and must match exactly
      // one of the two values WatchdogController accepts, or the receiving node throws.
      HttpMapResponse[] response = enableDisableWatchdogForScriptOnAllSlices(name, "enable", onlyDataNodes);

      log.info("enabled watchdog on all slices for service='{}' onlyDataNodes:{}", name, onlyDataNodes);
      return response;
   }

   @Override
   public HttpMapResponse[] disableWatchdogForServiceOnAllSlices(String name, boolean onlyDataNodes) {
      log.info("disable watchdog for service='{}' onlyDataNodes:{}", name, onlyDataNodes);

      HttpMapResponse[] response = enableDisableWatchdogForScriptOnAllSlices(name, "disable", onlyDataNodes);

      log.info("disabled watchdog for service='{}' onlyDataNodes:{}", name, onlyDataNodes);
      return response;
   }

   @Override
   public HttpMapResponse[] enableWatchdogForServiceListedNodes(String name, String[] nodes) {
      log.info("enable watchdog on listed slices={} service='{}' ", nodes, name);

      // The caller's node array is passed through unchanged, with no check that the nodes belong
      // to the cluster.
      HttpMapResponse[] response = executeEnableDisableWatchdog(nodes, name, "enable");

      log.info("enabled watchdog on listed slices={} for service='{}' ", nodes, name);

      return response;
   }

   @Override
   public HttpMapResponse[] disableWatchdogForServiceListedNodes(String name, String[] nodes) {
      log.info("disable watchdog on listed slices={} service='{}' ", nodes, name);

      HttpMapResponse[] response = executeEnableDisableWatchdog(nodes, name, "disable");

      log.info("disabled watchdog on listed slices={} for service='{}' ", nodes, name);

      return response;
   }

   @Override
   public void enableWatchdogForService(String name) {
      log.info("enable watchdog for service:{}", name);
      GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(watchdogScriptPath);
      pythonCommand.addArgument("--enable", name);
      pythonCommand.addArgument("--force");
      String output;
      boolean success;
      try {
         output = pythonCommand.execute();
         // Success is judged only by exit code 0, so a non-zero exit that execute() did not turn
         // into an exception still ends in the CasaException below.
         success = (0 == pythonCommand.getExitCode());
      } catch (CommandLineExitException e) {
         // A CommandLineExitException carries the script's stdout and stderr, which are logged
         // before wrapping; any other failure is wrapped into CasaException without being logged
         // here.
         log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
         throw new CasaException("Could not enable watchdog for service reason: " + e.getMessage(), e);
      } catch (Exception e) {
         throw new CasaException("Could not enable watchdog for service reason: " + e.getMessage(), e);
      }
      if (success) {
         log.info("enabled watchdog for service");
         // The script output is kept only at trace level, so it does not appear at the usual info
         // level.
         log.trace("output={}", output);
      } else {
         throw new CasaException("Could not enable watchdog for service");
      }
   }

   @Override
   public void disableWatchdogForService(String name) {
      log.info("disable watchdog for service:{}", name);
      GeneralCommand pythonCommand = generalCommandFactory.createPython3Command(watchdogScriptPath);
      pythonCommand.addArgument("--disable", name);
      pythonCommand.addArgument("--force");
      String output;
      boolean success;
      try {
         output = pythonCommand.execute();
         // Same rule as the enable path: any exit code other than 0 counts as failure.
         success = (0 == pythonCommand.getExitCode());
      } catch (CommandLineExitException e) {
         log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}", pythonCommand.toString(), e.getStdout(), e.getStderr(), e);
         throw new CasaException("Could not disable watchdog for service reason: " + e.getMessage(), e);
      } catch (Exception e) {
         throw new CasaException("Could not disable watchdog for service reason: " + e.getMessage(), e);
      }
      if (success) {
         log.info("disabled watchdog for service");
         log.trace("output={}", output);
      } else {
         throw new CasaException("Could not disable watchdog for script");
      }
   }

   private HttpMapResponse[] enableDisableWatchdogForScriptOnAllSlices(String name, String state, boolean onlyDataNodes) {
      Collection<String> slicesSet = null;
      // onlyDataNodes chooses the source: data slices from membershipHelper, or every cluster
      // member from casaClusterManager. Either collection is used as returned, and an empty one
      // yields an empty target array.
      if (onlyDataNodes) {
         slicesSet = membershipHelper.findAllDataSlices();
      } else {
         slicesSet = this.casaClusterManager.getClusterMembers();
      }
      String[] slices = slicesSet.toArray(new String[slicesSet.size()]);
      return executeEnableDisableWatchdog(slices, name, state);
   }

   /**
    * Public, so a caller can target any slice array directly. Example: name "analytics" and state
    * "disable" give the path "/watchdog/slice/service/analytics/disable", sent as PUT with no
    * body. State is replaced before name, and both are inserted as given.
    */
   public HttpMapResponse[] executeEnableDisableWatchdog(String[] slices, String name, String state) {
      // The request timeout comes from the config's GET timeout setting, which is applied here to
      // this PUT.
      final HttpMapFunction f = new HttpMapFunction(
            slices, RequestMethod.PUT, (WatchdogUrls.WATCHDOG_ROOT_URL + WatchdogUrls.ENABLE_DISABLE_WATCHDOG_SLICE).replace("{state}", state).replace("{name}", name), null, null,
            webappInfo, httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
      f.setLocales(null);
      return f.execute();
   }

   /**
    * Setter injection: each setter only stores the reference, and nothing checks that all six
    * collaborators are present before the service methods run.
    */
   public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
   }

   public void setWatchdogScriptPath(final String watchdogScriptPath) {
      this.watchdogScriptPath = watchdogScriptPath;
   }

   public void setMembershipHelper(MembershipHelper helper) {
      this.membershipHelper = helper;
   }

   public void setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
   }

   public void setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
   }

   public void setCasaClusterManager(final CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }
}
