/*
 * Holds one email attachment's name, raw bytes and MIME type, checking each at construction so
 * later code can rely on them being present.
 */
package com.vmware.vcops.platform.notification.email;

import java.io.Serializable;

public class EmailAttachment implements Serializable {
    private static final long serialVersionUID = 112337662522772010L;
    
    public final String fileName;
    public final byte[] contents;
    public final MimeType mimeType;
    
    public EmailAttachment(String fileName, byte[] fileContents, MimeType mimeType) {
        if (null == fileName || fileName.isEmpty()) {
            throw new IllegalArgumentException("Attachment file name cannot be blank: " + fileName);
        }
        // Only null is rejected; a zero-length array is accepted as an empty attachment.
        if (null == fileContents) {
            throw new IllegalArgumentException("Attachment file contents cannot be null.");
        }
        
        // The MIME type object and its type string must both be present, and the string non-empty.
        if (null == mimeType 
            || null == mimeType.type 
            || mimeType.type.isEmpty()) {
            throw new IllegalArgumentException("Attachment mime-type cannot be blank: " + mimeType);
        }
        this.fileName = fileName;
        this.contents = fileContents;
        this.mimeType = mimeType;
    }
    
    @Override
    public String toString() {
        // Reports the byte count rather than the contents.
        return String.format("FimeName: %s; Size: %d; MimeType: %s", 
            this.fileName, this.contents.length, this.mimeType.type);
    }
}
