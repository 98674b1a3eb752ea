/*
 * Reads and changes host names of cluster nodes. execHostname runs the platform hostname command
 * chosen from the os.name property, setHostname sends a REST PUT to another slice's hostname
 * endpoint, and getHostnames collects the names reported by a GET fan-out to every cluster member.
 * setNodeHostname combines these: on a VA whose current name starts with localhost, it normalises
 * the requested name with HostnameUtil and adds a numeric suffix until the name differs from each
 * reported one. It then runs the VA set-hostname script under sudo.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

/**
 * Methods to acquire or set hostname info.
 */
public class HostnameService {

   private final Logger log = LoggerFactory.getLogger(getClass());
   private HostnameUtil hostnameUtil;
   private BuildInfoService buildInfoService;
   private GeneralCommandFactory generalCommandFactory;
   private HttpMapFunction.Factory httpMapFunctionFactory;
   private CasaClusterManager casaClusterManager;
   private RestTemplate restTemplate;
   private WebappInfo webappInfo;
   private MembershipHelper membershipHelper;
   private String vaSetHostnameCommand;

   private static final String LINUX_HOSTNAME_COMMAND = "/bin/hostname";
   private static final String WINDOWS_HOSTNAME_COMMAND = "hostname";

   private static final String OS_NAME_PROPERTY = "os.name";

   /**
    * Returns hostname of this node
    */
   public HostnameVO execHostname() {
      GeneralCommand hostnameCommand = getHostnameCommand();
      HostnameVO vo = new HostnameVO();
      // chomp removes one trailing line ending from the command output, e.g. "node1\n" becomes
      // "node1".
      final String hostname = StringUtils.chomp(hostnameCommand.execute());
      vo.setHostname(hostname);
      return vo;
   }

   /**
    * Sets the hostname of the node specified by the given sliceID to newName.
    */
   public void setHostname(String id, String newName) {
      Slice slice = casaClusterManager.getSlice(id);
      // The slice is reached at its connect address, not its stored IP.
      String netAddress = membershipHelper.getConnectAddress(slice);
      // The new name is appended to the path as is, e.g. "/sysadmin/slice/config/hostname/node-2".
      String url = webappInfo.formUrl(netAddress, "/sysadmin/slice/config/hostname/" + newName);
      restTemplate.put(url, null);
   }

   /**
    * Gets the hostnames reported by the slices of the cluster.
    */
   List<String> getHostnames() {
      // The member set is copied into the array form the map-function factory takes.
      Set<String> targetSlices = casaClusterManager.getClusterMembers();
      String[] slices = targetSlices.toArray(new String[targetSlices.size()]);
      List<String> hostnames = new ArrayList<String>();

      HttpMapFunction mapFunction = httpMapFunctionFactory.create(slices, RequestMethod.GET,
            "/sysadmin/slice/config/hostname", null, null);
      HttpMapResponse[] responses = mapFunction.execute();
      for (HttpMapResponse resp : responses) {
         // Responses other than 200 are skipped, so a slice that does not answer adds no name to
         // the uniqueness check.
         if (resp.getHttpCode() == HttpStatus.OK.value()) {
            try {
               String hostname = HostnameVO.valueOf(resp.getDocument()).getHostname();
               hostnames.add(hostname);
            } catch (InstantiationException ie) {
               // One unparsable document aborts the whole collection with a CasaException.
               throw new CasaException(ie);
            }
         }
      }

      return hostnames;
   }

   /**
    * Sets the local node name to the given name if the local node is a VApp and
    * its current hostname is localhost.
    *
    * @return true if the node name was changed; false otherwise.
    */
   public boolean setNodeHostname(String name) {
      // Only a VA may be renamed here.
      if (!isVA()) {
         log.info("NOT setting hostname. Node is not a VA.");
         return false;
      }
      String currentHostname = execHostname().getHostname();
      // A node whose name does not start with localhost (any case) keeps it; HostnameUtil throws
      // if the name is empty.
      if (!hostnameUtil.isLocalhost(currentHostname)) {
         log.info("NOT setting hostname. Current hostname is not localhost*: {}", currentHostname);
         return false;
      }
      // Throws IllegalArgumentException for empty input or input from which no valid name can be
      // built; it is not caught here.
      String newHostname = hostnameUtil.toValidHostname(name);
      newHostname = uniquifyHostname(newHostname);
      log.info("Setting hostname to: {}", newHostname);
      execChangeHostnameCommand(newHostname);
      return true;
   }

