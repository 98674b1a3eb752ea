package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.exception.CasaException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves localized string values of the specified resource identifier from the file system.
 * 
 */
public class FileSystemLocalizer {
   private static final Logger log = LoggerFactory.getLogger(FileSystemLocalizer.class);

   private ResourceBundle bundle;
   
   private static final String DEFAULT_BASE_NAME = "resources";

   /**
    * Constructs the Localizer object
    * 
    * @param resourceDirectory
    *           - full directory path for the resource files
    * @param baseName
    *           - base name of resource files
    * @param locales
    *           - ordered list of locales starting with most specific
    */
   public FileSystemLocalizer(final String resourceDirectory, final String baseName, List<Locale> locales) {
      if (resourceDirectory == null) {
         throw new IllegalArgumentException("resourceDirectory is null");
      }

      if (baseName == null) {
         throw new IllegalArgumentException("baseName is null");
      }

      if (locales == null || locales.size() == 0) {
         log.debug("Using default locale");
         locales = new ArrayList<Locale>();
         locales.add(Locale.getDefault());
      }

      try {
         final File file = new File(resourceDirectory);
         final URL[] urls = { file.toURI().toURL() };

         final ClassLoader loader = new URLClassLoader(urls);

         final Locale locale = locales.get(0);
         log.debug("from directory {}, retrieving bundle {} with locale {}", new Object[] { resourceDirectory, baseName, locale });

         this.bundle = ResourceBundle.getBundle(baseName, locale, loader);
      } catch (MalformedURLException e) {
         throw new CasaException("Unable to load resources from specified folder: " + resourceDirectory, e);
      }
   }
   
   /**
    * Constructs the Localizer object using the default base name DEFAULT_BASE_NAME.
    * 
    * @param resourceDirectory
    *           - full directory path for the resource files
    * 
    * @param locales
    *           - ordered list of locales starting with most specific
    */
   public FileSystemLocalizer(final String resourceDirectory, final List<Locale> locales) {
     this(resourceDirectory, FileSystemLocalizer.DEFAULT_BASE_NAME, locales);
   }

   /**
    * Retrieves parameterized message from the resource bundle
    * 
    * @param key
    *           - the unique identifier string associated with the resource
    * @param args
    *           - optional arguments associated with the resource
    * @return - localized string
    */
   public String getString(final String key, List<String> args) {
      if (args == null) {
         args = new ArrayList<String>();
      }
      
      final String value = new String(bundle.getString(key).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
      return MessageFormat.format(value, args.toArray(new String[args.size()]));
   }

   /**
    * Retrieves parameterized message from the properties file
    * 
    * @param resourceDirectory
    *           - full directory path for the resource files
    * @param baseName
    *           - base name of resource files
    * @param key
    *           - the unique identifier string associated with the resource
    * @param args
    *           - optional arguments associated with the resource
    * @param locales
    *           - ordered list of locales starting with most specific
    * @return - formatted localized string
    */
   public static String formLocalizedString(final String resourceDirectory,
         final String baseName,
         final String key,
         final List<String> args,
         final List<Locale> locales) {
      String result;
      try {
         result = new FileSystemLocalizer(resourceDirectory, baseName, locales).getString(key, args);
      } catch (RuntimeException re) {
         // This is a fall back in case the runtime exception was thrown.
         result = "resource key=" + key + ", resource args=" + args;
      }
      return result;
   }
   
   /**
    * Retrieves parameterized message from the properties file using the default base name DEFAULT_BASE_NAME.
    * 
    * @param resourceDirectory
    *           - full directory path for the resource files
    * @param key
    *           - the unique identifier string associated with the resource
    * @param args
    *           - optional arguments associated with the resource
    * @param locales
    *           - ordered list of locales starting with most specific
    * @return - formatted localized string
    */
   public static String formLocalizedString(final String resourceDirectory,
         final String key,
         final List<String> args,
         final List<Locale> locales) {
      return formLocalizedString(resourceDirectory, FileSystemLocalizer.DEFAULT_BASE_NAME, key, args, locales);
   }
}
