/*
 * Carries an operation's outcome as a three-state status plus a list of pre-localized error
 * messages, each a message key with string arguments. Two helpers turn JSON error bodies into such
 * messages, one for CaSA bodies and one for REST bodies. If a body is missing or can't be parsed,
 * they record a fixed key instead. Adding messages never changes the status, so callers set both
 * separately.
 */
package com.vmware.vcops.util.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultUIBase implements Serializable {
	private static final long serialVersionUID = -7927359687208095608L;
	
	public static enum SucceededStatus {
		SUCCEEDED,SUCCEEDED_PARTIALLY,FAILED;
	}

	public static final String CASA_INTERNAL_RESPONSE_ERROR = "cm.parse.response";
	public static final String SERVER_CERTIFICATE_MISMATCH_ERROR = "cm.server.certificate.mismatch.error";
	public static final String REST_INTERNAL_RESPONSE_ERROR = "rest.parse.response";
	public static final String NOT_IMPLEMENTED_YET = "cm.not_implemented_yet";
	
	/**
	 * Stays null until the first message is added, so that results without errors don't allocate a
	 * list.
	 */
	protected List<PreLocalizedUIMessage> preLocalizedErrorMessages;
	
	protected SucceededStatus resultStatus;
	/**
	 * Set only by the key-and-args adder when it receives SERVER_CERTIFICATE_MISMATCH_ERROR.
	 * Adding a PreLocalizedUIMessage directly or replacing the list leaves it false.
	 */
	private boolean serverCertificateMismatch;

	public ResultUIBase(SucceededStatus resultStatus) {
		this.setResultStatus(resultStatus);
		serverCertificateMismatch = false;
	}

	/**
	 * Never returns null. Without messages it returns the shared immutable empty list, so callers
	 * must not add to the returned list.
	 */
	public List<PreLocalizedUIMessage> getPreLocalizedErrorMessages() {
		if (preLocalizedErrorMessages == null)
			return Collections.emptyList();
		else
			return this.preLocalizedErrorMessages;
	}

	/**
	 * Stores the given list itself, and later adds go into that same list. Passing null resets to
	 * the empty case.
	 */
	public void setPreLocalizedErrorMessages(
			List<PreLocalizedUIMessage> localizedErrorMessages) {
		this.preLocalizedErrorMessages = localizedErrorMessages;
	}

	public boolean isServerCertificateMismatch() {
		return serverCertificateMismatch;
	}

	public void addPreLocalizedErrorMessage(PreLocalizedUIMessage localizedErrorMessage) {
		if (preLocalizedErrorMessages==null)
			preLocalizedErrorMessages = new ArrayList<PreLocalizedUIMessage>();
		preLocalizedErrorMessages.add(localizedErrorMessage);
	}
	
	public void addPreLocalizedErrorMessage(String key, String... args) {
		// The key is checked before the message is stored, so the mismatch flag and the message
		// always arrive together through this path.
		if (SERVER_CERTIFICATE_MISMATCH_ERROR.equals(key))
			serverCertificateMismatch = true;
		addPreLocalizedErrorMessage(new PreLocalizedUIMessage(key, args));
	}
	
	/**
	 * Expects {"error_message_key": key, "error_arguments": a JSON array, as CaSA writes it, or a
	 * string holding one}. A null string or any parse failure records CASA_INTERNAL_RESPONSE_ERROR
	 * instead. Unlike the other adders, this one is synchronized.
	 */
	public synchronized void addCaSAResponseError(String responseString) {

		if (responseString != null) {
			try {
				JSONObject bundleSummary = new JSONObject(responseString);
				String key = bundleSummary.getString("error_message_key");
				String arguments = bundleSummary.get("error_arguments").toString();

				// The arguments value is taken as JSON text (the array's own, or a string's), so it is
				// parsed a second time.
				JSONArray argumentsArray = new JSONArray(arguments);
				String[] args = new String[argumentsArray.length()];

				for(int i = 0; i < argumentsArray.length(); i++) {
					args[i] = argumentsArray.getString(i);
				}

				addPreLocalizedErrorMessage(key, args);

			} catch (JSONException e) {
				addPreLocalizedErrorMessage(CASA_INTERNAL_RESPONSE_ERROR);
			}
		} else {
			addPreLocalizedErrorMessage(CASA_INTERNAL_RESPONSE_ERROR);
		}
	}
	
	/**
	 * The REST counterpart of addCaSAResponseError, reading "messageKey" and "parameters". For
	 * example, {"messageKey":"k","parameters":["a","b"]} records key k with args {"a","b"}. A null
	 * body, a missing field or bad JSON records REST_INTERNAL_RESPONSE_ERROR.
	 */
	public void addRESTResponseError(String responseString) {
		if (responseString != null) {
			try {
				JSONObject bundleSummary = new JSONObject(responseString);
				String key = bundleSummary.getString("messageKey");
				String arguments = bundleSummary.get("parameters").toString();

				// The parameters value is turned into JSON text and parsed again, so both an array
				// and a string holding an array are accepted.
				JSONArray argumentsArray = new JSONArray(arguments);
				String[] args = new String[argumentsArray.length()];

				for(int i = 0; i < argumentsArray.length(); i++) {
					args[i] = argumentsArray.getString(i);
				}

				addPreLocalizedErrorMessage(key, args);

			} catch (JSONException e) {
				addPreLocalizedErrorMessage(REST_INTERNAL_RESPONSE_ERROR);
			}
		} else {
			addPreLocalizedErrorMessage(REST_INTERNAL_RESPONSE_ERROR);
		}
	}

	public SucceededStatus getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(SucceededStatus resultStatus) {
		this.resultStatus = resultStatus;
	}

	public boolean isSucceededCompletely() {
		return resultStatus==SucceededStatus.SUCCEEDED;
	}

	public boolean isSucceededPartially() {
		return resultStatus==SucceededStatus.SUCCEEDED_PARTIALLY;
	}

	public boolean isFailedCompletely() {
		return resultStatus==SucceededStatus.FAILED;
	}
	
	/**
	 * These setters change only the status; any error messages already added stay in place.
	 */
	public void setSucceededCompletely() {
		resultStatus = SucceededStatus.SUCCEEDED;
	}

	public void setSucceededPartially() {
		resultStatus = SucceededStatus.SUCCEEDED_PARTIALLY;
	}

	public void setFailedCompletely() {
		resultStatus = SucceededStatus.FAILED;
	}
}
