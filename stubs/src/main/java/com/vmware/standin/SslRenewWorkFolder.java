/* Stand-in helper (not outside code): lays out a node's work folder for the workflow engine's SSL_RENEW, in place of the node's system folders: SSL folder with the cluster CA, CaSA's document store with the cluster document, platform state, the pak's files. */
package com.vmware.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A node's work folder W for SSL_RENEW (the engine's settings point into it):
 * W/user/conf/ssl with the shipped store passwords and key and trust stores, and the cluster CA
 * (cacert.pem, cakey.pem: made by openssl, or on a peer copied from the admin node's folder, as
 * the admin's CA-share tasks write them at the admin's path), W/user/conf/ssl_bak/cacert.pem (the
 * CA of before the last renewal), W/suite.properties (STORAGE=W), W/platformState.properties
 * naming the node's slice, CaSA's document store W/db/casa/webapp/hsqldb/casa.db holding the
 * cluster document (clusterMembership) with the given slices, the first the admin node, and the
 * pak's files the last step removes (W/casa-webapp-dproc, W/dist/PAK_ID.pak, W/repo/PAK_ID).
 * The shipped stores and the table's SQL are read from the class path (003_vmware's
 * workflow/data/user/conf/ssl and casa/casa-docs.sql). The dproc process is the caller's own.
 */
public final class SslRenewWorkFolder {

    private static final String SHIPPED_SSL = "/workflow/data/user/conf/ssl/";

    private SslRenewWorkFolder() {
    }

    /** DIR PAK_ID SLICE CA_FROM SLICE=IP [SLICE=IP...]: CA_FROM the admin node's folder, or - for a new CA. */
    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: SslRenewWorkFolder DIR PAK_ID SLICE CA_FROM|- ADMIN_SLICE=IP [SLICE=IP...]");
            System.exit(2);
        }
        Map<String, String> slices = new LinkedHashMap<String, String>();
        for (int i = 4; i < args.length; i++) {
            String[] slice = args[i].split("=", 2);
            slices.put(slice[0], slice[1]);
        }
        layOut(new File(args[0]).getAbsoluteFile().toPath(), args[1], args[2],
            "-".equals(args[3]) ? null : new File(args[3]).toPath(), slices);
        System.out.println("work folder " + args[0] + " laid out for slice " + args[2]);
    }

    /** Lays out the folder; caFrom null makes a new cluster CA, slices maps slice ids to addresses. */
    public static void layOut(Path work, String pakId, String slice, Path caFrom, Map<String, String> slices)
            throws IOException, SQLException, InterruptedException {
        Path ssl = Files.createDirectories(work.resolve("user/conf/ssl"));
        for (String f : new String[] {"storePass.properties", "tcserver.keystore", "tcserver.truststore"}) {
            try (InputStream in = SslRenewWorkFolder.class.getResourceAsStream(SHIPPED_SSL + f)) {
                Files.copy(in, ssl.resolve(f), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (caFrom == null) {
            Process ca = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                "-subj", "/CN=cluster CA", "-keyout", "cakey.pem", "-out", "cacert.pem").directory(ssl.toFile())
                .redirectErrorStream(true).redirectOutput(work.resolve("openssl.log").toFile()).start();
            if (ca.waitFor() != 0) {
                throw new IOException("openssl failed, see " + work.resolve("openssl.log"));
            }
        } else {
            for (String f : new String[] {"cacert.pem", "cakey.pem"}) {
                Files.copy(caFrom.resolve("user/conf/ssl").resolve(f), ssl.resolve(f), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.copy(ssl.resolve("cacert.pem"), Files.createDirectories(work.resolve("user/conf/ssl_bak")).resolve("cacert.pem"),
            StandardCopyOption.REPLACE_EXISTING);
        Files.write(work.resolve("suite.properties"), ("STORAGE=" + work).getBytes(StandardCharsets.UTF_8));
        Files.write(work.resolve("platformState.properties"), ("[ids]\nslicedinstanceid=" + slice + "\n").getBytes(StandardCharsets.UTF_8));

        JSONObject members = new JSONObject();
        boolean admin = true;
        for (Map.Entry<String, String> s : slices.entrySet()) {
            members.put(s.getKey(), new JSONObject().put("slice_uuid", s.getKey()).put("is_admin_node", admin)
                .put("ip_address", s.getValue()).put("slice_name", s.getKey()));
            admin = false;
        }
        String cluster = new JSONObject().put("installation_state", "CONFIGURED").put("slices", members).toString();
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + work + "/db/casa/webapp/hsqldb/casa.db", "SA", "");
                Statement st = c.createStatement()) {
            try (InputStream sql = SslRenewWorkFolder.class.getResourceAsStream("/casa/casa-docs.sql")) {
                st.execute(new String(sql.readAllBytes(), StandardCharsets.UTF_8));
            }
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO CASA_DOCS VALUES(?, ?)")) {
                ps.setString(1, "clusterMembership");
                ps.setString(2, cluster);
                ps.execute();
            }
            st.execute("SHUTDOWN");
        }
        Files.createDirectories(work.resolve("casa-webapp-dproc"));
        Files.write(Files.createDirectories(work.resolve("dist")).resolve(pakId + ".pak"), new byte[0]);
        Files.createDirectories(work.resolve("repo").resolve(pakId));
    }
}
