/*
 * Rebuilds this node's TLS stores from the current CA certificate and the slice's own key pair by
 * filling a shell script and handing it to the parent shell task. The script bundles the slice
 * key, certificate and CA into a PKCS#12 file, replaces the CA entries in the truststore, rebuilds
 * the keystore from the bundle and restarts casa only when it is running. In FIPS mode the BCFKS
 * variant is used. The slice index comes from the certificate-generation task set through
 * setBcTask, so that setter must be called before run.
 */
package com.vmware.workflow.utils.casa;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.utils.CommonShellTask;

/**
 *	Shell command to import the cacert into the truststore and the slice cert into the keystore, then restart casa if it runs
 */

public class UpdateTrustStoresTask extends CommonShellTask {

    /**
     * Supplies "cf_index", the slice number filled into the file names.
     */
    BouncyCastleCertGenTask bcTask = null;
    private static CaSACertificateStoreConfig TC_STORE_CFG = new CaSACertificateStoreConfig();
    /**
     * The path can be overridden with the KEYTOOL system property.
     */
    private static final String KEYTOOL = System.getProperty("KEYTOOL", "/usr/java/latest/bin/keytool");

    /**
     * Placeholders: {0} slice index, {1} keystore password, {2} truststore password, {3} SSL
     * directory. Steps are joined with ';', so a failing delete, such as an absent alias, does not
     * stop the later imports. The PKCS#12 entry with alias 1 is copied into a JKS keystore under
     * alias tcserver.
     */
    final String SHELL_CMD=
		"/bin/rm -f {3}/slice_{0}_cert.pfx;\n" +
		"/usr/bin/openssl pkcs12 -inkey {3}/slice_{0}_key.pem "
		+ "-in {3}/slice_{0}_cert.pem -certfile "
		+ "{3}/cacert.pem -passin pass:{1} -passout pass:{1} -export "
		+ "-out {3}/slice_{0}_cert.pfx; \n"
		+ KEYTOOL + " -delete -alias vcops-cluster-ca-old "
		+ "-keystore {3}/tcserver.truststore -storepass {2} -noprompt ;\n"
		+ KEYTOOL + " -delete -alias vcops-cluster-ca "
		+ "-keystore {3}/tcserver.truststore -storepass {2} -noprompt ;\n"
		+ KEYTOOL + " -importcert -trustcacerts "
		+ "-alias vcops-cluster-ca -file {3}/cacert.pem "
		+ "-keystore {3}/tcserver.truststore -storepass {2} -noprompt;\n"
		
		+ "/bin/rm -f {3}/tcserver.keystore;\n"
		+ KEYTOOL + " -importkeystore "
		+ "-srckeystore {3}/slice_{0}_cert.pfx -srcstoretype pkcs12  "
		+ "-alias 1  "
		+ "-destkeystore " + BouncyCastleCertGenTask.SSL_DIR_PATH + "tcserver.keystore "
		+ "-deststoretype jks  -destalias tcserver -srcstorepass {1} "
		+ "-deststorepass {1} -noprompt; \n"
		
		+ "if [[ `" + BouncyCastleCertGenTask.SERVICE + " vmware-casa status` == *\"NOT RUNNING\"* ]]; "
		+ "then echo 'CASA IS NOT RUNNING'; else "
		+ "`" + BouncyCastleCertGenTask.SERVICE + " vmware-casa restart > /dev/null`; fi";   
    
    /**
     * The same sequence for FIPS mode, using BCFKS stores through the BouncyCastle FIPS provider.
     * The source alias is read from the bundle's listing instead of being fixed at 1. The listing
     * and the destination keystore name SSL_DIR_PATH directly, not {3}.
     */
    final String SHELL_CMD_FIPS=
		"/bin/rm -f {3}/slice_{0}_cert.pfx;\n"
		+ "/usr/bin/openssl pkcs12 -inkey {3}/slice_{0}_key.pem "
		+ "-in {3}/slice_{0}_cert.pem -certfile "
		+ "{3}/cacert.pem -passin pass:{1} -passout pass:{1} -export "
		+ "-out {3}/slice_{0}_cert.pfx; \n"
		
		+ KEYTOOL + " -delete -alias vcops-cluster-ca-old "
		+ "-keystore {3}/tcserver.truststore -storetype BCFKS -providername "
		+ "BCFIPS -providerclass org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-provider org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-providerpath bc-fips-1.0.2.jar -storepass {2} -noprompt ;\n"
		
