package com.vmware.vcops.casa.exception;

import com.vmware.vcops.casa.localization.ErrorKey;

/**
 * This exception represents failure of a test before an operation can be
 * executed. Its default HTTP status is 412 (precondition failed).
 *
 */
public class PreConditionFailedCasaException extends CasaLocalizableException {

	/**
	 * Spring picks the most specific handler, so this type gets 412 instead of 500 when no status
	 * is set.
	 */
	public PreConditionFailedCasaException(Throwable cause,
			ErrorKey resourceBundleKey, Object... args) {
		super(cause, resourceBundleKey, args);
	}

	public PreConditionFailedCasaException(ErrorKey resourceBundleKey) {
		super(resourceBundleKey);
	}

	public PreConditionFailedCasaException(ErrorKey resourceBundleKey, Object... args) {
		super(resourceBundleKey, args);
	}

	public PreConditionFailedCasaException(Throwable cause,	ErrorKey resourceBundleKey) {
		super(cause, resourceBundleKey);
	}
}
