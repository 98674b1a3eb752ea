/*
 * Detects that the address recorded for the local slice in the cluster configuration no longer
 * passes the local-system check, and repairs it. run opens a request-id scope and calls
 * updateIPAddr, which skips admin or replica slices and addresses still reported local, and
 * otherwise picks a replacement address and writes it into the slice; on a VA it also reruns the
 * set-hostname script. When the replacement also needed choosing, it rewrites the GemFire bind
 * address through a Python script. It then pushes the slice cluster-wide with retries and may
 * restart the slice locally; each RuntimeException raised along the way is logged, not thrown.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdManager;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.common.util.IPHelper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Maintenance task that watches for and handles local IP address changes. This
 * operates under the assumption that DHCP is being used, and that because of
 * this, the local system IP address may change unexpectedly. If detected, the
 * change must be persisted into the cluster configuration and the
 * system must be notified that the IP address has changed.
 */
public class DHCPConfigurationUpdater {

   private final Logger log = LoggerFactory.getLogger(getClass());
   private CasaClusterManager casaClusterManager;
   private RoleService roleService;
   private MembershipHelper membershipHelper;
   private OnlineStateService onlineStateService;
   private RequestIdManager requestIdManager;
   private GeneralCommandFactory generalCommandFactory;
   /**
    * Script run through python3 with the new IP address as its only argument.
    */
   private String setGemfireBindAddressScriptPath;
   private HostnameService hostnameService;
   private SystemFunction systemFunction;
   /**
    * Wraps the cluster-wide push of the updated slice in retries.
    */
   private FailureRecoveryUtility failureRecoveryUtility;

   public void run() {
      // The scope stays open for the whole update and is closed when updateIPAddr returns or
      // throws.
      try (RequestIdManager.RequestIdScope unused = requestIdManager.createRequestIdScope()) {
         updateIPAddr();
      }
   }

