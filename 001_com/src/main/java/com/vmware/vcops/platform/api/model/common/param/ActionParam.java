/*
 * Describes the action part of an action definition: its key, the endpoint expressions for
 * resource and adapter, and the lists of resource contexts and action contexts it acts within. The
 * five-argument constructor sets those five values. actionResourceProperty and the dynamic flag
 * are set only through their setters. Both lists are kept by reference, not copied.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.List;

/**
 *
 * Represents action part of action definition 
 *
 */
public class ActionParam implements Serializable {
   private static final long serialVersionUID = -3405414420591036556L;
   private String key;
   private String resourceEndpointExpression;
   private String adapterEndpointExpression;
   private List<ResourceContextParam> resourceContextCollection;
   private List<ActionContextParam> actionContextCollection;
   private String actionResourceProperty;
   /**
    * Primitive boolean, so it is false unless setDynamic is called.
    */
   private boolean isDynamic;

   public ActionParam() {
   }

   /**
    * The fourth argument, named resourceInstanceCollection, is stored as resourceContextCollection
    * and read back through getResourceContextCollection.
    */
   public ActionParam(String key,
         String resourceEndpointExpression,
         String adapterEndpointExpression,
         List<ResourceContextParam> resourceInstanceCollection,
         List<ActionContextParam> actionContextCollection) {
   	this.key = key;
      this.resourceEndpointExpression = resourceEndpointExpression;
      this.adapterEndpointExpression = adapterEndpointExpression;
      this.resourceContextCollection = resourceInstanceCollection;
      this.actionContextCollection = actionContextCollection;
   }
   
   public String getKey() {
   	return key;
   }

   public void setKey(String key) {
   	this.key = key;
   }

   public String getResourceEndpointExpression() {
      return resourceEndpointExpression;
   }

   public void setResourceEndpointExpression(String resourceEndpointExpression) {
      this.resourceEndpointExpression = resourceEndpointExpression;
   }

   public String getAdapterEndpointExpression() {
      return adapterEndpointExpression;
   }

   public void setAdapterEndpointExpression(String adapterEndpointExpression) {
      this.adapterEndpointExpression = adapterEndpointExpression;
   }

   public List<ResourceContextParam> getResourceContextCollection() {
      return resourceContextCollection;
   }

   public void setResourceContextCollection(List<ResourceContextParam> resourceContextCollection) {
      this.resourceContextCollection = resourceContextCollection;
   }

   public List<ActionContextParam> getActionContextCollection() {
      return actionContextCollection;
   }

   public void setActionContextCollection(List<ActionContextParam> actionContextCollection) {
      this.actionContextCollection = actionContextCollection;
   }

   public String getActionResourceProperty() {
      return actionResourceProperty;
   }

   public void setActionResourceProperty(String actionResourceProperty) {
      this.actionResourceProperty = actionResourceProperty;
   }

   /**
    * Under JavaBeans naming, isDynamic and setDynamic expose a boolean property called dynamic,
    * even though the field is named isDynamic.
    */
   public boolean isDynamic() {
      return isDynamic;
   }

   public void setDynamic(boolean dynamic) {
      isDynamic = dynamic;
   }

   /** {@inheritDoc} */
   @Override
   public String toString() {
      // Omits actionResourceProperty and isDynamic; the two lists print through each element's own
      // toString.
      return "ActionParam [key=" + key + ", resourceEndpointExpression=" + resourceEndpointExpression
            + ", adapterEndpointExpression=" + adapterEndpointExpression + ", resourceContextCollection="
            + resourceContextCollection + ", actionContextCollection=" + actionContextCollection + "]";
   }
}
