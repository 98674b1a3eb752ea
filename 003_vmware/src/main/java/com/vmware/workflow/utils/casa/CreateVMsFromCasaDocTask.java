/*
 * Reads the cluster membership document passed down from the parent task and, when this node holds
 * the admin slice, promotes the newly generated CA certificate and key over the old ones. The
 * cluster document and this node's uuid come from the parent's document, or from this task's own
 * document when it has no parent. After the files are moved, every other slice is registered as a
 * virtual Netty node. The resulting certificate and key text is then written into the documents of
 * the two share tasks, if they were set beforehand through the setters. Any non-admin node,
 * missing document or expanding cluster makes run return false without touching the live CA files.
 */
package com.vmware.workflow.utils.casa;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.utils.CommonShareHexFileTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Reads the Casa cluster document; on the admin slice it replaces the CA cert and key with the
 * newly generated ones and hands their content to the share tasks.
 */

public class CreateVMsFromCasaDocTask extends CommonTask{
    /**
     * Optional; when still null at run time, the CA certificate text is not published.
     */
    CommonShareHexFileTask shareCaCertTask = null;
    CommonShareHexFileTask shareCaKeyTask = null;
    /**
     * Stored as this task's "docName" property at the start of run.
     */
    final String CASA_DOCS = "CLUSTER_MEMBERSHIP";

    public CreateVMsFromCasaDocTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> CreateVMsFromCasaDocTask(T parent, String docName, String uuid) throws Exception {
        super(parent, docName, uuid);
    }

    public <T extends AbstractCommon & IParent> CreateVMsFromCasaDocTask(T parent, String docName, String uuid, Set<AbstractNode> nodesInvovled) throws Exception {
        super(parent, docName, uuid, nodesInvovled);
    }

