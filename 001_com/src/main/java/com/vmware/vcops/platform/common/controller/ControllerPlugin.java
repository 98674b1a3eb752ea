package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.util.Plugin;

/**
 * abstract class provides controller related service
 */
public abstract class ControllerPlugin extends Plugin {
   /**
    * Standard JAR manifest attribute name for an entry class.
    */
   public static final String ENTRY_CLASS = "Main-Class";
   /**
    * Null until initPlugin runs.
    */
   protected ControllerPluginParam param;

   public ControllerPlugin(final String classesPath) {
      super(classesPath);
   }

   /**
    * Used by controller during plugin initialization
    * 
    * @param param
    *           for plugin initialization
    */
   public void initPlugin(ControllerPluginParam param) {
      // Subclasses overriding this must keep the param so getPluginParam does not return null.
      this.param = param;
   }

   /**
    * Used by controller when plugin stop is requested
    */
   public void stopPlugin() {

   }

   public ControllerPluginParam getPluginParam() {
      return param;
   }
   
   /**
    * @return all handlers for the plugin
    */
   public abstract Object[] getPluginHandlers();

   /**
    * A plugin can get updates from a controller to update its internal state. 
    * This is optional and must be implemented if needed.
    * 
    * @return return ControllerListener if plugin needs to get controller state updates. Otherwise return null.
    */
   public ControllerListener getControllerListener() {
      // The default of null means the plugin receives no controller state updates.
      return null;
   }
}
