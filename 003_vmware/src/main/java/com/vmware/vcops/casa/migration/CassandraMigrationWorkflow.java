/*
 * Builds a fixed task graph that moves Cassandra data from a source node to this node. On the
 * source it raises Cassandra's direct-memory limit, starts the service, recreates a temporary
 * export directory, waits for Cassandra to respond, exports schema and data, then stops the
 * service and restores the memory setting. On the destination it clears and copies that directory,
 * raises the memory limit and the cqlsh CSV field limit, and starts Cassandra. It then truncates,
 * imports schema and then data, and reverts each change. Steps are chained through event
 * dependencies on their predecessors, and the start child and final child bound the chain.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.CommonWorkflow;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.ExecuteResult;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.TaskGroup;
import com.vmware.workflow.utils.CommonRMTask;
import com.vmware.workflow.utils.CommonShellCommandTask;

/**
 * Holds no state of its own; each task is created with this workflow as its parent inside
 * createTasks.
 */
public class CassandraMigrationWorkflow extends CommonWorkflow
{
	/**
	 * Builds the whole task graph during construction, so a failure while creating or wiring any
	 * task propagates as an exception from the constructor.
	 */
	public CassandraMigrationWorkflow(IParent parent, String uuid, String nodeUuid, String version) throws Exception
	{
		super(parent, uuid, nodeUuid, version);
		createTasks();
	}

