package com.vmware.ops.casa.cluster;

import com.vmware.ops.casa.api.NodeDefinition;

import org.springframework.web.client.RestTemplate;

/**
 * Base class of Chain of Responsibility for Node Definition Validation.
 */
public abstract class NodeDefinitionChainValidator {
   private NodeDefinitionChainValidator successor;

   /**
    * Used by subclasses for their calls to nodes, so it must be set before validate runs on any
    * subclass that makes such calls.
    */
   protected RestTemplate nonSecureRestTemplate;

   public void setSuccessor(NodeDefinitionChainValidator successor) {
      this.successor = successor;
   }

   public void setNonSecureRestTemplate(RestTemplate nonSecureRestTemplate) {
      this.nonSecureRestTemplate = nonSecureRestTemplate;
   }

   /**
    * With no successor set, the chain ends here and the node passes.
    */
   public void next(NodeDefinition nodeDef) {
      if (successor != null) {
         successor.validate(nodeDef);
      }
   }

   /**
    * Validate and call next validator on base.
    * @param nodeDef Node validate.
    */
   public abstract void validate(NodeDefinition nodeDef);
}
