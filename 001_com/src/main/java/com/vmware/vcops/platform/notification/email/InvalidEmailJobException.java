/*
 * Unchecked exception thrown by the send job's constructor when a message can't be built; send
 * turns it into status -3.
 */
package com.vmware.vcops.platform.notification.email;

public class InvalidEmailJobException extends RuntimeException {

	private static final long serialVersionUID = -2321421851346848046L;
	
	public InvalidEmailJobException( final String message ) {
		super( message );
	}
	public InvalidEmailJobException( final String message, final Throwable cause ){
		super( message, cause );
	}
	public InvalidEmailJobException( final Throwable cause ){
		super( cause );
	}
}
