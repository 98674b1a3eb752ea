package com.vmware.vcops.common.subprocess;

import com.vmware.vcops.common.subprocess.exception.CommandLineExitException;
import com.vmware.vcops.common.subprocess.exception.GeneralException;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

/**
 * Class for creating and executing general operating system-level commands.  Commands are expected
 * to be provided via an absolute executable file path, not a command.  In other words,
 * cd, ps, ls, grep, and other such commands are not expected to be executed directly but are
 * rather expected to be included as part of an existing command.  For example, to execute ls,
 * use /bin/ls, not ls; to execute wmic, use it directly rather than cmd /c wmic.  If you find that
 * you need to utilize GeneralCommand to execute based commands for which no executable file exists,
 * refactor GeneralCommand to support this but do not perform any workaround that depends on a shell.
 * Doing so would entail a great deal of security risk.
 * It is expected that any input is sanitized prior to being provided to GeneralCommand to ensure
 * there is no potential for unintended command execution.  In addition, it is expected that
 * operating-system-specific semantics are understood such as command length limitations (when
 * appropriate).
 */
public class GeneralCommand {
    private static final ProcessBuilderFactory PROCESS_BUILDER_FACTORY =
        ProcessBuilderFactory.getInstance();
    /**
     * Sentinel meaning "no exit code captured"; getExitCode throws while exitCode still holds it.
     */
    private static final int UNCAPTURED_EXIT_CODE = Integer.MIN_VALUE;

    private static Logger log = LogManager.getLogger(GeneralCommand.class);
    private final List<String> command = new ArrayList<String>();
    private Map<String, String> additionalEnvironmentVariables = new HashMap<String, String>();
    /**
     * Set only by a synchronous execute, which overwrites it on every run. An asynchronous run
     * leaves the value from any earlier synchronous run unchanged.
     */
    private int exitCode = UNCAPTURED_EXIT_CODE;
    private final Set<Integer> acceptableExitCodes = new HashSet<Integer>();

    public GeneralCommand(String executable) {
        command.add(executable);

        // 0 is accepted by default. Both setAcceptableExitCodes overloads clear it, so callers
        // replacing the set must list 0 again if it still counts as success.
        acceptableExitCodes.add(0);
    }

    /**
     * Sets fixed environment variables (not PATH modification) for this command.
     * This is explicitly for use in cases where a command cannot be executed without setting an
     * environment variable such as when dealing with LD_LIBRARY_PATH.
     * Note that the additional environment variables are only added to the environment of the
     * invoked process, not the overall JVM environment.
     * @param additionalEnvironmentVariables The additional environment variables; null is ignored.
     * @return The modified command.
     */
    public GeneralCommand setAdditionalEnvironmentVariables(Map<String,String>
        additionalEnvironmentVariables) {

        if (additionalEnvironmentVariables != null) {
            // Keeps the caller's map itself rather than a copy, and replaces any earlier map. A
            // null argument keeps the current map.
            this.additionalEnvironmentVariables = additionalEnvironmentVariables;
        }

        return this;
    }

    /**
     * Adds a new command argument.  This must always be called rather than assuming that commands
     * are space delimited to ensure that commands with quoted arguments and other such known
     * idiosyncrasies can be properly handled.
     * @param argument The argument.
     * @return The modified command.
     */
    public GeneralCommand addArgument(String argument) {
        return addArgument(argument, null);
    }

    /**
     * Adds a new command argument.  This must always be called rather than assuming that commands
     * are space delimited to ensure that commands with quoted arguments and other such known
     * idiosyncrasies can be properly handled.
     * @param argumentName The argument name, e.g., -b.
     * @param argumentValue The argument value, e.g., 12.
     * @return The modified command.
     */
    public GeneralCommand addArgument(String argumentName, String argumentValue) {
        // Each string becomes exactly one argv element with no splitting on spaces. The value is
        // appended only when non-null, so the one-argument overload adds a single element.
        command.add(argumentName);
        if (argumentValue != null) {
            command.add(argumentValue);
        }

        return this;
    }

    /**
     * Adds an existing List of command arguments to the current list of command arguments.  This
     * must always be called rather than assuming that commands are space delimited to ensure that
     * commands with quoted arguments and other such known idiosyncrasies can be properly handled.
     * @param arguments The list of arguments to add.
     * @return The modified command.
     */
    public GeneralCommand addArguments(Collection<String> arguments) {
        if (arguments != null) {
            for (String argument : arguments) {
                // Each element is added as its own argument. A null collection adds nothing.
                addArgument(argument);
            }
        }

        return this;
    }

