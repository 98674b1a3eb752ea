/*
 * Base for keyed, typed plugins whose DT computation runs through a fresh PluginInstance that the
 * subclass builds on each calculateDT call. init reads localized names from the plugin folder's
 * conf/resources subdirectory. Until init runs, or when nothing loads there, localizedNames is
 * null. The numeric id starts at 0 and is assigned from outside through setId.
 */
package com.galvarex.alive.common.dt.plugins;

import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.util.Plugin;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;

public abstract class PluginBase extends Plugin
{
   private static final Logger logger = LogManager.getLogger( PluginBase.class );

   public static final String ATTRIBUTE_DTOBJECTCLASS = "DT_OBJECT_CLASS";
   /**
    * Appended to the plugin folder in init, so a folder plugins/x on a Unix platform yields
    * plugins/x/conf/resources.
    */
   public static final String RESOURCES_PATH_SUFFIX = File.separator + "conf" + File.separator + "resources";
   
   protected Integer id;
   protected final String key;
   protected final DTType type;
   protected final DTSubtype subtype;
   protected PluginLocalizedNames localizedNames;

   public PluginBase(String key, DTType type, DTSubtype subtype, String pluginFolder)
   {
      super( pluginFolder );
      this.id = 0;
      this.key = key;
      this.type = type;
      this.subtype = subtype;
   }
   
   /**
    * Final so every subclass keeps the null check. A null instance is logged with the key and
    * yields null, the same result as a failed or timed-out calculation inside PluginInstance.
    */
   public final DTObject calculateDT(PluginParam param)
   {
      PluginInstance plgInst = createInstance( param );
      if (plgInst != null)
         return plgInst.calculateDT();
      else
      {
         logger.error( "Plugin instance is null for " + key );
         return null;
      }
   }

   public abstract PluginInstance createInstance(PluginParam param);

   @Override
   public void init() throws PluginInitializationException
   {
      // load localized names
      PluginLocalizedNameLoader loader = new PluginLocalizedNameLoader( pluginFolder + RESOURCES_PATH_SUFFIX );
      this.localizedNames = loader.loadProperties();
   }
   
   public Integer getId()
   {
      return id;
   }

   public void setId(Integer id)
   {
      this.id = id;
   }

   public String getKey()
   {
      return key;
   }

   public DTType getType()
   {
      return type;
   }

   public DTSubtype getSubtype()
   {
      return subtype;
   }

   public String getPluginFolder()
   {
      return pluginFolder;
   }

   public PluginLocalizedNames getLocalizedNames()
   {
      return localizedNames;
   }
}
