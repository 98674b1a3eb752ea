package com.vmware.vcops.casa.upgrade.pak;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;

/**
 * A core pak laid in to_install before the first start, as the product's installer does it, is
 * installed by the cluster's first initialization (README: "More jobs of one node").
 */
public class CorePakEnrolledWebTest extends EnrolledCasaWebTestBase {

    /** Shadows the base's start: the pak is in the new work tree's to_install before the start. */
    @BeforeClass
    public static synchronized void startCasa() throws Exception {
        File home = Files.createTempDirectory("casa-home").toFile();
        System.setProperty("casa.home", home.getPath());
        FileUtils.writeByteArrayToFile(new File(home, "storage/db/casa/pak/to_install/corepak-10.pak"), pak("corepak", false));
        EnrolledCasaWebTestBase.startCasa();
    }

    @Test
    public void firstInitInstallsTheCorePakLaidInToInstall() throws Exception {
        SuiteApiStandInServer suiteApi = suiteApiStandIn();
        suiteApi.start(0);
        System.setProperty("casa.suiteApiPort", String.valueOf(suiteApi.getPort()));
        try {
            assertEquals("INITIALIZED", initCluster());
            JSONObject status = new JSONObject(send("GET", "/upgrade/cluster/pak/corepak-10/status", null,
                    "Authorization", ADMIN_BASIC).body());
            assertEquals(status.toString(), "COMPLETED", status.getString("cluster_pak_install_status"));
        } finally {
            suiteApi.stop();
        }
    }
}