   /**
    * Returns a hostname based on the given hostname that does not already
    * belong to the cluster.
    */
   String uniquifyHostname(String hostname) {
      List<String> hostnames = getHostnames();
      log.info("Checking proposed hostname {} for uniqueness in cluster: {}", hostname, hostnames);
      // The suffix is added to the base name each time, never stacked. With names [ops, ops-1] and
      // "ops": ops is taken so ops-1 is tried, that is taken so ops-2 is returned.
      int i = 1;
      String uniqueName = hostname;
      while (hostnames.contains(uniqueName)) {
         uniqueName = hostname + "-" + i;
         i++;
      }
      return uniqueName;
   }

   /**
    * Executes the command to change the hostname.
    */
   void execChangeHostnameCommand(String hostname) {
      // Runs under sudo with the name as the only argument; the exit code is not checked.
      GeneralCommand setHostname = generalCommandFactory.createSudoPython3Command(vaSetHostnameCommand)
            .addArgument(hostname);
      setHostname.execute();
   }

   /**
    * Returns a GeneralCommand to get the hostname on the current platform.
    */
   GeneralCommand getHostnameCommand() {
      // Linux is tested first; any other OS throws UnsupportedOperationException.
      if (isLinux()) {
         return generalCommandFactory.createGeneralCommand(LINUX_HOSTNAME_COMMAND);
      } else if (isWindows()) {
         return generalCommandFactory.createGeneralCommand(WINDOWS_HOSTNAME_COMMAND);
      } else {
         throw new UnsupportedOperationException("Cannot determine hostname: unsupported platform.");
      }
   }

   boolean isVA() {
      // Only VA_LINUX counts as a VA.
      SuitePlatform platform = buildInfoService.findPlatform();

      if (platform.equals(SuitePlatform.VA_LINUX)) {
         return true;
      } else {
         return false;
      }
   }

   boolean isLinux() {
      String osName = getOsName();
      // Case-insensitive substring match on os.name; a missing property gives false.
      if (osName != null && osName.toLowerCase().indexOf("linux") >= 0) {
         return true;
      } else {
         return false;
      }
   }

   boolean isWindows() {
      String osName = getOsName();
      if (osName != null && osName.toLowerCase().indexOf("win") >= 0) {
         return true;
      } else {
         return false;
      }
   }

   String getOsName() {
      return System.getProperty(OS_NAME_PROPERTY);
   }

   public BuildInfoService getBuildInfoService() {
      return buildInfoService;
   }

   @Required
   public HostnameService setBuildInfoService(BuildInfoService buildInfoService) {
      this.buildInfoService = buildInfoService;
      return this;
   }

   public GeneralCommandFactory getGeneralCommandFactory() {
      return generalCommandFactory;
   }

   @Required
   public HostnameService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
      return this;
   }

   public HostnameUtil getHostnameUtil() {
      return hostnameUtil;
   }

   @Required
   public HostnameService setHostnameUtil(HostnameUtil hostnameUtil) {
      this.hostnameUtil = hostnameUtil;
      return this;
   }

   public HttpMapFunction.Factory getHttpMapFunctionFactory() {
      return httpMapFunctionFactory;
   }

   @Required
   public HostnameService setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
      this.httpMapFunctionFactory = httpMapFunctionFactory;
      return this;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public HostnameService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public RestTemplate getRestTemplate() {
      return restTemplate;
   }

   @Required
   public HostnameService setRestTemplate(RestTemplate restTemplate) {
      this.restTemplate = restTemplate;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public HostnameService setWebappInfo(final WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public String getVaSetHostnameCommand() {
      return vaSetHostnameCommand;
   }

   @Required
   public HostnameService setVaSetHostnameCommand(String vaSetHostnameCommand) {
      this.vaSetHostnameCommand = vaSetHostnameCommand;
      return this;
   }
   
   
   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public void setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
   }
}
