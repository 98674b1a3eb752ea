/*
 * Runs a Python 3 script that brings the local slice online or offline and reports whether it
 * succeeded. The script path is the directory path joined directly to the command name. The
 * arguments are either set explicitly or derived from the online flag and reason when
 * changeOnlineState runs. The factory, directory and name must be set before calling
 * changeOnlineState.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class OnlineStateCommand {

    private static Logger log = LoggerFactory
            .getLogger(OnlineStateCommand.class);

    private GeneralCommandFactory generalCommandFactory;
    private String commandDirectoryPath;
    private String commandName;
    private boolean online = true;
    private String reason = "";
    private String[] args = new String[0];

    /**
     * Position of the empty reason slot in OFFLINE_PARAM, right after --offlineReason.
     */
    private final int OFFLINE_REASON_INDEX = 3;
    private final String[] OFFLINE_PARAM = { "--action", "bringSliceOffline",
            "--offlineReason", "" };
    private final String[] ONLINE_PARAM = { "--action", "bringSliceOnline",
            "--startServices", "true" };

    /**
     * Exit codes 0 and 9 both count as success; the same set is also passed to the command through
     * setAcceptableExitCodes.
     */
    private static final Set<Integer> ACCEPTABLE_EXIT_CODES = new HashSet<Integer>();
    static {
        ACCEPTABLE_EXIT_CODES.add(0);
        ACCEPTABLE_EXIT_CODES.add(9);
    }

    public boolean changeOnlineState() {
        boolean success = false;

        GeneralCommand pythonCommand = generalCommandFactory
                .createPython3Command(commandDirectoryPath + commandName);
        // Defaults are chosen only while args is empty, so arguments given through setArgs are
        // used as they are, and once a default is stored here later calls keep using it.
        if (args.length == 0) {
            if (online) {
                args = ONLINE_PARAM;
            } else {
                args = OFFLINE_PARAM;
                // The sanitized reason is wrapped in double quotes; for a reason of maintenance,
                // if sanitizing leaves it unchanged, the last argument becomes "maintenance" with
                // the quotes included.
                args[OFFLINE_REASON_INDEX] = "\""
                        + StrFunction.sanitizeForCommandLine(reason) + "\"";
            }
        }
        pythonCommand.addArguments(Arrays.asList(args));
        pythonCommand.setAcceptableExitCodes(ACCEPTABLE_EXIT_CODES);

        String output = "";
        try {
            output = pythonCommand.execute();
            // Success needs both a normal return and an exit code in the accepted set; a
            // CasaException leaves success false and its message becomes the output logged as
            // stderr.
            success = ACCEPTABLE_EXIT_CODES.contains(pythonCommand
                    .getExitCode());
        } catch (CasaException e) {
            log.error("Could not run command=" + pythonCommand.toString(), e);
            output = e.getMessage();
        }
        if (success) {
            if (log.isTraceEnabled()) {
                log.trace("output=" + output);
            }
        } else {
            log.warn("command failed, stderr=" + output);
        }
        return success;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String r) {
        this.reason = r;
    }

    public String getCommandDirectoryPath() {
        return commandDirectoryPath;
    }

    public OnlineStateCommand
    setCommandDirectoryPath(String incoming) {
        if (incoming == null) {
            return this;
        }
        // The name is appended with no separator, so directory scripts/ and name tool.py give
        // scripts/tool.py, while scripts would give scriptstool.py; a null path is ignored and
        // keeps the current value.
        if (!(incoming.endsWith("/") || incoming.endsWith("\\"))) {
            throw new IllegalArgumentException(
                    "commandDirectoryPath must have a trailing slash: "
                            + incoming);
        }
        commandDirectoryPath = incoming;
        return this;
    }

    public String getCommandName() {
        return commandName;
    }

    public OnlineStateCommand setCommandName(String commandName) {
        this.commandName = commandName;
        return this;
    }

    /**
     * Both accessors copy the array, so the stored arguments cannot be altered from outside.
     */
    public String[] getArgs() {
        return Arrays.copyOf(args, args.length);
    }

    public void setArgs(String[] arguments) {
        if (arguments == null) {
            throw new IllegalArgumentException("parameter must be non-null");
        }
        args = Arrays.copyOf(arguments, arguments.length);
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public OnlineStateCommand setGeneralCommandFactory(
            GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
        return this;
    }
}
