/*
 * Static helpers for several jobs: packing resource and attribute ids into one long metric id,
 * checking names, keys, ids, levels, timestamps and operator codes, building SQL or HQL condition
 * text from value lists, rounding numbers for display, cutting text to a UTF-8 byte budget,
 * writing bounded string dumps of collections and nested maps for logs, reading the current user's
 * locale, and splitting sets into chunks. The only state shared across calls is a lazily built
 * bean Validator. The nested map dumpers call the one-level collection and map dumpers for each
 * value. Some checks report failure by returning false and others by throwing.
 */
package com.galvarex.alive.common.util;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.common.l10n.LocaleUtils;
import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

/** CommonUtils class consists of exclusively static methods that help to operate with various common properties. */
public class CommonUtils {
    /**
     * Held in seconds, so any comparison with a millisecond timestamp must scale it by 1000, as
     * validateTimestamp does.
     */
    private static final long y2k = 946684800L;  //Unix timestamp for 1-Jan-2000
	/**
	 * The L suffixes keep the product in long arithmetic: 10,368,000,000 ms would overflow an int,
	 * whose maximum is about 2.1 billion.
	 */
	private static final long FUTURE_DATA_ACCEPTED = 120L * 24L * 60L * 60L * 1000L; //Accepted 120 days projected in future
    
    /**
     * Returned by convertScoreToCriticality for a null or negative score; it lies outside the 0..4
     * range that isValidCriticalityLevel accepts.
     */
    public static final int CRITICALITY_UNKNOWN = -1;
    
    /**
     * Used only by convertOperatorString, to log a warning before it throws on an unknown code.
     */
    protected static final Logger logger = LogManager.getLogger(CommonUtils.class);

    /**
     * Volatile so the double-checked locking in getValidator publishes a fully built validator to
     * other threads.
     */
    private static volatile Validator validator = null;
    
    /**
     * Placed between key and value in the map dumps, and only when both the key prefix and the
     * value prefix are non-null.
     */
    private static final String DEFAULT_MAP_CONTENT_DELIMETER = "->";

    /**
     * Puts resId in the high 32 bits and attrKeyId in the low 32 bits. The mask stops a negative
     * attrKeyId from sign-extending over the high half. Example: resId 1 and attrKeyId 2 give
     * 4294967298.
     */
    public static long convertToMetricId(int resId, int attrKeyId) {
        return ((long)resId << 32) | (0xFFFFFFFFL & (long)attrKeyId);
    }

    /**
     * The narrowing cast keeps only the low 32 bits, which undoes the packing in
     * convertToMetricId.
     */
    public static int getAttributeKeyId(long metricId) {
        return (int)metricId;
    }

    /**
     * The arithmetic shift returns the high half with its sign kept, so a negative resId survives
     * the round trip.
     */
    public static int getResourceId(long metricId) {
        return (int)(metricId >> 32);
    }

    /**
     * The CRC32 value fits in 0..2^32-1 as a long. A null array also yields 0, so a 0 result alone
     * doesn't show whether data was given.
     */
    public static long getChecksum(byte[] data) {
    	if (data == null) {
    		return 0;
    	}
    	Checksum checksum = new CRC32();
    	checksum.update(data, 0, data.length);
    	return checksum.getValue();
    }
  
