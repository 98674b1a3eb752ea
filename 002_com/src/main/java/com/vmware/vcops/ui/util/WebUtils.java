package com.vmware.vcops.ui.util;

import com.galvarex.alive.common.util.LocalizedFormatter;
import com.galvarex.alive.common.util.LocalizedFormatterVariable;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.util.LogUtil;
import com.vmware.vcops.util.admin.telemetry.TelemetryDataParam;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.UnhandledException;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.json.JSONObject;
import org.springframework.context.support.MessageSourceAccessor;

public class WebUtils {

	private static final Logger logger = Logger.getLogger(WebUtils.class.getName());

	private static Font defaultFont = null;
	private static final Object fontObjectLock = new Object();

	public static Pattern linkPattern1 = Pattern.compile("&lt;\\s*a.+&gt;.+&lt;\\s*/\\s*a\\s*&gt;");
	public static Pattern linkPattern2 = Pattern.compile("&amp;lt;\\s*a.+&amp;gt;.+&amp;lt;\\s*/\\s*a\\s*&amp;gt;");
	public static Pattern instancePattern = Pattern.compile("#\\$&lt;.+&gt;\\$#");
	public static Pattern closingScriptPattern = Pattern.compile("<[^<>]*/[^<>]*script[^<>]*>", Pattern.CASE_INSENSITIVE);
	
	public static final String logFileNameTypes = "(?i)(log|txt|out|current)";
	public static final String fileNamePattern = ".*\\.(?i)(log|txt|out|current)(\\.\\d+)?$";
	public static final String directoryTraversalPattern = "../";

	public static void setDefaultFont(Font font) {
		defaultFont = font;
	}

	public static Font getDefaultFont() {
		if (defaultFont != null) {
			return defaultFont;
		} else {

			synchronized (fontObjectLock) {
				if (defaultFont == null) {
					String defaultFontPath = getDefaultFontPath();
					File fontFile = new File(defaultFontPath);
					try {
						defaultFont = Font.createFont(java.awt.Font.TRUETYPE_FONT, fontFile).deriveFont(java.awt.Font.PLAIN).deriveFont(
								10.0F);
					} catch (Exception e) {
						LogUtil.log(logger, e.getMessage(), e);
					}
				}
			}
			return defaultFont;
		}
	}

	public static String getDefaultFontPath() {
		return WebConstants.WEB_HOME + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "resources"
				+ File.separator + "fonts" + File.separator + WebConstants.getDefaultFontName();
	}

	// HTML & XSS Attacks PREVENTION
	/** Holds mapping between characters and its escaping code. */
	private static Map<Integer, String> htmlEscapeCharsMap = null;
	static {
		htmlEscapeCharsMap = new HashMap<Integer, String>();
		htmlEscapeCharsMap.put(34, "quot"); // " - double-quote
		htmlEscapeCharsMap.put(38, "amp"); // & - ampersand
		htmlEscapeCharsMap.put(60, "lt"); // < - less-than
		htmlEscapeCharsMap.put(62, "gt"); // > - greater-than
		htmlEscapeCharsMap.put(39, "#39");

	}

	/**
	 * Escapes the HTML special characters of the given string.
	 * 
	 * @param str
	 *            the string to escape.
	 * @return the escaped string.
	 */
	public static String escapeHtml(String str) {
		if (str == null) {
			return null;
		}
		try {
			StringWriter writer = new StringWriter((int) (str.length() * 1.5));
			escapeHtml(writer, str);
			return writer.toString();
		} catch (IOException ioe) {
			throw new UnhandledException(ioe);
		}
	}

