/*
 * Unchecked exception that carries a required localization key, its arguments and an optional HTTP
 * status instead of a plain message. Every other constructor funnels into the first one, which
 * rejects a null key and swaps null arguments for an empty array. The controller exception handler
 * builds its ErrorResponse from these values and defaults an unset status to 500, or to 412 for
 * the precondition subclass.
 */
package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.localization.ErrorKey;

import org.apache.commons.lang.StringUtils;

/**
 * Base exception for exceptions that are used by the presentation (view or REST
 * API) layer.
 * <p>
 * Benefit of a {@code CasaLocalizableException} includes {@code errorKey} and
 * {@code errorArgs} for localization (i18n) to show properly translated
 * messages to users.
 *
 */
public class CasaLocalizableException extends CasaException {

	private static final long serialVersionUID = 5328713516447588498L;

	private final ErrorKey errorKey;

	private final Object[] errorArgs;

	/**
	 * Stays null until setHttpStatusCode is called, which leaves the choice of status to the
	 * handler.
	 */
	private Integer httpStatusCode;

	public CasaLocalizableException(Throwable cause,
			ErrorKey resourceBundleKey,
			Object... args) {
		super(cause);
		if (resourceBundleKey == null) {
			throw new IllegalArgumentException("resourceBundleKey is null");
		}
		this.errorKey = resourceBundleKey;
		this.errorArgs = args == null ? new Object[0] : args;
	}

	public CasaLocalizableException(ErrorKey resourceBundleKey) {
		this((Throwable) null, resourceBundleKey, (Object[]) null);
	}

	public CasaLocalizableException(ErrorKey resourceBundleKey, Object... args) {
		this(null, resourceBundleKey, args);
	}

	public CasaLocalizableException(Throwable cause, ErrorKey resourceBundleKey) {
		this(cause, resourceBundleKey, (Object[]) null);
	}

	public ErrorKey getErrorKey() {
		return errorKey;
	}

	public Object[] getErrorArgs() {
		return errorArgs;
	}

	@Override
	public String getMessage() {
		String cause;
		if (getCause() == null) {
			cause = "";
		} else {
			cause = getCause().getClass().getName() + ": " + getCause().getMessage();
		}
		// Arguments are joined with commas, so args {1, "a"} render as "1,a"; with no cause the
		// text ends in an empty "cause=", and getSimpleName names the runtime subclass.
		return getClass().getSimpleName() + ": key=" + errorKey + "; args=" + StringUtils.join(errorArgs, ",")
				+ "; " + "cause=" + cause;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": key=" + errorKey;
	}

	public Integer getHttpStatusCode() {
		return httpStatusCode;
	}

	public CasaLocalizableException setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
		return this;
	}
}
