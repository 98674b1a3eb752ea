package com.vmware.vcops.casa.ds.support;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The refresh takes the admin slice's copy of a document that this node doesn't have yet.
 */
public class DocsRefresherTest {

    @Test
    public void missingLocalDocumentIsTakenFromTheAdminSlice() {
        assertTrue(new DocsRefresher().shouldUpdate(true, null, "{\"document_time\":200}"));
    }
}
