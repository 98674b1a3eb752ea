/*
 * Builds a PluginLocalizedNames from the properties files that LocalizedNamesDataProvider finds in
 * one directory, taking each file's language code from its file name. Unreadable or unparsable
 * files are logged and skipped, and files without keys add nothing. loadProperties also keeps the
 * object it built in a field read by getLocalizedNames, which is null before the first load.
 */
package com.galvarex.alive.common.dt.plugins;

import com.galvarex.alive.common.util.LocalizedNamesDataProvider;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class PluginLocalizedNameLoader
{
   private PluginLocalizedNames localizedNames;
   private String strPropFilesDir;
   private static final Logger logger = LogManager.getLogger( PluginLocalizedNameLoader.class );

   public PluginLocalizedNameLoader(String strPropFilesDir)
   {
      this.strPropFilesDir = strPropFilesDir;
   }

   /**
    * Loading all of the property files and combined into localizedNames(PluginLocalizedNames). 
    * 
    * @return <code>PluginLocalizedNames</code> combined from each property file 
    */
   public PluginLocalizedNames loadProperties()
   {
      File[] propFiles = LocalizedNamesDataProvider.getLocalizedNameFiles( strPropFilesDir );
      // Returning here leaves the field as it was, so getLocalizedNames keeps any earlier result.
      if ( null == propFiles || 0 == propFiles.length )
         return null;
      localizedNames = new PluginLocalizedNames();
      for ( File propFile : propFiles )
      {
         String langCode = LocalizedNamesDataProvider.getLanguageCode( propFile.getName() );
         assert langCode != null;
         PluginLocalizedNames.LangNames names = loadLocalizedNames( propFile, langCode );
         // Two files whose language codes differ only in case land on the same entry, and the
         // later file replaces the earlier one.
         if ( null != names && false == names.isEmpty() )
            localizedNames.addLocalizedName( names );
      }
      // Callers get null instead of an empty object, though the field still holds the empty one.
      return ( false == localizedNames.isEmpty() ) ? localizedNames : null;
   }

   /**
    * Return Whole localized names inside of property files that stock in PluginLocalizedNames.
    * 
    * @return <code>PluginLocalizedNames</code> those are combined from each property file
    */
   public PluginLocalizedNames getLocalizedNames()
   {
      return localizedNames;
   }

   private PluginLocalizedNames.LangNames loadLocalizedNames(File propFile, String langCode)
   {
      assert propFile.exists();
      if ( false == propFile.canRead() )
      {
         String errMsg = "Failed to load properties file " + propFile.getName() + ": has no access to read contents";
         logger.error( errMsg );
         return null;
      }
      PropertiesConfiguration props = new PropertiesConfiguration();
      props.setEncoding( StandardCharsets.UTF_8.name() );
      // UTF-8 keeps non-ASCII names intact. With delimiter parsing off, a name containing commas
      // stays one string instead of being split into a list, so getString returns it whole.
      props.setDelimiterParsingDisabled( true );
      try
      {
         props.load( propFile );
      }
      catch ( ConfigurationException ce )
      {
         String errMsg = "Failed to load properties file " + propFile.getName() + ": " + ce.getMessage();
         logger.error( errMsg, ce );
         return null;
      }
      Iterator<String> it = props.getKeys();
      PluginLocalizedNames.LangNames langNames = new PluginLocalizedNames.LangNames( langCode );
      while ( it.hasNext() )
      {
         String key = it.next();
         String localizedName = props.getString( key );
         assert localizedName != null;
         // Blank names are still added; this check only logs them at debug level.
         if ( logger.isDebugEnabled() && localizedName.trim().isEmpty() )
         {
            logger.debug( "The localized name associated with key = " + key + " is empty in localized name file = "
                  + propFile.getAbsolutePath() );
         }
         langNames.addName( new PluginLocalizedNames.Name( key, localizedName ) );
      }
      return langNames;
   }
}
