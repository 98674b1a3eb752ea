package com.vmware.vcops.platform.licensing;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class UserActionRequiredException. Thrown when the user has to
 * take some licensing action. The exception has localized messages to send to the UI.
 */

public class UserActionRequiredException extends RuntimeException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The messages. */
	private Collection<LocalizedMsg> messages = new ArrayList<LocalizedMsg>();

	/**
	 * Instantiates a new user action required exception.
	 * 
	 * @param messages
	 *            the localized messages
	 */
	public UserActionRequiredException(Collection<LocalizedMsg> messages) {
		super();
		// Copies the given messages into this exception's own list, so later changes to the
		// caller's collection are not seen here; a null collection throws NullPointerException.
		this.messages.addAll(messages);
	}

	/**
	 * Instantiates a new user action required exception.
	 * 
	 * @param messages
	 *            the messages
	 * @param cause
	 *            the cause
	 */
	public UserActionRequiredException(Collection<LocalizedMsg> messages,
			Throwable cause) {
		super(cause);
		this.messages.addAll(messages);
	}

	/**
	 * Gets the localized messages.
	 * 
	 * @return the localized messages
	 */
	public Collection<LocalizedMsg> getLocalizedMessages() {
		// Returns the internal list itself, so a caller can change the messages this exception
		// holds.
		return messages;
	}

}
