/*
 * Runs the node validation chain over each node in a cluster definition in a fixed order: master,
 * replica, witness, each data node, then each remote collector. Before each node is validated, it
 * is given the master's address, which node validators such as the FIPS check read. The first node
 * that fails throws and stops the rest. When all nodes pass, the cluster definition goes to the
 * next cluster validator.
 */
package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Validates master/replica, witness nodes for all precedent checks and delegates the NodeDefinition
 * validation to NodeDefinitionChainValidator.
 */
public class NodesChainValidator extends ClusterDefinitionChainValidator {
   private Logger logger = LoggerFactory.getLogger(getClass());
   private NodeDefinitionChainValidator nodeDefinitionChainValidator;

   @Override
   public void validate(ClusterDefinition clusterDef) {
      logger.info("Validating master node");
      // The null checks come before anything reads the master, so a missing definition or master
      // gets its own error instead of a NullPointerException.
      if (null == clusterDef) {
         throw new CasaLocalizableException(ErrorKey.CLUSTER_DEFINITION_NULL);
      }
      if (null == clusterDef.getMaster()) {
         throw new CasaLocalizableException(ErrorKey.MASTER_DEFINITION_NULL);
      }
      logger.info("Validating master node");
      NodeDefinition masterNode = clusterDef.getMaster();
      String masterAddress = masterNode.getAddress();
      // The master is stamped with its own address, so node validators that compare against the
      // master recognise it as itself.
      masterNode.setMasterAddress(masterAddress);
      nodeDefinitionChainValidator.validate(masterNode);
      // The thumbprint is required for the master only, and is checked after the chain has run on
      // it; other nodes may omit theirs, which the thumbprint validator then skips.
      if (null == clusterDef.getMaster().getThumbprint()) {
         throw new CasaLocalizableException(ErrorKey.THUMBPRINT_CHAIN_VLIDATOR);
      }

      // validate the nodes
      if (clusterDef.getReplica() != null) {
         logger.info("Validating replica node");
         NodeDefinition replicaNode = clusterDef.getReplica();
         replicaNode.setMasterAddress(masterAddress);
         nodeDefinitionChainValidator.validate(replicaNode);
      }
      if (clusterDef.getWitness() != null) {
         logger.info("Validating witness node");
         NodeDefinition witnessNode = clusterDef.getWitness();
         witnessNode.setMasterAddress(masterAddress);
         nodeDefinitionChainValidator.validate(clusterDef.getWitness());
      }
      if (clusterDef.getData() != null) {
         logger.info("Validating data nodes");
         // Data and remote collector nodes are validated one by one in list order, and an empty
         // list validates nothing.
         for (NodeDefinition nodeDef : clusterDef.getData()) {
            nodeDef.setMasterAddress(masterAddress);
            nodeDefinitionChainValidator.validate(nodeDef);
         }
      }
      if (clusterDef.getRemoteCollector() != null) {
         logger.info("Validating rc nodes");
         for (NodeDefinition nodeDef : clusterDef.getRemoteCollector()) {
            nodeDef.setMasterAddress(masterAddress);
            nodeDefinitionChainValidator.validate(nodeDef);
         }
      }

      next(clusterDef);
   }

   @Required
   public void setNodeDefinitionChainValidator(
         NodeDefinitionChainValidator nodeDefinitionChainValidator) {
      this.nodeDefinitionChainValidator = nodeDefinitionChainValidator;
   }
}
