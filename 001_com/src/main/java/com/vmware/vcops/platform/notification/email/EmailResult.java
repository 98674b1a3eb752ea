/*
 * Outcome of one email send. The status code and error list come from the base class, plus two
 * extra fields: whether the server certificate was trusted, and the chain the server presented.
 * The sender changes these two fields only when a connection fails on an untrusted certificate.
 */
package com.vmware.vcops.platform.notification.email;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.security.cert.Certificate;

public final class EmailResult extends NotificationResult {
	private static final long serialVersionUID = -7363080022934341575L;

	//Use this member for custom cert failures: 
	private boolean serverTrusted = true;
	
	/**
	 * Stays null unless the sender copied the chain from a certificate failure.
	 */
	private Certificate[] certificateChain;
	
	public EmailResult( final int statusCode ) {
		super( statusCode );
	}
	
	/**
	 * A null message adds no error, leaving only the status code.
	 */
	public EmailResult( final int statusCode, final LocalizedMsg localizedErrMsg ) {
		this( statusCode );
		if( null != localizedErrMsg ) {
			addError( localizedErrMsg );
		}
	}
	
	public boolean isServerTrusted() {
		return serverTrusted;
	}
	
	public void setServerTrusted(boolean serverTrusted) {
		this.serverTrusted = serverTrusted;
	}
	
	public Certificate[] getCertificateChain() {
		return certificateChain;
	}
	
	public void setCertificateChain(Certificate[] certificateChain) {
		this.certificateChain = certificateChain;
	}
}
