/*
 * Runs an external Python check module and blocks until it returns, then either logs success or
 * throws GeneralException. The module path is built from ALIVE_BASE, read first as a system
 * property and then as an environment variable.
 */
package com.vmware.vcops.common.util;

import com.vmware.vcops.common.subprocess.GeneralCommand;
import com.vmware.vcops.common.subprocess.GeneralCommandFactory;
import com.vmware.vcops.common.subprocess.exception.CommandLineExitException;
import com.vmware.vcops.common.subprocess.exception.GeneralException;

import java.io.File;

import org.apache.log4j.Logger;

public class CassandraBarrier {

	private static final Logger logger = Logger.getLogger(CassandraBarrier.class);

	private static final String COMMAND = "vmware.vcops.cassandra.check";

	public static void waitForCassandra() {
		boolean success = false;

		GeneralCommand pythonCommand = GeneralCommandFactory.createPythonModuleCommand(getPythonPath(), COMMAND);

		String output;
		try {
			logger.info("Waiting for all Cassandra nodes to be up and running. Executing command: " + pythonCommand.toString());
			output = pythonCommand.execute();
			// Success means the command finished with exit code 0; any other code falls through to
			// the warning and exception below.
			success = pythonCommand.getExitCode() == 0;
		} catch (CommandLineExitException e) {
			logger.error("Could not run command=" + pythonCommand.toString(), e);
			// The exception message is reported in place of command output, and the original cause
			// is kept in the rethrown exception.
			output = e.getMessage();
			throw new GeneralException("Could not wait for cassandra to come up: " + output, e);
		}

		if (success) {
			logger.info("All Cassandra nodes are up and running. Output = " + output);
		} else {
			logger.warn("All Cassandra nodes are not up and running. Command failed, stdout/stderr=" + output);
			throw new GeneralException("Could not wait for cassandra to come up: " + output);
		}
	}

	private static String getPythonPath() {
		String aliveBase = getAliveBase();
		if (aliveBase != null) {
			// For ALIVE_BASE /opt/alive on a Unix system this gives
			// /opt/alive/../vmware-vcopssuite/utilities.
			return aliveBase + File.separator + ".." + File.separator + "vmware-vcopssuite" + File.separator + "utilities";
		} else {
			return null;
		}
	}

	/**
	 * Throws RuntimeException when neither the property nor the variable is set, so callers get a
	 * non-null value or an exception.
	 */
	private static String getAliveBase() {

		// Try as System property first
		String aliveBase = System.getProperty("ALIVE_BASE");

		// Next try environment variable
		if (aliveBase == null) {
			aliveBase = System.getenv("ALIVE_BASE");
		}

		// Give up
		if (aliveBase == null) {
			String errMsg = "cannot get ALIVE_BASE";
			throw new RuntimeException(errMsg);
		}
		return aliveBase;
	}

	private static void sleep(int seconds) {
		try {
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException e) {
		}
	}
}
