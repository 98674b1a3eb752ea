/*
 * Gives each thread a LocalizedFormatter, so code can format dates without passing one along. set
 * stores a formatter for the current thread, and get returns it. If none was set, get builds one
 * from the current user context when that context has a session id, and otherwise from the JVM
 * default locale and zone. These fallback formatters are built and initialized on every call and
 * are never stored for the thread, so repeated get calls without set create new instances.
 */
package com.galvarex.alive.common.util;

import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;

import java.util.Locale;
import java.util.TimeZone;

public class LocalizedFormatterVariable {
	/**
	 * Each thread sees only the formatter it set itself, and it stays until replaced because
	 * nothing here removes it.
	 */
	private static ThreadLocal<LocalizedFormatter> threadLocalFormatter = new ThreadLocal<LocalizedFormatter>();
	public static void set(LocalizedFormatter localizedFormatter){
		threadLocalFormatter.set(localizedFormatter);
	}
	
	// Falls back to a formatter built from the user context, or from the JVM defaults, when none was set for this thread
	public static LocalizedFormatter get(){
		if(threadLocalFormatter.get() != null) {
			return threadLocalFormatter.get();
		} else {
		    LocalizedFormatter userLocalizedFormatter = getDefaultFormatterFromUserContext();
		    if(userLocalizedFormatter != null) {
		        return userLocalizedFormatter;
		    } else {
		        return getDefaultFormatter();
		    }
		}
	}

	private static LocalizedFormatter getDefaultFormatter() {
        LocalizedFormatter localizedFormatter = new LocalizedFormatter();
        localizedFormatter.setLocale(Locale.getDefault());
        localizedFormatter.setTimeZone(TimeZone.getDefault());
        localizedFormatter.setDateTimePreference("host");
        // The client offset comes from the JVM default zone's raw offset, so it matches the server
        // rather than any client.
        localizedFormatter.setClientTimeZoneRawOffset(new Long(TimeZone.getDefault().getRawOffset()));
        // init must run after the setters, because it builds every formatter from the locale and
        // zone set just before.
        localizedFormatter.init();
        return localizedFormatter;
    }
	
	private static LocalizedFormatter getDefaultFormatterFromUserContext() {
	    UserContext userContext = UserContextHolder.get();
	    // Without a session id the user context is ignored, and the null return makes get fall
	    // back to the JVM defaults.
	    if(userContext != null && userContext.getSessionId() != null) {
	        LocalizedFormatter localizedFormatter = new LocalizedFormatter();
	        // The original locale is used when present; otherwise the context's locale is used.
	        if(userContext.getLocaleOriginal() != null) {
	            localizedFormatter.setLocale(userContext.getLocaleOriginal());    
	        } else {
	            localizedFormatter.setLocale(userContext.getLocale());
	        }
	        localizedFormatter.setTimeZone(userContext.getTimeZone());
	        localizedFormatter.setDateTimePreference("host");
	        localizedFormatter.setClientTimeZoneRawOffset(new Long(TimeZone.getDefault().getRawOffset()));
	        localizedFormatter.init();
	        return localizedFormatter;
	    } else {
	        return null;    
	    }
	    
	}

}