		+ KEYTOOL + " -delete -alias vcops-cluster-ca "
		+ "-keystore {3}/tcserver.truststore -storetype BCFKS -providername "
		+ "BCFIPS -providerclass org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-provider org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-providerpath bc-fips-1.0.2.jar -storepass {2} -noprompt ;\n"
		
		+ KEYTOOL + " -importcert -alias vcops-cluster-ca "
		+ "-file {3}/cacert.pem -keystore {3}/tcserver.truststore -storetype BCFKS "
		+ "-providername BCFIPS -providerclass org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-provider org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
		+ "-providerpath bc-fips-1.0.2.jar -storepass {2} -noprompt;\n"
		
		+ "/bin/rm -f {3}/tcserver.keystore;\n"
		
		+ KEYTOOL + " -importkeystore -srckeystore {3}/slice_{0}_cert.pfx "
                + "-srcstoretype pkcs12 -alias `keytool -v -list -storetype pkcs12 -keystore "
                + BouncyCastleCertGenTask.SSL_DIR_PATH + "/slice_{0}_cert.pfx -storepass "
                + "{1} | grep \"Alias name:\" | sed 's/Alias name: //'` -destalias "
                + "tcserver -destkeystore " + BouncyCastleCertGenTask.SSL_DIR_PATH + "tcserver.keystore "
                + "-deststoretype BCFKS -providername BCFIPS -providerclass "
                + "org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
                + "-provider org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider "
                + "-providerpath bc-fips-1.0.2.jar -srcstorepass {1} "
                + "-deststorepass {1} -noprompt; \n"
	    		
		+ "if [[ `" + BouncyCastleCertGenTask.SERVICE + " vmware-casa status` == *\"NOT RUNNING\"* ]]; "
		+ "then echo 'CASA IS NOT RUNNING'; else "
		+ "`" + BouncyCastleCertGenTask.SERVICE + " vmware-casa restart > /dev/null`; fi";

    public UpdateTrustStoresTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> UpdateTrustStoresTask(T parent, String docName, String uuid) throws Exception {
        super(parent, docName, uuid);
    }

    @Override
    public Boolean run() {
        // Each replace swaps every occurrence of a placeholder; with cf_index "2",
        // "{3}/slice_{0}_cert.pfx" becomes the SSL directory followed by "/slice_2_cert.pfx".
        if(NettyNode.IS_FIPS_MODE()){
            String cmd = SHELL_CMD_FIPS.replace("{0}", getCertFileIndex());
            cmd = cmd.replace("{1}", GET_KEYSTORE_PASSWD());
            cmd = cmd.replace("{2}", GET_TRUSTSTORE_PASSWD());
            cmd = cmd.replace("{3}", BouncyCastleCertGenTask.SSL_DIR_PATH);
            final GeneralDocument generalDoc = getDocument();
            generalDoc.putProperty("ShellCommand", AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmd);
        }else{
            // Without a bcTask the index is null, and String.replace then throws
            // NullPointerException, so run never reaches the shell task.
            String cmd = SHELL_CMD.replace("{0}", getCertFileIndex());
            cmd = cmd.replace("{1}", GET_KEYSTORE_PASSWD());
            cmd = cmd.replace("{2}", GET_TRUSTSTORE_PASSWD());
            cmd = cmd.replace("{3}", BouncyCastleCertGenTask.SSL_DIR_PATH);
            final GeneralDocument generalDoc = getDocument();
            generalDoc.putProperty("ShellCommand", AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmd);
        }
        return super.run();
    }

    /**
     * Read from the store configuration on each call; the same value protects the PKCS#12 bundle
     * and the keystore.
     */
    public static String GET_KEYSTORE_PASSWD() {
        return TC_STORE_CFG.getKeyStorePassword();
    }

    public static String GET_TRUSTSTORE_PASSWD() {
        return TC_STORE_CFG.getTrustStorePassword();
    }

    public BouncyCastleCertGenTask getBcTask() {
        return bcTask;
    }

    public void setBcTask(BouncyCastleCertGenTask bc) {
        bcTask = bc;
    }

    /**
     * Reads the index from the generation task's document, not from this task's own document.
     */
    private String getCertFileIndex() {
        BouncyCastleCertGenTask cgt = getBcTask();
        if (null != cgt) {
            return (String) (cgt.getDocument()).getProperty("cf_index");
        }
        return null;
    }

}
