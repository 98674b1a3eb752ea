package com.galvarex.alive.common.util;

/**
 * Answer of a scan for orphaned files on a vCenter's datastores.
 */
public class VcScanOrphanFilesResponse extends VcCommunicationResponse {
    private static final long serialVersionUID = 1L;
}