    /**
     * Adds new valid exit codes for this command.
     * @param exitCodes The exit code(s).
     * @return The modified command.
     */
    public GeneralCommand addAcceptableExitCodes(int... exitCodes) {
        for (int exitCode : exitCodes) {
            acceptableExitCodes.add(exitCode);
        }

        return this;
    }

    /**
     * Sets new valid exit codes for this command.  This will overwrite any existing acceptable
     * exit codes.
     * @param exitCodes The exit code(s).
     * @return The modified command.
     */
    public GeneralCommand setAcceptableExitCodes(int... exitCodes) {
        // With no codes passed, the set ends up empty and every exit code, including 0, is
        // rejected.
        acceptableExitCodes.clear();
        return addAcceptableExitCodes(exitCodes);
    }

    /**
     * Sets new valid exit codes for this command.  This will overwrite any existing acceptable
     * exit codes.
     * @param acceptableExitCodes The exit code(s).
     * @return The modified command.
     */
    public GeneralCommand setAcceptableExitCodes(Collection<Integer> acceptableExitCodes) {
        this.acceptableExitCodes.clear();
        this.acceptableExitCodes.addAll(acceptableExitCodes);

        return this;
    }

    public String execute() throws GeneralException {
        return execute(false, null);
    }

    public String execute(boolean isAsynchronous) throws GeneralException {
        return execute(isAsynchronous, null);
    }

    public String execute(String stdin) throws GeneralException {
        return execute(false, stdin);
    }

