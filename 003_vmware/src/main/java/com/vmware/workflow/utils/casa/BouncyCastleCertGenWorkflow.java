/*
 * Builds a fixed chain of certificate-generation tasks and links them through dependency events,
 * so each task starts when the task before it finishes locally. The order is: stop the service,
 * read the cluster document, start the service, create VMs, wait on a timer, synchronise all
 * nodes, share the CA certificate and key, generate certificates, merge CA files, relink the cert
 * and key, update trust stores, restart the web server, write a completion marker, wait for
 * install status, then shut down dproc. Both constructors call createTasks. start directly
 * executes only the stop-service task held in a field. When modPak is false, the stop and start
 * service tasks are flagged as ignored.
 */
package com.vmware.workflow.utils.casa;

import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.AbstractNodeExecutor.TaskRerunStrategy;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event.EventStatus;
import com.vmware.workflow.common.Event.EventType;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.IStartableWorkflow;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.utils.CommonEmptyTask;
import com.vmware.workflow.utils.CommonShareHexFileTask;
import com.vmware.workflow.utils.CommonShellCommandTask;
import com.vmware.workflow.utils.TimerTask;

import io.netty.handler.codec.http.HttpMethod;

import java.io.File;

public class BouncyCastleCertGenWorkflow extends CommonWorkflow implements IStartableWorkflow{

    private CasaDocumentReaderTask casaDocReader = null;
    /**
     * Held as a field because start() executes it. It stays null until createTasks has run.
     */
    private StopCasaService stopCasaService = null;
    /**
     * Read by createTasks and defaults to false, so the single-argument constructor always builds
     * the stop and start service tasks with the ignore flag set.
     */
    private boolean modPak = false;

    public BouncyCastleCertGenWorkflow(String uuid) throws Throwable {
        super(uuid);
        createTasks();
    }

    public BouncyCastleCertGenWorkflow(IParent parent, String uuid, String node, String version) throws Throwable {
        this(parent, uuid, node, version, false);
    }

    public BouncyCastleCertGenWorkflow(IParent parent, String uuid, String node, String version, boolean isModPak) throws Throwable {
        super(parent, uuid, node, version);
        // Must come before createTasks, since createTasks reads isModPak to decide whether the
        // service tasks are ignored.
        setModPak(isModPak);
        createTasks();
    }

    /**
     * Only the stop-service task is executed here, and later tasks wait on their predecessors'
     * events. A null task makes this a no-op. Any exception is logged and not rethrown.
     */
    public void start(){
        try{
            if(null == stopCasaService){
                return;
            }
            stopCasaService.execute();
        } catch (Exception ex) {
            logger().error(ex.toString());
        }
    }

