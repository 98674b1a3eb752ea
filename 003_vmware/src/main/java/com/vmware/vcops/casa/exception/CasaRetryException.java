/*
 * Unchecked signal that the controller handler turns into status 503 with a Retry-After header of
 * retryAfterSeconds.
 */
package com.vmware.vcops.casa.exception;

public class CasaRetryException extends CasaException {

	private final int retryAfterSeconds;

	public CasaRetryException(int retryAfterSeconds) {
		this.retryAfterSeconds = retryAfterSeconds;
	}

	public int getRetryAfterSeconds() {
		return retryAfterSeconds;
	}
}
