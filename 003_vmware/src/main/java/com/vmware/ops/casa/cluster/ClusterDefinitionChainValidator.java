package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.ClusterDefinition;

/**
 * Base class of Chain of Responsibility for Definition Validation.
 */
public abstract class ClusterDefinitionChainValidator {
   /**
    * When null, this validator is the last in the chain.
    */
   private ClusterDefinitionChainValidator successor;

   public void setSuccessor(ClusterDefinitionChainValidator successor) {
      this.successor = successor;
   }

   /**
    * With no successor set, the chain ends here and the definition passes.
    */
   public void next(ClusterDefinition clusterDef) {
      if (successor != null) {
         successor.validate(clusterDef);
      }
   }

   /**
    * Validate and call next validator on base.
    * @param cluster Definition to be validated.
    */
   public abstract void validate(ClusterDefinition cluster);
}
