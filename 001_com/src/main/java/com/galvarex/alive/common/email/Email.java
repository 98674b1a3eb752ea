package com.galvarex.alive.common.email;

/**
 * A system e-mail: its subject and its HTML body.
 */
public class Email {

	private final String subject;
	private final String message;

	public Email(String subject, String message) {
		this.subject = subject;
		this.message = message;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * @return the body, sent as text/html
	 */
	public String getMessage() {
		return message;
	}
}