    @Override
    public Boolean run() {

        try {
            final GeneralDocument generalDoc = getDocument();
            generalDoc.putProperty("docName", AbstractNode.GET_LOCAL_NODE().getNodeUuid(), CASA_DOCS);
            File newCacertFile = new File(BouncyCastleCertGenTask.CA_CERT_PATH_NEW);
            File newCakeyFile = new File(BouncyCastleCertGenTask.CA_KEY_PATH_NEW);
            File cacert = new File(BouncyCastleCertGenTask.CA_CERT_PATH);
            File cakey = new File(BouncyCastleCertGenTask.CA_KEY_PATH);
            final AbstractCommon ac = getParent();
            // The casa JSON and the uuid must be read from the same document, so a parentless task
            // reads both from itself.
            final GeneralDocument doc = (null == ac) ? getDocument() : ac.getDocument();
            final String jcasaDoc = (String) doc.getProperty("casa_doc_json");
            logger().info("Casa doc is : " + jcasaDoc);

            // This node's slice identifier, compared with the chosen admin slice and used to skip
            // this node when registering peers.
            final String uuid = (String) doc.getProperty("uuid");
            final ObjectMapper objectMapper = CasaBeanFactory.getObjectMapper();
            if(null == jcasaDoc){
                return false;
            }
            // Jackson throws on malformed JSON, and that IOException is caught below, so run
            // returns false.
            final Cluster existingDoc = objectMapper.readValue(jcasaDoc, Cluster.class);
            if(null == existingDoc){
                return false;
            }

            // While the cluster is expanding, the freshly generated files are discarded and the
            // completion marker is created, so a later generation step sees it as done without any
            // files being replaced.
            if(existingDoc.getInstallationState().equals(InstallationState.EXPANDING)){
                if(newCacertFile.exists()){
                    newCacertFile.delete();
                }
                if(newCakeyFile.exists()){
                    newCakeyFile.delete();
                }
                File f = new File(BouncyCastleCertGenTask.CERT_GEN_COMPLETED_PATH);
                if(!f.exists()){
                    f.createNewFile();
                }
                return false;
            }

            //get current slice objects 
            logger().info("Traversing existing slices");
            final Map<String, Slice> sliceMap = existingDoc.getSlices();
            Collection<Slice> cslices = sliceMap.values();
            Slice admin = null;
            String lastMaxIp = "";
            for(Slice s : cslices){
                if(s.getIsAdminNode()){
                    String aip = s.getIpAddress();
                    if(lastMaxIp.compareTo(aip)<0){
                        lastMaxIp = aip;
                        admin = s;
                    }
                }
            }
            logger().info("Checking for admin slice");
            if(null == admin){
                return false;
            }
 
            //only the admin slice replaces the old cacert and cakey with the new ones, if present
            if(!admin.sliceIdentifier.equals(uuid)){
                    return false;
            }
            logger().info("Admin Slice has found");
            // Files.move without REPLACE_EXISTING throws if the target exists, so the old file is
            // deleted first; if that delete fails, the move's IOException ends the run with false.
            if(newCacertFile.exists()){
                if(cacert.exists()) {
                    logger().info("old cacert exists");
                    cacert.delete();
                    logger().info("old cacert has been deleted");
                }
                logger().info("new cacert is replacing old cacert");
                Files.move(newCacertFile.toPath(), cacert.toPath());
            }
                    
            // Handled separately from the certificate, so a key can be promoted even when no new
            // certificate exists, and the reverse.
            if(newCakeyFile.exists()) {
                if(cakey.exists()) {
                    logger().info("old cakey exists");
                    cakey.delete();
                    logger().info("old cakey has been deleted");
                }
                logger().info("new cakey is replacing old cakey");
                Files.move(newCakeyFile.toPath(), cakey.toPath());
            }

            final SystemFunction sf = new SystemFunction();
            // Registers each peer slice with the Netty layer by the address SystemFunction
            // resolves; the result is not kept, so the call is used only for its effect.
            for(Slice s : cslices){
                if(s.getSliceIdentifier().equals(uuid)){
                    logger().info("Ignoring current slice " + uuid);
                    continue;
                }
                String ip = sf.getAddressForIp(s.ipAddress);
                NettyNode.GET_VIRTUAL_NETTY_NODE(ip, NettyNode.DEFAULT_PORT());
                logger().info("Getting slice with address: "+s.ipAddress+"; ip address: "+ip);
            }
            // Reads from the live CA path after the move, so the shared text is the new
            // certificate when one was promoted, and otherwise the old one.
            if(null != shareCaCertTask){
                final String cacertTxt = readFile(BouncyCastleCertGenTask.CA_CERT_PATH, Charset.defaultCharset());
                logger().info("Setting content of cacert " + cacertTxt);
                final GeneralDocument gd = shareCaCertTask.getDocument();
                // Keyed by the local node's uuid, the same way the docName property is written
                // above.
                gd.putProperty("content", AbstractNode.GET_LOCAL_NODE().getNodeUuid(), cacertTxt);

            }
            if(null != shareCaKeyTask){
                final String cakeyTxt = readFile(BouncyCastleCertGenTask.CA_KEY_PATH, Charset.defaultCharset());
                logger().info("Setting content of cakey");
                final GeneralDocument gd  = shareCaKeyTask.getDocument();
                gd.putProperty("content", AbstractNode.GET_LOCAL_NODE().getNodeUuid(), cakeyTxt);
            }
        } catch (IOException ex) {
            // Only IOException is caught; other runtime exceptions leave run uncaught.
            logger().error(ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Reads the whole file into one string, and returns an empty string instead of throwing when
     * nothing exists at path.
     */
    static String readFile(String path, Charset encoding) throws IOException
    {
        if(!new File(path).exists()){
            return "";
        }
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        return new String(encoded);
    }

    /**
     * Must be called before run for the certificate text to be published; the key setter below
     * works the same way.
     */
    public void setShareCaCertTask(final CommonShareHexFileTask shareCaCertTask){
        this.shareCaCertTask = shareCaCertTask;
    }

    public void setShareCaKeyTask(final CommonShareHexFileTask shareCaKeyTask){
        this.shareCaKeyTask = shareCaKeyTask;
    }
}
