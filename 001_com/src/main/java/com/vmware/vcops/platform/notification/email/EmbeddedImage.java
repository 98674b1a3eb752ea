/*
 * An attachment that only takes ImageMimeType, which the sender embeds inline under its map key.
 */
package com.vmware.vcops.platform.notification.email;

public class EmbeddedImage extends EmailAttachment {
	private static final long serialVersionUID = -1779389738870375217L;

	public EmbeddedImage( final String fileName,  
						  final byte[] fileContents, 
						  final MimeType.ImageMimeType mimeType ) {
		super( fileName, fileContents, mimeType );
	}	
}