	private static void escapeHtml(Writer writer, String str) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The Writer must not be null.");
		}
		if (str == null) {
			return;
		}
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			String entityName = htmlEscapeCharsMap.get((int) c);
			if (entityName == null) {
				writer.write(c);
			} else {
				writer.write('&');
				writer.write(entityName);
				writer.write(';');
			}
		}
	}

	public static void appendNoCacheHeaders(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	public static Cookie getCookie(Cookie[] cookies, String cookieName) {
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(cookieName)) {
					return cookie;
				}
			}
		}
		return null;
	}
	
	public static String getServerReferer(HttpServletRequest request) {
		String referer = request.getHeader("Referer");
		if (referer != null && !referer.trim().isEmpty()) {
			referer = referer.toLowerCase().trim();
			int slashIndex = referer.indexOf("//");
			if (slashIndex > 0) {
				slashIndex = referer.indexOf("/", slashIndex + 2);
				if (slashIndex > 0) {
					referer = referer.substring(0, slashIndex);
				}
			}
		}
		return referer;
	}

	public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url, Map<String, String> paramsToExclude) {
		try {
			// Build the query parameters
			Enumeration parameterNames = request.getParameterNames();
			String queryString = "";
			while (parameterNames.hasMoreElements()) {
				String paramName = (String) parameterNames.nextElement();
				// Never send the secureToken!
				if (paramName.equals("secureToken")) {
					continue;
				}
				String value = request.getParameter(paramName);
				// Check if we need to ignore this parameter
				boolean ignoreParam = false;
				if (paramsToExclude != null) {
					String excludeParamValue = paramsToExclude.get(paramName);
					if (excludeParamValue != null && value != null && excludeParamValue.equals(value)) {
						ignoreParam = true;
					}
				}

				if (!ignoreParam) {
					if (queryString.length() > 0) {
						queryString += "&";
					}
					queryString += URLEncoder.encode(paramName, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
				}
			}
			String queryParams = queryString.length() > 0 ? "?" + queryString : "";
			response.sendRedirect(url + queryParams);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url) {
		WebUtils.sendRedirect(request, response, url, null);
	}

	/**
	 * Check to see if file's canonical name starts with root's canonical name. This method
	 * prevents directory transversal back to outside web root directory
	 * 
	 * @param root
	 * @param file
	 * @return
	 */
	public static boolean isSecureRead(String root, String file) {
		return isSecureRead(new File(root), new File(file));
	}

	/**
	 * Check to see if file's canonical name starts with root's canonical name. This method
	 * prevents directory transversal back to outside web root directory
	 * 
	 * @param rootF
	 * @param fileF
	 * @return
	 */
	public static boolean isSecureRead(File rootF, File fileF) {
		try {
			if (rootF == null || fileF == null) {
				return false;
			} else if (!rootF.isDirectory() || !rootF.canRead()) {
				return false;
			}

			String canonicalPathRoot = rootF.getCanonicalPath();
			String canonicalPathF = fileF.getCanonicalPath();
			// compare whole path segments so that a sibling like "/root2" does not pass for "/root"
			String rootPrefix = canonicalPathRoot.endsWith(File.separator) ? canonicalPathRoot : canonicalPathRoot + File.separator;

			if (!canonicalPathF.equals(canonicalPathRoot) && !canonicalPathF.startsWith(rootPrefix)) {
				return false;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
		return true;
	}

  public static Map<String, String> FILE_NAME_REPLACEMENTS = new HashMap<String, String>();
  static {

    FILE_NAME_REPLACEMENTS.put("%21", "!");
    FILE_NAME_REPLACEMENTS.put("%23", "#");
    FILE_NAME_REPLACEMENTS.put("%24", "$");
    FILE_NAME_REPLACEMENTS.put("%25", "%");
    FILE_NAME_REPLACEMENTS.put("%26", "&");
    FILE_NAME_REPLACEMENTS.put("%27", "'");
    FILE_NAME_REPLACEMENTS.put("%28", "(");
    FILE_NAME_REPLACEMENTS.put("%29", ")");
    FILE_NAME_REPLACEMENTS.put("%2B", "+");
    FILE_NAME_REPLACEMENTS.put("%2C", ",");
    FILE_NAME_REPLACEMENTS.put("%3B", ";");
    FILE_NAME_REPLACEMENTS.put("%3D", "=");
    FILE_NAME_REPLACEMENTS.put("%40", "@");
    FILE_NAME_REPLACEMENTS.put("%5B", "[");
    FILE_NAME_REPLACEMENTS.put("%5D", "]");
    FILE_NAME_REPLACEMENTS.put("%5E", "^");
    FILE_NAME_REPLACEMENTS.put("%60", "`");
    FILE_NAME_REPLACEMENTS.put("%7B", "{");
    FILE_NAME_REPLACEMENTS.put("%7D", "}");
    FILE_NAME_REPLACEMENTS.put("%7E", "~");
  }

	/**
	 * Generates the header value of the content disposition header based on the given filename.
	 * @param name
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static String getContentDesposition(String name) throws UnsupportedEncodingException {
		// Replace all back slashes or illegal characters (by windows) to "-"
		Pattern notAllowdedChars = Pattern.compile("[\\\\|<>/:*?\"]");
		name = notAllowdedChars.matcher(name).replaceAll("-");
    name = name.replaceAll("\\p{C}", "");
		
		HttpServletRequest request = ServletActionContext.getRequest();
		String userAgent = request.getHeader("User-Agent");
		String nameExt = "\"" + name + "\"";
		if (userAgent == null || userAgent.isEmpty()) {
			return "attachment; filename=" + nameExt;
		}
		
		if (userAgent.contains("Safari") && !userAgent.contains("Chrome")) {
			// Safari does not support UTF-8 encoded file names
			return "attachment; filename=" + nameExt;
		}
		
		name = encodeURIComponent(name);
		// RFC6266: Header parameters in Content-Disposition that are prefixed
		// by asterisk ("*") use a different encoding and format
		if (userAgent.contains("Opera") || userAgent.contains("Firefox")) {
			nameExt = "*=UTF-8'" + name + "";
		}
		else if (userAgent.contains("Chrome")) {
			for (Map.Entry<String, String> entry: FILE_NAME_REPLACEMENTS.entrySet()) {
			  String key = entry.getKey();
			  String value = entry.getValue();
        name = name.replace(key, value);
			}
			nameExt = "\"" + name + "\"";
		}
		else {
			nameExt = "\"" + name + "\"";
		}
		return "attachment; filename=" + nameExt;
	}
	
	/**
	 * Set the content disposition of the response header for the given filename.
	 * @param filename
	 * @throws UnsupportedEncodingException 
	 */
	public static void setContentDispositionHeader(String filename) throws UnsupportedEncodingException {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setHeader("Content-Disposition", getContentDesposition(filename));
	}
	
	/**
	 * This encoding is already (very) similar to JavaScript's "encodeURIComponent" function,
	 * so we only need to fix the characters that are treated differently by JavaScript:
	 * 		A-Z  a-z  0-9  -  _  .  !  ~  *  '  (  )
	 * These are characters that are left unescaped by JavaScript.
	 */
	public static String encodeURIComponent(String s) {
		String result = null;
		try {
			result = URLEncoder.encode(s, "UTF-8")
					.replaceAll("\\+", "%20")
					.replaceAll("\\%21", "!")
					.replaceAll("\\%27", "'")
					.replaceAll("\\%28", "(")
					.replaceAll("\\%29", ")")
					.replaceAll("\\%7E", "~");
		}
		catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Creates the Json string of a give <code>Properties</code> object.
	 * 
	 * @param properties
	 *            The <code>Properties</code> object.
	 * @return Json string.
	 */
	public static String toJsonString(Properties properties) {

		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<Object, Object>> entrySetIterator = properties.entrySet().iterator();
		Map.Entry<Object, Object> entry;
		String key;
		String value;
		int i = 0;

		sb.append("{");
		while (entrySetIterator.hasNext()) {

			entry = entrySetIterator.next();
			key = (String) entry.getKey();
			value = (String) entry.getValue(); // Values are always instances of String

			if (i > 0) {
				sb.append(",");
			}
			sb.append("\"" + key + "\":\"" + encodeJSON(value) + "\"");

			i++;
		}
		sb.append("}");

		return sb.toString();
	}

	/**
	 * Encode string value in json format. Inline with JavaScript default encoding function.
	 * 
	 * @param value
	 * @return encoded value.
	 */
	public static String encodeJSON(String value) {
		return encodeJSON(value, false);
	}

  /**
   * Encode string value in json format. Inline with JavaScript default encoding function.
   * The purpose is to prevent Javascript injection hacks. We need to state if the data
   * will be sent as HTML by the UI or not. If it will, then we want to encode it as HTML.
   * If not, we want to perform only the JSON injection
   *
   * @param value
   * @param htmlEncode - indicates if we want to perform default HTML escaping or not
   * @return encoded value.
   */
	public static String encodeJSON(String value, boolean htmlEncode) {
	  return encodeJSON(value, htmlEncode, false);
	}

	/**
	 * Same as encodeJSON() above, with the option to HTML-escape twice
	 * (via "dualHtmlEncode") when "htmlEncode" is set to "true".
	 * 
	 * @param value
	 * @param htmlEncode
	 * @param dualHtmlEncode
	 * @return
	 */
	public static String encodeJSON(String value, boolean htmlEncode, boolean dualHtmlEncode) {

		if (value != null) {

			if (htmlEncode) {
				value = htmlEscape(value, dualHtmlEncode);
			}

			value = value.replaceAll("\\\\", "\\\\\\\\");
			value = value.replaceAll("\"", "\\\\\"");
			value = value.replaceAll("\r", "\\\\r");
			value = value.replaceAll("\n", "\\\\n");

			// escape all closing script tags
			if (!htmlEncode) {
			  value = escapeClosingScript(value);
			}
		}
		return (value);
	}

	public static String escapeClosingScript(String value) {
		if (value != null && !value.trim().isEmpty()) {
			Matcher m = closingScriptPattern.matcher(value);
			StringBuffer sb = new StringBuffer();
			String group = null;
			while (m.find()) {
				group = m.group();
				int slashIndex = group.indexOf("/");
				String replacement = group.substring(0, slashIndex) + "\\/" + group.substring(slashIndex + 1);
				m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
			}
			m.appendTail(sb);
			value = group != null ? sb.toString() : value;
		}
		return value;
	}
	
	public static String htmlEscape(String htmlValue, boolean dualHtmlEncode) {
		return htmlEscape(htmlValue, dualHtmlEncode, false);
	}

	/**
	 * This method would escape (once or twice) HTML characters. This is useful for cases when user input are being persisted in DB and when
	 * retrieving we should be displaying back the original HTML in in HTML touch, not evaluating the evil ones.
	 * 
	 * @param htmlValue
	 * @param dualHtmlEncode
	 *            - When true we perform HTML encode two times.
	 * @return HTML escaped data.
	 */
	public static String htmlEscape(String htmlValue, boolean dualHtmlEncode, boolean allowLink) {

		if (htmlValue != null) {

			htmlValue = escapeHtml(htmlValue);

			if (dualHtmlEncode) {
				htmlValue = escapeHtml(htmlValue);
				htmlValue = htmlValue.replace("&amp;lt;br&amp;gt;", "<br>");
				if (allowLink) htmlValue = unescapeLink(htmlValue, WebUtils.linkPattern2, true);
			} else {
				htmlValue = htmlValue.replace("&lt;br&gt;", "<br>");
				if (allowLink) htmlValue = unescapeLink(htmlValue, WebUtils.linkPattern1, false);
			}
		}
		return htmlValue;
	}
	
	private static String unescapeLink(String value, Pattern pattern, boolean twice) {
		if (value != null) {
			Matcher m = pattern.matcher(value);
			StringBuffer sb = new StringBuffer();
			String group = null;
			while (m.find()) {
				group = m.group();
				group = StringEscapeUtils.unescapeHtml(group);
				if (twice) {
					group = StringEscapeUtils.unescapeHtml(group);
				}
				m.appendReplacement(sb, Matcher.quoteReplacement(group));
			}
			m.appendTail(sb);
			value = group != null ? sb.toString() : value;
			
			Pattern hrefPattern = Pattern.compile("href\\s*=\\s*\".+\"", Pattern.CASE_INSENSITIVE);
			m = hrefPattern.matcher(value);
			sb = new StringBuffer();
			group = null;
			while (m.find()) {
				group = m.group();
				try {
					int queryIndex = group.indexOf("?");
					if (queryIndex > 0) {
						String url = group.substring(queryIndex + 1);
						group = group.substring(0, queryIndex + 1) + url.replace("'", URLEncoder.encode("'", "UTF-8"));
					}
					group += " class=\"hoverLink\"";
					m.appendReplacement(sb, Matcher.quoteReplacement(group));
				} catch(Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
				}
			}
			m.appendTail(sb);
			value = group != null ? sb.toString() : value;
		}
		return value;
	}
	
	/**
	 * Get CalendarStart & CalendarEnd corresponding to the input date range.
	 * 
	 * @param input date range e.g. LAST_DAY, CURRENT_MONTH
	 * @return Pair<Calendar, Calendar>
	 */
	public static Pair<Calendar, Calendar> getCalendarRange(String dateRangeStr, Boolean appendFeatureSection) throws Exception {
		return getCalendarRange(dateRangeStr, appendFeatureSection, null);
	}

	public static String getDuration(int inputUptime) throws Exception {
		return getDuration(TimeUnit.DAYS.toMillis(1) * inputUptime, null, null, null);
	}

	public static String getDuration(Long duration, Long createdTime, Long modifiedTime, Long closedTime) throws Exception {
		return getDuration(duration, createdTime, modifiedTime, closedTime, false);
	}

	public static String getDuration(Long duration, Long createdTime, Long modifiedTime, Long closedTime, boolean useShortValue) throws Exception {
		return getDuration(duration, createdTime, modifiedTime, closedTime, useShortValue, null);
	}
	
	public static String getDuration(Long duration, Long createdTime, Long modifiedTime, Long closedTime, boolean useShortValue, MessageSourceAccessor localizer) throws Exception {

		if (duration == null) {
			if (closedTime == null) {
				duration = Calendar.getInstance().getTimeInMillis() - createdTime;
			} else {
				duration = closedTime - createdTime;
			}
		}
		// Determine number of days, hours, minutes, and seconds of the duration
		int durationDays = 0;
		int durationHours = 0;
		int durationMinutes = 0;
		int durationSeconds = 0;
		final long oneDayInMilliSec = 24 * 3600 * 1000L;
		final long oneHourInMilliSec = 3600 * 1000L;
		final long oneMinuteInMilliSec = 60 * 1000L;
		final long oneSecondInMilliSec = 1000L;
		if (duration >= oneDayInMilliSec) {
			durationDays = (int) Math.rint(duration / oneDayInMilliSec);
		}
		if (duration - (durationDays * oneDayInMilliSec) >= oneHourInMilliSec) {
			durationHours = (int) Math.rint((duration - (durationDays * oneDayInMilliSec)) / oneHourInMilliSec);
		}
		if (duration - (durationDays * oneDayInMilliSec) - (durationHours * oneHourInMilliSec) >= oneMinuteInMilliSec) {
			durationMinutes = (int) Math.rint((duration - (durationDays * oneDayInMilliSec) - (durationHours * oneHourInMilliSec))
					/ oneMinuteInMilliSec);
		}
		if ((duration - (durationDays * oneDayInMilliSec) - (durationHours * oneHourInMilliSec) - (durationMinutes * oneMinuteInMilliSec)) >= oneSecondInMilliSec) {
			durationSeconds = (int) Math
					.rint((duration - (durationDays * oneDayInMilliSec) - (durationHours * oneHourInMilliSec) - (durationMinutes * oneMinuteInMilliSec))
							/ oneSecondInMilliSec);
		}
		// Create String for the duration
		String durationParsed = "";
		if (durationDays > 0) {
			durationParsed += ((durationDays < 10) ? "" : "") + durationDays + getBundleProperty(localizer, "date.short.day");
		}
		if (durationHours > 0) {
			durationParsed += ((durationDays > 0) ? ":" : "") + ((durationHours < 10) ? "0" : "") + durationHours
					+ getBundleProperty(localizer, "date.short.hour");
		}
		if (durationMinutes > 0) {
			if (!useShortValue || (useShortValue && durationDays == 0)) {
				durationParsed += ((durationDays > 0 || durationHours > 0) ? ":" : "") + ((durationMinutes < 10) ? "0" : "") + durationMinutes
				+ getBundleProperty(localizer, "date.short.minute");
			}
		}
		if (durationSeconds > 0) {
			if (!useShortValue) {
				durationParsed += ((durationDays > 0 || durationHours > 0 || durationMinutes > 0) ? ":" : "") + ((durationSeconds < 10) ? "0" : "")
						+ durationSeconds + getBundleProperty(localizer, "date.short.second");
			}
		}

		// display 1 second if nothing else was shown
		if (durationParsed.equals("")) {
			durationParsed = "01" + getBundleProperty(localizer, "date.short.second");
		}
		return durationParsed;

	}

	/**
	 * Convert dates to alert-style relative dates e.g. x days ago.
	 * 
	 * @param startTime
	 *            Time of alert creation
	 * @param endTime
	 *            Time of alert completion/acknowledge time
	 * @param type
	 *            Type of period (expired, upcoming)
	 * @return
	 * @throws Exception
	 */
	public static String getRelativeDate(long startTime, Long endTime, WebConstants.DurationType type) throws Exception {
		return getRelativeDate(startTime, endTime, type, null);
	}

	/**
	 * Convert dates to alert-style relative dates e.g. x days ago.
	 * 
	 * @param startTime
	 *            Time of alert creation
	 * @param endTime
	 *            Time of alert completion/acknowledge time
	 * @param type
	 *            Type of period (expired, upcoming)
	 * @return
	 * @throws Exception
	 */	
	public static String getRelativeDate(long startTime, Long endTime, WebConstants.DurationType type, MessageSourceAccessor localizer) throws Exception {

		if (endTime == null || endTime.longValue() == 0) {
			endTime = System.currentTimeMillis();
		}
		Long duration = endTime - startTime;

		// length of one second, minute, etc. in ms
		long secondLength = 1000;
		long minuteLength = 60 * secondLength;
		long hourLength = 60 * minuteLength;
		long dayLength = 24 * hourLength;
		long monthLength = 30 * dayLength;
		long yearLength = 365 * dayLength;

		String measure;
		int value = 0;

		if (duration < minuteLength) {
			measure = "second";
			value = (int) Math.floor(duration / secondLength);
		} else if (duration < hourLength) {
			measure = "minute";
			value = (int) Math.floor(duration / minuteLength);
		} else if (duration < dayLength) {
			measure = "hour";
			value = (int) Math.floor(duration / hourLength);
		} else if (duration < monthLength) {
			measure = "day";
			value = (int) Math.floor(duration / dayLength);
		} else if (duration < yearLength) {
			measure = "month";
			value = (int) Math.floor(duration / monthLength);
		} else { // years
			measure = "year";
			value = (int) Math.floor(duration / yearLength);
		}

		String relDate = "";

		if (type == WebConstants.DurationType.EXPIRES && duration <= 0) {
			relDate = getBundleProperty(localizer, "date.expires.expired");
		} else {
			// label for 2 or more of this measurement, e.g. years, months, etc.
			if (value > 1) {
				relDate = String.format(getBundleProperty(localizer, "date." + type.getValue() + "." + measure + "s"), value);
				// label for a single measure
			} else {
				relDate = getBundleProperty(localizer, "date." + type.getValue() + "." + measure);
			}
		}

		return relDate;
	}

	private static String getBundleProperty(MessageSourceAccessor localizer, String propertyKey) {
		if (localizer != null) {
			return localizer.getMessage(propertyKey);
		} else {
			Properties bundle = MessageBundleVariable.get();
			if (bundle != null) {
				return bundle.getProperty(propertyKey);
			} else {
				logger.warn("Failed to get a localized string - bundle is null.");
			}
		}
		return "";
	}
	
	/**
	 * Get CalendarStart & CalendarEnd corresponding to the input date range.
	 * 
	 * @param input
	 *            date range e.g. LAST_DAY, CURRENT_MONTH
	 * @param now - the current time in millis. If null then use System.currentTimeMillis() 
	 * @return Pair<Calendar, Calendar>
	 */
	public static Pair<Calendar, Calendar> getCalendarRange(String dateRangeStr, Boolean appendFeatureSection, Long now) throws Exception {

		Calendar startDateCalendar = Calendar.getInstance(LocalizedFormatterVariable.get().getTimeZone());
		Calendar endDateCalendar = (Calendar) startDateCalendar.clone();
		Calendar current = (Calendar) startDateCalendar.clone();
		startDateCalendar.clear();
		endDateCalendar.clear();

		long futureShiftMillis = 0;
		if (now == null) now = System.currentTimeMillis();
		long startTime = 0;
		long endTime = 0;

		if (dateRangeStr.equals(DateRange.LAST_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 900000L;
			}
			startTime = now - 0x36EE80;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_HOUR.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 0x36EE80 * (intervalLength + 1L);
			endTime = now - 0x36EE80 * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_6_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0x36EE80L;
			}
			startTime = now - 21600000L;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_6_HOUR.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 21600000L * (intervalLength + 1L);
			endTime = now - 21600000L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_12_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 7200000L;
			}
			startTime = now - 43200000L;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_12_HOUR.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 43200000L * (intervalLength + 1L);
			endTime = now - 43200000L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_24_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0xdbba00L;
			}
			startTime = now - 0x5265c00L;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_24_HOUR.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 0x5265c00L * (intervalLength + 1L);
			endTime = now - 0x5265c00L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_7_DAYS.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0x5265c00L;
			}
			startTime = now - 0x240c8400L;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_7_DAYS.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 0x240c8400L * (intervalLength + 1L);
			endTime = now - 0x240c8400L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_30_DAYS.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0xa4cb800L;
			}
			startTime = now - 0x9a7ec800L;
			endTime = now + futureShiftMillis;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_30_DAYS.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 0x9a7ec800L * (intervalLength + 1L);
			endTime = now - 0x9a7ec800L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_60_DAYS.getRange())) {
			startTime = now - 0x134fd9000L;
			endTime = now;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_60_DAYS.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 0x134fd9000L * (intervalLength + 1L);
			endTime = now - 0x134fd9000L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_90_DAYS.getRange())) {
			startTime = now - 7776000000L;
			endTime = now;
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_90_DAYS.getRange()).append("_").toString())) {
			long intervalLength = Long.parseLong(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startTime = now - 7776000000L * (intervalLength + 1L);
			endTime = now - 7776000000L * intervalLength;
		} else if (dateRangeStr.equals(DateRange.LAST_6_WEEKS.getRange())) {
			startTime = now - 3628800000L;
			endTime = now;
		} else if (dateRangeStr.equals(DateRange.CURRENT_MONTH.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2), 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), current.get(5), current.get(11), current.get(12), current.get(13));
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.CURRENT_MONTH.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2) - intervalLength, 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2) - intervalLength, current.get(5), current.get(11), current.get(12), current.get(13));
		} else if (dateRangeStr.equals(DateRange.TODAY.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2), current.get(5), 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), current.get(5), current.get(11), current.get(12), current.get(13));
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.TODAY.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2), current.get(5) - intervalLength, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), current.get(5) - intervalLength, current.get(11), current.get(12), current.get(13));
		} else if (dateRangeStr.equals(DateRange.LAST_DAY.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2), current.get(5) - 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), current.get(5), 0, 0, 0);
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_DAY.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2), current.get(5) - (intervalLength + 1), 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), current.get(5) - intervalLength, 0, 0, 0);
		} else if (dateRangeStr.equals(DateRange.LAST_WEEK.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2), (current.get(5) - current.get(7)) - 6, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), (current.get(5) - current.get(7)) + 1, 0, 0, 0);
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_WEEK.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2), ((current.get(5) - current.get(7)) - 6) + -7 * intervalLength, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), ((current.get(5) - current.get(7)) + 1) + -7 * intervalLength, 0, 0, 0);
		} else if (dateRangeStr.equals(DateRange.LAST_MONTH.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2) - 1, 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), 1, 0, 0, 0);
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_MONTH.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2) - (intervalLength + 1), 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2) - intervalLength, 1, 0, 0, 0);
		} else if (dateRangeStr.equals(DateRange.LAST_6_MONTHS.getRange())) {
			startDateCalendar.set(current.get(1), current.get(2) - 6, 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), 1, 0, 0, 0);
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_6_MONTHS.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set(current.get(1), current.get(2) - 6 * (intervalLength + 1), 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2) - 6 * intervalLength, 1, 0, 0, 0);
		} else if (dateRangeStr.equals(DateRange.LAST_YEAR.getRange())) {
			startDateCalendar.set(current.get(1) - 1, current.get(2), 1, 0, 0, 0);
			endDateCalendar.set(current.get(1), current.get(2), 1, 0, 0, 0);
		} else if (dateRangeStr.startsWith((new StringBuilder()).append(DateRange.LAST_YEAR.getRange()).append("_").toString())) {
			int intervalLength = Integer.parseInt(dateRangeStr.substring(dateRangeStr.lastIndexOf("_") + 1));
			startDateCalendar.set((current.get(1) - intervalLength) - 1, current.get(2), 1, 0, 0, 0);
			endDateCalendar.set(current.get(1) - intervalLength, current.get(2), 1, 0, 0, 0);
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 900000L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 0x36EE80;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_6_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0x36EE80L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 21600000L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_12_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 7200000L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 43200000L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_24_HOUR.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0xdbba00L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 0x5265c00L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_7_DAYS.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0x5265c00L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 0x240c8400L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_30_DAYS.getRange())) {
			if (appendFeatureSection != null && appendFeatureSection) {
				futureShiftMillis = 0xa4cb800L;
			}
			startTime = now - futureShiftMillis;
			endTime = now + 0x9a7ec800L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_60_DAYS.getRange())) {
			startTime = now;
			endTime = now + 0x134fd9000L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_90_DAYS.getRange())) {
			startTime = now;
			endTime = now + 7776000000L;
		} else if (dateRangeStr.equals(FutureDateRange.NEXT_6_WEEKS.getRange())) {
			startTime = now;
			endTime = now + 3628800000L;
		}

		if (startTime > 0 && endTime > 0) {
			startDateCalendar.setTimeInMillis(startTime);
			endDateCalendar.setTimeInMillis(endTime);
		}

		return new Pair<Calendar, Calendar>(startDateCalendar, endDateCalendar);
	}

	/**
	 * Get the start time & end time corresponding to the input date range.
	 * 
	 * @param dateRangeStr
	 *            Parameter used to specify the date range for the REST Service response.
	 * @return Pair<Long, Long> with (start, end) times if a valid parameter was used;
	 *         return (null, null) if the parameter was null
	 */

	public static Pair<Long, Long> getDateRange(String dateRangeStr) throws Exception {
		return getDateRange(dateRangeStr, null, null);
	}

	/**
	 * Get the start time & end time corresponding to the input date range.
	 * 
	 * @param dateRangeStr
	 *            Parameter used to specify the date range for the REST Service response.
	 * @return Pair<Long, Long> with (start, end) times if a valid parameter was used;
	 *         return (null, null) if the parameter was null
	 */

	public static Pair<Long, Long> getDateRange(String dateRangeStr, Boolean appendFeatureSection) throws Exception {
		return getDateRange(dateRangeStr, null, appendFeatureSection);
	}

	public static boolean isPredefinedDateRange(String dateRangeStr) throws Exception {
		boolean result = true;
		if (dateRangeStr != null && dateRangeStr.startsWith("{")) {
			JSONObject dateRangeObject = new JSONObject(dateRangeStr);
			result = !dateRangeObject.isNull("dateRange");
		}
		return result;
	}
	
	/**
	 * Get the start time & end time corresponding to the input date range.
	 * 
	 * @param dateRangeStr
	 *            Parameter used to specify the date range for the REST Service response.
	 * @return Pair<Long, Long> with (start, end) times if a valid parameter was used;
	 *         return (null, null) if the parameter was null
	 */
	public static Pair<Long, Long> getDateRange(String dateRangeStr, String dateRangePeriod, Boolean appendFeatureSection) throws Exception {
		Pair<Long, Long> dateRangePair = new Pair<Long, Long>();

		if (dateRangeStr != null) {
			if (dateRangeStr.startsWith("{")) {
				// If we get a JSON object, we need to get the "from" & "to" values, and the period
				JSONObject dateRangeObject = new JSONObject(dateRangeStr);
				
				if (!dateRangeObject.isNull("dateRange")) {
					String dateRange = dateRangeObject.getString("dateRange");
					if (dateRangePeriod != null && !dateRangePeriod.isEmpty()) {
						JSONObject dateRangePeriodObject = new JSONObject(dateRangePeriod);
						if (!dateRangePeriodObject.isNull("dateRange")) {
							dateRange = dateRangePeriodObject.getString("dateRange") + "_" + dateRange;
						}
					}
					Pair<Calendar, Calendar> calendarRange = WebUtils.getCalendarRange(dateRange, appendFeatureSection);
					dateRangePair.setfirst(calendarRange.getfirst().getTimeInMillis());
					dateRangePair.setsecond(calendarRange.getsecond().getTimeInMillis());
				} else {
					LocalizedFormatter formatter = LocalizedFormatterVariable.get();
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy h:mm a", formatter.getLocale());
					df.setTimeZone(formatter.getTimeZone());
					
					Long fromDate = null;
					Long toDate = null;
					if (!dateRangeObject.isNull("dateFrom")) {
						String dateFrom = dateRangeObject.getString("dateFrom");
						String timeFrom = dateRangeObject.getString("timeFrom");
						Date d = df.parse(dateFrom + " " + timeFrom);
						fromDate = d.getTime();
					}
					if(!dateRangeObject.isNull("dateTo")){
						String dateTo = dateRangeObject.getString("dateTo");
						String timeTo = dateRangeObject.getString("timeTo");
						Date d = df.parse(dateTo + " " + timeTo);
						toDate = d.getTime();
					}
					if (fromDate == null && toDate == null) {
						// No pattern for date (could be epoch), try get the values in millis 
						if (!dateRangeObject.isNull("fromMillis")) {
							fromDate = dateRangeObject.getLong("fromMillis");
						}
						if (!dateRangeObject.isNull("toMillis")) {
							toDate = dateRangeObject.getLong("toMillis");
						}
					}
					dateRangePair.setfirst(fromDate);
					dateRangePair.setsecond(toDate);
				}
			} else {
				Pair<Calendar, Calendar> calendarRange = WebUtils.getCalendarRange(dateRangeStr, appendFeatureSection);
				dateRangePair.setfirst(calendarRange.getfirst().getTimeInMillis());
				dateRangePair.setsecond(calendarRange.getsecond().getTimeInMillis());            
			}
		}

		return dateRangePair;
	}
	
	/**
	 * Do a US locale format of the value.
	 * 
	 * @param d
	 * @return The formatted string, or null for unknown values.
	 */
	public static String formatNumber(Double d) {
	  return WebUtils.formatNumber(d, null, null, false, true);
	}
	
	public static String formatNumber(Double d, boolean handleUnknown) {
		return WebUtils.formatNumber(d, null, null, handleUnknown, true);
	}

	public static String formatNumber(Double d, int decimalsToShow) {
		return WebUtils.formatNumber(d, decimalsToShow, null, false, true);
	}

	public static String formatNumber(Double d, int decimalsToShow, boolean handleUnknown) {
		return WebUtils.formatNumber(d, decimalsToShow, null, handleUnknown, true);
	}
	
	public static String formatNumber(Double d, int decimalsToShow, boolean handleUnknown, boolean groupingUsed) {
		return WebUtils.formatNumber(d, decimalsToShow, null, handleUnknown, groupingUsed);
	}
	
	/**
	 * @param decimalsToShow - how many decimals are to be shown in the end.
	 * @param handleUnknown - indicates if to handle unknown value, e.g. -1, null, NaN etc.
	 * @return The formatted string, or "?" or null value as described in handleUnknown param.
	 */
	public static String formatNumber(Double d, Integer decimalsToShow, Boolean isUnknown, boolean handleUnknown, boolean groupingUsed) {
	  String formattedString = null;

	  if (d == null || d.isNaN() || (isUnknown != null && isUnknown) || (handleUnknown && d == -1) || Double.isInfinite(d)) {
	    if (isUnknown != null && isUnknown) {
	      formattedString = "?";
	    } else {
	      if (handleUnknown && (d == null || d.isNaN() || d == -1 || Double.isInfinite(d))) {
	        formattedString = "?";
	      } else {
	        formattedString = null;
	      }
	    }
	  } else {
	    NumberFormat nf = NumberFormat.getInstance();
	    if (nf instanceof DecimalFormat) {
	      int maximumFractionDigits = decimalsToShow != null ? decimalsToShow : WebUtils.getMaximumFractionDigits(d);
	      final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
	      decimalFormatSymbols.setDecimalSeparator('.');
	      decimalFormatSymbols.setGroupingSeparator(',');
	      DecimalFormat df = (DecimalFormat)nf;
	      df.setDecimalFormatSymbols(decimalFormatSymbols);
	      df.setGroupingUsed(groupingUsed);
	      df.setMaximumFractionDigits(maximumFractionDigits);
	      df.setRoundingMode(RoundingMode.HALF_UP);
	      df.setDecimalSeparatorAlwaysShown(false);
	    }
	    formattedString = nf.format(d);
	  }

	  return formattedString;
	}
	
	private static int getMaximumFractionDigits(double d) {

	  boolean stop = false;
		int k = d >= 0 ? 10 : -10;
		int decimals = 0;
		while (!stop) {
			if (d == 0) {
				break;
			}
			if ((d * k) < 1) {
				d *= 10;
				decimals++;
			} else {
				stop = true;
			}
		}
		return decimals + 2;
	}
  
  /**
   * Checks that file name is allowed to be handled.
   * @param fileName Name of the file to search for.
   */
  public static Boolean isAllowedFileName(String fileName) {
    // File expression's log|txt|out|current[.<number>] extension
    if (!fileName.matches(WebUtils.fileNamePattern)) return false;

    // decode the fileName to prevent Directory Traversal e.g. "%2e%2e%2f" -> "../"
    String nonEncodedFileName = fileName.replaceAll("(?i)(%2e|%252e)", ".");//periods (.)
    nonEncodedFileName = nonEncodedFileName.replaceAll("(?i)(%2f|%252f|%5c|%255c|\\\\)", "/");//backslashes (\), and escaped slashes (/)

    // these patterns should be forbidden
    if (nonEncodedFileName.contains(WebUtils.directoryTraversalPattern)) return false;
        
    return true;
  }

  public static TelemetryDataParam getTelemetry(String module, String type, List<TelemetryDataParam.TelemetryData> telemetryDataList) {
    TelemetryDataParam telemetryDataParam = new TelemetryDataParam();
    telemetryDataParam.setModule(module);
    telemetryDataParam.setType(type);
    telemetryDataParam.setTelemetryDataList(telemetryDataList);
    return telemetryDataParam;
  }

  private static boolean isInstanced(String metricKey) {
    // e.g. dsdv:#$<feed_id>$#
    return metricKey != null ? metricKey.matches(".+:#\\$<.+>\\$#|.+") : false;
  }
  
  public static String replaceInstanceKey(String metricKey) {
    // e.g. dsdv:#$&lt;feed_id&gt;$# --> dsdv:&lt;feed_id&gt;
    // e.g. sdv --> sdv
    String t = metricKey;
    boolean containsReplacement = isInstanced(metricKey);
    if (containsReplacement) {
      Matcher m = WebUtils.instancePattern.matcher(metricKey);
      StringBuffer sb = new StringBuffer(512);
      while(m.find()) {
        String s = m.group();
        String key = s.replaceAll("[#\\$]", "");
        m.appendReplacement(sb, key);
      }
      m.appendTail(sb);
      t = sb.toString();
    }
    return t;
  }

}
