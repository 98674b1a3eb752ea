package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A policy in the tree of policies that inherit from one another: the policy and the nodes of the
 * policies based on it.
 */
public class PolicyTemplateTreeNode implements Serializable {

   private static final long serialVersionUID = 1L;

   private Policy policy;

   private final List<PolicyTemplateTreeNode> children = new ArrayList<PolicyTemplateTreeNode>();

   public PolicyTemplateTreeNode() {
   }

   public PolicyTemplateTreeNode(Policy policy) {
      this.policy = policy;
   }

   public Policy getPolicy() {
      return policy;
   }

   public void setPolicy(Policy policy) {
      this.policy = policy;
   }

   public List<PolicyTemplateTreeNode> getChildren() {
      return children;
   }

   public void addChild(PolicyTemplateTreeNode child) {
      children.add(child);
   }
}
