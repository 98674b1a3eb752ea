/*
 * Serializable wrapper around a MIME type string, with constants for common document and image
 * types. toString returns the raw string, which the sender passes to ByteArrayDataSource as the
 * content type.
 */
package com.vmware.vcops.platform.notification.email;

import java.io.Serializable;

public class MimeType implements Serializable{

	private static final long serialVersionUID = 382855966239499729L;
	public static final MimeType PDF = new MimeType( "application/pdf" );
	public static final MimeType XLS = new MimeType( "application/vnd.ms-excel" );
	public static final MimeType CSV = new MimeType( "text/csv" );
	public static final MimeType TXT = new MimeType( "text/plain" );
	
	public static final ImageMimeType BMP = new ImageMimeType( "image/bmp" );
	public static final ImageMimeType GIF = new ImageMimeType( "image/gif" );
	public static final ImageMimeType JPG = new ImageMimeType( "image/jpeg" );
	public static final ImageMimeType PNG = new ImageMimeType( "image/png" );
	
	public final String type;

	public MimeType( final String type ) {
		this.type = type; 
	}
	@Override
	public String toString() { return type; }

	/**
	 * The constructor is private, so outside code can't make new image types. EmbeddedImage
	 * accepts only the four image constants.
	 */
	public static class ImageMimeType extends MimeType {
		private static final long serialVersionUID = 6728934523995265573L;

		private ImageMimeType( final String type ) { super( type ); }
	}
}
