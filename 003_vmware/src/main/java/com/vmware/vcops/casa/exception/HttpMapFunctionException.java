package com.vmware.vcops.casa.exception;

/**
 * Carries the slice address and HTTP code. Each subclass decides the JSON body returned by
 * getDocument.
 */
public abstract class HttpMapFunctionException extends RuntimeException {

	private static final long serialVersionUID = -6033649296792571287L;

	private final String sliceAddress;

	private final int httpCode;

	public HttpMapFunctionException(String sliceAddress, int httpCode) {
		this.sliceAddress = sliceAddress;
		this.httpCode = httpCode;
	}

	/**
	 * Final, so subclasses cannot change the address or code the base class was built with.
	 */
	public final String getSliceAddress() {
		return sliceAddress;
	}

	public final int getHttpCode() {
		return httpCode;
	}

	/**
	 * Gather information from subclasses and serialize it as JSON
	 * 
	 * @return error document
	 */
	abstract public String getDocument();
}
