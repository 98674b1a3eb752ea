/*
 * Builds a node-migration workflow as one chain of tasks and nested workflows, each wired to start
 * from its predecessor's events rather than from the order it is constructed in. An empty task's
 * timeout starts the chain. Local and remote environment values are read first under destination
 * and source keys, which later steps use by name. Then come clearing local DB data, an online DB
 * copy, taking the source cluster offline, an offline copy and ownership fixes. After that the
 * chain removes virtual RC nodes, toggles the force-service command around the Postgres alarm,
 * Postgres repl and Cassandra copies, and brings the destination cluster online. Every step waits
 * for its predecessor to finish locally with no failure event set, so a failure anywhere stops the
 * rest of the chain.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.Event.EventStatus;
import com.vmware.workflow.common.Event.EventType;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.TaskGroup.TaskType;
import com.vmware.workflow.utils.CommonRMTask;
import com.vmware.workflow.utils.CommonShellCommandTask;

import io.netty.handler.codec.http.HttpMethod;

/**
 * A workflow whose whole task graph is built in the constructor; nothing else in this class drives
 * execution, which is left to the CommonWorkflow machinery acting on the registered dependencies.
 */
public class MigrateNodeWorkflow extends CommonWorkflow{
 
    /**
     * Workflow name passed to the superclass; it is also used as the prefix of the starting empty
     * task's name.
     */
    public static final String migrateNodeWorkflow = "MigrateNodeWorkflow";
    /**
     * Version string passed to the superclass, the empty start task, both cluster-state REST tasks
     * and every nested workflow, so all of them carry the same version.
     */
    public static final String migrateNodeWorkflowVersion = "1.0";


    /**
     * Registers the workflow under the parent with the migration node's UUID, then builds the task
     * graph, so the graph is complete as soon as construction returns; any exception from task
     * creation propagates out of the constructor.
     */
    public MigrateNodeWorkflow(IParent parent, MigrationNode migrationNode) throws Throwable {
	    super(parent, migrateNodeWorkflow, migrationNode.getNodeUuid(), migrateNodeWorkflowVersion);
	    

	    //initialize environment and tasks
	    createTasks(migrationNode.getNodeUuid());

    }

