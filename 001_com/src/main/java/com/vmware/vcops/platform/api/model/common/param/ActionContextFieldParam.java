/*
 * Holds one field of an action context as a mutable serializable bean. The ten-argument
 * constructor fills every scalar plus expressionResult, while the two icon lists start as empty
 * ArrayLists and are replaced only through their setters or the copy constructor. The copy
 * constructor chains into the ten-argument one and then copies the icon lists. Copy and source
 * therefore reference the same list objects, including expressionResult, so a change to a list
 * through one object shows up in the other. withExpressionResult sets the result list and returns
 * the same instance, so calls can be chained.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Class represents field as part of action signature
 *
 */

public class ActionContextFieldParam implements Serializable {

   private static final long serialVersionUID = 4172846168826986518L;
   /**
    * Starts empty rather than null, so a bean made by either non-copy constructor can be iterated
    * at once; setIconResourceKindKey may still replace it with null.
    */
   private List<ResourceKindKey> iconResourceKindKey = new ArrayList<ResourceKindKey>();
   private List<String> iconSrc = new ArrayList<String>();
   private String key;
   private String name;
   private String component;
   private Integer nameKey;
   private Boolean input;
   private Integer displayOrder;
   private String parameter;
   private Boolean hidden;
   private String value;
   /**
    * Unlike the icon lists this has no initializer, so it is null after the no-argument
    * constructor until it is set.
    */
   private List<Object> expressionResult;

   public ActionContextFieldParam() {
   }

   /**
    * Leaves iconResourceKindKey and iconSrc at their empty initial lists; null may be passed for
    * any Boolean or Integer argument, since the wrapper types allow it.
    */
   public ActionContextFieldParam(String key,
         String name,
         String component,
         Integer nameKey,
         Boolean input,
         Integer displayOrder,
         String parameter,
         Boolean hidden,
         String value,
         List<Object> expressionResult) {
   	this.key = key;
      this.name = name;
      this.component = component;
      this.nameKey = nameKey;
      this.input = input;
      this.displayOrder = displayOrder;
      this.parameter = parameter;
      this.hidden = hidden;
      this.value = value;
      this.expressionResult = expressionResult;
      
   }
   
   /**
    * A null argument throws NullPointerException on the first field read. The icon lists are
    * assigned after the chained call because the ten-argument constructor does not take them.
    */
   public ActionContextFieldParam(ActionContextFieldParam actionContextFieldParam) {
       this(
           actionContextFieldParam.key,
           actionContextFieldParam.name,
           actionContextFieldParam.component,
           actionContextFieldParam.nameKey,
           actionContextFieldParam.input,
           actionContextFieldParam.displayOrder,
           actionContextFieldParam.parameter,
           actionContextFieldParam.hidden,
           actionContextFieldParam.value,
           actionContextFieldParam.expressionResult);
       setIconResourceKindKey(actionContextFieldParam.getIconResourceKindKey());
       setIconSrc(actionContextFieldParam.getIconSrc());
   }
   
   public String getKey() {
   	return key;
   }

   public void setKey(String key) {
   	this.key = key;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getComponent() {
      return component;
   }

   public void setComponent(String component) {
      this.component = component;
   }

   public Integer getNameKey() {
      return nameKey;
   }

   public void setNameKey(Integer nameKey) {
      this.nameKey = nameKey;
   }

   public Boolean getInput() {
      return input;
   }

   public void setInput(Boolean input) {
      this.input = input;
   }

   public Integer getDisplayOrder() {
      return displayOrder;
   }

   public void setDisplayOrder(Integer displayOrder) {
      this.displayOrder = displayOrder;
   }

   public String getParameter() {
      return parameter;
   }

   public void setParameter(String parameter) {
      this.parameter = parameter;
   }

   public Boolean getHidden() {
      return hidden;
   }

   public void setHidden(Boolean hidden) {
      this.hidden = hidden;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public List<Object> getExpressionResult() {
      return expressionResult;
   }

   public void setExpressionResult(List<Object> expressionResult) {
      this.expressionResult = expressionResult;
   }
   
   /**
    * Makes the same assignment as setExpressionResult but returns this, so new
    * ActionContextFieldParam(other).withExpressionResult(list) yields the modified copy in one
    * expression.
    */
   public ActionContextFieldParam withExpressionResult(List<Object> expressionResult) {
       this.expressionResult = expressionResult;
       return this;
   }

   public List<ResourceKindKey> getIconResourceKindKey() {
      return this.iconResourceKindKey;
   }

   public void setIconResourceKindKey(List<ResourceKindKey> iconResourceKindKey) {
      this.iconResourceKindKey = iconResourceKindKey;
   }

   public List<String> getIconSrc() {
      return this.iconSrc;
   }

   public void setIconSrc(List<String> iconSrc) {
      this.iconSrc = iconSrc;
   }

   @Override
   public String toString() {
       return "ActionContextFieldParam{" +
               "key='" + key + '\'' +
               ", name='" + name + '\'' +
               ", component='" + component + '\'' +
               ", nameKey=" + nameKey +
               ", input=" + input +
               ", displayOrder=" + displayOrder +
               ", parameter='" + parameter + '\'' +
               ", hidden=" + hidden +
               ", value='" + value + '\'' +
               ", expressionResult=" + expressionResult +
               ", iconResourceKind='" + iconResourceKindKey + '\'' +
               ", iconSrc='" + iconSrc + '\'' +
               '}';
   }
}
