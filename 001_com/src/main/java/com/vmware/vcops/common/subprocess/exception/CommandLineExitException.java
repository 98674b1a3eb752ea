package com.vmware.vcops.common.subprocess.exception;

/**
 * A command that ran to its end with an exit code that is not accepted; carries the exit code and
 * both outputs.
 */
public class CommandLineExitException extends GeneralException {

    private static final long serialVersionUID = 4448009136180770494L;

    private final int exitCode;
    private final String stdout;
    private final String stderr;

    public CommandLineExitException(int exitCode, String stdout, String stderr) {
        super("Command exited with code " + exitCode + ", stdout: " + stdout + ", stderr: " + stderr);
        this.exitCode = exitCode;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }
}
