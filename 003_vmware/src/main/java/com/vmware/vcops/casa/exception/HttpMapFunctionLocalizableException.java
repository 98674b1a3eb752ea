/*
 * Carries an ErrorResponse for a slice and always reports HTTP 500 through the parent; getDocument
 * returns the JSON form of that ErrorResponse via StrFunction.
 */
package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.web.ErrorResponse;

import org.springframework.http.HttpStatus;

public class HttpMapFunctionLocalizableException extends HttpMapFunctionException {

	private static final long serialVersionUID = 3660767648798943230L;

	private final ErrorResponse errorResponse;

	public HttpMapFunctionLocalizableException(String sliceAddress, ErrorResponse errorResponse) {
		// The status is fixed here, and callers cannot supply any other code.
		super(sliceAddress, HttpStatus.INTERNAL_SERVER_ERROR.value());
		this.errorResponse = errorResponse;
	}

	@Override
	public String getDocument() {
		return StrFunction.toJson(errorResponse);
	}

}
