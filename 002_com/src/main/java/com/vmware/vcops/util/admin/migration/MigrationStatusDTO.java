/*
 * Carries the state of a migration run to the UI as one serializable bean: timing, connection
 * details, overall status and step, percent done, resource summary, per-task progress and a
 * history of state changes. Most members are plain get/set pairs, but getEstimatedTimeRemaining
 * hides the stored estimate unless the status is pending or running. The two add methods create
 * their lists on first use. The nested enums map short status or task strings back to constants
 * case-insensitively. The nested classes sort progress by task declaration order and history by
 * change time.
 */
package com.vmware.vcops.util.admin.migration;

import com.vmware.vcops.util.result.PreLocalizedUIMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MigrationStatusDTO. The migration status DTO for UI.
 * 
 */
public class MigrationStatusDTO implements Serializable {

	/**
	 * Must stay fixed for already serialized instances to keep deserializing; changing it makes
	 * them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -632109233132384435L;

	private Long startTime;

	private Long endTime;

	private Long lastUpdatedTime;

	/**
	 * Read back only through getEstimatedTimeRemaining, which filters it by migrationStatus.
	 */
	private Long estimatedTimeRemaining;

	private Long elapsedTime;

	private String ipAddress;

	private String userName;

	private String password;

	private Integer dataToImport;

	/**
	 * Also decides whether getEstimatedTimeRemaining returns its value, so setting status and
	 * estimate in either order gives the same result.
	 */
	private MigrationStatusEnum migrationStatus;

	private String migrationStep; 
	
	private String migrationStepStatus;

	private Integer migrationPercent;

	private MigrationResourceDTO migrationResource;

	private List<MigrationTaskProgress> taskProgressList;

	private List<MigrationHistory> migrationHistoryList;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	public void setLastUpdatedTime(Long lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}

	public Long getEstimatedTimeRemaining() {
		// The estimate is returned only while the status is PENDING or RUNNING; a null status or
		// any finished state yields null. For example, a stored 120 with status FAILED returns
		// null. This repeats the states in isInProgressStatus, so the two must be changed
		// together.
		if (migrationStatus != null)
		{
			// If migration is not in progress, remove datafield
			if((migrationStatus == MigrationStatusEnum.MIGRATION_STATUS_PENDING
				|| migrationStatus == MigrationStatusEnum.MIGRATION_STATUS_RUNNING)) {
				return estimatedTimeRemaining;
			}
		}
		return null;
	}

	public void setEstimatedTimeRemaining(Long estimatedTimeRemaining) {
		this.estimatedTimeRemaining = estimatedTimeRemaining;
	}

