/*
 * Renders localized messages from named resource bundles. It uses the current user context's
 * locale, or the JVM default when there is none. Missing keys and failures both fall back to
 * returning the template key itself.
 */
package com.vmware.vcops.common;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageBundleHelper {

	private static final Logger logger = LogManager.getLogger(MessageBundleHelper.class);
      
	/**
	 * Null when no user context is bound to the current request.
	 */
	private static Locale getSessionLocale() {
		UserContext context = UserContextHolder.get();
		if (context == null) {
			return null;
		} else {
			return context.getLocale();
		}
	}

	/**
	 * Looks up the template in the bundle for the session locale and substitutes the given data.
	 * @return substituted message, if not found the template key
	 */
	public static String renderTemplate(String bundleName, String templateKey, Object... substitutionData) {
		// Falls back to the JVM default locale, so a call with no user context still resolves a
		// bundle.
		Locale locale = getSessionLocale();
		if (locale == null) {
			locale = Locale.getDefault();
		}

		try {
			String templateValue = lookupTemplateValue(locale, bundleName, templateKey);
			// With no substitution data the template is returned verbatim, so quote characters are
			// not processed as they would be by MessageFormat.
			if (substitutionData == null || substitutionData.length == 0) {
				logger.trace("No arguments provided for substitution in templateValue: [{}]", templateKey);
				return templateValue;
			} else {
				return MessageFormat.format(templateValue, substitutionData);
			}
		} catch (Exception e) {
			// A missing bundle or a bad MessageFormat pattern ends up here, and the caller gets
			// the key back instead of an exception.
			logger.warn("Missing template [" + templateKey +"]", e);
			return templateKey;
		}
    }

	static UTF8Control urt8Control = new UTF8Control();

   /**
    * Bundles are read with UTF8Control; a key absent from the bundle returns the key itself rather
    * than null.
    */
   public static String lookupTemplateValue(Locale locale, String bundleName, String templateKey) {
	   ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale, urt8Control);
       if (bundle.containsKey(templateKey)) {
           return bundle.getString(templateKey);
       }
       return templateKey;
   }

}
