/*
 * Stores display names in two case-insensitive levels: language code to LangNames, and within
 * each, name key to Name. Both levels create their TreeMap on the first add, so getters return
 * null on a fresh object, and lookup methods that read the map directly assume something was
 * added. The class is Serializable and XStream-annotated, with TreeMapConverter for both maps.
 * getLocalizedName resolves a key by taking the first language from the fallback list that is
 * present, and falls back to the key itself.
 */
package com.galvarex.alive.common.dt.plugins;

import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.collections.TreeMapConverter;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

@XStreamAlias("PluginLocalizedNames")
public class PluginLocalizedNames implements Serializable
{
   private static final long serialVersionUID = -2501671071904809179L;

   @XStreamAlias("Name")
   public static class Name implements Serializable
   {
      private static final long serialVersionUID = 1L;

      @XStreamAlias("NameKey")
      private final String nameKey;

      @XStreamAlias("LocalizedName")
      private final String localizedName;

      public Name(final String nameKey, final String localizedName)
      {
         if ( nameKey == null || localizedName == null )
            throw new IllegalArgumentException( "nameKey and localizedName cannot be null" );

         this.nameKey = nameKey;
         this.localizedName = localizedName;
      }

      public String getNameKey()
      {
         return nameKey;
      }

      public String getLocalizedName()
      {
         return localizedName;
      }

      @Override
      public boolean equals(Object obj)
      {
         if ( this == obj )
            return true;

         if ( obj instanceof Name )
         {
            Name oth = (Name)obj;
            // Keys match ignoring case, in line with the TreeMap ordering, while the localized
            // text must match exactly.
            return nameKey.equalsIgnoreCase( oth.nameKey ) && localizedName.equals( oth.localizedName );
         }
         else
            return false;
      }
   }

   @XStreamAlias("LangNames")
   public static class LangNames implements Serializable
   {
      private static final long serialVersionUID = 1L;

      @XStreamAlias("LanguageCode")
      private final String languageCode;

      /**
       * Built with String.CASE_INSENSITIVE_ORDER, so adding Title after title replaces the value
       * while the map keeps the first key spelling; lookups ignore case too.
       */
      @XStreamConverter(TreeMapConverter.class)
      private TreeMap<String,Name> names; // key = nameKey

      public LangNames(String languageCode)
      {
         if ( languageCode == null )
            throw new IllegalArgumentException( "languageCode cannot be null" );

         this.languageCode = languageCode;
      }

      public String getLanguageCode()
      {
         return this.languageCode;
      }

      public Map<String,Name> getNames()
      {
         return this.names;
      }

      /**
       * Null or empty input is ignored and does not create the map, so isEmpty stays true.
       */
      public void addNames(Map<String,Name> names)
      {
         if ( names == null || names.isEmpty() )
            return;

         if ( this.names == null )
         {
            this.names = new TreeMap<>( String.CASE_INSENSITIVE_ORDER );
         }

         this.names.putAll( names );
      }

      public void addName(Name name)
      {
         if ( name == null )
            return;

         if ( this.names == null )
         {
            this.names = new TreeMap<>( String.CASE_INSENSITIVE_ORDER );
         }

         this.names.put( name.getNameKey(), name );
      }

      public Name getName(String nameKey)
      {
         // Throws NullPointerException until a name has been added, since the map is created
         // lazily.
         return this.names.get( nameKey );
      }

      public String getLocalizedName(String nameKey)
      {
         Name name = this.names.get( nameKey );
         return (name != null) ? name.getLocalizedName() : null;
      }

      @Override
      public boolean equals(Object obj)
      {
         if ( this == obj )
            return true;

         if ( obj instanceof LangNames )
         {
            LangNames oth = (LangNames)obj;
            // Only the name maps are compared, so two LangNames with different language codes but
            // equal names are equal.
            return (names != null) ? names.equals( oth.names ) : oth.names == null;
         }
         else
            return false;
      }

