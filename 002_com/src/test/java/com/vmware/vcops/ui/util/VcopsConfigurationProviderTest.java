/*
 * Checks that register sets an empty struts.multipart.saveDir to the VCOPS_TEMP environment
 * variable, or leaves it empty when that variable is unset, and keeps a folder that is already
 * configured. The expected value is read from the same environment, so the test holds on any
 * machine.
 */
package com.vmware.vcops.ui.util;

import static org.junit.Assert.assertEquals;

import com.opensymphony.xwork2.util.location.LocatableProperties;

import org.junit.Test;

public class VcopsConfigurationProviderTest {

    @Test
    public void takesTheUploadFolderFromVcopsTempUnlessStrutsHasOne() {
        VcopsConfigurationProvider provider = new VcopsConfigurationProvider();
        LocatableProperties unset = new LocatableProperties();
        unset.setProperty("struts.multipart.saveDir", "");
        provider.register(null, unset);
        String vcopsTemp = System.getenv("VCOPS_TEMP");
        assertEquals(vcopsTemp == null ? "" : vcopsTemp, unset.getProperty("struts.multipart.saveDir"));

        LocatableProperties configured = new LocatableProperties();
        configured.setProperty("struts.multipart.saveDir", "/var/uploads");
        provider.register(null, configured);
        assertEquals("/var/uploads", configured.getProperty("struts.multipart.saveDir"));
    }
}