    /**
     * Creates every task with this workflow as owner and links each one to the previous step
     * through addDependency; a new step must be wired to its predecessor's events, and the
     * following step rewired to it, or the chain splits.
     */
    private void createTasks(String nodeUuid) throws Exception {
    	

	    // Logged before creation; the matching completion message at the end brackets the whole
	    // build.
	    logger().info("creating Node Migration Tasks");     

      // Placeholder task whose TIMEOUT event is the only trigger for the first real step, so the
      // chain begins when that timeout fires.
      MigrationEmptyTask tempTask = new MigrationEmptyTask(this, "MigrateNodeWorkflowEmptyTask", migrateNodeWorkflowVersion);
       
 
	    InitEnvTask initLocalStorage = new InitEnvTask(this, "InitLocalStorage", "STORAGE", 
	    		"destinationStorageEnv");
	    
	    //init migration section
	    initLocalStorage.addDependency(tempTask.getEventByType(Event.EventType.TIMEOUT), EventStatus.SET);
	    // Only this first init task carries HTTP settings: a POST to /casaMigrationStart.
	    initLocalStorage.addHttpMethod(HttpMethod.POST);
	    initLocalStorage.addEndpoint("/casaMigrationStart");
	    // Runs on every node rather than one, so the storage value is initialized cluster-wide
	    // before the next step.
	    initLocalStorage.setMultiNodeExecution(true);
	    // Text shown as progress while this step runs; the other setReportingData calls serve the
	    // same purpose for their steps.
	    initLocalStorage.setReportingData("Initializing environment variables...");
	    initLocalStorage.setInsecure(true);
	    
	    
	    InitEnvTask initLocalAB = new InitEnvTask(this, "InitLocalAliveBase", "ALIVE_BASE", 
	    		"DestinationAliveBaseEnv");
	    
	    // Standard gate used throughout: the predecessor's failure event must be unset and its
	    // local-finish event set, so this step runs only after a successful local finish.
	    initLocalAB.addDependency(initLocalStorage.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initLocalAB.addDependency(initLocalStorage.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Reads the VMWARE_PYTHON_BIN value under the destinationPythonBinEnv key, continuing the
	    // sequence of local reads.
	    InitEnvTask initLocalPythonBin = new InitEnvTask(this, "InitLocalPythonBin", "VMWARE_PYTHON_BIN", 
	    		"destinationPythonBinEnv");
	    
	    initLocalPythonBin.addDependency(initLocalAB.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initLocalPythonBin.addDependency(initLocalAB.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Last local read; its key has no "Env" suffix, unlike the other destination keys, and
	    // must be matched exactly by any consumer.
	    InitEnvTask initLocalVB = new InitEnvTask(this, "InitLocalVcopsBase", "VCOPS_BASE", 
	    		"destinationVcopsBase");
	    
	    initLocalVB.addDependency(initLocalPythonBin.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initLocalVB.addDependency(initLocalPythonBin.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Remote counterparts read the same variable names but store them under source-prefixed
	    // keys, which is how later tasks tell the source node's paths from the destination's.
	    InitRemoteEnvTask initRemoteStorage = new InitRemoteEnvTask(this, "InitRemoteStorage", "STORAGE", 
	    		"sourceStorageEnv");
	    
	    initRemoteStorage.addDependency(initLocalVB.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initRemoteStorage.addDependency(initLocalVB.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Stores the remote ALIVE_BASE value under sourceAliveBaseEnv, which both Postgres copy
	    // tasks use as their source key.
	    InitRemoteEnvTask initRemoteAB = new InitRemoteEnvTask(this, "InitRemoteAliveBase", "ALIVE_BASE", 
	    		"sourceAliveBaseEnv");
	    
	    initRemoteAB.addDependency(initRemoteStorage.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initRemoteAB.addDependency(initRemoteStorage.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    InitRemoteEnvTask initRemotePythonBin = new InitRemoteEnvTask(this, "InitRemotePythonBin", "VMWARE_PYTHON_BIN", 
	    		"sourcePythonBinEnv");
	    
	    initRemotePythonBin.addDependency(initRemoteAB.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initRemotePythonBin.addDependency(initRemoteAB.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Final remote read; the DB section below waits on it.
	    InitRemoteEnvTask initRemoteVB = new InitRemoteEnvTask(this, "InitRemoteVcopsBase", "VCOPS_BASE", 
	    		"sourceVcopsBase");
	    
	    initRemoteVB.addDependency(initRemotePythonBin.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    initRemoteVB.addDependency(initRemotePythonBin.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    //DBOnline Section
	    CommonRMTask rmTask = new CommonRMTask(this, "RMDB");
	    // Local data is cleared only after all eight environment reads have succeeded, since the
	    // removal path depends on the storage key set earlier.
	    rmTask.addDependency(initRemoteVB.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    rmTask.addDependency(initRemoteVB.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    rmTask.setEnvKey("destinationStorageEnv");
	    rmTask.setProperty("RMSourcePath", "db/vcops/data/*");
	    rmTask.setReportingData("Preparing the node for migration (clearing old local data)...");
	    
	    // Nested workflow for the online copy; it is tied to this workflow both through the
	    // constructor and through setParent, and it starts only after the removal step finishes
	    // locally.
	    CommonWorkflow onlineCopy = new DBCopyWorkflow(this, "DBOnlineCopy", nodeUuid, 
	    		migrateNodeWorkflowVersion);
	    onlineCopy.setParent(this);
	    onlineCopy.addDependency(rmTask.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    onlineCopy.addDependency(rmTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // The start child must be a Task for the cast below; the assert only runs when assertions
	    // are enabled, and otherwise a non-Task child raises ClassCastException.
	    AbstractCommon t = onlineCopy.getStartChild();
	    assert(t instanceof Task);
	    ((Task)t).setReportingData("Migrating DB Online...");
	    
	    //Bring down the cluster to update the last offline data
	    SetClusterStateRestCallTask bringOffline = new SetClusterStateRestCallTask(this, "MigrationBringOfflineRest", 
	    		migrateNodeWorkflowVersion);
	    // Selects the OFFLINE command for the REST call that changes the cluster state.
	    bringOffline.setProperty("clusterStateCmd", "OFFLINE");
	    // Sends the request to the address stored under sourceNodeAddress, so it is the source
	    // cluster that goes offline.
	    bringOffline.setAddressKey("sourceNodeAddress");
	    // Runs on one node only, since a single cluster-state request is enough.
	    bringOffline.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    bringOffline.addDependency(onlineCopy.getFinalChild().getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    bringOffline.addDependency(onlineCopy.getFinalChild().getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    // This third dependency also requires the online copy's final child to have finished on
	    // all nodes, so the cluster is not taken offline while any node is still copying.
	    bringOffline.addDependency(onlineCopy.getFinalChild().getEventByType(
	    		EventType.EXECUTION_FINISHED_ON_ALL_NODES), 
	    		EventStatus.SET);
	    bringOffline.setReportingData("Bring Source cluster to offline state...");

	      
	    
	    // Second copy workflow of the same type, this time for data written before the source went
	    // offline.
	    CommonWorkflow offlineCopy = new DBCopyWorkflow(this, "DBOfflineCopy", nodeUuid, 
	    		migrateNodeWorkflowVersion);
	    offlineCopy.setParent(this);
	    offlineCopy.addDependency(bringOffline.getEventByType(EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    offlineCopy.addDependency(bringOffline.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    // Also waits for the REST response to be ready, not just for local completion, so the copy
	    // starts only after the offline request has been answered.
	    offlineCopy.addDependency(bringOffline.getResponseReadyEvent(), EventStatus.SET);
	    
      //the offline copy starts on all nodes
      offlineCopy.getStartChild().setMultiNodeExecution(true);
	    
	    // Reuses t for the offline copy's start child; the same assert-and-cast rule applies.
	    t = offlineCopy.getStartChild();
	    assert(t instanceof Task);
	    ((Task)t).setReportingData("Migrating DB Offline...");
	    
	    //chown data to admin:admin user
	    CommonShellCommandTask chownData = new CommonShellCommandTask(this, "chownData");
	    // The command text ends in a space ahead of its argument; the argument and env key are set
	    // separately below.
	    chownData.setProperty("commonShellCommand", "chown -R admin:admin ");
	    chownData.setProperty("ShellCommandArg", "db/vcops/data");
	    // The data path is paired with the destination storage key, the same key used when
	    // clearing data.
	    chownData.setEnvKey("destinationStorageEnv");
	    chownData.addDependency(offlineCopy.getFinalChild().getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    chownData.addDependency(offlineCopy.getFinalChild().getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    // Only the first chown reports progress; the two that follow have no reporting text.
	    chownData.setReportingData("Changing DB owner to admin...");
	    
	    CommonShellCommandTask chownConf = new CommonShellCommandTask(this, "chownConf");
	    chownConf.setProperty("commonShellCommand", "chown -R admin:admin ");
	    chownConf.setProperty("ShellCommandArg", "user/conf/*");
	    chownConf.setEnvKey("DestinationAliveBaseEnv");
	    chownConf.addDependency(chownData.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    chownConf.addDependency(chownData.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    
	    // Third ownership step, for user/plugins/inbound under the same destination base key.
	    CommonShellCommandTask chownInbound = new CommonShellCommandTask(this, "chownInbound");
	    chownInbound.setProperty("commonShellCommand", "chown -R admin:admin ");
	    chownInbound.setProperty("ShellCommandArg", "user/plugins/inbound");
	    chownInbound.setEnvKey("DestinationAliveBaseEnv");
	    chownInbound.addDependency(chownConf.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    chownInbound.addDependency(chownConf.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    
	    // Barrier for the DB section: a single-node task that needs the inbound chown finished
	    // locally and on all nodes before anything further proceeds.
	    FinalTask dbFinalTask = new FinalTask(this, "DBMigrationOnAllNodesFinalTask");
	    dbFinalTask.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    dbFinalTask.addDependency(chownInbound.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);     
	    dbFinalTask.addDependency(chownInbound.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);     
	    dbFinalTask.addDependency(chownInbound.getEventByType(
	    		EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
	    dbFinalTask.setReportingData("DB migration is complete on all nodes!!!");  
	    
	    // Runs on one node after the DB barrier; progress text names the virtual RC nodes being
	    // removed.
	    RemoveVirtualNodesTask removeRCNodes = new RemoveVirtualNodesTask(this, "RemoveVirtualRCNodesTask");
	    removeRCNodes.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    removeRCNodes.addDependency(dbFinalTask.getEventByType(EventType.EXECUTION_FAILED),EventStatus.NOT_SET);
	    removeRCNodes.addDependency(dbFinalTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    removeRCNodes.setReportingData("Removing Virtual RC Nodes");
	    
	    // Turns the force-service setting on locally on every node; its remote twin follows, and
	    // both are turned off again after the Cassandra copy.
	    SetForceServiceCommand enableForceServiceCommand = new SetForceServiceCommand(this, "EnableForceServiceCommand");
	    enableForceServiceCommand.setIsRemote(false);
	    enableForceServiceCommand.setIsEnable(true);
	    enableForceServiceCommand.setMultiNodeExecution(true);
	    enableForceServiceCommand.addDependency(removeRCNodes.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    enableForceServiceCommand.addDependency(removeRCNodes.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);

	    
	    // Same setting applied with isRemote true, chained after the local enable.
	    SetForceServiceCommand enableRemoteForceServiceCommand = new SetForceServiceCommand(this, "EnableRemoteForceServiceCommand");
	    enableRemoteForceServiceCommand.setIsRemote(true);
	    enableRemoteForceServiceCommand.setIsEnable(true);
	    enableRemoteForceServiceCommand.setMultiNodeExecution(true);
	    enableRemoteForceServiceCommand.addDependency(enableForceServiceCommand.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    enableRemoteForceServiceCommand.addDependency(enableForceServiceCommand.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);	
	     
	    
	    //postgres Alarm section
	    ServiceActionTask startPostgresService = new ServiceActionTask(this, "startPostgresService");
	    // Starts the local vpostgres service on every node before the alarm data copy.
	    startPostgresService.setIsRemote(false);
	    startPostgresService.setService("vpostgres");
	    startPostgresService.setAction("start");
	    startPostgresService.setMultiNodeExecution(true);
	    startPostgresService.addDependency(enableRemoteForceServiceCommand.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    startPostgresService.addDependency(enableRemoteForceServiceCommand.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);

	    
	    // Then starts vpostgres remotely, so both ends are running before the copy.
	    ServiceActionTask startRemotePostgresService = new ServiceActionTask(this, "startRemotePostgresService");
	    startRemotePostgresService.setIsRemote(true);
	    startRemotePostgresService.setService("vpostgres");
	    startRemotePostgresService.setAction("start");
	    startRemotePostgresService.addDependency(startPostgresService.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    startRemotePostgresService.addDependency(startPostgresService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    
	    CopyPostgresTask copyPostgresAlarm = new CopyPostgresTask(this, "CopyPostgresAlarm");
	    // The alarm copy uses port 5432 and type "alarm"; the repl copy below uses 5433 and type
	    // "repl", with the same source and destination keys.
	    copyPostgresAlarm.setProperty("PostgresPort", "5432");
	    copyPostgresAlarm.setProperty("PostgresType", "alarm");
	    copyPostgresAlarm.setSourceEnvKey("sourceAliveBaseEnv");
	    copyPostgresAlarm.setDestinationEnvKey("DestinationAliveBaseEnv");
	    copyPostgresAlarm.addDependency(startRemotePostgresService.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    copyPostgresAlarm.addDependency(startRemotePostgresService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    copyPostgresAlarm.setReportingData("Copying postgres Alarm...");
	    
	    // Stops the local service only after the alarm copy finishes, then the remote one.
	    ServiceActionTask stopPostgresService = new ServiceActionTask(this, "stopPostgresService");
	    stopPostgresService.setIsRemote(false);
	    stopPostgresService.setService("vpostgres");
	    stopPostgresService.setAction("stop");
	    stopPostgresService.addDependency(copyPostgresAlarm.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    stopPostgresService.addDependency(copyPostgresAlarm.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    
	    ServiceActionTask stopRemotePostgresService = new ServiceActionTask(this, "stopRemotePostgresService");
	    stopRemotePostgresService.setIsRemote(true);
	    stopRemotePostgresService.setService("vpostgres");
	    stopRemotePostgresService.setAction("stop");
	    stopRemotePostgresService.addDependency(stopPostgresService.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    stopRemotePostgresService.addDependency(stopPostgresService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);

	    
	    // Barrier for the alarm copy: single-node, and it waits for the remote stop to finish on
	    // all nodes.
	    FinalTask postgresDataFinalTask = new FinalTask(this, "PostgresAlarmFinalTask");
	    postgresDataFinalTask.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    postgresDataFinalTask.addDependency(stopRemotePostgresService.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);     
	    postgresDataFinalTask.addDependency(stopRemotePostgresService.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);     
	    postgresDataFinalTask.addDependency(stopRemotePostgresService.getEventByType(
	    		EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
	    postgresDataFinalTask.setReportingData("Postgres Data migration is complete!!!");
	    
	    
	    //postgres Repl section
	    ServiceActionTask startPostgresReplService = new ServiceActionTask(this, "startPostgresReplService");
	    // Every task in the repl section is single-node, unlike the multi-node local start in the
	    // alarm section.
	    startPostgresReplService.setIsRemote(false);
	    startPostgresReplService.setService("vpostgres-repl");
	    startPostgresReplService.setAction("start");
	    startPostgresReplService.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    startPostgresReplService.addDependency(postgresDataFinalTask.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    startPostgresReplService.addDependency(postgresDataFinalTask.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);   
	    
	    ServiceActionTask startRemotePostgresReplService = new ServiceActionTask(this, "startRemotePostgresReplService");
	    startRemotePostgresReplService.setIsRemote(true);
	    startRemotePostgresReplService.setService("vpostgres-repl");
	    startRemotePostgresReplService.setAction("start");
	    startRemotePostgresReplService.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    startRemotePostgresReplService.addDependency(startPostgresReplService.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    startRemotePostgresReplService.addDependency(startPostgresReplService.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);   
	    
	    // Copies repl data from the source base key to the destination base key once the repl
	    // service runs on both sides.
	    CopyPostgresTask copyPostgresRepl = new CopyPostgresTask(this, "CopyPostgresRepl");
	    copyPostgresRepl.setProperty("PostgresPort", "5433");
	    copyPostgresRepl.setProperty("PostgresType", "repl");
	    copyPostgresRepl.setSourceEnvKey("sourceAliveBaseEnv");
	    copyPostgresRepl.setDestinationEnvKey("DestinationAliveBaseEnv");
	    copyPostgresRepl.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    copyPostgresRepl.addDependency(startRemotePostgresReplService.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    copyPostgresRepl.addDependency(startRemotePostgresReplService.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    copyPostgresRepl.setReportingData("Copying postgres Repl...");
	    
	    // Local repl service is stopped first, then the remote one.
	    ServiceActionTask stopPostgresReplService = new ServiceActionTask(this, "stopPostgresReplService");
	    stopPostgresReplService.setIsRemote(false);
	    stopPostgresReplService.setService("vpostgres-repl");
	    stopPostgresReplService.setAction("stop");
	    stopPostgresReplService.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    stopPostgresReplService.addDependency(copyPostgresRepl.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    stopPostgresReplService.addDependency(copyPostgresRepl.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    ServiceActionTask stopRemotePostgresReplService = new ServiceActionTask(this, "stopRemotePostgresReplService");
	    stopRemotePostgresReplService.setIsRemote(true);
	    stopRemotePostgresReplService.setService("vpostgres-repl");
	    stopRemotePostgresReplService.setAction("stop");
	    stopRemotePostgresReplService.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    stopRemotePostgresReplService.addDependency(stopPostgresReplService.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    stopRemotePostgresReplService.addDependency(stopPostgresReplService.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Unlike the DB and alarm barriers, this one depends only on the remote repl stop's
	    // failure and local-finish events.
	    FinalTask pgAllFinalTask = new FinalTask(this, "PostgresMigrationOnAllNodesFinalTask");
	    pgAllFinalTask.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    pgAllFinalTask.addDependency(stopRemotePostgresReplService.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);     
	    pgAllFinalTask.addDependency(stopRemotePostgresReplService.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);   
	    pgAllFinalTask.setReportingData("Postgres migration is complete on all nodes!!!");  
	    
	    
	    //CassandraMigration section
	    CommonWorkflow copyCassandra = new CassandraMigrationWorkflow(this, "CassandraCopy", nodeUuid, 
	    		migrateNodeWorkflowVersion);
	    // The Cassandra workflow is attached like the DB copies and starts after the Postgres
	    // barrier.
	    copyCassandra.setParent(this);
	    copyCassandra.addDependency(pgAllFinalTask.getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);
	    copyCassandra.addDependency(pgAllFinalTask.getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);
	    
	    // Waits on the Cassandra workflow's final child, including its all-nodes completion; no
	    // task type is set here, unlike the other final tasks.
	    FinalTask cassandraFinalTask = new FinalTask(this, "MigrationFinalTask");
	    cassandraFinalTask.addDependency(copyCassandra.getFinalChild().getEventByType(
	    		EventType.EXECUTION_FAILED), EventStatus.NOT_SET);     
	    cassandraFinalTask.addDependency(copyCassandra.getFinalChild().getEventByType(
	    		EventType.EXECUTION_FINISHED_LOCAL), EventStatus.SET);   
	    cassandraFinalTask.addDependency(copyCassandra.getFinalChild().getEventByType(
	    		EventType.EXECUTION_FINISHED_ON_ALL_NODES), EventStatus.SET);
	    cassandraFinalTask.setReportingData("Cassandra migration is complete!!!"); 
	    
	    // Reverses the earlier enable: the force-service setting is turned off locally on every
	    // node, then remotely.
	    SetForceServiceCommand disableForceServiceCommand = new SetForceServiceCommand(this, "DisableForceServiceCommand");
	    disableForceServiceCommand.setIsRemote(false);
	    disableForceServiceCommand.setIsEnable(false);
	    disableForceServiceCommand.setMultiNodeExecution(true);
	    disableForceServiceCommand.addDependency(cassandraFinalTask.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    disableForceServiceCommand.addDependency(cassandraFinalTask.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);

	    SetForceServiceCommand disableRemoteForceServiceCommand = new SetForceServiceCommand(this, "DisableRemoteForceServiceCommand");
	    disableRemoteForceServiceCommand.setIsRemote(true);
	    disableRemoteForceServiceCommand.setIsEnable(false);
	    disableRemoteForceServiceCommand.setMultiNodeExecution(true);
	    disableRemoteForceServiceCommand.addDependency(disableForceServiceCommand.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    disableRemoteForceServiceCommand.addDependency(disableForceServiceCommand.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);	
	    
		//Bring up the cluster
		SetClusterStateRestCallTask bringDestOnline = new SetClusterStateRestCallTask(this, "MigrationBringDestOnlineRest", 
 		    migrateNodeWorkflowVersion);
		// Brings the cluster back with the ONLINE command, this time addressed through
		// localNodeAddress, the destination side.
		bringDestOnline.setProperty("clusterStateCmd", "ONLINE");
		bringDestOnline.setAddressKey("localNodeAddress");
		bringDestOnline.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
		bringDestOnline.addDependency(disableRemoteForceServiceCommand.getEventByType(EventType.EXECUTION_FAILED), 
				EventStatus.NOT_SET);
		bringDestOnline.addDependency(disableRemoteForceServiceCommand.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
				EventStatus.SET);
      
	    // Last link in the chain; its reporting text marks the whole migration workflow as
	    // complete.
	    FinalTask finalTask = new FinalTask(this, "MigrationWorkflowFinalTask");
	    finalTask.setTaskType(TaskType.SINGLE_NODE_EXECUTION);
	    finalTask.addDependency(bringDestOnline.getEventByType(EventType.EXECUTION_FAILED), 
	    		EventStatus.NOT_SET);
	    finalTask.addDependency(bringDestOnline.getEventByType(EventType.EXECUTION_FINISHED_LOCAL), 
	    		EventStatus.SET);
	    finalTask.setReportingData("Cluster migration workflow is complete!!!");

	    // Logged once every task has been created and wired.
	    logger().info("created Node Migration Tasks");         
    	
        
    }


}