	public Long getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(Long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getDataToImport() {
		return dataToImport;
	}

	public void setDataToImport(Integer dataToImport) {
		this.dataToImport = dataToImport;
	}

	public MigrationStatusEnum getMigrationStatus() {
		return migrationStatus;
	}

	public void setMigrationStatus(MigrationStatusEnum migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	public String getMigrationStep() {
		return migrationStep;
	}

	public void setMigrationStep(String migrationStep) {
		this.migrationStep = migrationStep;
	}
	
	public String getMigrationStepStatus() {
		return migrationStepStatus;
	}

	public void setMigrationStepStatus(String migrationStepStatus) {
		this.migrationStepStatus = migrationStepStatus;
	}

	public Integer getMigrationPercent() {
		return migrationPercent;
	}

	public void setMigrationPercent(Integer migrationPercent) {
		this.migrationPercent = migrationPercent;
	}

	public MigrationResourceDTO getMigrationResource() {
		return migrationResource;
	}

	public void setMigrationResource(MigrationResourceDTO migrationResource) {
		this.migrationResource = migrationResource;
	}

	public List<MigrationTaskProgress> getTaskProgressList() {
		return taskProgressList;
	}

	public void setTaskProgressList(List<MigrationTaskProgress> taskProgressList) {
		this.taskProgressList = taskProgressList;
	}

	/**
	 * Creates the list on first add, so callers need not call the setter first. If a list was set,
	 * items are appended to that same list object.
	 */
	public void addTaskProgress(MigrationTaskProgress migrationTaskProgress) {
		if (taskProgressList == null) {
			taskProgressList = new ArrayList<>();
		}
		taskProgressList.add(migrationTaskProgress);
	}

	public List<MigrationHistory> getMigrationHistoryList() {
		return migrationHistoryList;
	}

	public void setMigrationHistoryList(
			List<MigrationHistory> migrationHistoryList) {
		this.migrationHistoryList = migrationHistoryList;
	}

	/**
	 * Same lazy creation as addTaskProgress; entries are kept in insertion order, and sorting by
	 * time is left to the caller through MigrationHistory.compareTo.
	 */
	public void addMigrationHistory(MigrationHistory migrationHistory) {
		if (migrationHistoryList == null) {
			migrationHistoryList = new ArrayList<>();
		}
		migrationHistoryList.add(migrationHistory);
	}

	/**
	 * Each constant carries a short status string that getMigrationStatusByName matches against,
	 * not the constant name.
	 */
	public enum MigrationStatusEnum {

		/**
		 * Status for Migration Pending
		 */
		MIGRATION_STATUS_PENDING("PENDING"),

		/**
		 * Status for Migration In progress
		 */
		MIGRATION_STATUS_RUNNING("RUNNING"),

		/**
		 * Status for Migration Stopped
		 */
		MIGRATION_STATUS_STOPPED("STOPPED"),

		/**
		 * Status for Migration Failed
		 */
		MIGRATION_STATUS_FAILED("FAILED"),

		/**
		 * Status for Migration Succeeded
		 */
		MIGRATION_STATUS_SUCCESS("SUCCESS"),

		/**
		 * Status for Migration has warnings
		 */
		MIGRATION_SUCCESS_WITH_WARNINGS("SUCCESS_WITH_WARNINGS");

		private final String status;

		private MigrationStatusEnum(String status) {
			this.status = status;
		}

		public String getStatus() {
			return this.status;
		}

		/**
		 * Scans the constants linearly and compares the short string ignoring case. A null, empty
		 * or unmatched input gives null rather than throwing as valueOf would. For example
		 * "running" returns MIGRATION_STATUS_RUNNING, while "MIGRATION_STATUS_RUNNING" returns
		 * null.
		 */
		public static MigrationStatusEnum getMigrationStatusByName(
				String status) {
			if (status != null && !status.isEmpty()) {
				for (MigrationStatusEnum migrationStatus : MigrationStatusEnum.values()) {
					if (migrationStatus.getStatus().equalsIgnoreCase(status)) {
						return migrationStatus;
					}
				}
			}
			return null;
		}

		/**
		 * Uses the same two states that getEstimatedTimeRemaining checks.
		 */
		public boolean isInProgressStatus() {
			return this.equals(MigrationStatusEnum.MIGRATION_STATUS_PENDING)
					|| this.equals(MigrationStatusEnum.MIGRATION_STATUS_RUNNING);
		}
	}

	/**
	 * Declaration order matters: MigrationTaskProgress.compareTo sorts by it. Reordering these
	 * constants reorders sorted progress lists.
	 */
	public enum MigrationTaskEnum {
		MIGRATION_TASK_CONFIGURATION("CONFIGURATION"), MIGRATION_TASK_INVENTORY_AND_HISTORY("INVENTORY_AND_HISTORY"),

		MIGRATION_TASK_CUSTOM_GROUP_SETTINGS("CUSTOM_GROUP_SETTINGS"), MIGRATION_TASK_FSDB_DATA("FSDB_DATA"),

		MIGRATION_TASK_CIQMETRICS("CIQMETRICS"), MIGRATION_TASK_POLICY("POLICY"), MIGRATION_TASK_NOTIFICATION_PLUGIN(
				"NOTIFICATION_PLUGIN"),

		MIGRATION_TASK_USER_DATA("USER_DATA"), MIGRATION_TASK_DASHBOARD("DASHBOARD"),

		MIGRATION_TASK_FSDB_ROLLUP("FSDB_ROLLUP"), MIGRATION_TASK_FSDB_CATCHUP("FSDB_CATCHUP"),

		MIGRATION_TASK_START_MONITORING("START_MONITORING");

		private final String taskName;

		private MigrationTaskEnum(String taskName) {
			this.taskName = taskName;
		}

		public String getTaskName() {
			return this.taskName;
		}

		/**
		 * Same lookup rules as getMigrationStatusByName, matched on the task string: null, empty
		 * or unknown input gives null.
		 */
		public static MigrationTaskEnum getMigrationTaskByName(String taskName) {
			if (taskName != null && !taskName.isEmpty()) {
				for (MigrationTaskEnum migrationTask : MigrationTaskEnum
						.values()) {
					if (migrationTask.getTaskName().equalsIgnoreCase(taskName)) {
						return migrationTask;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Progress of one task. The string taskName and the enum migrationTask are set separately, and
	 * nothing here keeps them in step.
	 */
	public static class MigrationTaskProgress implements Serializable,
			Comparable<MigrationTaskProgress> {

		private static final long serialVersionUID = -4413379459167890137L;

		private Integer percentage;

		/**
		 * Null until a message is added or set; addMessage creates it lazily.
		 */
		private List<PreLocalizedUIMessage> messages;

		private String taskStatus;

		private String taskName;

		private MigrationTaskEnum migrationTask;

		public Integer getPercentage() {
			return percentage;
		}

		public void setPercentage(Integer percentage) {
			this.percentage = percentage;
		}

		public List<PreLocalizedUIMessage> getMessages() {
			return messages;
		}

		public void setMessages(List<PreLocalizedUIMessage> messages) {
			this.messages = messages;
		}

		public void addMessage(PreLocalizedUIMessage localizedErrorMessage) {
			if (messages == null) {
				messages = new ArrayList<>();
			}
			messages.add(localizedErrorMessage);
		}
		/**
		 * Builds a PreLocalizedUIMessage from a key and its arguments, then goes through the
		 * list-creating overload above.
		 */
		public void addMessage( String key, String...args ) {
			addMessage( new PreLocalizedUIMessage( key, args ) );
		}
		public String getTaskStatus() {
			return taskStatus;
		}

		public void setTaskStatus(String taskStatus) {
			this.taskStatus = taskStatus;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public MigrationTaskEnum getMigraitonTask() {
			return migrationTask;
		}

		public void setMigraitonTask(MigrationTaskEnum migraitonTask) {
			this.migrationTask = migraitonTask;
		}

		/**
		 * Orders by the enum's declaration order, so CONFIGURATION sorts before START_MONITORING;
		 * taskName, status and percentage are ignored. Both objects need a non-null task, or
		 * unboxing the enum compare throws NullPointerException.
		 */
		@Override
		public int compareTo(MigrationTaskProgress o) {

			return this.getMigraitonTask().compareTo(o.getMigraitonTask());
		}
	}

	/**
	 * One recorded state change: when it happened and the state it moved to.
	 */
	public static class MigrationHistory implements Serializable,
			Comparable<MigrationHistory> {

		private static final long serialVersionUID = -5219379459167120199L;

		private Long changeTime;

		private String changeState;

		public Long getChangeTime() {
			return changeTime;
		}

		public void setChangeTime(Long changeTime) {
			this.changeTime = changeTime;
		}

		public String getChangeState() {
			return changeState;
		}

		public void setChangeState(String changeState) {
			this.changeState = changeState;
		}

		/**
		 * Ascending by changeTime, so earlier changes come first. Both times must be non-null, or
		 * Long.compareTo throws NullPointerException.
		 */
		@Override
		public int compareTo(MigrationHistory o) {
			return this.getChangeTime().compareTo(o.getChangeTime());
		}

	}
}
