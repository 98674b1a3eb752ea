/*
 * Describes one action context of an action definition: identifying keys, a help id, a display
 * order and the ordered list of ActionContextFieldParam entries that make up its fields. All state
 * is set through the eight-argument constructor or the setters, with no check on any value. The
 * field list is stored by reference, so edits to the caller's list show through
 * getFieldCollection.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.List;

/**
 *
 * Class represents action context parameter that is part of action definition component
 *
 */
public class ActionContextParam implements Serializable {
   private static final long serialVersionUID = 6952555868722194813L;
   private String key;
   private String helpId;
   /**
    * Primitive int, so it reads 0 when the object is built with the no-argument constructor.
    */
   private int order;
   private String methodKey;
   private String automationPolicy;
   private List<ActionContextFieldParam> fieldCollection;
   private String actionContextName;
   private String selectionModel;

   public ActionContextParam() {
   }

   /**
    * The argument order differs from the field declarations: selectionModel comes before
    * automationPolicy and actionContextName, so callers must pass the three strings in this order.
    */
   public ActionContextParam(String key,
         String helpId,
         int order,
         String methodKey,
         String selectionModel,
         String automationPolicy,
         String actionContextName,
         List<ActionContextFieldParam> fieldCollection) {
   	this.key = key;
      this.helpId = helpId;
      this.order = order;
      this.methodKey = methodKey;
      this.selectionModel = selectionModel;
      this.automationPolicy = automationPolicy;
      this.actionContextName = actionContextName;
      this.fieldCollection = fieldCollection;
   }

   public String getKey() {
   	return key;
   }

   public void setKey(String key) {
   	this.key = key;
   }

   public String getHelpId() {
      return helpId;
   }

   public void setHelpId(String helpId) {
      this.helpId = helpId;
   }

   public int getOrder() {
      return order;
   }

   public void setOrder(int order) {
      this.order = order;
   }

   public String getMethodKey() {
      return methodKey;
   }

   public void setMethodKey(String methodKey) {
      this.methodKey = methodKey;
   }

   public String getAutomationPolicy() {
      return automationPolicy;
   }

   /**
    * Writes automationPolicy, the value returned by getAutomationPolicy; apart from the
    * constructor, no other method in the class assigns it.
    */
   public void setUseCachedAdapter(String automationPolicy) {
      this.automationPolicy = automationPolicy;
   }

   public String getActionContextName() {
      return actionContextName;
   }

   public void setActionContextName(String actionContextName) {
      this.actionContextName = actionContextName;
   }

   public List<ActionContextFieldParam> getFieldCollection() {
      return fieldCollection;
   }

   public void setFieldCollection(List<ActionContextFieldParam> fieldCollection) {
      this.fieldCollection = fieldCollection;
   }

   public String getSelectionModel() {
      return this.selectionModel;
   }

   public void setSelectionModel(String selectionModel) {
      this.selectionModel = selectionModel;
   }

   @Override
   public String toString() {
      return "ActionContextParam [key=" + key + ", helpId=" + helpId +
            ", order=" + order
            + ", methodKey=" + methodKey
            + ", fieldCollection=" + fieldCollection 
            + ", selectionModel=" + selectionModel 
            + "]";
   }
}
