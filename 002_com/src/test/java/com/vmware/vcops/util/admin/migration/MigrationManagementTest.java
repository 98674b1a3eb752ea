package com.vmware.vcops.util.admin.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.admin.migration.MigrationSourceParam.ImportSourceParam;
import com.vmware.vcops.util.result.ResultUIDtoSet;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MigrationManagementTest {
    private HttpsStandInServer suiteApi;

    @Before
    public void start() throws Exception {
        suiteApi = CasaStandIn.start();
    }

    @After
    public void stop() {
        suiteApi.stop();
    }

    @Test
    public void marksTheSourceAdapterKindsThisClusterLacks() {
        // The cluster's adapter kinds: only VMWARE, with its name and description.
        suiteApi.on("GET", "/suite-api/api/adapterkinds", 200,
                "{\"adapter-kind\":[{\"key\":\"VMWARE\",\"name\":\"vCenter Adapter\",\"description\":\"vSphere\"}]}");
        // The target info lists VMWARE in adapterKindKeys, which is itself a JSON array inside a
        // string.
        suiteApi.on("POST", "/suite-api/internal/migration/getTargetSystemInfo", 200, "{\"responseStatus\":\"SUCCESS\","
                + "\"noOfResources\":2000,\"noOfMetrics\":300000,\"noOfAnalytics\":1,\"numCPUs\":8,\"totalMemory\":32,"
                + "\"dataDirFreeSpaceGB\":100.0,\"dataDirTotalSpaceGB\":200.0,\"adapterKindKeys\":\"[\\\"VMWARE\\\"]\"}");
        // The two arrays pair an id with a name by index: VMWARE with vc, and HCX with HCX
        // Adapter.
        ResultUIDtoSet<MigrationAdapterKindDTO> result = MigrationManagement.getRequiredAdapterKinds(
                new String[] { "VMWARE", "HCX" }, new String[] { "vc", "HCX Adapter" });
        assertTrue(result.isSucceededCompletely());
        // The results come as a set, so they are keyed by id before the checks.
        Map<String, MigrationAdapterKindDTO> byId = new HashMap<String, MigrationAdapterKindDTO>();
        for (MigrationAdapterKindDTO kind : result.getDtoSet()) {
            byId.put(kind.getId(), kind);
        }
        // VMWARE is INSTALLED, and its name and description come from the cluster's adapter kinds,
        // not from the vc passed in.
        assertEquals(MigrationAdapterKindDTO.AdapterKindStatus.INSTALLED, byId.get("VMWARE").getStatus());
        assertEquals("vCenter Adapter", byId.get("VMWARE").getName());
        assertEquals("vSphere", byId.get("VMWARE").getDescription());
        // HCX is absent from the target, so it is MISSED and keeps the name the caller gave.
        assertEquals(MigrationAdapterKindDTO.AdapterKindStatus.MISSED, byId.get("HCX").getStatus());
        assertEquals("HCX Adapter", byId.get("HCX").getName());
    }

    @Test
    public void sendsCredentialsWithFormSeparatorsIntact() {
        // A FAILED status is enough here, since only the form body that was sent is checked.
        suiteApi.on("POST", "/suite-api/internal/migration/getSourceSystemInfo", 200, "{\"responseStatus\":\"FAILED\"}");
        // The password holds the four form-significant characters &, =, + and %.
        MigrationManagement.getMigrationSourceSSLCertificate(new ImportSourceParam("10.0.0.5", "admin", "a&b=c+d%"));
        // Each is percent-encoded (& as %26, = as %3D, + as %2B, % as %25), so none of them splits
        // or alters a field; acceptCertificate is sent as false.
        assertEquals("ip=10.0.0.5&user58=admin&pwd58=a%26b%3Dc%2Bd%25&acceptCertificate=false",
                suiteApi.getRequests().get(0).bodyText());
    }
}