      public boolean isEmpty()
      {
         return (null == names || names.isEmpty());
      }
   }

   private static Logger logger = LogManager.getLogger( PluginLocalizedNames.class );

   @XStreamConverter(TreeMapConverter.class)
   private TreeMap<String,LangNames> localizedNames; // key = languageCode

   public Map<String,LangNames> getLocalizedNames()
   {
      return this.localizedNames;
   }

   public void addLocalizedNames(Map<String,LangNames> localizedNames)
   {
      if ( localizedNames == null || localizedNames.isEmpty() )
         return;

      if ( this.localizedNames == null )
      {
         this.localizedNames = new TreeMap<>( String.CASE_INSENSITIVE_ORDER );
      }

      this.localizedNames.putAll( localizedNames );
   }

   public void addLocalizedName(LangNames localizedName)
   {
      if ( localizedName == null )
         return;

      if ( this.localizedNames == null )
      {
         this.localizedNames = new TreeMap<>( String.CASE_INSENSITIVE_ORDER );
      }

      // A second LangNames whose code matches ignoring case replaces the first one entirely rather
      // than merging names.
      this.localizedNames.put( localizedName.getLanguageCode(), localizedName );
   }

   public LangNames getLangNames(String languageCode)
   {
      // Requires at least one language to have been added, because the map is created by the add
      // methods.
      return this.localizedNames.get( languageCode );
   }

   public Name getName(String languageCode, String nameKey)
   {
      LangNames langNames = this.localizedNames.get( languageCode );
      return (langNames != null) ? langNames.getName( nameKey ) : null;
   }

   public String getLocalizedName(String nameKey)
   {
      return getLocalizedName( nameKey, true );
   }

   /**
    * The search stops at the first fallback language that has any names, even when that language
    * lacks nameKey. With a fallback list of fr then en, where both are loaded but only en defines
    * Title, the result for Title is Title itself when the flag is true, or null when
    * fetchNameKeyIfNoName is false.
    */
   public String getLocalizedName(String nameKey, boolean fetchNameKeyIfNoName)
   {
      LangNames langNames = null;

      if ( localizedNames != null )
      {
         String[] fallbackLocaleLanguages = CommonUtils.getFallbackLocaleLanguages();

         // The loop relies on CommonUtils returning at least one language; with assertions off, an
         // empty array just leaves langNames null.
         assert( fallbackLocaleLanguages != null && fallbackLocaleLanguages.length > 0 );

         for (String localeLanguage : fallbackLocaleLanguages)
         {
            langNames = localizedNames.get( localeLanguage );
            if ( langNames != null )
            {
                if ( logger.isDebugEnabled() )
                {
                   logger.debug( "found localized names for language code = " + localeLanguage );
                }
                break;
            }

            if ( logger.isDebugEnabled() )
            {
               logger.debug( "localized names not found for language code = " + localeLanguage );
            }
         }
      }

      String result = null;

      if ( langNames != null )
         result = langNames.getLocalizedName( nameKey );

      // Also reached when no localized names were loaded at all, so the single-argument overload
      // always yields a non-null value for a non-null key.
      if ( result == null && fetchNameKeyIfNoName )
      {
         if ( logger.isDebugEnabled() )
         {
            logger.debug( "localized name for nameKey = " + nameKey + " not found - using nameKey as name" );
         }
         result = nameKey;
      }

      return result;
   }

   public boolean isEmpty()
   {
      return (null == localizedNames || localizedNames.isEmpty());
   }

   @Override
   public boolean equals(Object obj)
   {
      if ( this == obj )
         return true;

      if ( obj instanceof PluginLocalizedNames )
      {
         PluginLocalizedNames oth = (PluginLocalizedNames)obj;
         // Compares the language maps, which in turn compare LangNames by their names only.
         return (localizedNames != null) ? localizedNames.equals( oth.localizedNames ) : oth.localizedNames == null;
      }
      else
         return false;
   }
}
