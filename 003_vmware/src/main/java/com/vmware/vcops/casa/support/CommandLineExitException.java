package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

/**
 * Error from a command line process, carrying its exit code and output.
 */
public class CommandLineExitException extends CasaLocalizableException {
  
  private static final long serialVersionUID = 4448009136180770494L;

  private final int exitCode;
  private final String stdout;
  private final String stderr;

  /**
   * Instantiates a new command line exception without standard error output.
   * @param exitCode - error code from process
   * @param stdout - Standard output stream
   * @param msg - the exit message
   */
  public CommandLineExitException(final int exitCode, final String stdout, final String msg) {
    this(exitCode, stdout, null, msg);
  }

  /**
   * Instantiates a new command line exception
   * 
   * @param exitCode - error code from process
   * @param stdout - Standard output stream
   * @param stderr - Std error stream
   * @param msg - the exit message
   */
  public CommandLineExitException(final int exitCode, final String stdout,
        final String stderr, final String msg) {
    this(exitCode, stdout, stderr, msg, ErrorKey.GENERAL_FAILURE);
  }
  
  /**
   * Instantiates a new command line exception with a specific resource bundle key to use in case of reporting localization based on thrown exception's type.
   * 
   * @param exitCode - error code from process
   * @param stdout - Standard output stream
   * @param stderr - Std error stream
   * @param msg - the exit message
   * @param resourceBundleKey - key of the localized message
   */
  public CommandLineExitException(final int exitCode, final String stdout,
        final String stderr, final String msg, final ErrorKey resourceBundleKey) {
    super(resourceBundleKey, Integer.toString(exitCode), msg);
    this.exitCode = exitCode;
    this.stdout = stdout;
    this.stderr = stderr;
  }

  /**
   * Returns the exit code returned by the process
   */
  public int getExitCode() {
    return exitCode;
  }

  /**
   * Returns the standard output
   */
  public String getStdout() {
    return stdout;
  }

  /**
   * Returns the standard error output
   */
  public String getStderr() {
    return stderr;
  }
}
