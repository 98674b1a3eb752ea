/*
 * Holds one path constant for refreshing the casa_db docs of a slice.
 */
package com.vmware.vcops.casa.web;

public class DSSupportUrls
{
    public static final String SYSADMIN_SLICE_DS_CASADB_DOCS_REFRESH = "/sysadmin/slice/ds/casa_db/docs/refresh";

    private DSSupportUrls() {}
}
