/*
 * Calls the local CaSA HTTPS service to list log types, list the log files of one type, read a
 * range of lines from a file and delete a file, and turns each reply into a result object for the
 * UI. Each call starts its result as FAILED and sends one request through HTTPSRequester. Only on
 * an accepted status and a parseable body does it fill the data and mark the result succeeded;
 * every other path adds a CaSA response error. The two list calls sort their results before
 * returning them.
 */
package com.vmware.vcops.util.admin.log;

import com.vmware.vcops.util.admin.BaseManagement;
import com.vmware.vcops.util.admin.HTTPSRequester;
import com.vmware.vcops.util.result.ResultUIBase;
import com.vmware.vcops.util.result.ResultUIDto;
import com.vmware.vcops.util.result.ResultUIDtoList;

import java.util.Collections;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManagement extends BaseManagement {
	private static final Logger logger = Logger.getLogger(LogManagement.class);
	
	/**
	 * The contents string from CaSA is split on this newline alone, so a \r that comes before it
	 * stays at the end of each line.
	 */
	private static final String CASA_CONTENTS_CR = "\n";
	
	private static final String MAIN_URL = "https://localhost:" + CASA_PORT;
	/**
	 * Listing and deletion share this base path: listing appends the type, deletion appends the
	 * type and the file name, and content reads POST to it unchanged.
	 */
	private static final String GET_LOG_FILES = MAIN_URL + "/casa/logs";
	private static final String DELETE_LOG_FILE = MAIN_URL + "/casa/logs";
	private static final String GET_LOG_TYPES = MAIN_URL + "/casa/logs/types";
	
	//---------------------------------------------------------------------------------------------
	//--------------------------------------------- PUBLIC ----------------------------------------
	//---------------------------------------------------------------------------------------------
	public static ResultUIDtoList<String> getLogTypes() {
		// Like the other calls, this one starts as FAILED. Its error paths only add a CaSA
		// error and do not set a status here.
		ResultUIDtoList<String> result = new ResultUIDtoList<>(ResultUIBase.SucceededStatus.FAILED);
		
		// A non-200 status or a null body skips parsing and leaves the result FAILED with a CaSA
		// error attached.
		HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpGet(GET_LOG_TYPES);
		String strResponce = response.responseString;
		
		if (200==response.responseCode && null!=strResponce) {
			try {
				JSONObject jsonResponce = new JSONObject(strResponce);
				JSONArray logTypes = jsonResponce.getJSONArray("log_types");
				
				for (int i=0; i<logTypes.length(); ++i) {
					// getString throws on a non-string entry, so entries added before it stay in a
					// result that is still FAILED.
					result.add(logTypes.getString(i));
				}
				
				// Sorted in natural String order, which is case-sensitive, so "Zeta" comes before
				// "alpha".
				Collections.sort(result.getDtoList());
				
				result.setSucceededCompletely();
			} catch (JSONException e) {
				logger.error("Invalid JSON responce from: '"+GET_LOG_TYPES+"'", e);
				result.addCaSAResponseError(null);
			}
		} else {
			logger.error("CASA ERROR: '"+GET_LOG_TYPES+"' ["+response.responseCode+"]");
			result.addCaSAResponseError(null);
		}
		
		return result;
	}
	
	public static ResultUIDtoList<LogFileInfoDTO> getLogFiles(String logType) {
		if (null==logType) {throw new IllegalArgumentException();}
		
		ResultUIDtoList<LogFileInfoDTO> result = new ResultUIDtoList<LogFileInfoDTO>(ResultUIBase.SucceededStatus.FAILED);
		
		String url = (null!=logType) ? GET_LOG_FILES + "/" + logType : GET_LOG_FILES;
		// The type is appended as a raw path segment, so "analytics" gives
		// .../casa/logs/analytics.
		HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpGet(url);
		String strResponce = response.responseString;
		
		if (200==response.responseCode && null!=strResponce) {
			try {
				JSONObject jsonResponce = new JSONObject(strResponce);	//JSONException or NullPointException
				JSONArray logFiles = jsonResponce.getJSONArray("log_list");	//JSONException
				
				for (int i=0; i<logFiles.length(); ++i) {
					JSONObject logFile = logFiles.getJSONObject(i);	//JSONException
					String fileName = logFile.getString("log_filename");	//JSONException
					long fileSize = logFile.getLong("file_size");	//JSONException
					long fileTimestamp = logFile.getLong("last_modified_time");	//JSONException
					result.add(new LogFileInfoDTO(fileName, fileSize, fileTimestamp));
				}
				
				// Uses LogFileInfoDTO.compareTo, so the newest files come first and equal times
				// fall back to name order.
				Collections.sort(result.getDtoList());
				
				result.setSucceededCompletely();
			} catch (JSONException | NullPointerException e) {
				logger.error("Invalid JSON responce from: '"+url+"'", e);
				result.addCaSAResponseError(null);
			}
		} else {
			logger.error("CASA ERROR: '"+url+"' ["+response.responseCode+"]");
			result.addCaSAResponseError(null);
		}
		
		return result;
	}
	
	public static ResultUIDto<LogFileContentsDTO> getLogFileContents(String logType, String fileName, int linePosition, int lineLimit) {
		if (null==logType || null==fileName) {throw new IllegalArgumentException();}
		
		ResultUIDto<LogFileContentsDTO> result = new ResultUIDto<LogFileContentsDTO>(ResultUIBase.SucceededStatus.FAILED);
		
		// The read request is a JSON body naming the type, the file, the first line and the line
		// count; the numbers are not checked here, so a zero or negative count reaches CaSA as
		// given.
		JSONObject param = new JSONObject();
		try {
			param.put("log_type", logType);
			param.put("log_filename", fileName);
			param.put("start_line", linePosition);
			param.put("number_of_lines", lineLimit);
		} catch (JSONException ex) {
			assert(null==("This case will never take place. See JSONObject.put() for more info."));
		}
		
		HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpPost(GET_LOG_FILES, param.toString());
		// Both 200 and 202 count as accepted here, while deletion accepts only 202.
		if (200==response.responseCode || 202==response.responseCode) {
			if (null!=response.responseString && !response.responseString.isEmpty()) {
				try {
					JSONObject jsonResponse = new JSONObject(response.responseString);
					
					String contents = jsonResponse.getString("contents");	//JSONException
					// String.split drops trailing empty strings, so "a\nb\n" gives ["a","b"],
					// while an empty contents string gives [""], a single empty line.
					String[] lines = contents.split(CASA_CONTENTS_CR);
					
					result.setDto(new LogFileContentsDTO(lines));
					result.setSucceededCompletely();
				} catch (JSONException | NullPointerException e) {
					logger.error("Invalid JSON responce from: '"+GET_LOG_FILES+"'", e);
					result.addCaSAResponseError(null);
				}
			} else {
				// Accepted but no contents returned
				result.setSucceededPartially();
				// Partial status is set before the error is added, and the DTO stays null on this
				// path.
				result.addCaSAResponseError(null);
			}
		} else {
			logger.error("CaSA ERROR: '"+GET_LOG_FILES+"' ["+response.responseCode+"]");
			result.addCaSAResponseError(null);
		}
		
		return result;
	}
	
	public static ResultUIBase deleteLogFile(String logType, String fileName) {
		if (null==logType || null==fileName) {throw new IllegalArgumentException();}
		
		ResultUIBase result = new ResultUIBase(ResultUIBase.SucceededStatus.FAILED);
		
		// The type and the name are joined as path segments, so type "analytics" with file "a.log"
		// gives .../casa/logs/analytics/a.log.
		String url = DELETE_LOG_FILE + "/" + logType +"/" + fileName;
		HTTPSRequester.HTTPSResponse response = HTTPSRequester.doHttpDelete(url);
		
		// CaSA answers 202 once it has emptied the file.
		if (202==response.responseCode) {
			result.setSucceededCompletely();
		} else {
			logger.error("CaSA Failure: "+url);
			// Unlike the other calls, this one passes on the raw response body, which may be null,
			// with the error.
			result.addCaSAResponseError(response.responseString);
		}
		
		return result;
	}
}
