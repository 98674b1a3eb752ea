/*
 * Unchecked exception naming a host that could not be reached. It extends RuntimeException
 * directly rather than HttpMapFunctionException, so it has no slice address or HTTP code and
 * builds its own JSON in toJsonString.
 */
package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception when a http connection cannot be established to the hostAddress
 *
 */
public class HttpMapFunctionUnreachableHostException extends RuntimeException {
	/**
	 * address of the host that is unreachable
	 */
	private String hostAddress;

	private static final long serialVersionUID = 555220619168204954L;

	public HttpMapFunctionUnreachableHostException(String host, String message) {
		super(message);
		this.hostAddress = host;
	}

	public HttpMapFunctionUnreachableHostException(String host, Throwable cause) {
		super(cause);
		this.hostAddress = host;
	}

	public HttpMapFunctionUnreachableHostException(String host, String message, Throwable cause) {
		super(message, cause);
		this.hostAddress = host;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public String toJsonString() {
		// The keys are unreachable_host, message and, only when a cause exists, cause, which holds
		// just the cause's class name. A HashMap gives no key order.
		Map<String, String> errorMap = new HashMap<String, String>();
		errorMap.put("unreachable_host", hostAddress);
		Throwable t = getCause();
		if (t != null) {
			errorMap.put("cause", getCause().getClass().getName());
		}
		// Throwable.toString yields the class name, followed by ": " and the message when there is
		// one.
		errorMap.put("message", super.toString());
		return StrFunction.toJson(errorMap);
	}

}
