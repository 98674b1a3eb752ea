package com.vmware.vcops.casa.datamigration;

/**
 * Lifecycle states of a data migration. FAILED and FAILED_ON_START come with a warning or error
 * message. NONE means no earlier migration succeeded.
 */
enum DataMigrationState {
	/**
	 * Migration is started. Action is not accepted by gemfire
	 */
	STARTED,
	/**
	 * Migration is running.
	 */
	RUNNING,
	/**
	 * Migration is well finished.
	 */
	FINISHED,
	/**
	 * Migration is cancelled by the user and not fully finished.
	 */
	CANCELED,
	/**
	 * Migration failed by some reason.
	 * The warning or error message will be filled.
	 */
	FAILED,
	/**
	 * Migration failed on start up by some reason.
	 * The warning or error message will be filled.
	 */
	FAILED_ON_START,
	/**
	 * It means no data migration is done successfully before.
	 */
	NONE
}
