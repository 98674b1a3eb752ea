package com.vmware.vcops.util.admin;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.standin.SelfSignedKeyStore;
import com.vmware.vcops.security.Crypt;
import com.vmware.vcops.ui.util.WebConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The node the admin-UI clients run on, for tests: a temporary ALIVE_BASE with the maintenance
 * user (password encrypted under a test master key), the CaSA trust store holding the stand-in's
 * certificate as custom_cert and the key store holding its key, and a CaSA stand-in that
 * https://localhost reaches. The folders and the key are made once per JVM, since the clients
 * keep them in static fields. WEB_HOME is the same folder.
 */
public final class CasaStandIn {
    public static final String USER = "maintenanceAdmin";
    public static final String PASSWORD = "maintenance pw";
    private static File base;
    private static SelfSignedKeyStore key;

    private CasaStandIn() {
    }

    public static synchronized File base() throws Exception {
        if (base == null) {
            base = Files.createTempDirectory("adminui").toFile();
            File conf = new File(base, "user/conf");
            File ssl = new File(conf, "ssl");
            ssl.mkdirs();
            File masterKey = new File(conf, "cluster_master_key.txt");
            write(masterKey, "test master key\n");
            System.setProperty("masterKey", masterKey.getPath());
            System.setProperty("ALIVE_BASE", base.getPath());
            System.setProperty("VCOPS_DATA_VCOPS", base.getPath());
            System.setProperty("USER_CONF", conf.getPath());
            // the admin UI's web folder, where the initial-setup wizard keeps its file
            WebConstants.WEB_HOME = base.getPath();
            write(new File(conf, "maintenanceuser.properties"),
                    "username=" + USER + "\npassword=" + Crypt.getDefaultCrypt().encrypt(PASSWORD) + "\n");
            // node sizes for the sizing: load (thousands of resources, millions of metrics, GB) and
            // the node (CPUs, GB of disk and memory, IOPS)
            write(new File(conf, "cluster_capacity.properties"), "SMALL.RESOURCE=2\nSMALL.METRIC=0.8\nSMALL.DISK=250\n"
                    + "MEDIUM.RESOURCE=8.5\nMEDIUM.METRIC=2.5\nMEDIUM.DISK=500\nLARGE.RESOURCE=16\nLARGE.METRIC=4\nLARGE.DISK=1000\n"
                    + "SMALL.CPU=4\nSMALL.DISKSIZE=250\nSMALL.MEMORY=16\nSMALL.IOPS=1500\n"
                    + "MEDIUM.CPU=8\nMEDIUM.DISKSIZE=500\nMEDIUM.MEMORY=32\nMEDIUM.IOPS=3000\n"
                    + "LARGE.CPU=16\nLARGE.DISKSIZE=1000\nLARGE.MEMORY=48\nLARGE.IOPS=6000\n");
            key = new SelfSignedKeyStore("custom_cert");
            Files.copy(key.getFile().toPath(), new File(ssl, "tcserver.truststore").toPath(), StandardCopyOption.REPLACE_EXISTING);
            // the node's own key (the admin UI's client key) is the same key
            Files.copy(key.getFile().toPath(), new File(ssl, "tcserver.keystore").toPath(), StandardCopyOption.REPLACE_EXISTING);
            write(new File(ssl, "storePass.properties"), "sslkeystorePassword=" + SelfSignedKeyStore.PASSWORD
                    + "\nssltruststorePassword=" + SelfSignedKeyStore.PASSWORD + "\n");
        }
        return base;
    }

    /** A started CaSA stand-in that https://localhost reaches; stop it at the end. */
    public static synchronized HttpsStandInServer start() throws Exception {
        base();
        HttpsStandInServer casa = new HttpsStandInServer(key);
        casa.start();
        casa.routeHost("localhost", 443);
        return casa;
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
