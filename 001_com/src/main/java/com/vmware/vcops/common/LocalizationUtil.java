package com.vmware.vcops.common;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks up plain strings in one named bundle for the current user's locale, falling back to the
 * JVM default locale when there is no user context.
 */
public class LocalizationUtil {

   private final static Logger logger = LogManager.getLogger(LocalizationUtil.class);
   private final String bundleName;

   /**
    * Creates new instance for a localization bundle
    * @param bundleName name of the bundle file
    */
   public LocalizationUtil(String bundleName){
      this.bundleName = bundleName;
   }

   /**
    * Returns localized version of a String value in the Locale settings of UserContextHolder
    * @param key to be localized value
    * @return String the value bound to the given key, or null if no value or corresponding key is found.
    */
   public String getString(String key) {
      if (key == null) {
         return null;
      }
      Locale currentLocale = getSessionLocale();
      if (currentLocale == null) {
         currentLocale = Locale.getDefault();
      }
      ResourceBundle messages = null;
      try {
         // The bundle is fetched on every call using the UTF8Control. A missing bundle is logged
         // at debug and yields null rather than an exception.
         messages = ResourceBundle.getBundle(bundleName, currentLocale, new UTF8Control());
      } catch (Exception ex) {
         logger.debug("Resource bundle not found - " + ex.getMessage(), ex);
         return null;
      }
      if (messages == null) {
         return null;
      }

      String value = null;
      try {
         // A missing key throws MissingResourceException, which is logged here and turned into
         // null. MessageBundleHelper returns the key instead.
         value = messages.getString(key);
         return value;
      } catch (Exception ex) {
         logger.debug("Resource bundle getString() failed for key: "
                     + key + ", exception: " + ex.getMessage());
      }
      return null;
    }

    private Locale getSessionLocale() {
      UserContext context = UserContextHolder.get();
      if (context == null) {
         return null;
      } else {
         return context.getLocale();
      }
   }

   /**
    * Configuration of resource bundle names
    */
   public enum ResourceBundleName {
      /**
       * Each value holds the bundle name to pass to the constructor.
       */
      PRIVILEGE("privilege"),
      PRIVILEGE_GROUP("privilegegroup"),
      ROLE("role"),
      AUTHSOURCE("authsource"),
      USERGROUP("usergroup");

      private final String name;

      private ResourceBundleName(String name) {
         this.name = name;
      }
      public String getName() {
         return name;
      }
   }

}