    private void createTasks() throws Exception {
        // SECURE is a static field, so this applies to NettyClient across the whole process, not
        // just this workflow, and is set again each time an instance is constructed.
        NettyClient.SECURE = false;

        // Root of the chain: the stop-service task waits on this empty task's local finish event.
        CommonEmptyTask emptyTask = new CommonEmptyTask(this, "emptyTaskBC", "1.0");

        logger().info("Stop casa service");
        stopCasaService = new StopCasaService(this, "StopCasaService", "1.0");
        stopCasaService.addDependency(emptyTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        if(!isModPak()) {
            stopCasaService.setIgnore(true);
        }

        ///This task will be done once. the local is enough
        logger().info("Initializaing the CasaDocumentReaderTask");
        casaDocReader = new CasaDocumentReaderTask(this,
            "CasaDocumentReaderTask", "1.0");
        casaDocReader.addEndpoint("/CasaDocumentReader");
        casaDocReader.setRerunStartegy(TaskRerunStrategy.notAllowed);
        casaDocReader.setMultiNodeExecution(false);
        casaDocReader.addHttpMethod(HttpMethod.POST);
        casaDocReader.addDependency(stopCasaService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Start casa service");
        StartCasaService startCasaService = new StartCasaService(this, "StartCasaService", "1.0");
        startCasaService.addDependency(casaDocReader.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        if(!isModPak()) {
            startCasaService.setIgnore(true);
        }

        // Both share tasks are created here, ahead of their configuration further down, because
        // the VM creator needs references to them.
        CommonShareHexFileTask commonShareHexFileTaskCaCert = new CommonShareHexFileTask(this, "CommonShareHexFileTaskCaCert", "1.0");
        CommonShareHexFileTask commonShareHexFileTaskCaKey = new CommonShareHexFileTask(this, "CommonShareHexFileTaskCaKey", "1.0");

        logger().info("Initializaing the CreateVMsFromCasaDocTask");
        
        CreateVMsFromCasaDocTask vmcreator = new CreateVMsFromCasaDocTask(this,
            "CreateVMsFromCasaDocTask", "1.0");
        vmcreator.setShareCaCertTask(commonShareHexFileTaskCaCert);
        vmcreator.setShareCaKeyTask(commonShareHexFileTaskCaKey);
        vmcreator.addEndpoint("/VMCreaterFromCasaDoc");
        vmcreator.setRerunStartegy(TaskRerunStrategy.notAllowed);
        vmcreator.setMultiNodeExecution(false);
        vmcreator.addHttpMethod(HttpMethod.POST);
        vmcreator.addDependency(startCasaService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the TimerTask");
        TimerTask tt = new TimerTask(this, "TimerTask", "1.0");
        // Stores 30000 under the timer's timeout key for the local node. The timer starts once the
        // VM creator finishes locally.
        tt.getDocument().putProperty(TimerTask.DOCUMENT_KEY_FOR_TIMEOUT, AbstractNode.GET_LOCAL_NODE().getNodeUuid(), 30000);
        tt.addDependency(vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the CommonSyncTask");
        CommonSyncTask cst = new CommonSyncTask(this,
            "CommonSyncTask", "1.0");
        // Runs on multiple nodes and only returns true. The share tasks wait for its all-nodes
        // finish event, so it acts as a barrier after the timer.
        cst.setMultiNodeExecution(true);
        cst.addDependency(tt.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the commonShareHexFileTaskCaCert");
        // Points this share task at the CA certificate path; the key task below is given the CA
        // key path the same way.
        commonShareHexFileTaskCaCert.getDocument().putProperty("path", 
            AbstractNode.GET_LOCAL_NODE().getNodeUuid(), BouncyCastleCertGenTask.CA_CERT_PATH);
        commonShareHexFileTaskCaCert.addEndpoint("/CommonShareHexFileTaskCaCert");
        commonShareHexFileTaskCaCert.setRerunStartegy(TaskRerunStrategy.notAllowed);
        commonShareHexFileTaskCaCert.setMultiNodeExecution(true);
        commonShareHexFileTaskCaCert.addHttpMethod(HttpMethod.POST);
        // Each share task needs both the sync barrier finished on all nodes and the VM creator
        // finished locally.
        commonShareHexFileTaskCaCert.addDependency(
            cst.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
        commonShareHexFileTaskCaCert.addDependency(
            vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        cst.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES).setManualHandling(true);
        vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL).setManualHandling(true);

        commonShareHexFileTaskCaKey.getDocument().putProperty("path", 
            AbstractNode.GET_LOCAL_NODE().getNodeUuid(), BouncyCastleCertGenTask.CA_KEY_PATH);
        commonShareHexFileTaskCaKey.addEndpoint("/CommonShareHexFileTaskCaKey");
        commonShareHexFileTaskCaKey.setRerunStartegy(TaskRerunStrategy.notAllowed);
        commonShareHexFileTaskCaKey.setMultiNodeExecution(true);
        commonShareHexFileTaskCaKey.addHttpMethod(HttpMethod.POST);
        commonShareHexFileTaskCaKey.addDependency(
            cst.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
        commonShareHexFileTaskCaKey.addDependency(
            vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        cst.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES).setManualHandling(true);
        vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL).setManualHandling(true);

        logger().info("Initializaing the BouncyCastleCertGenTask");
        BouncyCastleCertGenTask bcTask = new BouncyCastleCertGenTask(this,
            "BouncyCastleCertGenTask", "1.0");
        bcTask.addEndpoint("/BouncyCastleCertGen");
        bcTask.setRerunStartegy(TaskRerunStrategy.notAllowed);
        bcTask.setMultiNodeExecution(true);
        bcTask.addHttpMethod(HttpMethod.POST);
        // Certificate generation runs on multiple nodes and waits until both CA files have been
        // shared on all nodes and the VM creator has finished locally.
        bcTask.addDependency(
        commonShareHexFileTaskCaCert.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
        bcTask.addDependency(
        commonShareHexFileTaskCaKey.getEventByType(EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
        bcTask.addDependency(
        vmcreator.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Combine certificates in order to support epops like adapters.");
        CommonShellCommandTask csCombineTask = new CommonShellCommandTask(this, "CombineCertificates");
        // Concatenates the current cacert.pem, the ssl_bak copy and the current file again into a
        // hidden temp file, then moves that over the original. Redirecting straight into
        // cacert.pem would truncate it before cat reads it. Every {0} becomes SSL_DIR_PATH.
        String cmdCombine = "/bin/cat {0}/cacert.pem {0}/../ssl_bak/cacert.pem  {0}/cacert.pem > {0}/.cacert.pem; mv {0}/.cacert.pem {0}/cacert.pem";
        cmdCombine = cmdCombine.replace("{0}", BouncyCastleCertGenTask.SSL_DIR_PATH);
        // Shell commands here are keyed by the node spec UUID, while the path and timeout
        // properties use the node UUID.
        csCombineTask.getDocument().putProperty("commonShellCommand", 
                    AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmdCombine);
        csCombineTask.setMultiNodeExecution(false);
        csCombineTask.setRerunStartegy(TaskRerunStrategy.notAllowed);
        csCombineTask.addDependency(
            bcTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the cert/key link task");
        CertLinkTask lnTask = new CertLinkTask(this, "LnCert", "1.0");
        // The link task reads cert_fname and key_fname from this generation task's document when
        // it runs, to fill the placeholders below.
        lnTask.setTsk(bcTask);
        
        String cfname = BouncyCastleCertGenTask.CS_CERT_PATH;
        String kfname = BouncyCastleCertGenTask.CS_KEY_PATH;
        // Removes the existing cert and key files, then symlinks them to placeholder targets. For
        // example, with cert_fname a.pem, the third command becomes /bin/ln -s a.pem followed by
        // CS_CERT_PATH.
        String cmdLn         = String.format("/bin/rm %s;", cfname);
        cmdLn = cmdLn + String.format("/bin/rm %s;", kfname);
        cmdLn = cmdLn + String.format("/bin/ln -s %s %s;", CertLinkTask.CS_CERT_PATH_TEMPL, cfname);
        cmdLn = cmdLn + String.format("/bin/ln -s %s %s",  CertLinkTask.CS_KEY_PATH_TEMPL,  kfname);
        lnTask.getDocument().putProperty("commonShellCommand",
                    AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmdLn);
        lnTask.setMultiNodeExecution(false);
        lnTask.setRerunStartegy(TaskRerunStrategy.notAllowed);
        lnTask.addDependency(
            csCombineTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the UpdateTrustStoresTask");
        UpdateTrustStoresTask utsTask = new UpdateTrustStoresTask(this, "UpdateTrustStoreTask", "1.0");
        // Given the generation task, like the link task, and runs only after the links are
        // updated.
        utsTask.setBcTask(bcTask);
        utsTask.setMultiNodeExecution(false);
        utsTask.setRerunStartegy(TaskRerunStrategy.notAllowed);
        utsTask.addDependency(
            lnTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the apache restart call");
        CommonShellCommandTask csTask = new CommonShellCommandTask(this, "RestartApache");
        // Chooses the service by whether the uname -a output contains photon: httpd if so, apache2
        // otherwise. Every {0} becomes the SERVICE command.
        String cmdApache = "if [[ `uname -a` == *\"photon\"* ]]; then `{0} httpd restart>/dev/null`;else `{0} apache2 restart>/dev/null`; fi";
        cmdApache = cmdApache.replace("{0}", BouncyCastleCertGenTask.SERVICE);
        csTask.getDocument().putProperty("commonShellCommand", 
                    AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmdApache);
        csTask.setMultiNodeExecution(false);
        csTask.setRerunStartegy(TaskRerunStrategy.notAllowed);
        csTask.addDependency(
            utsTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("Initializaing the bcSyncFile");
        // Deletes any completion marker left from an earlier run while the workflow is being
        // built, so a leftover marker is gone before bcSyncFile shares it again after the restart.
        File f = new File(BouncyCastleCertGenTask.CERT_GEN_COMPLETED_PATH);
        if(f.exists()) {
          logger().info("Removing " + f);
          f.delete();
        }
        CommonShareHexFileTask bcSyncFile = new CommonShareHexFileTask(this, "bcSyncFile", "1.0");
        bcSyncFile.getDocument().putProperty("path",
            AbstractNode.GET_LOCAL_NODE().getNodeUuid(), BouncyCastleCertGenTask.CERT_GEN_COMPLETED_PATH);
        bcSyncFile.getDocument().putProperty("content", 
            AbstractNode.GET_LOCAL_NODE().getNodeUuid(), "");
        bcSyncFile.setRerunStartegy(TaskRerunStrategy.notAllowed);
        bcSyncFile.setMultiNodeExecution(false);
        bcSyncFile.addHttpMethod(HttpMethod.POST);
        bcSyncFile.addDependency(
            csTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

        logger().info("WaitForDoneInstallStatus");
        // Waits for the marker task to finish locally, and the dproc shutdown in turn waits on
        // this task.
        WaitForDoneInstallStatus wis = new WaitForDoneInstallStatus(this, "WaitForDoneInstallStatus", "1.0");
        wis.setMultiNodeExecution(false);
        wis.setRerunStartegy(TaskRerunStrategy.notAllowed);
        wis.addDependency(
            bcSyncFile.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
        

        logger().info("Initializing Shutdown dproc");

        CommonShellCommandTask shtdnDproc = new CommonShellCommandTask(this, "shtdnDproc");
        // PAK_ID has no default, while the other paths fall back to defaults when their properties
        // are unset. For PAK_ID abc with defaults, the pak file is
        // /storage/db/casa/pak/dist_pak_files/VA_LINUX/abc.pak and the repo entry is
        // /storage/db/pakRepoLocal/abc.
        String PAK_ID = System.getProperty("PAK_ID");
        String distPakPath = System.getProperty("DIST_PAK_DIR", "/storage/db/casa/pak/dist_pak_files/VA_LINUX/");
        String fileExtension = ".pak";
        String repoPth = System.getProperty("PAK_REPO_DIR", "/storage/db/pakRepoLocal/");
        String toDistPakPath = distPakPath + PAK_ID + fileExtension;
        String toPakRepoPath = repoPth + PAK_ID;
        // Kills the process whose PID is in the dproc PID file with signal 9, then removes the
        // dproc webapp directory, the distributed pak file and the repo entry. The commands are
        // joined with semicolons, so each runs even if an earlier one fails.
        String cmdShtdn = "/bin/kill -9 `/bin/cat " + System.getProperty("DPROC_PID_FILE", "/var/run/casa/dproc-service.pid") + "`;" +                            
                            "rm -rf " + System.getProperty("DPROC_WEBAPP_DIR", "/usr/lib/vmware-casa/casa-webapp-dproc/") + ";" +       
                            "rm -rf " + toDistPakPath + ";" +                         
                            "rm -rf " + toPakRepoPath;
        
        shtdnDproc.getDocument().putProperty("commonShellCommand", 
                        AbstractNode.GET_LOCAL_NODE().getNodeSpecUuid(), cmdShtdn);
        shtdnDproc.setMultiNodeExecution(false);
        shtdnDproc.setRerunStartegy(TaskRerunStrategy.notAllowed);
        shtdnDproc.addDependency(
            wis.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);

    }
    public boolean isModPak() {
        return modPak;
    }

    /**
     * Final, so a subclass cannot override it while the constructor calls it before createTasks.
     */
    public final void setModPak(boolean modPak) {
        this.modPak = modPak;
    }
}
