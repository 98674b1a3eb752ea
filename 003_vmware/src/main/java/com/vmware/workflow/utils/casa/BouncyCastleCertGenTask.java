package com.vmware.workflow.utils.casa;

import com.vmware.vcops.casa.deployment.cluster.BouncyCastleCertManager;
import com.vmware.vcops.casa.deployment.cluster.EnrollFilenameSpec;
import com.vmware.vcops.casa.deployment.cluster.EnrollPackageSpec;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates a new certificate and key for this node, signed with the cluster CA in the SSL
 * directory (BouncyCastle FIPS, see BouncyCastleCertManager). The files are
 * slice_&lt;index&gt;_cert.pem and slice_&lt;index&gt;_key.pem, with an index one above the highest
 * already there, so earlier files are kept. The document gets the two file names (cert_fname,
 * key_fname) and the index (cf_index), which the link and trust-store tasks read.
 */
public class BouncyCastleCertGenTask extends CommonTask {

    public static final String SSL_DIR_PATH = System.getProperty("SSL_DIR", "/storage/vcops/user/conf/ssl/");
    public static final String CA_CERT_PATH = SSL_DIR_PATH + "cacert.pem";
    public static final String CA_KEY_PATH = SSL_DIR_PATH + "cakey.pem";
    /** A new CA the admin node installs in place of the current one. */
    public static final String CA_CERT_PATH_NEW = SSL_DIR_PATH + "cacert_new.pem";
    public static final String CA_KEY_PATH_NEW = SSL_DIR_PATH + "cakey_new.pem";
    /** The node certificate and key the services use: links to the current slice files. */
    public static final String CS_CERT_PATH = SSL_DIR_PATH + "slice_cert.pem";
    public static final String CS_KEY_PATH = SSL_DIR_PATH + "slice_key.pem";
    /** Written when the certificates of this run are in place. */
    public static final String CERT_GEN_COMPLETED_PATH = System.getProperty("CERT_GEN_COMPLETED_FILE", "/var/vmware/_cert_generation_completed");
    /** The program that starts, stops and restarts the node's services (CaSA, the web front). */
    public static final String SERVICE = System.getProperty("SERVICE_CMD", "/sbin/service");

    public static final String CERT_FILE_NAME_KEY = "cert_fname";
    public static final String KEY_FILE_NAME_KEY = "key_fname";
    public static final String CERT_FILE_INDEX_KEY = "cf_index";

    private static final Pattern SLICE_FILE = Pattern.compile("slice_(\\d+)_(cert|key)\\.pem");

    public BouncyCastleCertGenTask() {
    }

    public <T extends AbstractCommon & IParent> BouncyCastleCertGenTask(T parent, String uuid, String version)
            throws Exception {
        super(parent, uuid, version);
    }

    @Override
    public Boolean run() {
        try {
            int index = nextIndex(new File(SSL_DIR_PATH));
            String certFile = new File(SSL_DIR_PATH, "slice_" + index + "_cert.pem").getPath();
            String keyFile = new File(SSL_DIR_PATH, "slice_" + index + "_key.pem").getPath();
            EnrollPackageSpec spec = new EnrollPackageSpec()
                    .setCaCertPath(new EnrollFilenameSpec(CA_CERT_PATH))
                    .setCaKeyPath(new EnrollFilenameSpec(CA_KEY_PATH));
            logger().info("Generating certificate " + certFile + " and key " + keyFile + " signed by " + CA_CERT_PATH);
            new BouncyCastleCertManager().generateCertKey(spec, index, certFile, keyFile);

            GeneralDocument doc = getDocument();
            String node = AbstractNode.GET_LOCAL_NODE() == null ? getNodeUuid()
                    : AbstractNode.GET_LOCAL_NODE().getNodeUuid();
            doc.rewriteProperty(CERT_FILE_NAME_KEY, node, certFile);
            doc.rewriteProperty(KEY_FILE_NAME_KEY, node, keyFile);
            doc.rewriteProperty(CERT_FILE_INDEX_KEY, node, String.valueOf(index));
            return true;
        } catch (Exception e) {
            logger().error("Certificate generation failed: " + e);
            return false;
        }
    }

    /**
     * @return one above the highest index of the slice certificate or key files in the directory
     */
    static int nextIndex(File sslDir) {
        int max = -1;
        String[] names = sslDir.list();
        if (names != null) {
            for (String name : names) {
                Matcher m = SLICE_FILE.matcher(name);
                if (m.matches()) {
                    max = Math.max(max, Integer.parseInt(m.group(1)));
                }
            }
        }
        return max + 1;
    }
}
