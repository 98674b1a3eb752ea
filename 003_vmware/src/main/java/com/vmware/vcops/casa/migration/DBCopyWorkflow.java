/*
 * Copies a source node's data tree and selected user files onto this node through one shared mount
 * point. Each source tree is mounted over SSHFS, rsynced from the mount into a destination path,
 * then unmounted. The constructor saves the workflow uuid and builds the whole task graph at once.
 * The data phase mounts db/vcops/data from the sourceStorageEnv side and copies it into
 * db/vcops/data. The user phase mounts user from the sourceAliveBaseEnv side and copies four conf
 * files and the inbound plugins. Event dependencies chain the steps, and a separate task unmounts
 * after a failed copy.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.HandlerStatus;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.utils.CommonShellCommandTask;

public class DBCopyWorkflow extends CommonWorkflow {

    /**
     * Prefix of every child task id. With uuid w1 the first task is w1_SSHFSData and the failure
     * cleanup is w1_unmountOnFailure, so distinct workflow uuids keep the child ids of two
     * instances apart.
     */
    String DBCopyUuid;
    // the mount point, /mnt on the node
    final String mnt = System.getProperty("MIGRATION_MOUNT_DIR", "/mnt");
    
    public DBCopyWorkflow(IParent parent, String uuid, String nodeUuid, 
                                String version) throws Exception {
        super(parent, uuid, nodeUuid, version);
        // Must be assigned before createTasks runs, since every child id is built from it.
        DBCopyUuid = uuid;
        createTasks();
       
    }

    private void createTasks() throws Exception {
        logger().info("creating FSDB copy Tasks");
        // Entry step: mounts the source tree db/vcops/data at the mount point, with the source
        // side named by the sourceStorageEnv key. As the start child it is the only step in the
        // chain with no dependency.
        MigrationSSHFSTask SSHFSData = new MigrationSSHFSTask(this, DBCopyUuid + "_" + "SSHFSData"); 
        SSHFSData.setProperty("SourcePath", "db/vcops/data");
        SSHFSData.setProperty("DestinationPath",mnt + "/");
        SSHFSData.setSourceEnvKey("sourceStorageEnv");
        setStartChild(SSHFSData);

        MigrationRSYNCTask  RSYNCData = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCData"); 
        RSYNCData.setProperty("SourcePath", mnt + "/*");
        RSYNCData.setProperty("DestinationPath","db/vcops/data");
        RSYNCData.setDestinationEnvKey("destinationStorageEnv");
        RSYNCData.setIsLocal(true);
        
        CommonShellCommandTask unmountData = new CommonShellCommandTask(this, DBCopyUuid + "_" + "unmountData");
        // Frees the mount point so SSHFSUser can mount a different tree on it. It runs only after
        // RSYNCData finishes, so the copy never reads from a vanished mount.
        unmountData.setProperty("commonShellCommand", "sudo umount " + mnt);
        
        MigrationSSHFSTask SSHFSUser = new MigrationSSHFSTask(this, DBCopyUuid + "_" + "SSHFSUser"); 
        // Second phase: mounts the source's user tree, named by the sourceAliveBaseEnv key, at the
        // same mount point. From here on, mount-relative paths such as conf/ refer to user/conf on
        // the source.
        SSHFSUser.setProperty("SourcePath", "user");
        SSHFSUser.setProperty("DestinationPath",mnt + "/");
        SSHFSUser.setSourceEnvKey("sourceAliveBaseEnv");
        
        MigrationRSYNCTask RSYNCProps = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCAutomationProperties"); 
        // This and the next four tasks each copy one file from the mounted user tree. With the
        // default mount, /mnt/conf/automationuser.properties is the source's
        // user/conf/automationuser.properties, and it is copied into user/conf/ on this node.
        RSYNCProps.setProperty("SourcePath", mnt + "/conf/automationuser.properties");
        RSYNCProps.setProperty("DestinationPath","user/conf/");
        RSYNCProps.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCProps.setIsLocal(true);
        
        MigrationRSYNCTask  RSYNCMK = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCMasterKey");
        RSYNCMK.setProperty("SourcePath", mnt + "/conf/cluster_master_key.txt");
        RSYNCMK.setProperty("DestinationPath","user/conf/");
        RSYNCMK.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCMK.setIsLocal(true);
        
        MigrationRSYNCTask RSYNCMainP = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCMaintenaneProperties"); 
        RSYNCMainP.setProperty("SourcePath", mnt + "/conf/maintenanceuser.properties");
        RSYNCMainP.setProperty("DestinationPath","user/conf/");
        RSYNCMainP.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCMainP.setIsLocal(true);
        
        MigrationRSYNCTask RSYNCMP = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCMigrationProperties"); 
        RSYNCMP.setProperty("SourcePath", mnt + "/conf/migrationuser.properties");
        RSYNCMP.setProperty("DestinationPath","user/conf/");
        RSYNCMP.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCMP.setIsLocal(true);
        
        MigrationRSYNCTask RSYNCCP = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCCisProperties"); 
        RSYNCCP.setProperty("SourcePath", mnt + "/conf/cis.properties");
        RSYNCCP.setProperty("DestinationPath","user/conf/");
        RSYNCCP.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCCP.setIsLocal(true);

        MigrationRSYNCTask RSYNCInbound = new MigrationRSYNCTask(this, DBCopyUuid + "_" + "RSYNCInbound"); 
        RSYNCInbound.setProperty("SourcePath", mnt + "/plugins/inbound/*");
        RSYNCInbound.setProperty("DestinationPath","user/plugins/inbound");
        RSYNCInbound.setDestinationEnvKey("DestinationAliveBaseEnv");
        RSYNCInbound.setIsLocal(true);

        CommonShellCommandTask unmountUser = new CommonShellCommandTask(this, DBCopyUuid + "_" + "unmountUser");
        // Same command as unmountData; it is the last step of the success path and leaves the
        // mount point free.
        unmountUser.setProperty("commonShellCommand", "sudo umount " + mnt);
        
        // The workflow ends with the second unmount. On the path where a copy step fails,
        // unmountOnFailure below releases /mnt/ instead.
        setFinalChild( unmountUser);
       
        
        // Each step needs its predecessor's EXECUTION_FINISHED_LOCAL to be SET and its
        // EXECUTION_FAILED to be NOT_SET. This makes a single linear order. A failed step keeps
        // every later step from running, including the unmount steps above. To reorder the steps,
        // change both lines of a pair together.
        RSYNCData.addDependency(SSHFSData.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCData.addDependency(SSHFSData.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        unmountData.addDependency(RSYNCData.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        unmountData.addDependency(RSYNCData.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        SSHFSUser.addDependency(unmountData.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        SSHFSUser.addDependency(unmountData.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        RSYNCProps.addDependency(SSHFSUser.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCProps.addDependency(SSHFSUser.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
       
        RSYNCMK.addDependency(RSYNCProps.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCMK.addDependency(RSYNCProps.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
       
        RSYNCMainP.addDependency(RSYNCMK.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCMainP.addDependency(RSYNCMK.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        RSYNCMP.addDependency(RSYNCMainP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCMP.addDependency(RSYNCMainP.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        RSYNCCP.addDependency(RSYNCMP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCCP.addDependency(RSYNCMP.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        RSYNCInbound.addDependency(RSYNCCP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        RSYNCInbound.addDependency(RSYNCCP.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        unmountUser.addDependency(RSYNCInbound.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
        unmountUser.addDependency(RSYNCInbound.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);

        // Runs when any copy step fails while a source tree is mounted at /mnt/ (the conditions
        // are joined with OR), so a failed copy does not leave the mount behind.
        CommonShellCommandTask unmountOnFailure = new CommonShellCommandTask(this, DBCopyUuid + "_" + "unmountOnFailure");
        unmountOnFailure.setProperty("commonShellCommand", "sudo umount " + mnt);
        // The first dependency has no operator and each later one passes OR. Only the seven rsync
        // steps are listed. A new copy step needs its EXECUTION_FAILED added here too, or a
        // failure in it will stop the chain with the tree still mounted.
        unmountOnFailure.addDependency(RSYNCData.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET);
        unmountOnFailure.addDependency(RSYNCProps.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        unmountOnFailure.addDependency(RSYNCMK.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        unmountOnFailure.addDependency(RSYNCMainP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        unmountOnFailure.addDependency(RSYNCMP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        unmountOnFailure.addDependency(RSYNCCP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        unmountOnFailure.addDependency(RSYNCInbound.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.SET, HandlerStatus.LogicalOperation.OR);
        
        logger().info("created FSDB copy Tasks");
    }
    
}
