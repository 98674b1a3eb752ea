/*
 * Reads and sets this machine's NTP time servers by running sudo python3 scripts from a configured
 * directory. configure swaps any server address that refers to this machine for the local NTP
 * address that SystemFunction supplies, sends the server list as JSON to the update script, and
 * reports success only when the exit code is zero. retrieveConfiguration runs the list script and
 * parses what it prints into a document. Every setter marked Required must be called before use.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Implements NTP config via python script
 * 
 */
public class PythonNtpDao implements NtpDao {
    private final Logger log = LoggerFactory.getLogger(getClass());

    private String commandDirectoryPath;
    private String listCommand;
    private String updateCommand;
    private GeneralCommandFactory generalCommandFactory;
    private SystemFunction systemFunction;

    @Override
    public boolean configure(NtpConfigDocument configuration) {

        boolean success = false;
        String output;

        // The script path is the directory joined directly to the script name: directory "/a/" and
        // script "b" give "/a/b".
        GeneralCommand pythonCommand =
                generalCommandFactory.createSudoPython3Command(commandDirectoryPath + updateCommand);
        try {
            NtpConfigDocument sanitizedConfig = new NtpConfigDocument();
            for (NtpConfigDocument.TimeServer ts : configuration.getTimeServers()) {
                // Both localhost names and this machine's own addresses are replaced, so the
                // update script never receives a self-reference that only this node could resolve.
                if (systemFunction.isLocalhost(ts.getAddress()) || systemFunction.isLocalSystem(ts.getAddress())) {
                    sanitizedConfig.addTimeServer(new NtpConfigDocument.TimeServer().setAddress(systemFunction.getLocalAddressForNtp()));
                } else {
                    sanitizedConfig.addTimeServer(ts);
                }
            }
            output = pythonCommand.execute(sanitizedConfig.ntpServersAsJson());
            // success stays false when the script exits with a nonzero code or throws.
            success = (0 == pythonCommand.getExitCode());
        } catch (CommandLineExitException e) {
            log.error("Could not run command=" + pythonCommand.toString(),
                      e);
            // The exception message stands in for the script output, so the warning below still
            // shows why the command failed.
            output = e.getMessage();
        }

        if (success) {
            log.trace("output={}", output);
        } else {
            log.warn("command failed, stdout/stderr=" + output);
        }
        return success;
    }

    @Override
    public NtpConfigDocument retrieveConfiguration() {
        // Nothing is caught here, so any failure from execute or valueOf reaches the caller.
        return NtpConfigDocument.valueOf(generalCommandFactory.createSudoPython3Command(commandDirectoryPath + listCommand).execute());
    }

    public String getCommandDirectoryPath() {
        return commandDirectoryPath;
    }

    @Required
    public PythonNtpDao setCommandDirectoryPath(String incoming) {
        // The path is used as a prefix with no separator added, so it must end in "/" or "\";
        // otherwise it throws and the old value stays. A null path throws NullPointerException.
        if (!(incoming.endsWith("/") || incoming.endsWith("\\"))) {
            throw new IllegalArgumentException("commandDirectoryPath must have a trailing slash: " + incoming);
        }
        commandDirectoryPath = incoming;
        return this;
    }

    public String getListCommand() {
        return listCommand;
    }

    @Required
    public PythonNtpDao setListCommand(String listCommand) {
        this.listCommand = listCommand;
        return this;
    }

    public String getUpdateCommand() {
        return updateCommand;
    }

    @Required
    public PythonNtpDao setUpdateCommand(String updateCommand) {
        this.updateCommand = updateCommand;
        return this;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public PythonNtpDao setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
        return this;
    }

	public SystemFunction getSystemFunction() {
		return systemFunction;
	}

	@Required
	public void setSystemFunction(SystemFunction systemFunction) {
		this.systemFunction = systemFunction;
	}
}
