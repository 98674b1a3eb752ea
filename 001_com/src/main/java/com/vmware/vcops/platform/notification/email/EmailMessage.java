/*
 * Holds one outbound email: recipient sets, subject, HTML and plain-text bodies, attachments,
 * inline images keyed by content id, and a locale. The sender reads it through the getters to
 * build the MIME message. It calls createResult to get the EmailResult that carries each outcome.
 * Recipient sets and strings are stored as passed. Attachments and images are copied into new
 * collections, and a null collection becomes an empty one.
 */
package com.vmware.vcops.platform.notification.email;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public final class EmailMessage extends NotificationMessage {
	private static final long serialVersionUID = 1696617575984836104L;

	private final HashSet<String> toRecipients;
	private final HashSet<String> ccRecipients;
	private final HashSet<String> bccRecipients;
	
	private final String subject;
	private final String htmlMessage;
	private final String txtMessage;
	
	private final ArrayList<EmailAttachment> attachments;
	private final HashMap<String,EmbeddedImage> embeddedImages;
	
	private final Locale locale;
	
	/**
	 * Recipient sets are not checked for null. getName iterates toRecipients, so that set must be
	 * non-null for getName to work.
	 */
	public EmailMessage( final HashSet<String> toRecipients,
						 final HashSet<String> ccRecipients,
						 final HashSet<String> bccRecipients,
						 final String subject, final String htmlMessage, final String txtMessage,
						 final Collection<EmailAttachment> attachments,
						 final Map<String, EmbeddedImage> embeddedImages,
						 final Locale locale ) {
		this.toRecipients = toRecipients;
		this.ccRecipients = ccRecipients;
		this.bccRecipients = bccRecipients;
		this.subject = subject;
		this.htmlMessage = htmlMessage;
		this.txtMessage = txtMessage;
		// Copying means later changes to the caller's collection do not reach this message. The
		// copy is shallow: the attachment objects themselves are shared.
		this.attachments = ( null == attachments ) ? new ArrayList<EmailAttachment>()
												   : new ArrayList<EmailAttachment>( attachments );
		// Each key is used by the sender as the Content-ID of its image, so keys must match the
		// cid references in the HTML body.
		this.embeddedImages = ( null == embeddedImages ) ? new HashMap<String, EmbeddedImage>()
				                                         : new HashMap<String, EmbeddedImage>( embeddedImages );
		this.locale = locale;
	}
	
	public HashSet<String> getToRecipients() { return toRecipients; }
	public HashSet<String> getCcRecipients() { return ccRecipients; }
	public HashSet<String> getBccRecipients() { return bccRecipients; }
	
	public String getSubject() { return subject; }
	public String getHtmlMessage() { return htmlMessage; }
	public String getTxtMessage() { return txtMessage; }
	public ArrayList<EmailAttachment> getAttachments() { return attachments; }
	public HashMap<String, EmbeddedImage> getEmbeddedImages() { return embeddedImages; }

	public Locale getLocale() {
		return locale;
	}

	@Override
	public final NotificationResult createResult( final int statusCode ) {
		return new EmailResult( statusCode );
	}
	
	@Override
	public final String getName() {
		final StringBuffer sb = new StringBuffer();
		for( String receipient : toRecipients ) {
			if( 0 != sb.length() ) {
				sb.append( "; " );
			}
			sb.append( receipient );
		}
		return "Outbound Email message: '" + subject + "'; To: " + sb.toString();
	}
}
