/*
 * Groups the parts of one action definition: either a signature or an action plus its method,
 * chosen by the constructor used. Optional help and icon content and a growing list of executable
 * content sit alongside either form. Each constructor sets the other form's fields to null
 * explicitly, so the getters that return non-null show which form was built.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Represents action definition, signature and action/method are mutually exclusive 
 *
 */

public class ActionDefinitionParam implements Serializable {
   private static final long serialVersionUID = 673771981160046139L;
   private ActionSignatureParam actionSignatureParam;
   private ActionParam actionParam;
   private MethodParam methodParam;
   private ActionParamContent helpParam;
   private ActionParamContent iconParam;
   /**
    * Starts empty and only grows through addActionExecutableParam; the getter hands out this same
    * list, so callers adding to it also change the definition.
    */
   private List<ActionParamContent> actionExecutableParams = new ArrayList<ActionParamContent>();

   public ActionDefinitionParam(ActionSignatureParam actionSignatureParam) {
      this.actionSignatureParam = actionSignatureParam;
      this.actionParam = null;
      this.methodParam = null;
   }
   
   public ActionDefinitionParam(ActionParam actionParam, MethodParam methodParam) {
      this.actionParam = actionParam;
      this.methodParam = methodParam;
      this.actionSignatureParam = null;
   }
   
   /**
    * No constructor sets helpParam or iconParam, so both stay null until these setters run.
    */
   public void setHelpParam(ActionParamContent helpParam) {
      this.helpParam = helpParam;
   }

   public void setIconParam(ActionParamContent iconParam) {
      this.iconParam = iconParam;
   }
   
   public void addActionExecutableParam(ActionParamContent actionExecutable) {
      this.actionExecutableParams.add(actionExecutable);
   }
   
   /**
    * Assigns only the signature; actionParam and methodParam keep whatever the constructor gave
    * them.
    */
   public void setActionSignatureParam(ActionSignatureParam actionSignatureParam) {
      this.actionSignatureParam = actionSignatureParam;
   }

   public ActionParamContent getHelpParam() {
      return helpParam;
   }

   public ActionParamContent getIconParam() {
      return iconParam;
   }

   public List<ActionParamContent> getActionExecutableParams() {
      return actionExecutableParams;
   }

   public ActionParam getActionParam() {
      return actionParam;
   }

   public MethodParam getMethodParam() {
      return methodParam;
   }
   
   public ActionSignatureParam getActionSignatureParam() {
      return actionSignatureParam;
   }
   
   @Override
   public String toString() {
      return "ActionDefinitionParam{" +
            "ActionSignatureParam=" + actionSignatureParam +
            ", actionParam=" + actionParam +
            ", methodParam=" + methodParam +
            ", helpParam=" + helpParam +
            ", iconParam=" + iconParam +
            ", actionExecutableParams=" + actionExecutableParams +
            '}';
   }
}
