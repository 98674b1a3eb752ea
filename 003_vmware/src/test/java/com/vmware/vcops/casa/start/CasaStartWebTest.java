package com.vmware.vcops.casa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.vmware.vcops.casa.data.SuiteProps;
import com.vmware.vcops.casa.security.CasaTokenKeyProvider;
import com.vmware.vcops.platform.utils.ConfigUserUtils;

/**
 * What the start lays out in the work tree, as the code then reads it back.
 */
public class CasaStartWebTest extends CasaWebTestBase {

    @Test
    public void startLaysOutTheWorkTree() throws Exception {
        SuiteProps suiteProps = rootContext().getBean(SuiteProps.class);
        assertEquals(new File(casaHome, "storage").getPath(), suiteProps.getValue(SuiteProps.PropertyName.STORAGE));
        // the token key pair, read as the tokens are signed and checked
        CasaTokenKeyProvider keys = rootContext().getBean(CasaTokenKeyProvider.class);
        assertEquals("RSA", keys.getPrivate().getAlgorithm());
        assertEquals("RSA", keys.getPublic().getAlgorithm());
        // the maintenance user, stored encrypted under the master key with the configured password
        assertEquals("maintenance", ConfigUserUtils.getMaintenanceUserCredentials().getPassword());
        assertTrue(new File(ConfigUserUtils.MIGRATION_CREDENTIALS_PROPS).isFile());
    }
}
