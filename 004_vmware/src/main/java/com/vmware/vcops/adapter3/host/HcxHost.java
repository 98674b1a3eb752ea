package com.vmware.vcops.adapter3.host;

import com.galvarex.alive.common.adapter3.AdapterInterface3;
import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.standin.HcxStandInServer;
import com.vmware.standin.SuiteApiStandInServer;

import java.io.File;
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
 * The example host run of HCXAdapter against the HCX manager stand-in: the stand-in serves the
 * data file, and the adapter is loaded from a fresh adapter folder and driven through describe,
 * test, configure, the collections and discard.
 *
 * <pre>usage: HcxHost [DATA_FILE [CYCLES [SECONDS_BETWEEN_CYCLES]]]</pre>
 *
 * Without a data file the example's own (host/hcx-standin.json) is served. HCXAdapter collects at
 * most once in two minutes, so the cycles are two minutes apart by default, as the collector
 * would call them at a two-minute interval.
 */
public class HcxHost {

    public static final String DEFAULT_DATA = "host/hcx-standin.json";

    public static void main(String[] args) throws Exception {
        JSONObject data = readData(args.length > 0 ? args[0] : null, HcxHost.class);
        int cycles = args.length > 1 ? Integer.parseInt(args[1]) : 2;
        long pause = (args.length > 2 ? Long.parseLong(args[2]) : 125) * 1000;
        List<CollectResult> results = run(data, data.getString("password"), cycles, pause, System.out);
        System.out.println("collections: " + results.size());
    }

    /** The data file, or the example's own from the class path. */
    public static JSONObject readData(String file, Class<?> owner) throws IOException {
        if (file != null) {
            return new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        }
        try (InputStream in = owner.getClassLoader().getResourceAsStream(DEFAULT_DATA)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Serves the data and drives the adapter: the test uses the given password (the data's own
     * password is the right one); when the test fails, nothing is collected.
     *
     * @return the collections' results
     */
    public static List<CollectResult> run(JSONObject data, String password, int cycles, long pauseMillis, PrintStream out)
            throws Exception {
        HcxStandInServer server = new HcxStandInServer(data);
        server.start();
        SuiteApiStandInServer suiteApi = new SuiteApiStandInServer(data);
        suiteApi.start("localhost");
        AdapterHost.trustPlatformCertificate(suiteApi.getKey().getCertificate());
        Path home = Files.createTempDirectory("adapters");
        try {
            prepareHomes(home, data);
            AdapterHost host = new AdapterHost(home.toFile(), "hcx_adapter", out);
            host.install();
            host.load();
            AdapterInterface3 adapter = host.newInstance("hcx-example", 1, server.getKey().getCertificate());
            host.describe(adapter);
            ResourceConfig instance = host.newAdapterInstance("HCX " + server.getAddress(), 1,
                    new String[][] { { "HCMServer", server.getAddress() }, { "max_concurrent_requests", "4" } },
                    new String[][] { { "HCMuserName", data.getString("user") }, { "HCMpassword", password } });
            instance.setInterval(2);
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
            }
            host.discard(adapter);
            return results;
        } finally {
            server.stop();
            suiteApi.stop();
        }
    }

    /**
     * Points the adapter's settings at this machine: ADAPTER_HOME is the folder the host builds,
     * and ALIVE_BASE holds the platform settings the suite API client reads (the platform's
     * address, localhost, and its maintenance user, the data's suite API user).
     */
    static void prepareHomes(Path home, JSONObject data) throws IOException {
        System.setProperty("ADAPTER_HOME", home.toString());
        JSONObject suiteApi = data.optJSONObject("suiteApi") != null ? data.getJSONObject("suiteApi") : new JSONObject();
        Path conf = Files.createDirectories(home.resolve("alive").resolve("user").resolve("conf"));
        Files.write(conf.resolve("gemfire.properties"), "locators=localhost\n".getBytes(StandardCharsets.UTF_8));
        Files.write(conf.resolve("maintenanceuser.properties"), ("username=" + suiteApi.optString("user") + "\npassword="
                + suiteApi.optString("password") + "\nencrypted=false\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("ALIVE_BASE", home.resolve("alive").toString());
    }
}
