package com.vmware.vcops.adapter3.host;

import com.galvarex.alive.common.adapter3.AdapterInterface3;
import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.action.ActionParam;
import com.galvarex.alive.common.adapter3.action.ActionResult;
import com.galvarex.alive.common.adapter3.action.ActionableAdapterInterface;
import com.galvarex.alive.common.adapter3.action.MethodInstance;
import com.galvarex.alive.common.adapter3.action.ParameterValue;
import com.galvarex.alive.common.adapter3.action.ResourceParameterGroup;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.standin.VcdStandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The example host run of VCHSAdapter against the vCloud Director stand-in (with the HCX API
 * behind it): describe, test, configure, the collections, a power action on a VM of the data with
 * its status check, and discard.
 *
 * <pre>usage: VchsHost [DATA_FILE [CYCLES [SECONDS_BETWEEN_CYCLES [VM_ID [ACTION]]]]]</pre>
 *
 * Without a data file the example's own (host/vchs-standin.json) is served; the default action
 * powers off VM web01. VCHSAdapter collects at most once in five minutes, so the cycles are five
 * minutes apart by default.
 */
public class VchsHost {

    public static final String DEFAULT_DATA = "host/vchs-standin.json";

    public static void main(String[] args) throws Exception {
        JSONObject data = args.length > 0 ? HcxHost.readData(args[0], VchsHost.class) : readDefault();
        int cycles = args.length > 1 ? Integer.parseInt(args[1]) : 2;
        long pause = (args.length > 2 ? Long.parseLong(args[2]) : 305) * 1000;
        String vmId = args.length > 3 ? args[3] : "web01";
        String action = args.length > 4 ? args[4] : "powerOffVm";
        List<CollectResult> results = run(data, data.getString("password"), cycles, pause, vmId, action, System.out);
        System.out.println("collections: " + results.size());
    }

    static JSONObject readDefault() throws IOException {
        try (InputStream in = VchsHost.class.getClassLoader().getResourceAsStream(DEFAULT_DATA)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Serves the data and drives the adapter with the given password; after the collections the
     * action (e.g. powerOffVm) runs on the VM of the data's first vdc, and its status is checked.
     *
     * @return the collections' results
     */
    public static List<CollectResult> run(JSONObject data, String password, int cycles, long pauseMillis, String vmId, String action,
            PrintStream out) throws Exception {
        VcdStandInServer server = new VcdStandInServer(data);
        server.start();
        SuiteApiStandInServer suiteApi = null;
        try {
            SuiteApiStandInServer started = new SuiteApiStandInServer(data);
            started.start("localhost");
            suiteApi = started;
            AdapterHost.trustPlatformCertificate(suiteApi.getKey().getCertificate());
            Path home = Files.createTempDirectory("adapters");
            HcxHost.prepareHomes(home, data);
            AdapterHost host = new AdapterHost(home.toFile(), "vchs_adapter3", out);
            host.install();
            host.load();
            AdapterInterface3 adapter = host.newInstance("vchs-example", 2, server.getKey().getCertificate());
            host.describe(adapter);
            ResourceConfig instance = host.newAdapterInstance("vCloud " + server.getAddress(), 2,
                    new String[][] { { "VCHSServer", server.getAddress() } },
                    new String[][] { { "UserName", data.getString("user") }, { "Password", password } });
            AdapterConfig config = new AdapterConfig(instance);
            List<CollectResult> results = new ArrayList<CollectResult>();
            if (host.test(adapter, config)) {
                host.configure(adapter, config);
                for (int i = 1; i <= cycles; i++) {
                    if (i > 1) {
                        out.println("waiting " + pauseMillis / 1000 + " s for the next collection");
                        Thread.sleep(pauseMillis);
                    }
                    out.println("collection " + i + ":");
                    results.add(host.collect(adapter, config));
                }
                if (action != null && adapter instanceof ActionableAdapterInterface) {
                    act((ActionableAdapterInterface) adapter, action, data.getJSONArray("vdcs").getJSONObject(0).getString("id"), vmId,
                            server, out);
                }
            }
            host.discard(adapter);
            return results;
        } finally {
            server.stop();
            if (suiteApi != null) {
                suiteApi.stop();
            }
        }
    }

    /** The collector's part of an action: onAction, then checkActionStatus with what it handed back. */
    static ActionResult act(ActionableAdapterInterface adapter, String action, String vdcId, String vmId, VcdStandInServer server,
            PrintStream out) {
        out.println("VM " + vmId + " before " + action + ": " + server.getVm(vmId).optString("status"));
        MethodInstance method = new MethodInstance(action);
        ResourceParameterGroup group = new ResourceParameterGroup();
        group.getParameterValues().add(new ParameterValue("ComputeId", "acme"));
        group.getParameterValues().add(new ParameterValue("VDCId", vdcId));
        group.getParameterValues().add(new ParameterValue("VMId", vmId));
        method.getResourceParameterGroups().add(group);
        ActionParam param = new ActionParam(method);
        ActionResult result = adapter.onAction(param);
        out.println("onAction " + action + ": " + (result == null ? "null" : result.getActionStatus() + " " + result.getActionProperties()));
        if (result != null && result.getActionPropertyValue("taskHref") != null) {
            result = adapter.checkActionStatus(result, param);
            out.println("checkActionStatus: " + result.getActionStatus());
        }
        out.println("VM " + vmId + " after " + action + ": " + server.getVm(vmId).optString("status"));
        return result;
    }
}