	/**
	 * Each task is linked to its predecessor by requiring that predecessor's EXECUTION_FAILED
	 * event to be NOT_SET and its EXECUTION_FINISHED_LOCAL event to be SET. A step therefore
	 * proceeds only after the one before it has finished locally without failing. Reordering steps
	 * means moving these dependencies, not the statements.
	 */
	private void createTasks() throws Exception
	{
		logger().info("creating Cassandra Copy Tasks");
		// the node's and the source node's /usr/lib/vmware-vcops
		String vcopsBase = System.getProperty("VCOPS_BASE", "/usr/lib/vmware-vcops");
		String sourceVcopsBase = System.getProperty("SOURCE_VCOPS_BASE", "/usr/lib/vmware-vcops");

		CommonRemoteShellCommandTask increaseSourceMemory = new CommonRemoteShellCommandTask(this, "increaseSourceMemory");
		// The sed edit matches only the exact text XX:MaxDirectMemorySize=256M, so a wrapper.conf
		// holding any other value is left unchanged. decreaseSourceMemory later applies the
		// reverse replacement.
		increaseSourceMemory.setProperty("commonShellCommand", "sed -i \"s/XX:MaxDirectMemorySize=256M/XX:MaxDirectMemorySize=2G/g\" ");
		increaseSourceMemory.setProperty("ShellCommandArg", " " + sourceVcopsBase + "/user/conf/cassandra/wrapper.conf");
		increaseSourceMemory.setReportingData("Migrating Cassandra...");
		increaseSourceMemory.setMultiNodeExecution(true);
		// As the start child this is the first step, and every later task chains back to it
		// through its dependencies.
		setStartChild(increaseSourceMemory);

		ServiceActionTask startRemoteCassandraService = new ServiceActionTask(this, "startRemoteCassandraService");
		startRemoteCassandraService.setIsRemote(true);
		startRemoteCassandraService.setService("cassandra");
		startRemoteCassandraService.setAction("start");
		// Gated on increaseSourceMemory, so the source Cassandra is started only after
		// wrapper.conf has been edited to the 2G limit.
		startRemoteCassandraService.addDependency(increaseSourceMemory.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		startRemoteCassandraService.addDependency(increaseSourceMemory.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// This is the relative exchange directory. Most steps below repeat the same literal
		// instead of using this variable, so every copy must be kept identical when the path
		// changes.
		String cassandraTMP = "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE";

		// Deleting and then recreating the directory on the source removes any export left from an
		// earlier run before new files are written.
		CommonRemoteShellCommandTask deleteSourceTMPCassandraDir = new CommonRemoteShellCommandTask(this, "CassandraSourceTMPDirDeletion");
		deleteSourceTMPCassandraDir.setProperty("commonShellCommand", "rm -rf ");
		deleteSourceTMPCassandraDir.setProperty("ShellCommandArg", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		deleteSourceTMPCassandraDir.setEnvKey("sourceStorageEnv");
		deleteSourceTMPCassandraDir.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);
		{
		// Besides waiting for the service start to finish locally, the single-node deletion also
		// waits for it to finish on all nodes.
		deleteSourceTMPCassandraDir.addDependency(startRemoteCassandraService
				.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
		deleteSourceTMPCassandraDir.addDependency(startRemoteCassandraService
		        .getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL), Event.EventStatus.SET);
		deleteSourceTMPCassandraDir.addDependency(startRemoteCassandraService
				.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES), Event.EventStatus.SET);
		}

		CommonRemoteShellCommandTask createSourceTMPCassandraDir = new CommonRemoteShellCommandTask(this, "CassandraSourceTMPDirCreation");
		createSourceTMPCassandraDir.setProperty("commonShellCommand", "mkdir -p ");
		createSourceTMPCassandraDir.setProperty("ShellCommandArg", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		createSourceTMPCassandraDir.setEnvKey("sourceStorageEnv");
		createSourceTMPCassandraDir.addDependency(deleteSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		createSourceTMPCassandraDir.addDependency(deleteSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// The retry event of this check starts NOT_SET. Both export steps require it to be SET, so
		// they depend on this checker raising it.
		CassandraStatusCheckerTask sourceCassandraStatusCheckerTask = new CassandraStatusCheckerTask(this, "SourceCassandraStatusCheckerTask");
		sourceCassandraStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.NOT_SET);
		sourceCassandraStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.NOT_SET);
		sourceCassandraStatusCheckerTask.setRemote(true);
		sourceCassandraStatusCheckerTask.addDependency(createSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		sourceCassandraStatusCheckerTask.addDependency(createSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// The retrier's retry event starts SET. It depends on that event as well as on the first
		// checker's, so it can be triggered again while its own event stays SET. The exports need
		// this event NOT_SET, so they wait until the retrier clears it.
		CassandraStatusCheckerTask retrySourceCassandraStatusCheckerTask = new CassandraStatusCheckerTask(this, "retrySourceCassandraStatusCheckerTask");
		retrySourceCassandraStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.SET);
		retrySourceCassandraStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.SET);
		retrySourceCassandraStatusCheckerTask.setRemote(true);
		retrySourceCassandraStatusCheckerTask.setRetrier(true);
		retrySourceCassandraStatusCheckerTask.addDependency(sourceCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.SET);
		retrySourceCassandraStatusCheckerTask.addDependency(retrySourceCassandraStatusCheckerTask.getRetryEvent(),
				Event.EventStatus.SET);

		// The env, python and vcops-base arguments are key names, not paths, and they select the
		// source-side entries; the destination tasks pass the matching destination keys. Schema
		// and data export share identical dependencies, so the same events release both.
		CassandraTask exportDBSchema = new CassandraTask(this, "exportDBSchema");
		exportDBSchema.setEnvKey("sourceStorageEnv");
		exportDBSchema.setType(CassandraTask.CommandType.EXPORT_SCHEMA);
		exportDBSchema.setRemote(true);
		exportDBSchema.setPythonBin("sourcePythonBinEnv");
		exportDBSchema.setVcopsBase("sourceVcopsBase");
		exportDBSchema.setProperty("cassandraTmpDir", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		exportDBSchema.addDependency(retrySourceCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.NOT_SET);
		exportDBSchema.addDependency(sourceCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.SET);
		exportDBSchema.addDependency(createSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		CassandraTask exportDB = new CassandraTask(this, "exportDB");
		exportDB.setEnvKey("sourceStorageEnv");
		exportDB.setType(CassandraTask.CommandType.EXPORT);
		exportDB.setRemote(true);
		exportDB.setPythonBin("sourcePythonBinEnv");
		exportDB.setVcopsBase("sourceVcopsBase");
		exportDB.setProperty("cassandraTmpDir", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		exportDB.addDependency(retrySourceCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.NOT_SET);
		exportDB.addDependency(sourceCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.SET);
		exportDB.addDependency(createSourceTMPCassandraDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Waits on both exports, so the source service stops only after schema and data export
		// have each finished locally without failing.
		ServiceActionTask stopRemoteCassandraService = new ServiceActionTask(this, "stopRemoteCassandraService");
		stopRemoteCassandraService.setIsRemote(true);
		stopRemoteCassandraService.setService("cassandra");
		stopRemoteCassandraService.setAction("stop");
		stopRemoteCassandraService.setMultiNodeExecution(true);
		stopRemoteCassandraService.addDependency(exportDB.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		stopRemoteCassandraService.addDependency(exportDB.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
                Event.EventStatus.SET);
		stopRemoteCassandraService.addDependency(exportDBSchema.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		stopRemoteCassandraService.addDependency(exportDBSchema.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Reverses increaseSourceMemory's edit once the source service has stopped, turning 2G
		// back into 256M in the source wrapper.conf.
		CommonRemoteShellCommandTask decreaseSourceMemory = new CommonRemoteShellCommandTask(this, "decreaseSourceMemory");
		decreaseSourceMemory.setProperty("commonShellCommand",
				"sed -i \"s/XX:MaxDirectMemorySize=2G/XX:MaxDirectMemorySize=256M/g\" ");
		decreaseSourceMemory.setProperty("ShellCommandArg",
				" " + sourceVcopsBase + "/user/conf/cassandra/wrapper.conf");
		decreaseSourceMemory.addDependency(stopRemoteCassandraService.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		decreaseSourceMemory.addDependency(stopRemoteCassandraService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Removes the exchange directory on the destination storage before the copy arrives. It
		// also waits for the memory reset to finish on all nodes.
		CommonRMTask removeTMPDir = new CommonRMTask(this, "RemoveCassandraTMPDir");
		removeTMPDir.setEnvKey("destinationStorageEnv");
		removeTMPDir.setProperty("RMSourcePath", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		removeTMPDir.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);
		removeTMPDir.addDependency(decreaseSourceMemory.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		removeTMPDir.addDependency(decreaseSourceMemory.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);
		removeTMPDir.addDependency(decreaseSourceMemory.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES),
				Event.EventStatus.SET);
		
		// The same relative path is used for both ends, paired with sourceStorageEnv and
		// destinationStorageEnv, so the export arrives under the same name on this node.
		MigrationSCPTask copyCassandraTMP = new MigrationSCPTask(this, "CopyCassandraDB");
		copyCassandraTMP.setProperty("SourcePath", cassandraTMP);
		copyCassandraTMP.setProperty("DestinationPath", cassandraTMP);
		copyCassandraTMP.setSourceEnvKey("sourceStorageEnv");
		copyCassandraTMP.setDestinationEnvKey("destinationStorageEnv");
		copyCassandraTMP.addDependency(removeTMPDir.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		copyCassandraTMP.addDependency(removeTMPDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);
		

		// The destination steps use CommonShellCommandTask and vcopsBase, so they act on this
		// node's own files rather than on the source's.
		CommonShellCommandTask increaseDestinationMemory = new CommonShellCommandTask(this, "increaseDestinationMemory");
		increaseDestinationMemory.setProperty("commonShellCommand", "sed -i \"s/XX:MaxDirectMemorySize=256M/XX:MaxDirectMemorySize=2G/g\" ");
		increaseDestinationMemory.setProperty("ShellCommandArg", " " + vcopsBase + "/user/conf/cassandra/wrapper.conf");
		increaseDestinationMemory.setMultiNodeExecution(true);
		increaseDestinationMemory.addDependency(copyCassandraTMP.getEventByType(Event.EventType.EXECUTION_FAILED), Event.EventStatus.NOT_SET);
		increaseDestinationMemory.addDependency(copyCassandraTMP.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);


		CommonShellCommandTask increasecqlsh = new CommonShellCommandTask(this, "increasecqlsh");
		// The Java escapes leave \n in the sed script, so csv.field_size_limit(sys.maxsize) is
		// inserted on its own line after from uuid import UUID in cqlsh.py. If that import line is
		// missing, nothing is inserted. decreasecqlsh deletes the call afterwards.
		increasecqlsh.setProperty("commonShellCommand", "sed -i \"s/from uuid import UUID/from uuid import UUID\\n\\ncsv.field_size_limit(sys.maxsize)\\n/g\" ");
		increasecqlsh.setProperty("ShellCommandArg", " " + vcopsBase + "/cassandra/current/bin/cqlsh.py");
		increasecqlsh.addDependency(increaseDestinationMemory.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		increasecqlsh.addDependency(increaseDestinationMemory.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Starts Cassandra locally only after both config edits have finished, so the service
		// starts with the raised memory limit and the modified cqlsh.py in place.
		ServiceActionTask startCassandraService = new ServiceActionTask(this, "startCassandraService");
		startCassandraService.setIsRemote(false);
		startCassandraService.setService("cassandra");
		startCassandraService.setAction("start");
		startCassandraService.addDependency(increasecqlsh.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		startCassandraService.addDependency(increasecqlsh.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);


		// Same retry pattern as the source check, but it runs on a single node and waits for the
		// service to have started on all nodes.
		CassandraStatusCheckerTask destinationCassandraStatusCheckerTask = new CassandraStatusCheckerTask(this, "DestinationCassandraStatusCheckerTask");
		destinationCassandraStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.NOT_SET);
		destinationCassandraStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.NOT_SET);

		destinationCassandraStatusCheckerTask.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);
		destinationCassandraStatusCheckerTask.addDependency(startCassandraService.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		destinationCassandraStatusCheckerTask.addDependency(startCassandraService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);
		destinationCassandraStatusCheckerTask.addDependency(startCassandraService.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES),
                                                            Event.EventStatus.SET);

		// Mirrors retrySourceCassandraStatusCheckerTask for the destination. truncateDB needs this
		// retry event to be NOT_SET before it can run.
		CassandraStatusCheckerTask retryDestinationCassandraStatusCheckerTask = new CassandraStatusCheckerTask(this, "retryDestinationCassandraStatusCheckerTask");
		retryDestinationCassandraStatusCheckerTask.getRetryEvent().setDefaultStatus(Event.EventStatus.SET);
		retryDestinationCassandraStatusCheckerTask.getRetryEvent().setLocalStatus(Event.EventStatus.SET);
		retryDestinationCassandraStatusCheckerTask.setRetrier(true);
		retryDestinationCassandraStatusCheckerTask.addDependency(destinationCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.SET);
		retryDestinationCassandraStatusCheckerTask.addDependency(retryDestinationCassandraStatusCheckerTask.getRetryEvent(),
				Event.EventStatus.SET);

		// Truncate runs locally with multi-node execution. importDBSchema waits for it to finish
		// on all nodes, so the schema import starts only after every node's truncate is done.
		CassandraTask truncateDB = new CassandraTask(this, "truncateDB");
		truncateDB.setEnvKey("destinationStorageEnv");
		truncateDB.setType(CassandraTask.CommandType.TRUNCATE);
		truncateDB.setRemote(false);
		truncateDB.setMultiNodeExecution(true);
		truncateDB.setPythonBin("destinationPythonBinEnv");
		truncateDB.setVcopsBase("destinationVcopsBase");
		truncateDB.setProperty("cassandraTmpDir", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		truncateDB.addDependency(retryDestinationCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.NOT_SET);
		truncateDB.addDependency(destinationCassandraStatusCheckerTask.getRetryEvent(), Event.EventStatus.SET);
		truncateDB.addDependency(startCassandraService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		CassandraTask importDBSchema = new CassandraTask(this, "importDBSchema");
		importDBSchema.setEnvKey("destinationStorageEnv");
		importDBSchema.setType(CassandraTask.CommandType.IMPORT_SCHEMA);
		importDBSchema.setRemote(false);
		importDBSchema.setPythonBin("destinationPythonBinEnv");
		importDBSchema.setVcopsBase("destinationVcopsBase");
		importDBSchema.setProperty("cassandraTmpDir", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
        importDBSchema.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);
		importDBSchema.addDependency(truncateDB.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		importDBSchema.addDependency(truncateDB.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);
        importDBSchema.addDependency(truncateDB.getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES),
                                     Event.EventStatus.SET);
        

		// Data import runs on a single node and only after importDBSchema has finished locally
		// without failing, so tables exist before rows are loaded.
		CassandraTask importDB = new CassandraTask(this, "importDB");
		importDB.setEnvKey("destinationStorageEnv");
		importDB.setType(CassandraTask.CommandType.IMPORT);
		importDB.setRemote(false);
		importDB.setPythonBin("destinationPythonBinEnv");
		importDB.setVcopsBase("destinationVcopsBase");
		importDB.setProperty("cassandraTmpDir", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
        importDB.setTaskType(TaskGroup.TaskType.SINGLE_NODE_EXECUTION);        
		importDB.addDependency(importDBSchema.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		importDB.addDependency(importDBSchema.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Depends on importDB's events, so the copied export stays on disk until the import has
		// finished.
		CommonRMTask removeCopyedTMPDir = new CommonRMTask(this, "RemoveCopiedCassandraTMPDir");
		removeCopyedTMPDir.setEnvKey("destinationStorageEnv");
		removeCopyedTMPDir.setProperty("RMSourcePath", "db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE");
		removeCopyedTMPDir.addDependency(importDB.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		removeCopyedTMPDir.addDependency(importDB.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Stops Cassandra across the multi-node execution before the memory and cqlsh edits are
		// reverted.
		ServiceActionTask stopCassandraService = new ServiceActionTask(this, "stopCassandraService");
		stopCassandraService.setIsRemote(false);
		stopCassandraService.setService("cassandra");
		stopCassandraService.setAction("stop");
        stopCassandraService.setMultiNodeExecution(true);
		stopCassandraService.addDependency(removeCopyedTMPDir.getEventByType(Event.EventType.EXECUTION_FAILED),
                                           Event.EventStatus.NOT_SET);
		stopCassandraService.addDependency(removeCopyedTMPDir.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Reverts increaseDestinationMemory's edit on this node's wrapper.conf once the service
		// has stopped.
		CommonShellCommandTask decreaseDestinationMemory = new CommonShellCommandTask(this, "decreaseDestinationMemory");
		decreaseDestinationMemory.setProperty("commonShellCommand",
				"sed -i \"s/XX:MaxDirectMemorySize=2G/XX:MaxDirectMemorySize=256M/g\" ");
		decreaseDestinationMemory.setProperty("ShellCommandArg",
				" " + vcopsBase + "/user/conf/cassandra/wrapper.conf");
		decreaseDestinationMemory.addDependency(stopCassandraService.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		decreaseDestinationMemory.addDependency(stopCassandraService.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		CommonShellCommandTask decreasecqlsh = new CommonShellCommandTask(this, "decreasecqlsh");
		// Deletes every occurrence of the call text that increasecqlsh inserted.
		decreasecqlsh.setProperty("commonShellCommand", "sed -i \"s/csv.field_size_limit(sys.maxsize)//g\" ");
		decreasecqlsh.setProperty("ShellCommandArg", " " + vcopsBase + "/cassandra/current/bin/cqlsh.py");
		decreasecqlsh.addDependency(decreaseDestinationMemory.getEventByType(Event.EventType.EXECUTION_FAILED),
				Event.EventStatus.NOT_SET);
		decreasecqlsh.addDependency(decreaseDestinationMemory.getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL),
				Event.EventStatus.SET);

		// Making the cqlsh restore the final child marks it as the last step of the chain.
		this.setFinalChild(decreasecqlsh);

		logger().info("created Cassandra Copy Tasks");
	}

	/**
	 * Delegates to CommonWorkflow, since the task graph was already built in the constructor.
	 */
	@Override
	public ExecuteResult execute() throws Exception
	{
		return super.execute();
	}
}
