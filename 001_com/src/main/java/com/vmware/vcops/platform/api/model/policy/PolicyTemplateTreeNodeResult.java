/*
 * Platform result that carries a single policy template tree node, the root, which setRootNode
 * supplies after construction.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/*
 * PolicyTemplateTreeNode Result
 */
public class PolicyTemplateTreeNodeResult extends PlatformResult {

   private static final long serialVersionUID = 157549409639276290L;

   /**
    * Null until setRootNode is called.
    */
   private PolicyTemplateTreeNode rootNode;

   public PolicyTemplateTreeNodeResult() {
      super();
   }

   public PolicyTemplateTreeNodeResult(PlatformTracer platformTracer) {
      super(platformTracer);
   }

   /**
    * @return the rootNode
    */
   public PolicyTemplateTreeNode getRootNode() {
      return rootNode;
   }

   /**
    * @param rootNode
    *           the rootNode to set
    */
   public void setRootNode(PolicyTemplateTreeNode rootNode) {
      this.rootNode = rootNode;
   }
}