    /**
     * Blank means null, empty or only whitespace, as commons-lang defines it.
     */
    public static boolean isValidResourceName(String resourceName) {
        if (StringUtils.isNotBlank(resourceName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A valid key needs a non-blank resource name or at least one identifier, plus a non-blank
     * resource kind and adapter kind. The identifiers are read only when the name is blank.
     */
    public static boolean isValidResourceKey(ResourceKey resourceKey) {
        if (resourceKey == null) {
            return false;
        }
        if (StringUtils.isBlank(resourceKey.getResourceName()) &&  resourceKey.getIdentifiers().isEmpty()) {
            return false;
        }
        if (StringUtils.isBlank(resourceKey.getResourceKind())) {
            return false;
        }
        if (StringUtils.isBlank(resourceKey.getAdapterKind())) {
            return false;
        }
		return true;
    }

    /**
     * Uses the same blank test as isValidResourceName; isValidEventSubClassName,
     * isValidResourceKindKey and isValidMessage repeat it.
     */
    public static boolean isValidEventClassName(String eventClassName) {
    	if (StringUtils.isNotBlank(eventClassName)) {
            return true;
        } else {
            return false;
        }
	}

	public static boolean isValidEventSubClassName(String eventSubClassName) {
		if (StringUtils.isNotBlank(eventSubClassName)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isValidResourceKindKey(String resourceKindKey) {
        if (StringUtils.isNotBlank(resourceKindKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the name checks, a key of only whitespace passes here. Only null, empty or a key
     * holding a single quote fails.
     */
    public static boolean isValidAttributeKey(String attributeKey) {
        if (attributeKey == null || attributeKey.isEmpty() || attributeKey.contains("'")) {
            return false;
        } else { 
            return true;
        }
    }

	public static boolean isValidMessage(String message) {
		if (StringUtils.isNotBlank(message)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No int is above Integer.MAX_VALUE, so this amounts to resourceID > 0. The same holds for
	 * isValidAttributeKeyId.
	 */
	public static boolean isValidResourceId(int resourceID) {
        if ((resourceID >= 1) && (resourceID <= Integer.MAX_VALUE)) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isValidAttributeKeyId(int attrKeyId) {
        if ((attrKeyId >= 1) && (attrKeyId <= Integer.MAX_VALUE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 0 through 4 inclusive, so CRITICALITY_UNKNOWN (-1) is rejected.
     */
    public static boolean isValidCriticalityLevel(int criticalityLevel) {
        if ((criticalityLevel >= 0) && (criticalityLevel <= 4)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inclusive range 0..5. The int-based event subclass check below allows 0..10.
     */
    public static boolean isValidEventClass(int eventClass) {
        if ((eventClass >= 0) && (eventClass <= 5)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidEventSubClass(int eventSubClass) {
        if ((eventSubClass >= 0) && (eventSubClass <= 10)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a condition that matches the listed values by merging runs of consecutive numbers
     * into ranges joined with "or". Null or empty input gives "1=0", which matches no row.
     * Example: [5,1,2,3] sorts to [1,2,3,5] and yields " ((1 <= f and f <= 3) or (f = 5)) ". A
     * single value returns a bare "(f = v)" without the outer padding.
     */
    public static String constructWhereClauseCondition(List<Integer> values, String fieldName) {
        if (values == null || (values != null && values.isEmpty())) {
            return "1=0";
        } else {
            if (values.size() == 1) {
                return constructCondition(values.get(0), values.get(0), fieldName);
            }
            // Sorts the caller's list in place, since run detection compares each value with its
            // neighbour. A list that can't be changed makes this call throw.
            Collections.sort(values);
            
            Integer lowerRange, upperRange = null;
            String expr = "";
            lowerRange = values.get(0);
            for (int i = 0; i < (values.size() - 1); i++) {
                upperRange = values.get(i + 1);
                String condition = "";
                
                // A gap larger than 1 closes the current run at values[i] and starts a new run at
                // values[i+1]. Duplicate values have a gap of 0 and stay inside the run.
                if ((upperRange - values.get(i)) > 1) {
                    upperRange = values.get(i);
                    condition = constructCondition(lowerRange, upperRange, fieldName);
                    lowerRange = values.get(i + 1);
                    // If the run just opened starts at the last element, no later pass will close
                    // it, so it is emitted now as a single-value condition.
                    if (i + 1 == values.size() - 1) {
                        condition += " or " + constructCondition(lowerRange, lowerRange, fieldName);
                    }
                } else {
                    // Steps inside a run emit nothing. The run is written out only when it reaches
                    // the last element.
                    if (i + 1 == values.size() - 1) {
                        upperRange = values.get(i + 1);
                        condition = constructCondition(lowerRange, upperRange, fieldName);
                    }
                }
                if (!condition.isEmpty()) {
                    if (expr.isEmpty()) {
                        expr += condition;
                    } else {
                        expr += " or " + condition;
                    }
                }
            }
            // The outer parentheses and spaces let the result be joined straight into a larger
            // WHERE clause.
            return String.format(" (%s) ", expr);
        }
        
    }

    /**
     * Bounds that compare equal by reference give an equality test, and any other pair gives an
     * inclusive range such as (1 <= f and f <= 3). In this class, single-value callers pass one
     * Integer object as both bounds.
     */
    private static String constructCondition(Integer lowerRange, Integer upperRange, String fieldName) {
        String condition = "";
        if (lowerRange == upperRange) {
            condition = "(" + fieldName + " = " + lowerRange + ")";
        } else {
            condition = "(" + lowerRange + " <= " + fieldName + " and " + fieldName + " <= " + upperRange + ")";
        }
        
        return condition;
    }
    
    /**
     * Quotes each value and joins them with commas: [1, 2] gives "'1','2'". Empty input gives
     * "''". The substring drops the trailing comma, which is present in both cases.
     */
    public static String getValuesForInClause(Collection<Integer> values) {
        String s = values.isEmpty() ? "''," : "";
        for (Integer i : values) {
            s += "'" + i + "',";
        }
        return s.substring(0, s.length() - 1);
    }


    /**
     * create hql statement for "in" clause
     * if parameter values is empty, statement is "( 1=0 )"
     * @param field
     * @param values
     * @return
     */
    public static String generateInStatement( String field, Collection<?> values )
    {
        // Splits the values into IN lists of at most 999 entries joined by OR. For example, 1500
        // values give "(f IN (...999 values...) OR f IN (...501 values...))". Numbers go in
        // unquoted and any other value becomes a quoted literal.
        StringBuilder hql = new StringBuilder(512);
        hql.append("(");
        if (values.size() > 0) {
          hql.append(field);
          hql.append(" IN (");
          Iterator<?> it = values.iterator();
          // The iterator is advanced exactly size() times, so the collection must not change while
          // this loop runs.
          for (int i = 0; i < values.size() ; i++) {
            Object o = it.next();
            String value = o.toString();
            // An index that isn't a multiple of 999 continues the current list, so a comma goes
            // first. A newline follows the comma every 20 items to keep lines short. At indexes
            // 999, 1998 and so on, the current list is closed and a new one is opened.
            if ((i % 999) != 0) {
              hql.append(",");
              if ((i % 20) == 0) {
                hql.append("\n");
              }
            } else if (i > 0) {
              hql.append(") OR " + field + " IN (");
            }
            if (o instanceof Number) {
              hql.append(value);
            } else {
              // escape embedded quotes so the value stays a single literal
              hql.append("'" + value.replace("'", "''") + "'");
            }
          }
          hql.append(")");
        } else {
          hql.append(" 1=0 ");
        }
        hql.append(")");
        return hql.toString();
    }

    public static InetAddress getIpAddress() {
        return IPHelper.determineLocalSystemInetAddress();
    }

    /**
     * Copies the DOM node to the file with a default Transformer, with no output properties set.
     * Every exception is caught and its stack trace printed, so nothing reaches the caller.
     */
    public static void writeXmlFile(Node doc, String filename) {
        try {
            Source source = new DOMSource(doc);
            File file = new File(filename);
            Result result = new StreamResult(file);
            Transformer xmlTransformer = TransformerFactory.newInstance().newTransformer();
            xmlTransformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fewer decimals are shown as the magnitude grows: none from 1000 up, one from 100 up, two
     * below that, including all negatives. Example: 1234.6 goes through customRound(1234.6, 0) to
     * 1235.0 and prints as "1235".
     */
    public static String convertFPNumber(double d) {
        String retVal = "";
        if (d >= 1000){
            retVal = String.valueOf((long)customRound(d, 0));
        } else if (d >= 100){
            retVal = String.valueOf(customRound(d, 1));
        } else {
            retVal = String.valueOf(customRound(d, 2));
        }
        return retVal;
    }

    /**
     * The result is floor(d * 10^precision + 0.5) / 10^precision, within floating-point error. The
     * cast to long caps the scaled value at the long range.
     */
    public static double round(double d, int precision)
    {
        double num = d;
        double l = 1;
        for (int i = 0; i < precision; i++) {
            l = l * 10;
        }
        // Adding half a unit and then flooring rounds half up: round(2.5, 0) is 3.0 and
        // round(-2.5, 0) is -2.0.
        double e = precision == 0? 0.5:0.5/l;
        num += e;
        long temp = (long) Math.floor(num * l);
        return temp/l ;
    }
    
    /**
     * Rounds to `precision` digits counted from the first non-zero fractional digit, not from the
     * decimal point. Example: customRound(0.00456, 2) counts two leading zeros, scales the
     * fraction to 0.456, rounds it to 0.46, shifts back to 0.0046, and then calls round(0.0046,
     * 4).
     */
    public static double customRound(double d, int precision) {
        if (d == 0) {
            return 0;
        }
        // Rounding the magnitude and restoring the sign makes results symmetric about zero:
        // -0.00456 gives -0.0046.
        if (d < 0) {
            return -customRound(-d, precision);
        }
        double num = d;
        double zeroCountMult = 1;
        double dc = d;
        int zeroCount = 0;
        // Each pass reads the first fractional digit of the shifted value. A zero there counts as
        // one leading zero and shifts once more. zeroCountMult ends as 10^zeroCount.
        while (((long)(dc*10))%10 == 0) {
            dc*=10;
            zeroCountMult *= 10;
            zeroCount++;
        }
        
        double precMult = 1;
        for (int i = 0; i < precision; i++) {
            precMult *= 10;
        }
        // mant keeps the integer part. exp is the fraction scaled so that its first significant
        // digit sits just after the decimal point.
        double mant = (long)num;
        double exp = (num - (long)num)*zeroCountMult;
        if (exp != 0) {
            //round exp until precision digit of fractional part
            double e = precision == 0? 0.5:0.5/precMult;
            exp += e;
            // Adds half a unit, then truncates to `precision` places of the scaled fraction; this
            // is round-half-up for the non-negative input this branch gets.
            exp = (long)(exp*precMult)/precMult;
           
            double finalNum = mant + (exp/zeroCountMult);
            // The last round, to precision + zeroCount places, removes float noise left by
            // dividing by zeroCountMult.
            return round(finalNum, precision + zeroCount);
        } else {
            // A zero fraction means d was whole, so the integer part is returned unchanged.
            return mant;
        }
    }
    
    /**
     * If value is out of limit range, cause runtime exception.
     * 
     * @param timestamp value in millisecond
     * @throws RuntimeException when timestamp value is out of limit.
     */
	public static void validateTimestamp(long timestamp) throws RuntimeException {
		// The lower bound is 946684800000 ms, the y2k seconds times 1000.
		if (timestamp < y2k * 1000L) {
			throw new RuntimeException("Date for storage cannot be before 1-Jan-2000.  This value is " + timestamp + " which is " + new Date(timestamp).toString());
		}
		// The upper bound moves with the clock: now plus 120 days. The one literal timestamp is
		// accepted even beyond that window.
		if (timestamp > (System.currentTimeMillis() +  FUTURE_DATA_ACCEPTED) && timestamp != 4575762000000L) {
			throw new RuntimeException("Date for storage cannot be after current date for more than 120 days.  Actual value is " + timestamp + " which is " + new Date(timestamp).toString());
		}
	}
        
    /**
     * Double-checked locking: the unsynchronized read covers later calls, and the second check
     * inside the lock makes sure that concurrent first callers build only one validator.
     */
    private static Validator getValidator() {
        if (validator == null) {
            synchronized(CommonUtils.class) {
                if (validator == null) {
                    validator =  Validation.buildDefaultValidatorFactory().getValidator();
                }
            }
        }
        return validator;
    }    
    
    
    /**
     * Runs bean validation on the object. All violation messages are joined with no separator, in
     * the set's iteration order, into one RuntimeException. No violations means a normal return.
     */
    public static <T> void validateObject(T definition) throws RuntimeException {
        Set<ConstraintViolation<T>> set = getValidator().validate(definition);
        if (set.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ConstraintViolation<T> cv : set) {
                sb.append(cv.getMessage());
            }
            throw new RuntimeException(sb.toString());
        }
    }
    
    /*
     * Convert list of Double into array of double
     * 
     */  
    public static double[] convertFromDoubleCollectionToArray(final Collection<Double> doubleList) {
        // Null input returns null and empty input returns a zero-length array. A null element
        // throws NullPointerException when it is unboxed. Elements keep the collection's iteration
        // order.
        double[] doubleArray = null;
        if (doubleList != null) {
            if (!doubleList.isEmpty()) {
                int size = doubleList.size();
                doubleArray = new double[size];       
                
                int i = 0;
                for (Double value : doubleList) {
                    doubleArray[i++] = value.doubleValue();
                }
            } else {
                doubleArray = new double[0];
            }
        }
        return doubleArray;
    }
    
    /*
     * Convert list of Integer into array of int
     * 
     */  
    public static int[] convertFromIntegerCollectionToArray(final Collection<Integer> integerList) {
        // Same null, empty and order rules as convertFromDoubleCollectionToArray, for Integer
        // values.
        int[] intArray = null;
        if (integerList != null) {
            if (!integerList.isEmpty()) {
                int size = integerList.size();
                intArray = new int[size];       
                
                int i = 0;
                for (Integer value : integerList) {
                    intArray[i++] = value.intValue();
                }
            } else {
                intArray = new int[0];
            }
        }
        return intArray;
    }
    
    /*
     * Convert list of Long into array of long
     * 
     */  
    public static long[] convertFromLongCollectionToArray(final Collection<Long> longList) {
        // Same null, empty and order rules as convertFromDoubleCollectionToArray, for Long values.
        long[] longArray = null;
        if (longList != null) {
            if (!longList.isEmpty()) {
                int size = longList.size();
                longArray = new long[size];       
                
                int i = 0;
                for (Long value : longList) {
                    longArray[i++] = value.longValue();
                }
            } else {
                longArray = new long[0];
            }
        }
        return longArray;
    }

    /**
     * Verify does the resource support vSphere UI links into Summary or Performance tab
     * @param adapterKindKey
     * @param resourceKindKey
     * @param resourceKindType
     * @return
     */
    public static boolean isVSphereUIResource(String adapterKindKey, String resourceKindKey, CommonConstants.ResourceKindType resourceKindType) {
        // True when the adapter kind is the listed one and the resource kind is in the supported
        // set. Any GROUP resource kind type is also true, whatever the adapter.
        return ("VMWARE".equals(adapterKindKey) && VMConstants.VSPHERE_UI_SUPPORTED_RES_KINDS
        		.contains(resourceKindKey)) || resourceKindType != null && resourceKindType == CommonConstants.ResourceKindType.GROUP;
    }
    
    /**
     * The scales run in opposite directions: a high risk is bad and a high health is good.
     * Boundaries differ: risk 25 is WARNING through the strict "<", and health 75 is WARNING
     * through the strict ">". A risk of 75 is CRITICAL. NaN fails every comparison and ends as
     * CRITICAL.
     */
    public static int convertScoreToCriticality(Double value, boolean isRisk)
    {
        if (value == null || value < 0D)
            return CRITICALITY_UNKNOWN;
        
        if (isRisk)
        {
            if (value < 25D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO.getLevel();
            if (value < 50D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING.getLevel();
            if (value < 75D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE.getLevel();
            
            return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL.getLevel();
        }
        else
        {
            // Health
            if (value > 75D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_INFO.getLevel();
            if (value > 50D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_WARNING.getLevel();
            if (value > 25D)
                return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_IMMEDIATE.getLevel();
            
            return EventConstants.AlertCriticalityEnum.ALERT_CRITICALITY_LEVEL_CRITICAL.getLevel();
        }
    }
    
    /**
     * Utility function to get language of the locale in the current context.
     * 
     * @return Language of the current locale
     */
    public static String getLocaleLanguage() {
    	// Includes the country code by default.
    	return getLocaleLanguage(true);
    }
    
    /**
     * Utility function to get language of the locale in the current context.
     * @param addCountryCode if true, country code will be added to the language
     * 
     * @return Language of the current locale
     */
    public static String getLocaleLanguage(boolean addCountryCode) {
		// Get the language of the current context. If there is no 
    	// context, let's default to English
    	String languageCode = "en";
    	// Without a user context on this thread the result is "en". With a context, its locale is
    	// passed on even if null, whereas getFallbackLocaleLanguages swaps in the JVM default.
    	UserContext context = UserContextHolder.get();
    	if (context != null) {
    		Locale locale = context.getLocale();
    		languageCode = LocaleUtils.getLocaleLanguage(locale,addCountryCode);
    	}
    	return languageCode;	
    }

    /**
	 * Utility function to get fallback languages of the locale in the current context.
	 * 
	 * @return fallback languages of the current locale
	 */
	public static String[] getFallbackLocaleLanguages() {
		// Use the locale of the current context, or the default locale if there is none.
		// If no fallback languages are found, let's default to English
		String[] fallbackLanguages = null;
		Locale locale = null;
		UserContext context = UserContextHolder.get();
		if (context != null) {
			locale = context.getLocale();
		}
		// Covers both a missing context and a context with no locale.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		fallbackLanguages = LocaleUtils.getLocaleFallbackLanguages(locale);

		// Only a null result falls back to "en". An empty array is returned as it is.
		if (fallbackLanguages == null) {
			fallbackLanguages = new String[] { "en" };
		}
		return fallbackLanguages;
	}
    
    /**
     * Codes 7 and 8 are always accepted. Codes 9..12 and 21..24 are accepted only when extended is
     * true. convertOperatorString shows them as text tests such as "=", "starts with" and "matches
     * regular expression".
     */
    public static void checkIfValidStringOperator(int operator, boolean extended) {
        if(operator==0)
        {
            throw new IllegalArgumentException("Operator cannot be 0");
        }
        else switch(operator)
        {
            // basic string operators
            case 7:
            case 8:
                break;
                
            // extended string operators below
            case 9:
            case 10:
            case 11:
            case 12:
            case 21:
            case 22:
            case 23:
            case 24:
                // Without extended, control falls through into default and the call throws.
                if (extended){
                    break;
                }
            default:
                throw new IllegalArgumentException(operator + " is not a valid string operator code");
        }
    }
    
    /**
     * Accepts codes 1..6, which convertOperatorString shows as >, >=, <, <=, = and !=.
     */
    public static void checkIfValidNumericOperator(int operator) {
        if(operator==0)
        {
            throw new IllegalArgumentException("Operator cannot be 0");
        }
        else switch(operator)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            break;
        default:
            throw new IllegalArgumentException(operator + " is not a valid numeric operator code");
        }
    }
    
    /**
     * Accepts codes 15..17, which convertOperatorString shows as above, below and abnormal.
     */
    public static void checkIfValidDTOperator(int operator) {
        if(operator==0)
        {
            throw new IllegalArgumentException("Operator cannot be 0");
        }
        else switch(operator)
        {
        case 15:
        case 16:
        case 17:
            break;
        default:
            throw new IllegalArgumentException(operator + " is not a valid DT operator code");
        }
    }
    
    /**
     * returns input string ensuring it's no longer than maxBytes and keeping UTF-8 strings valid. If string is truncated ensure it ends in '...'.  
     * @param inputString      
     * @param maxBytes
     * @return
     */
    public static String truncateWhenUTF8(String inputString, int maxBytes) {

        // b counts the UTF-8 bytes of the chars taken so far. cut is the longest prefix that still
        // leaves room for the three-byte "...". A string that fits whole is returned unchanged,
        // with no ellipsis. A null input throws.
        int b = 0;
        int cut = 0;
        for(int i = 0; i < inputString.length();  i++){
            char c = inputString.charAt(i);
            int skip = 0;
            int more;
            if (c <= 0x007f) {
                more = 1;
            }
            else if (c <= 0x07FF) {
                more = 2;
            }
            else if (c <= 0xd7ff) {
                more = 3;
            }
            else if (c <= 0xDFFF) {
                // Any surrogate char is counted as a full 4-byte pair, and skip jumps past the
                // next char. cut is therefore set only at pair starts and never splits a pair.
                more = 4;
                skip = 1;
            }
            else {
                more = 3;
            }
            // Checked before adding this char, so cut is the end of the text taken before char i.
            if (b + 3 <= maxBytes) {
                cut = i;
            }
            // Stops at the first char that would push the total past maxBytes, then cuts back so
            // the text and the three-byte "..." fit. For maxBytes 6 and "aé€x", 'x' gives "aé...".
            if(b + more > maxBytes){
                return inputString.substring(0, cut) + "...";
            }
            b += more;
            i += skip;
        }
        return inputString;
    }
    
    /**
     * Returns String representation of a collection, limited to default size = 10
     * 
     * @param collection
     * @return string representation
     */
    public static <T> String getStringContentForCollection(Collection<T> collection) {
		return getStringContentForCollection(collection, 10);
	}
    
    /**
     * Returns String representation of a collection, limited to given elementsLimit
     * 
     * @param collection
	 * @param elementsLimit
     * @return string representation
     */
	public static <T> String getStringContentForCollection(Collection<T> collection, int elementsLimit){
		// Null or empty input gives "{}". Example with limit 2: [a, b, c] gives "{a,b...
		// (size=3)}". No comma goes before the ellipsis, because the comma check also tests the
		// limit.
		if (collection == null || collection.size() <= 0) {
			return "{}";
		}

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Iterator<T> iterator = collection.iterator();
		for (int i = 0; i < elementsLimit && iterator.hasNext(); i++) {
			T element = iterator.next();
			builder.append(element);
			if (i + 1 < elementsLimit && iterator.hasNext()) {
				builder.append(",");
			}
		}
		// Elements still left after the loop mean the output was cut, so the full size is
		// appended.
		if (iterator.hasNext()) {
			builder.append("... (size=" +  collection.size() + ")");
		}
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * Returns String representation of a map, limited to default size = 10
	 * 
	 * @param map
	 * @param keyPrefix
	 * @param valuePrefix
	 * @param <K>
	 * @param <V>
	 * @return string representation
	 */
	public static <K,V> String getStringContentForMap(Map<K, V> map, String keyPrefix, String valuePrefix) {
		return getStringContentForMap(map, 10, keyPrefix, valuePrefix);
	}

	/**
	 * Returns String representation of a map, limited to given keyElementsLimit
	 * 
	 * @param map
	 * @param keyElementsLimit
	 * @param keyPrefix
	 * @param valuePrefix
	 * @param <K>
	 * @param <V>
	 * @return string representation
	 */
	public static <K,V> String getStringContentForMap(Map<K, V> map, int keyElementsLimit, String keyPrefix, String valuePrefix) {
		// A null keyPrefix leaves keys out and a null valuePrefix leaves values out. "->" appears
		// only when both are present. Example: keyPrefix "k=" and valuePrefix "v=" turn {1=x} into
		// "{k=1->v=x}".
		if (map == null || map.size() <= 0) {
			return "{}";
		}

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
		for (int i = 0; i < keyElementsLimit && iterator.hasNext(); i++) {
			Map.Entry<K, V> entry = iterator.next();
			if (keyPrefix != null) {
				builder.append(keyPrefix);
				builder.append(entry.getKey());
			}
			if (valuePrefix != null) {
				if (keyPrefix != null) {
					builder.append(DEFAULT_MAP_CONTENT_DELIMETER);
				}
				if (valuePrefix != null) {
					builder.append(valuePrefix);
				}
				builder.append(entry.getValue());
			}

			if (i + 1 < keyElementsLimit && iterator.hasNext()) {
				builder.append(",");
			}
		}
		if (iterator.hasNext()) {			
			builder.append("... (size=" +  map.size() + ")");
		}
		builder.append("}");
		return builder.toString();
	}
	
	/**
	 * Returns String representation of a Map<K, C extends Collection<T>>, limited to default size = 10
	 * 
	 * @param collection
	 * @param keyPrefix
	 * @param valuePrefix
	 * @param <K>
	 * @param <T>
	 * @param <C>
	 * @return string representation
	 */
	public static <K,T,C extends Collection<T>> String getStringContentForMapKeyToCollection(Map<K, C> collection, String keyPrefix, String valuePrefix) {
		// Shows up to 10 keys and up to 10 elements of each value collection.
		return getStringContentForMapKeyToCollection(collection, 10, 10, keyPrefix, valuePrefix);
	}

	/**
	 * Returns String representation of a Map<K, C extends Collection<T>>
	 * @param map
	 * @param keyElementsLimit
	 * @param valueElementsLimit
	 * @param keyPrefix
	 * @param valuePrefix
	 * @param <K>
	 * @param <T>
	 * @param <C>
	 * @return string representation
	 */
	public static <K,T,C extends Collection<T>> String getStringContentForMapKeyToCollection(Map<K, C> map, int keyElementsLimit, int valueElementsLimit, String keyPrefix, String valuePrefix) {
		if (map == null || map.size() <= 0) {
			return "{}";
		}

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Iterator<Map.Entry<K, C>> iterator = map.entrySet().iterator();
		for (int i = 0; i < keyElementsLimit && iterator.hasNext(); i++) {
			Map.Entry<K, C> entry = iterator.next();
			// Each value collection is dumped with its own limit, valueElementsLimit. Entries here
			// are separated by ", ", not the bare "," of the one-level dumpers.
			String collectionContents = CommonUtils.getStringContentForCollection(entry.getValue(), valueElementsLimit);
			if (keyPrefix != null) {
				builder.append(keyPrefix);
				builder.append(entry.getKey());
			}
			if (valuePrefix != null) {
				if (keyPrefix != null) {
					builder.append(DEFAULT_MAP_CONTENT_DELIMETER);
				}
				if (valuePrefix != null) {
					builder.append(valuePrefix);
				}
				builder.append(collectionContents);
			}

			if (i + 1 < keyElementsLimit && iterator.hasNext()) {
				builder.append(", ");
			}
		}
		if (iterator.hasNext()) {			
			builder.append("... (size=" +  map.size() + ")");
		}
		builder.append("}");
		return builder.toString();
	}
	
	public static <K,U,V,M extends Map<U,V>> String getStringContentForMapKeyToMap(Map<K, M> map, String keyPrefix, String valuePrefix, String valueMapKeyPrefix, String valueMapValuePrefix){
	    // Shows up to 10 outer keys and up to 10 entries of each inner map.
	    return getStringContentForMapKeyToMap(map, 10, 10, keyPrefix, valuePrefix, valueMapKeyPrefix, valueMapValuePrefix);
	}
	
	public static <K,U,V,M extends Map<U,V>> String getStringContentForMapKeyToMap(Map<K, M> map, int keyElementsLimit, int valueElementsLimit, String keyPrefix, String valuePrefix, String valueMapKeyPrefix, String valueMapValuePrefix){
		if (map == null || map.size() <= 0) {
			return "{}";
		}

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Iterator<Map.Entry<K, M>> iterator = map.entrySet().iterator();
		
		for (int i = 0; i < keyElementsLimit && iterator.hasNext(); i++) {
			Map.Entry<K, M> entry = iterator.next();
			// The inner maps use their own key and value prefixes. Outer entries are separated by
			// ",  ".
			String mapContents = CommonUtils.getStringContentForMap(entry.getValue(), valueElementsLimit, valueMapKeyPrefix, valueMapValuePrefix);
			if (keyPrefix != null) {
				builder.append(keyPrefix);
				builder.append(entry.getKey());
			}
			if (valuePrefix != null) {
				if (keyPrefix != null) {
					builder.append(DEFAULT_MAP_CONTENT_DELIMETER);
				}
				if (valuePrefix != null) {
					builder.append(valuePrefix);
				}
				builder.append(mapContents);
			}

			if (i + 1 < keyElementsLimit && iterator.hasNext()) {
				builder.append(",  ");
			}
		}
		if (iterator.hasNext()) {			
			builder.append("... (size=" +  map.size() + ")");
		}
		builder.append("}");
		return builder.toString();		
	}
	
	/**
	 * Outer keys are always printed bare and followed by "->". keyPrefix and valuePrefix apply to
	 * the inner map. valueElementsLimit caps both the inner map's keys and each innermost
	 * collection.
	 */
	public static <K,U,T,V extends Collection<T>,M extends Map<U,V>> String getStringContentsForMapKeyToMapToCollection(Map<K, M> map, int keyElementsLimit, int valueElementsLimit, String keyPrefix, String valuePrefix){
		if (map == null || map.size() <= 0) {
			return "{}";
		}

		StringBuilder builder = new StringBuilder();
		builder.append("{");
		Iterator<Map.Entry<K, M>> iterator = map.entrySet().iterator();

		for (int i = 0; i < keyElementsLimit && iterator.hasNext(); i++) {
			Map.Entry<K, M> entry = iterator.next();
			String mapContents = CommonUtils.getStringContentForMapKeyToCollection(entry.getValue(), valueElementsLimit, valueElementsLimit, keyPrefix, valuePrefix);
			builder.append(entry.getKey()).append(DEFAULT_MAP_CONTENT_DELIMETER).append(mapContents);

			if (i + 1 < keyElementsLimit && iterator.hasNext()) {
				builder.append(",");
			}
		}
		if (iterator.hasNext()) {			
			builder.append("... (size=" +  map.size() + ")");
		}
		builder.append("}");
		return builder.toString();		
	}
	
	/**
	 * Utility function to check whether a metric key represents aggregate instance
	 * 
	 * @param metricKey
	 * @return true if given metric key represents aggregate instance, false otherwise
	 */
    public static boolean isAggregateInstance(MetricKey metricKey) {
    	// A key that isn't instanced is never an aggregate. Otherwise it is true as soon as any
    	// node's instance name equals the fixed label.
    	if (!metricKey.isInstanced()) {
    		return false;
    	}

    	MetricKey.NodeList nodeList = metricKey.getNodes();
    	for (MetricKey.Node node : nodeList.getNodes()) {
    		if (node.instName != null && "Aggregate of all instances".equals(node.instName)) {
    			return true;
    		} 
    	}
    	return false;
    }

	/**
	 * Turns operator codes into display text. Some codes share text: 5 and 7 give "=", 6 and 8
	 * give "!=", 19 and 21 give "contains". Code 0 and any code outside 1..24 is logged as a
	 * warning and then thrown.
	 */
	public static String convertOperatorString(int operator) {
		String result;
		switch (operator) {
			case 1:		result = ">"; break;
			case 2:		result = ">="; break;
			case 3:		result = "<"; break;
			case 4:		result = "<="; break;			
			case 5:		result = "="; break;			
			case 6:		result = "!="; break;
			case 7:		result = "="; break;
			case 8:		result = "!="; break;
			case 9:		result = "starts with"; break;
			case 10:	result = "ends with"; break;
			case 11:	result = "does not start with"; break; //not starts with
			case 12:	result = "does not end with"; break; //not ends with
			case 13:	result = "and"; break;
			case 14:	result = "or"; break;
			case 15:	result = "above"; break;
			case 16:	result = "below"; break;
			case 17:	result = "abnormal"; break;
			case 18:	result = "exists"; break;
			case 19:	result = "contains"; break;
			case 20:	result = "equals"; break;
			case 21:	result = "contains"; break;
			case 22:	result = "does not contain"; break;
			case 23:	result = "matches regular expression"; break;
			case 24:	result = "does not match regular expression"; break;
			default: {
				String errorMsg = "Invalid integer operator: " + operator;
				logger.warn(errorMsg);
				throw new RuntimeException(errorMsg);
			}
		}

		return result;
	}

	/**
	 * This method splits the original Set into multiple Sets with specified chunkSize length.
	 * The result chunks are stored in List of Sets.
	 *
	 * @param original - Set to be split
	 * @param chunkSize - the length of resulting lists
	 * @param <T> - the type of lists we are working with
	 * @return list of Sets with numerous elements of type <T>
	 */
	public static <T> List<Set<T>> split(Set<T> original, int chunkSize) {
		if (original == null || original.isEmpty() || chunkSize < 1) {
			return null;
		}

		// Returns null, not an empty list, for null or empty input and for chunkSize below 1. When
		// the set has at most chunkSize elements, the list holds the original set itself, not a
		// copy. Example: 5 elements with chunkSize 2 give chunks of 2, 2 and 1.
		int chunkCount = original.size() / chunkSize + (original.size() % chunkSize == 0 ? 0 : 1);
		ArrayList<Set<T>> result = new ArrayList<>(chunkCount);

		if (chunkCount == 1) {
			result.add(original);
			return result;
		}

		Iterator<T> it = original.iterator();

		// chunkCount * chunkSize is at least the set size, so every element is taken. The last
		// chunk gets the leftover, at least one element.
		for (int i = 0; i < chunkCount; i++) {
			// Each chunk is a new HashSet, so iteration order within a chunk may differ from the
			// order of the original set.
			Set<T> chunk = new HashSet<>(chunkSize);
			result.add(chunk);

			for (int j = 0; j < chunkSize && it.hasNext(); j++) {
				chunk.add(it.next());
			}
		}

		return result;
	}
    
}