    /**
     * Executes the command and returns its standard output result.
     *
     * @param isAsynchronous True if the caller does not wish to wait for completion of the
     *                       command, false otherwise.  If asynchronous, null is returned
     *                       and the exit code will be uncaptured.
     * @param stdin          Input on standard in.  May be null if no input is required.
     * @return The standard output result.
     * @throws GeneralException If a generic exception was encountered.
     */
    public String execute(boolean isAsynchronous, String stdin) throws GeneralException {
        // Stays null for asynchronous runs, which never read standard output.
        String result = null;

        try {
            // toString masks password arguments, so the logged command line does not expose them.
            log.info("Executing command: " + this.toString());

            ProcessBuilderFactory.ProcessBuilder builder = PROCESS_BUILDER_FACTORY.createProcessBuilder(command);
            // Entries are merged onto the inherited process environment, and same-named inherited
            // variables are overridden. The JVM's own environment is untouched.
            builder.environment().putAll(additionalEnvironmentVariables);
            Process process = builder.start();

            // Runs for asynchronous commands too. The monitor only logs progress and never
            // terminates the process.
            new Thread(new GeneralCommandMonitor(process, toString())).start();

            // Both pipes are drained on separate threads, for asynchronous runs too, so a full
            // stdout or stderr buffer cannot stall the child while stdin is written or waitFor
            // blocks.
            GeneralCommandStreamReader stdoutReader =
                new GeneralCommandStreamReader(process.getInputStream(), "standard");
            GeneralCommandStreamReader stderrReader =
                new GeneralCommandStreamReader(process.getErrorStream(), "error");
            stdoutReader.start();
            stderrReader.start();

            if (!isAsynchronous) {
                // Closing the writer sends end-of-input, so a child that reads stdin to the end
                // can proceed.
                if (stdin != null) {
                    PrintWriter printWriter = new PrintWriter(process.getOutputStream());
                    printWriter.print(stdin);
                    printWriter.close();
                }

                // Blocks with no timeout until the process exits.
                exitCode = process.waitFor();

                // Joining first ensures all of stdout is read. Standard output is kept even when
                // the exit code is then rejected.
                stdoutReader.join();
                result = stdoutReader.getOutput();

                if (!acceptableExitCodes.contains(exitCode)) {
                    // stderr is joined and reported only on failure. On success its reader is not
                    // joined and its text is dropped.
                    stderrReader.join();
                    throw new CommandLineExitException(exitCode, result, stderrReader.getOutput());
                } else {
                    log.debug("Command '" + this.toString() + "' completed successfully with exit code '" + exitCode + "'.");
                }
            }
        } catch (GeneralException e) {
            // GeneralException passes through unwrapped. Any other exception, such as IOException
            // from start or InterruptedException from waitFor, is wrapped below.
            throw e;
        } catch (Exception e) {
            log.info("Command '" + this.toString() + "' threw exception: " + e.getMessage());
            throw new GeneralException(e, "Subprocess error executing command");
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder commandString = new StringBuilder();
        for (int i = 0; i < command.size(); i++) {
            // Case-insensitive match for name=value arguments whose text before an '=' contains
            // PASSWORD. Only the first '=' splits, e.g. "--db-password=a=b" prints as
            // "--db-password=********".
            if (command.get(i).toUpperCase().matches(".*PASSWORD.*=.*")) {
                commandString.append(command.get(i).split("=", 2)[0]).append("=******** ");
            } else if (command.get(i).toUpperCase().contains("PASSWORD") && i + 1 < command.size()) {
                commandString.append(command.get(i)).append(" ******** ");
                i++;
            } else {
                commandString.append(command.get(i)).append(" ");
            }
        }

        // Removes the trailing space appended after the last element.
        return commandString.toString().trim();
    }

    /**
     * Returns the exit code of the command.
     *
     * @return The exit code.
     */
    public int getExitCode() {
        // Throws if no synchronous execute has run yet.
        if (exitCode == UNCAPTURED_EXIT_CODE) {
            throw new GeneralException("Subprocess command not executed or asynchronous");
        }

        return exitCode;
    }

    /**
     * Returns the command list.  It is expected that the command list not be modified.
     *
     * @return The command.
     */
    List<String> getCommand() {
        // Returns the live backing list, so changes alter the command itself.
        return command;
    }

    /**
     * Inner (non-static) so its warnings can include the outer command's masked toString.
     */
    private final class GeneralCommandStreamReader extends Thread {
        private final Logger log = LogManager.getLogger(getClass());
        private final InputStream inputStream;
        private final String type;
        private String output = "";

        private GeneralCommandStreamReader(InputStream inputStream, String type) {
            this.inputStream = inputStream;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                // Reads until the child closes the stream, decoding with the platform default
                // charset.
                output = IOUtils.toString(inputStream);
            } catch (IOException ioe) {
                log.warn("Unable to process " + type + " output for command '" + GeneralCommand.this.toString() + "'. An empty String will be returned.");
                // A read failure yields an empty string instead of failing the command.
                output = "";
            } catch (RuntimeException re) {
                log.warn("Unable to process " + type + " output for command '" + GeneralCommand.this.toString() + "'. An empty String will be returned.");
                output = "";
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }

        private String getOutput() {
            return output;
        }
    }

    private static final class GeneralCommandMonitor implements Runnable {
        /**
         * A 60-minute window checked every 10 minutes gives progress logs near 10, 20, 30, 40 and
         * 50 minutes, then one warning at about 60.
         */
        private static final long TIMEOUT = TimeUnit.MINUTES.toMillis(60);
        private static final long TIME_BETWEEN_CHECKS = TimeUnit.MINUTES.toMillis(10);

        private final Logger log = LogManager.getLogger(getClass());
        private final Process monitoredProcess;
        private final String command;

        private GeneralCommandMonitor(Process monitoredProcess, String command) {
            this.monitoredProcess = monitoredProcess;
            this.command = command;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            long elapsedTime = 0;

            while (elapsedTime < TIMEOUT) {
                if (!isMonitoredCommandComplete()) {
                    // Skips the first pass at elapsed 0, so only commands still running after a
                    // check interval are logged.
                    if (elapsedTime > 0) {
                        log.info("The command '" + command + "' has been executing for approximately " + getElapsedMinutes(elapsedTime) + " minutes and has not yet completed.");
                    }

                    // Caps the final sleep so the loop ends at TIMEOUT. For example, at 55 minutes
                    // elapsed it sleeps 5 minutes, not 10.
                    long timeToSleep = Math.min(TIME_BETWEEN_CHECKS, TIMEOUT - elapsedTime);

                    try {
                        // An interrupt only cuts the sleep short; elapsed time is recomputed and
                        // monitoring continues.
                        Thread.sleep(timeToSleep);
                    } catch (InterruptedException ie) {
                    }
                } else {
                    break;
                }

                elapsedTime = System.currentTimeMillis() - startTime;
            }

            // Monitoring stops here, but the process is left running.
            if (!isMonitoredCommandComplete()) {
                log.warn("The command '" + command + "' has been executing for approximately " + getElapsedMinutes(System.currentTimeMillis() - startTime) + " minutes but has not completed. The command will continue to execute but GeneralCommandMonitor will no longer report its progress.");
            }
        }

        private boolean isMonitoredCommandComplete() {
            try {
                // exitValue throws IllegalThreadStateException while the process runs, which
                // allows polling without blocking.
                monitoredProcess.exitValue();
            } catch (IllegalThreadStateException itse) {
                return false;
            }

            return true;
        }

        private long getElapsedMinutes(long elapsedTime) {
            return TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
        }
    }
}
