/*
 * Launches a background loop on the injected executor once a migration start command reports
 * partial or complete success; otherwise it only logs a warning. start() checks the result and
 * sets the process flag before handing this object to the executor, whose thread then runs run().
 * All three collaborators are set through required setters and must be in place before start() is
 * called, since the executor is used directly.
 */
package com.vmware.vcops.casa.datamigration;

import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.support.RequestIdExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

class DataMigrationStateMonitor implements Runnable {

	private DataMigrationCommand dataMigrationCommand;
	private DataMigrationDocumentService documentService;
	private RequestIdExecutorService executor;
	/**
	 * Shared between the caller of start() and the executor thread; it is set true just before
	 * execute, so run() enters its loop.
	 */
	private boolean process = false;
	private Logger logger = LoggerFactory
			.getLogger(DataMigrationStateMonitor.class);

	@Override
	public void run() {
		// Repeats while monitor() keeps returning true; the first false result ends the loop and
		// with it the task on the executor thread.
		while (true == process) {
			process = monitor();
		}
	}

	public void start(PlatformResultCasaObject platformResultCasaObject) {
		if (null == platformResultCasaObject) {
			logger.warn("Data migration monitoring is not launched: NULL response from migration start command");
			process = false;
			return;
		}
		if (null == platformResultCasaObject.getSucceededPartially()) {
			logger.warn("Data migration monitoring is not launched: NULL response on partial success from suite API migration start command");
			process = false;
			return;
		}
		if (null == platformResultCasaObject.getSucceededCompletely()) {
			logger.warn("Data migration monitoring is not launched: NULL response on completely success from suite API migration start command");
			process = false;
			return;
		}
		// Monitoring starts when either flag is true: partial false with complete true still
		// launches it, and only both false stops here.
		if (false == platformResultCasaObject.getSucceededPartially()) {
			if (false == platformResultCasaObject.getSucceededCompletely()) {
				logger.warn("Data migration monitoring is not launched: no partial or complete success response from migration start command");
				process = false;
				return;
			}

		}

		// start data migration state monitoring
		process = true;
		executor.execute(this);
	}

	private boolean monitor() {
		// TODO: to be implemented
		return false;
	}

	@Required
	public void setDataMigrationCommand(DataMigrationCommand dataMigrationCommand) {
		this.dataMigrationCommand = dataMigrationCommand;
	}

	@Required
	public void setDocumentService(DataMigrationDocumentService documentService) {
		this.documentService = documentService;
	}

	@Required
	public void setExecutor(RequestIdExecutorService executor) {
		this.executor = executor;
	}

}
