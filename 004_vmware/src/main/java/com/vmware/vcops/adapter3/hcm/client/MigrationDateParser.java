/*
 * Turns a date stored under a key of a JSON object into epoch milliseconds by trying three
 * readings in turn: an ISO 8601 instant, an integer, and the Date.toString() text form. Each
 * attempt and each failure is logged at debug level.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.Logging;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

import org.codehaus.jettison.json.JSONObject;

class MigrationDateParser {
	private final Logger logger;
	
	/**
	 * This is the text form produced by java.util.Date.toString(). Day and month names are read in
	 * English, as Date.toString() writes them.
	 */
	private final String formatString = "EEE MMM dd HH:mm:ss zzz yyyy";	
	private final DateFormat format = new SimpleDateFormat(formatString, Locale.ENGLISH);

	MigrationDateParser(AdapterLoggerFactory loggerFactory) {
		logger = loggerFactory.getLogger(MigrationDateParser.class);
	}
	

	/**
	 * The value is first read as a string, so a missing key throws from getString before any
	 * parsing is tried. A numeric value such as 1500 fails the ISO reading and is then returned as
	 * 1500 through getLong.
	 */
	long parseDate(JSONObject jsonObject, String key) throws Exception {
		String stringValue = jsonObject.getString(key);
		Logging.debug(logger, () -> "Parsing migration date " + Logging.repr(key) + " with string value " + Logging.repr(stringValue));

		try {
			logger.debug("Attempting to parse date as ISO 8601");
			long value = Instant.from(DateTimeFormatter.ISO_INSTANT.parse(stringValue)).toEpochMilli();
			logger.debug("Parsing date as ISO 8601 succeeded");
			return value;
			
		} catch (DateTimeParseException e) {
			logger.debug("Parsing date as ISO 8601 failed", e);
			logger.debug("Attempting to parse date as integer");			
			try {
				// This reads the original JSON value again rather than the string, so a number
				// stored as a JSON number is accepted here.
				long value = jsonObject.getLong(key);
				logger.debug("Parsing date as integer succeeded");
				return value;
			} catch (Exception e2) {
				logger.debug("Parsing date as integer failed", e2);
				Logging.debug(logger, () -> "Attempting to parse date using long format string " + Logging.repr(formatString));			
				try {
					long value = format.parse(stringValue).getTime();
					logger.debug("Parsing date using long format succeeded");
					return value;
				} catch (ParseException e3) {
					logger.debug("Parsing date using long format failed", e3);
					// When all three readings fail, the integer-reading exception is rethrown
					// rather than the text-format ParseException, so callers see that failure.
					throw e2;
				}
			}
		}
	}
}