   public void updateIPAddr() {
      log.debug("Check the local IP address for changes");
      try {
         // Get the local slice data
         final String uuid = roleService.doLocalRoleStatusRequest().getSliceInstanceId();
         Cluster cluster = casaClusterManager.getCluster();
         // The slice id comes from the local role status, and the slice from the cluster map keyed
         // by that id.
         Slice slice = cluster.getSlices().get(uuid);

         // No slice with this id in the cluster means there is nothing to update.
         if (slice == null) {
            return;
         }

         String configuredAddress = slice.getIpAddress();
         // Admin and replica slices are never re-addressed by this task.
         if (membershipHelper.isAdminOrReplicaSlice(configuredAddress)) {
            return;
         }

         // The configured address still passes the local check, so no change is detected; this is
         // the usual exit.
         if (systemFunction.isLocalSystem(configuredAddress)) {
            return;
         }

         // First candidate; it is replaced below if it fails the local check too.
         InetAddress newAddress = IPHelper.determineLocalSystemInetAddress();

         // If the system (Gemfire/Cassandra) IP address is wrong too, it has to
         // be updated here as well.
         boolean updateSystemIPAddr = !systemFunction.isLocalSystem(newAddress.getHostAddress());

         // Both the stored address and the first candidate failed the check, so a second choice is
         // made; a null result aborts before the slice or the platform is touched.
         if (updateSystemIPAddr) {
            newAddress = IPHelper.chooseInetAddressForOpsConfig();
            if (newAddress == null) {
               // Old value is invalid, but we have found no new value.
               log.error("Node IP Address {} has changed but no new address was found to replace it.", configuredAddress);
               return;
            }
            log.info("Node IP Address has changed. Updating slice address. UUID: {}, Old Address: {}, New Address: {}",
                  uuid, configuredAddress, newAddress.getHostAddress());
         } else {
            log.info(
                  "Node IP Address has changed during reboot. Updating slice address in CaSA only. UUID: {}, Old Address: {}, New Address: {}",
                  uuid, configuredAddress, newAddress.getHostAddress());
         }

         // Changes the Slice object taken from the cluster map; the same object is later put into
         // the master's copy, so this must run before the retry block.
         updateAddressLocally(slice, newAddress);

         if (updateSystemIPAddr) {
            // The GemFire script runs only when the replacement had to be chosen.
            updateSystemAddress(newAddress);
         } else {
            log.info("Gemfire and Cassandra configuration was updated by the post boot scripts",
                  newAddress.getHostAddress());
         }

         // Make the peers aware of the new address, retrying on failure
         failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {
            @Override
            public Object execute() {
               // Fetched inside execute, so each attempt works on the master's current cluster
               // rather than a copy read earlier.
               Cluster clusterFromMaster = casaClusterManager.getClusterFromMaster();
               Map<String, Slice> allSlices = clusterFromMaster.getSlices();
               // Replaces only this slice's entry; other slices keep what the master reported.
               allSlices.put(uuid, slice);
               clusterFromMaster.setSlices(allSlices);
               casaClusterManager.updateClusterWide(clusterFromMaster);
               return null;
            }
         }, "Failed to update Cluster State. ");

         // Restart the platform services when the system address was changed
         // and the slice is in a state that supports a restart.
         if (updateSystemIPAddr
               && SliceOnlineState.supportsRestart(onlineStateService.findSliceOnlineInfo().getSliceOnlineState())) {
            // A failed restart is logged here, so it does not reach the outer handler.
            try {
               log.debug("IP address change. Restarting platform services.");
               onlineStateService.restartSliceLocally("Node IP Address has changed.");
            } catch (RuntimeException re) {
               log.error("Error restarting platform after node IP address change: {}", re.toString());
            }
         }
      } catch (RuntimeException re) {
         // Catches failures from any step above, so run never passes a RuntimeException to its
         // caller.
         log.error("Error checking/setting DHCP changes", re);
      }
   }

   /**
    * Update the current slice and hostname with the new address.
    */
   private void updateAddressLocally(Slice slice, InetAddress newAddress) {
      // The slice stores whatever getHostnameForLocalIp returns for the new address, not the raw
      // address string.
      String hostName = systemFunction.getHostnameForLocalIp(newAddress.getHostAddress());
      slice.setIpAddress(hostName);

      // On a node that is not a VA, this does nothing.
      updateHostname();
   }

   /**
    * Update the vApp platform (Gemfire and Cassandra) with the new IP address.
    */
   private void updateSystemAddress(InetAddress newAddress) {
      log.info("Updating Gemfire and Cassandra configuration to new address {}", newAddress.getHostAddress());
      updateGemFireBindAddress(newAddress.getHostAddress());
   }

   private void updateGemFireBindAddress(String newIpAddress) {
      // The new IP is the script's only argument.
      GeneralCommand setGemfireBindAddressCommand = generalCommandFactory
            .createPython3Command(setGemfireBindAddressScriptPath).addArgument(newIpAddress);
      setGemfireBindAddressCommand.execute();
      // A non-zero exit is only logged; updateIPAddr goes on to the cluster-wide update.
      if (setGemfireBindAddressCommand.getExitCode() != 0) {
         log.error("Error updating GemFire's bind address.");
      }
   }

   /**
    * Change hostname to match IP address
    */
   private void updateHostname() {
      if (!hostnameService.isVA()) {
         return;
      }
      // Passes the name reported by the hostname command back to the VA set-hostname script; the
      // new IP is not passed.
      String currentHostname = hostnameService.execHostname().getHostname();
      hostnameService.execChangeHostnameCommand(currentHostname);
   }

   
   /**
    * Collects the stored address of each admin slice, in the order getAdminSlices returns them.
    */
   List<String> getAdminSliceAddress() {
      List<String> masterIPs = new ArrayList<String>();
      for (Slice adminSlice : casaClusterManager.getAdminSlices()) {
         masterIPs.add(adminSlice.getIpAddress());
      }
      return masterIPs;
   }

   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   @Required
   public DHCPConfigurationUpdater setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   public RoleService getRoleService() {
      return roleService;
   }

   @Required
   public DHCPConfigurationUpdater setRoleService(RoleService roleService) {
      this.roleService = roleService;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public DHCPConfigurationUpdater setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public OnlineStateService getOnlineStateService() {
      return onlineStateService;
   }

   @Required
   public DHCPConfigurationUpdater setOnlineStateService(OnlineStateService onlineStateService) {
      this.onlineStateService = onlineStateService;
      return this;
   }

   /**
    * Returns void, unlike most setters here, so it cannot be chained.
    */
   @Required
   public void setSystemFunction(SystemFunction systemFunction) {
      this.systemFunction = systemFunction;
   }

   public RequestIdManager getRequestIdManager() {
      return requestIdManager;
   }

   @Required
   public DHCPConfigurationUpdater setRequestIdManager(RequestIdManager requestIdManager) {
      this.requestIdManager = requestIdManager;
      return this;
   }

   public GeneralCommandFactory getGeneralCommandFactory() {
      return generalCommandFactory;
   }

   @Required
   public DHCPConfigurationUpdater setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
      this.generalCommandFactory = generalCommandFactory;
      return this;
   }

   public String getSetGemfireBindAddressScriptPath() {
      return setGemfireBindAddressScriptPath;
   }

   @Required
   public DHCPConfigurationUpdater setSetGemfireBindAddressScriptPath(String setGemfireBindAddressScriptPath) {
      this.setGemfireBindAddressScriptPath = setGemfireBindAddressScriptPath;
      return this;
   }

   public HostnameService getHostnameService() {
      return hostnameService;
   }

   @Required
   public void setHostnameService(HostnameService hostnameService) {
      this.hostnameService = hostnameService;
   }

   public SystemFunction getSystemFunction() {
      return systemFunction;
   }

   public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
      this.failureRecoveryUtility = failureRecoveryUtility;
   }

   public FailureRecoveryUtility getFailureRecoveryUtility() {
      return failureRecoveryUtility;
   }
}
