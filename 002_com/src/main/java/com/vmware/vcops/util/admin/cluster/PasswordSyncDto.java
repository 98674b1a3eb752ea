/*
 * Serializable record with public mutable fields: a slice address, HTTP code and content type,
 * plus a nested DocumentDto holding details, exception and cause strings.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class PasswordSyncDto implements Serializable {

    public static final class DocumentDto implements Serializable{
        private static final long serialVersionUID = 1856321596315996352L;
        public String details;
        public String exception;
        public String cause;
    }

    private static final long serialVersionUID = 2144870527453844272L;
    public String    sliceAddress;
    public Integer   httpCode;
    public String    contentType;
    public DocumentDto  document;    

}
