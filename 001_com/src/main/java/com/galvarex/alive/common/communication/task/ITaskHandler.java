/*
 * Defines the callback set that task objects dispatch into: each Task subclass shown in this
 * package implements processTask by calling exactly one method here and passing itself, so a
 * handler implementation chooses behaviour by method rather than by inspecting the task's type. A
 * handler gets both request tasks (built with a collector id) and response tasks (built by copying
 * another task), and Task.isResponse tells them apart. Handlers read a task's inputs through its
 * getters and write results back through its setters, such as setResult or setActionResult, on the
 * same object.
 */
package com.galvarex.alive.common.communication.task;

public interface ITaskHandler {
	void handleStartMonitoring(TaskStart task);

	void handleStopMonitoring(TaskStop task);
	
	void handleUpdateState(TaskUpdate task);

	void handleTestConnection(TaskTest task);
	
	void handleChangePassword(TaskChangePassword task);

	void handleDecodeLicenseKey(TaskDecodeLicenseKey task);
	
	void handleUpdateLicense(TaskUpdateLicense task);

	void handleDiscover(TaskDiscover task);
	
	void handleRemoveResource(TaskRemove task);

	void handleLogFileInfo(TaskLogFileInfo task);
	
	void handleLogFileDelete(TaskLogFileDelete task);
	
	void handleLogFileRead(TaskLogFileRead task);
	
	void handleLogFileSearch(TaskLogFileSearch task);
	
	void handleLogSettingsUpdate(TaskUpdateLogSettings task);
	
	void handleLIAgentSettingsUpdate(TaskUpdateLIAgentSettings task);
	
	void handleAuditLogInfo(TaskAuditLog task);
	
	void handleMaintenanceStop(TaskMaintenanceStop task);

	void handleCollectorInfo(TaskCollectorInfo task);
	
	/**
	 * TaskAction.processTask dispatches here; the task carries the action parameter and the
	 * adapter and resource kind names, and exposes setters for the action result and the audit
	 * details.
	 */
	void handleAction(TaskAction task);
	
	void handleRenameSlice(TaskRenameSlice task);

	void handleCompatibilityChecks(TaskCompatibilityChecks task);
	
	void handleGetWorkloadRelocationTargetDetails(TaskGetWorkloadRelocationTargetDetails task);
	
	void handleGetCASCloudAccounts(TaskGetCASCloudAccounts task);

	void handleGetCASCloudAccountCredential(TaskGetCASCloudAccountCredential task);

	void handleTaskManageClientIdSpec(TaskManageClientIdSpec task);
	
	void handleVcCommunication(TaskVcRegistration task);

	void handleOrphanedVMDKs(TaskHandleOrphanedVMDKs task);
	
	void handleMetricId(TaskMetricId task);
	
	void handleMetricData(TaskMetricData task);
	
	void handleMetricValue(TaskMetricValue task);
	
	void handleBusinessServiceConfig(TaskBusinessServiceConfig task);
	
	void handleRetrieveBusinessServiceConfig(TaskRetrieveBusinessServiceConfig task);

	void handleConfugureAttributeThresholds(TaskConfugureAttributeThresholds task);

	void handleSyncAdapters(TaskSyncAdapters task);
	
	void handleUpdateAdapters(TaskUpdateAdapters task);
	
	void handleRemoveAdapters(TaskRemoveAdapters task);
	
	/**
	 * TaskAskForConfig dispatches here; on a response copy, getOpenApiAdapterInstanceIds returns
	 * an empty case-insensitive map to fill, while on the original request it returns null.
	 */
	void handleAskForConfigs(TaskAskForConfig task);
	
	void handleRequestStop(TaskRequestStop task);
	
	void handleRequestStart(TaskRequestStart task);
	
	void handleSetResourcesGeoLocation(TaskSetResourcesGeoLocation task);
	
	void handleAutoDiscover(TaskAutoDiscover task);
	
	void registerAdapterKind(TaskRegisterAdapterKind task);
	
	void handleCreateAIResource(TaskCreateAIResource task);
	
	void handleLookupResource(TaskLookupResource task);
	
	void handleLookupResourceByProperty(TaskLookupResourceByProperty task);
	
	void handleGetRelationships(TaskGetRelationships task);
	
	void handleUpdateProperties(TaskUpdateProperties task);
	
	void handleGetProperties(TaskGetProperties task);
	
	void handleAskForStuckResources(TaskAskForStuckResources task);
	
	void handleGetVCResourceId(TaskGetVCResourceId task);
	
	void handleGetVCResourceKeys(TaskGetVCResourceKeys task);
	
	/**
	 * TaskActionStatus dispatches here; the task carries a correlation id and a setter for the
	 * action result.
	 */
	void handleActionStatus(TaskActionStatus task);
	
	void handleStartManualMaintenance(TaskStartManualMaintenance task);
	
	void handleStopManualMaintenance(TaskStopManualMaintenance task);
	
	<T> void handleTaskFunction(TaskFunction<T> task);
	
	void handleStringId(TaskStringId task);
	
	void handleCollectorMetricValues(TaskCollectorMetricValues task);
	
	void handleManagementPackStatistics(TaskManagementPackStatistics task);
	
	void handleDrsRulesManagement(TaskDRS task);
	
	void handlePbmProfiles(TaskPbmProfiles task);
	
	void handleCheckStorageCompatibility(TaskStorageCompatibilityChecks task);
	
	void handleAddGuestAliases(TaskAddGuestAliases task);
	
	/**
	 * Both NotificationRelayBlockingTask and NotificationRelayAsynchronousTask arrive here, since
	 * NotificationRelayTask makes processTask final; isSendAcynchronously is the only way to tell
	 * them apart.
	 */
	void handleOutboundNotification(NotificationRelayTask task);
	
	void handleSignArcClientCertificate(TaskSignArcClientCertificate task);
	
	/**
	 * NMPTask dispatches here with its adapter id and TaskParam; its result slot is filled through
	 * setResult.
	 */
	void handleNMPTask(NMPTask task);
	
	void handleVMCAccountDetails(TaskVMCAccountDetails task);
	
	void handleVMCOrgInfo(TaskVMCOrgInfo task);
	
	void handleCortexCommunication(TaskCortexCommunication task);
	
	void handleSupportBundle(TaskSupportBundle task);
}
