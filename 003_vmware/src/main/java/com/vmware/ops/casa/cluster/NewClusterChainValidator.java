/*
 * Allows a cluster definition through only when the local node has no cluster yet and the
 * definition's master address refers to this machine. No cluster means three things together: an
 * empty name, a null installation state and the NONE initialization state from the cluster
 * manager. The master address is then matched against the local IP, localhost and the local-system
 * checks of a new SystemFunction.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Checks whether there is no existing installed cluster on this node.
 */
public class NewClusterChainValidator extends ClusterDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private CasaClusterManager casaClusterManager;

   @Override
   public void validate(ClusterDefinition clusterDef) {
      logger.trace("Validating cluster is not already configured");
      Cluster cluster = casaClusterManager.getCluster();
      // All three conditions must hold; for example, a named cluster whose initialization state is
      // still NONE is reported as already configured.
      if (cluster.getClusterName().isEmpty() && cluster.getInstallationState() == null
            && cluster.getInitializationState() == InitializationState.NONE) {
         String address = clusterDef.getMaster().getAddress();
         SystemFunction systemFunction = new SystemFunction();
         String localIpAddress = systemFunction.determineLocalIpAddress();
         // Any one of the three matches is enough, so an address that differs from the local IP
         // string can still pass through isLocalhost or isLocalSystem.
         if (localIpAddress.equals(address) || systemFunction.isLocalhost(address)
               || systemFunction.isLocalSystem(address)) {
            next(clusterDef);
         } else {
            logger.info("Configure Cluster command should be invoke only in Master-Node");
            throw new CasaLocalizableException(ErrorKey.CLUSTER_DEFINITION_ON_MASTER);
         }
      } else {
         logger.info("Cluster is already configured");
         throw new CasaLocalizableException(ErrorKey.CLUSTER_ALREADY_CONFIGURED);
      }
   }

   @Required
   public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
   }
}
