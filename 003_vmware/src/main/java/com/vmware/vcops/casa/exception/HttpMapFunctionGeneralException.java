/*
 * Wraps a failing exception together with the slice address and HTTP code that the parent class
 * stores. Info takes a snapshot of the original exception's class name and toString, plus its
 * cause's toString, and getDocument serializes that snapshot to JSON through StrFunction.
 */
package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.support.function.StrFunction;

public class HttpMapFunctionGeneralException extends HttpMapFunctionException {

	private static final long serialVersionUID = 4079538735003976458L;

	private final Info info;

	public HttpMapFunctionGeneralException(String sliceAddress, int httpCode, Exception originalException) {
		super(sliceAddress, httpCode);
		this.info = new Info(originalException);
	}

	static class Info {

		private final String exception;

		private final String details;

		/**
		 * Defaults to empty so the JSON still holds a cause value when the exception has no cause.
		 */
		private String cause = "";

		Info(Exception e) {
			exception = e.getClass().getName();
			details = e.toString();
			if (e.getCause() != null) {
				cause = e.getCause().toString();
			}
		}

		public String getException() {
			return exception;
		}

		public String getDetails() {
			return details;
		}

		public String getCause() {
			return cause;
		}
	}

	@Override
	public String getDocument() {
		return StrFunction.toJson(info);
	}
}
