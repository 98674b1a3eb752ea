/*
 * Turns the Accept-Language request headers into a list of locales, and turns such a list back
 * into one header value. formLocales splits every header value on commas and parses each piece on
 * its own, keeping the header order. Quality weights are dropped, not used for sorting.
 * localesToAcceptLanguage writes language and country joined by a hyphen, with no weights.
 */
package com.vmware.vcops.casa.support.function;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of common, stateless functions for use.
 *
 */
public class HttpFunction {
    /**
     * We use this for logging.
     */
    private static final Logger log = LoggerFactory
            .getLogger(HttpFunction.class);

    private HttpFunction()
    {
    }
    private static final Pattern languagePattern=Pattern.compile("\\s*(\\w+).*");
    /**
     * The trailing ".*" swallows any ";q=" suffix, so "en-US;q=0.8" gives groups "en" and "US".
     */
    private static final Pattern languageCountryPattern=Pattern.compile("\\s*(\\w+)[_-](\\w+).*");

    public static List<Locale> formLocales(HttpServletRequest request)
    {
        List<Locale> retList=new ArrayList<Locale>();
        List<String> acceptLanguageValues=new ArrayList<String>();

        Enumeration<String> en=request.getHeaders("Accept-Language");

        while(en.hasMoreElements()) {
            String value=en.nextElement();

            log.debug("Accept-Language header=" + value);

            for(String token: value.split(",")) {
                acceptLanguageValues.add(token);
            }
        }


        for(String token: acceptLanguageValues) {
            Matcher m=languageCountryPattern.matcher(token);

            // The country pattern is tried first because the language pattern would also match
            // "en-US" and lose "US". Pieces matching neither, such as "*", are skipped.
            if(m.matches())
            {
                retList.add(new Locale(m.group(1),m.group(2)));
            }
            else
            {
                m=languagePattern.matcher(token);
                if(m.matches())
                    retList.add(new Locale(m.group(1)));
            }
        }
        if(log.isDebugEnabled())
        {
            log.debug("PAK request in the following locales: {}",retList);
        }
        return retList;
    }
    
    public static String localesToAcceptLanguage(List<Locale> locales)
    {
    	StringBuilder sb = new StringBuilder();
    	
    	for (Locale locale : locales)
    	{
    		if (sb.length() != 0) {
    			sb.append(", ");
    		}
    		
    		sb.append(locale.getLanguage());
    		
    		// A locale with no country gives the language alone: "fr" stays "fr", while en/US
    		// gives "en-US".
    		if (!locale.getCountry().equals("")) {    		
    			sb.append("-" + locale.getCountry());
    		}
    	}
    	
    	return sb.toString();
    }

}
