package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.common.controller.Param.GemfireParam;

/**
 * container to hold object pass to plugin for initialization
 * 
 */
public class ControllerPluginParam {
   /**
    * All fields are set once in the constructor and never checked for null. Consumers get exactly
    * what the controller passed.
    */
   public final ClassLoader pluginClassLoader;
   public final ControllerCallbackInterface controller;
   public final GemfireParam gemfireParam;

   /**
    * constructor
    * 
    * @param pluginClassLoader
    *           plugin class loader
    * @param controller
    *           for plugin to have a reference for call back
    * @param gemfireParam
    *           for plugin to have gemfire configurations
    */
   public ControllerPluginParam(ClassLoader pluginClassLoader,
         ControllerCallbackInterface controller, GemfireParam gemfireParam) {
      this.pluginClassLoader = pluginClassLoader;
      this.controller = controller;
      this.gemfireParam = gemfireParam;
   }
}
