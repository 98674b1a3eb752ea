package com.vmware.vcops.casa.support.subprocess;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CommandLineExitException;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An object representing a command line to be issued to a sub-process. This
 * class operates from the constructor argument (the name of the command itself)
 * and, using either {@link #addArgument(String)} or
 * {@link #addArgument(String, String)}, pieces the command line together. Once
 * this is done, the {@link #execute()} method will run the command.
 * <p>
 * A thread, started by the {@link #execute()} method, will monitor execution for
 * a long duration and issue a warning when this duration is exceeded.
 */
public class GeneralCommand {

   /**
    * The factory that will produce a {@link ProcessBuilderFactory.ProcessBuilder}.
    */
   private static final ProcessBuilderFactory PROCESS_BUILDER_FACTORY =
         ProcessBuilderFactory.getInstance();

   /**
    * The exit code obtained when the command is not (or not yet) executed.
    */
   private static final int UNCAPTURED_EXIT_CODE = Integer.MIN_VALUE;

   /**
    * Instance logger named after the runtime class, so subclasses log under their own class name.
    */
   Logger log = LoggerFactory.getLogger(this.getClass());

   // the list of all of the command arguments that were specified
   final private List<String> command = new ArrayList<String>();

   // environment variable name/value pairs that will be added to the environment of the subprocess
   private Map<String, String> additionalEnvironmentVariables = new HashMap<String, String>();

   /**
    * Stays at the sentinel until a synchronous run gets past waitFor; getExitCode relies on this
    * to tell that no exit code was captured.
    */
   private int exitCode = UNCAPTURED_EXIT_CODE;

   /**
    * The set of exit codes that will be considered to indicate that the command
    * ran as expected. An exit code of 0 is considered acceptable by default.
    */
   private final Set<Integer> acceptableExitCodes = new HashSet<Integer>();

   /**
    * Create an instance and set the command when the command has no arguments.
    * @param command the base command.
    */
   public GeneralCommand(final String command) {
      this.command.add(command);
      this.acceptableExitCodes.add(0);
   }

   /**
    * Create an instance (with no arguments).
    */
   public GeneralCommand() {
      // The command list stays empty until setCommand is called. java.lang.ProcessBuilder refuses
      // to start an empty list, and execute reports that as a CasaException.
      this.acceptableExitCodes.add(0);
   }

   /**
    * Set the base of the command, throwing away everything except the command.
    * @param command the base command.
    */
   public void setCommand(final String command) {
      // Clearing first discards every argument added so far, not just the base command.
      this.command.clear();
      this.command.add(command);
   }

   /**
    * Set the collection of additional environment variables, where the key is
    * the name and the value is the value.
    * @param additionalEnvironmentVariables the map of environment variable
    * name/value pairs. This map will be added to the environment of the
    * subprocess when this command is executed.
    * @return this
    */
   public GeneralCommand setAdditionalEnvironmentVariables(
         Map<String, String> additionalEnvironmentVariables) {
      // A null map is ignored and the current one is kept. A non-null map is held by reference, so
      // changes the caller makes to it before execute are seen.
      if (additionalEnvironmentVariables != null) {
         this.additionalEnvironmentVariables = additionalEnvironmentVariables;
      }
      return this;
   }

   /**
    * Add a single argument.
    * @param argument the argument to add.
    * @return this
    */
   public GeneralCommand addArgument(final String argument) {
      return addArgument(argument, null);
   }

   /**
    * Add both the argument name (first) and value (second). If the value
    * is <code>null</code> then the argument name alone will be added to the
    * argument list.
    * @param argumentName the argument name
    * @param argumentValue the argument value
    * @return this
    */
   public GeneralCommand addArgument(final String argumentName,
                                     final String argumentValue) {
      // The name is always appended and the value only when non-null. ("-v", null) yields one
      // element; ("-f", "x") yields two.
      this.command.add(argumentName);
      if (argumentValue != null) {
         this.command.add(argumentValue);
      }
      return this;
   }

   /**
    * Add a collection of arguments which have already been processed. No
    * additional processing will be done.
    * @param arguments the collection of arguments to append to any previously
    * added and/or to the command itself.
    * @return this
    */
   public GeneralCommand addArguments(final Collection<String> arguments) {
      if (arguments != null) {
         // Each element becomes exactly one argument with no splitting, so "a b" stays a single
         // argv entry.
         for (final String argument : arguments) {
            addArgument(argument);
         }
      }
      return this;
   }

   /**
    * Add one or more exit codes to those codes that will be deemed acceptable
    * for this command. Note that the exit code 0 is considered acceptable by
    * default.
    * @param exitCodes zero or more exit codes.
    * @return this
    */
   public GeneralCommand addAcceptableExitCodes(final int... exitCodes) {
      for (final int exitCode : exitCodes) {
         this.acceptableExitCodes.add(exitCode);
      }
      return this;
   }

   /**
    * Set one or more exit codes that will be deemed acceptable exit codes
    * for this command. Note that the exit code 0 is considered acceptable by
    * default.
    * @param exitCodes zero or more exit codes.
    * @return this
    */
   public GeneralCommand setAcceptableExitCodes(final int... exitCodes) {
      // Clearing drops the default 0 as well. Calling this with no codes leaves the set empty, and
      // every exit code then counts as a failure.
      this.acceptableExitCodes.clear();
      return addAcceptableExitCodes(exitCodes);
   }

   /**
    * Set the set of acceptable exit codes to the codes included in the supplied
    * collection.
    * @param acceptableExitCodes the set of exit codes to deem "acceptable".
    * @return this
    */
   public GeneralCommand setAcceptableExitCodes(final Collection<Integer> acceptableExitCodes) {
      // This also replaces the default 0. The collection must be non-null, because the set is
      // cleared before addAll runs.
      this.acceptableExitCodes.clear();
      this.acceptableExitCodes.addAll(acceptableExitCodes);
      return this;
   }

   /**
    * Execute, synchronously, with no STDIN data.
    * @return the output from this command.
    * @throws CasaException when any issue occurs in the execution, including a
    * non-success exit code.
    */
   public String execute() throws CasaException {
      return execute(false, null);
   }

   /**
    * Execute, synchronously or asynchronously, with no STDIN data.
    * @param isAsynchronous <code>true</code> to launch the process and return
    * immediately; <code>false</code> to wait for the command to complete. If
    * asynchronous, non-zero/non-acceptable exit codes will not be detected.
    * @return the output from this command, a non-<code>null</code> String, when
    * the execution is NOT asynchronous. This will always be <code>null</code>
    * when asynchronous.
    * @throws CasaException when any issue occurs in the execution, including a
    * non-success exit code for synchronous executions only (where this class has
    * full control of the sub-process).
    */
   public String execute(final boolean isAsynchronous) throws CasaException {
      return execute(isAsynchronous, null);
   }

   /**
    * Execute, synchronously with STDIN data.
    * @param stdin STDIN data to pass to the command. This is only fed to the
    * subprocess when the command is not executed asynchronously.
    * @return the output from this command.
    * @throws CasaException when any issue occurs in the execution, including a
    * non-success exit code.
    */
   public String execute(final String stdin) throws CasaException {
      return execute(false, stdin);
   }

   /**
    * Execute with STDIN data, creating a new process and a separate thread
    * which reports on the progress of the command.
    * @param isAsynchronous <code>true</code> to launch the process and return
    * immediately; <code>false</code> to wait for the command to complete. If
    * asynchronous, non-zero/non-acceptable exit codes will not be detected.
    * @param stdin STDIN data to pass to the command. This is only fed to the
    * subprocess when the command is not executed asynchronously.
    * @return the output from this command, a non-<code>null</code> String, when
    * the execution is NOT asynchronous. This will always be <code>null</code>
    * when asynchronous.
    * @throws CasaException when any issue occurs in the execution, including a
    * non-success exit code for synchronous executions only (where this class has
    * full control of the sub-process).
    */
   public String execute(final boolean isAsynchronous, final String stdin)
         throws CasaException {
      String result = null;
      try {
         // toString masks password values, so this log line does not carry them.
         log.info("Executing command: {}", this);
         final ProcessBuilderFactory.ProcessBuilder processBuilder =
               PROCESS_BUILDER_FACTORY.createProcessBuilder(this.command);
         final Map<String, String> env = processBuilder.environment();
         // The extra variables are layered over the inherited environment. A name already present,
         // such as PATH, is replaced, not appended to.
         env.putAll(this.additionalEnvironmentVariables);
         final Process process = processBuilder.start();
         // The monitor starts in both modes. It only logs and never stops or waits for the
         // process.
         new Thread(new GeneralCommandMonitor(process, this.toString())).start();
         // In asynchronous mode both output streams are drained in the background and no exit code
         // is recorded here.
         if (!isAsynchronous) {
            final GeneralCommandStreamReader stdoutReader =
                  new GeneralCommandStreamReader(process.getInputStream(),
                                                 "standard");
            final GeneralCommandStreamReader stderrReader =
                  new GeneralCommandStreamReader(process.getErrorStream(),
                                                 "error");
            // start up the readers first so output is drained while STDIN is written - both
            // activities may block
            stdoutReader.start();
            stderrReader.start();
            // once the readers are running, write STDIN data if we have it
            if (stdin != null) {
               // Closing the writer closes the process's stdin, which signals end of input to
               // commands that read until EOF.
               final PrintWriter printWriter = new PrintWriter(process.getOutputStream());
               printWriter.print(stdin);
               printWriter.close();
            }
            // capture the exit code ASAP - this may block
            // waitFor comes only after both readers are running. A process that fills an undrained
            // pipe buffer blocks on its write and would never exit.
            this.exitCode = process.waitFor();
            // it makes sense to wait for the stdout reader to complete
            stdoutReader.join();
            // The join before this line makes the reader's output visible to this thread and
            // ensures the whole stream was consumed. After a read failure the output is an empty
            // string.
            result = stdoutReader.getOutput();
            // only then check the exit code for acceptability
            if (acceptableExitCodes.contains(this.exitCode)) {
               log.info("Command '{}' completed successfully with exit code '{}'.", this,
                        this.exitCode);
            }
            else {
               // now that our exit code is determined to not be acceptable, wind up our
               // second thread
               stderrReader.join();
               // Stderr is collected only on failure. On success its reader is left to finish on
               // its own.
               final String stderr = stderrReader.getOutput();
               throw new CommandLineExitException(this.exitCode, result, stderr, stderr);
            }
         }
         else {
            new GeneralCommandStreamReader(process.getInputStream(), "standard").start();
            new GeneralCommandStreamReader(process.getErrorStream(), "error").start();
         }
      }
      catch (CasaException casaException) {
         // A CasaException is rethrown unchanged, so its type and message reach the caller; only
         // other exceptions are wrapped below.
         log.info("Command '{}' threw exception: {}", this.toString(),
                  casaException.getMessage());
         throw casaException;
      }
      catch (Exception exception) {
         log.info("Command '{}' threw exception: {}", this.toString(),
                  exception.toString());
         // Checked failures land here, such as IOException from start or InterruptedException from
         // waitFor and join. The original exception is kept as the cause.
         throw new CasaException(exception, "Subprocess error executing command");
      }
      // Always null in asynchronous mode.
      return result;
   }

   /**
    * Print the command, masking password values with a fixed number of '*'
    * characters so that their length is not revealed.
    * @return the printed command
    */
   @Override
   public String toString() {
      final StringBuilder commandString = new StringBuilder();
      for (int i = 0; i < command.size(); i++) {
         // Matching uses the upper-cased text, so "--db_password=secret" and "Password=x" are both
         // caught. The part before the first '=' keeps its original case:
         // "--db_password=********". The split limit of 2 keeps any further '=' inside the hidden
         // value.
         if (command.get(i).toUpperCase().matches(".*PASSWORD.*=.*")) {
            commandString.append(command.get(i).split("=", 2)[0] + "=******** ");
         }
         else if (command.get(i).toUpperCase().contains("PASSWORD") && i + 1 < command
               .size()) {
            // An argument that contains PASSWORD but no '=' masks the next element, which is then
            // skipped: "--password", "s3cret" prints as "--password ********". The bounds check
            // prints such an argument as-is when it is the last one.
            commandString.append(command.get(i) + " ******** ");
            i++;
         }
         else {
            commandString.append(command.get(i) + " ");
         }
      }
      // trim drops the separator appended after the last element.
      return commandString.toString().trim();
   }

   /**
    * Get the exit code from the executed command.
    * @return the exit code.
    * @throws CasaException when this method is called prior to executing the
    * command or after an asynchronous execution.
    */
   public int getExitCode() {
      // Only the sentinel is rejected. After a synchronous run with an unacceptable exit code,
      // that code is still returned here.
      if (this.exitCode == UNCAPTURED_EXIT_CODE) {
         throw new CasaException("Subprocess command not executed or asynchronous");
      }
      return this.exitCode;
   }

   /**
    * Set the exit code from a recently executed process. This is done with the
    * understanding that the exit code is not always obtained from the executing
    * process.
    * @param exitCode the value of the exit code.
    */
   protected void setExitCode(final int exitCode) {
      // Lets subclasses record an exit code obtained some other way. Any non-sentinel value also
      // stops getExitCode from throwing.
      this.exitCode = exitCode;
   }

   protected List<String> getCommand() {
      // Returns the live list, not a copy; changes made through it alter what execute runs and
      // what toString prints.
      return this.command;
   }

   /**
    * A thread to manage reading from a stream.
    */
   private final class GeneralCommandStreamReader extends Thread {

      private final Logger log = LoggerFactory.getLogger(this.getClass());

      private final InputStream inputStream;
      private final String type;
      /**
       * Starts as an empty string so getOutput never returns null, even if the thread never ran.
       */
      private String output = "";

      /**
       * Create a stream reader for the specified output type and parent process.
       * @param inputStream the stream to read from: could be an InputStream or an
       * ErrorStream.
       * @param type the name of the stream: used to qualify the log message.
       */
      private GeneralCommandStreamReader(final InputStream inputStream, final String type) {
         this.inputStream = inputStream;
         this.type = type;
      }

      /**
       * Read the output stream until it is exhausted and place the resulting String
       * in {@link #output}.
       */
      @Override
      public void run() {
         try {
            // Blocks until the process closes the stream, normally at exit. Bytes are decoded with
            // the platform default charset.
            this.output = IOUtils.toString(inputStream);
         }
         catch (final IOException | RuntimeException e) {
            // A read failure is logged and turned into an empty string rather than an exception,
            // so execute still gets a non-null result.
            log.warn(
                  "Unable to process {} output for command '{}'. An empty String will be returned.",
                  this.type, GeneralCommand.this.toString());
            this.output = "";
         }
         finally {
            IOUtils.closeQuietly(inputStream);
         }
      }

      /**
       * Get the output from the monitored process. This will return an empty
       * String if monitoring was not able to complete for any reason.
       * @return a non-<code>null</code> String which is the output from reading
       * the monitored process's stream.
       */
      private String getOutput() {
         return this.output;
      }
   }

   /**
    * A thread that runs for a moderately extended time, interrupted by short
    * sleep periods, to determine whether the process was running for an
    * expected duration. When the process exceeds this duration, a message that
    * includes the command and the elapsed time is logged. If the process
    * completes before the expected-duration time is exceeded, the command
    * completes, and no message will be logged.
    */
   private static final class GeneralCommandMonitor implements Runnable {

      /**
       * The amount of time to allow the monitored command before timing out
       * this monitoring thread, in milliseconds.
       */
      private static final long TIMEOUT = TimeUnit.MINUTES.toMillis(60);

      /**
       * The amount of time to wait between status updates, in milliseconds. The
       * current thread will sleep for this amount of time when not checking the
       * completion status of the command.
       */
      private static final long TIME_BETWEEN_CHECKS = TimeUnit.MINUTES.toMillis(10);

      private final Logger log = LoggerFactory.getLogger(this.getClass());

      private final Process monitoredProcess;
      private final String command;

      /**
       * Construct an instance using the process to monitor.
       * @param monitoredProcess the process to monitor
       * @param command the printed command for the process. Using this instead of
       * calling the process's {@link #toString()} does two things: (a) prints the
       * true command rather than the resolved one, and (b) obscures sensitive
       * information like passwords which would be in clear text with the other
       * printout.
       */
      private GeneralCommandMonitor(final Process monitoredProcess,
                                    final String command) {
         this.monitoredProcess = monitoredProcess;
         this.command = command;
      }

      /**
       * Run the monitoring thread, sleeping for a configured amount of time
       * between successive status checks for the monitored process.
       */
      public void run() {
         // With a 60-minute timeout and 10-minute checks, progress is logged at about 10, 20, 30,
         // 40 and 50 minutes, with the final warning at about 60. A process that ends earlier is
         // noticed at the next check, and nothing further is logged.
         final long startTime = System.currentTimeMillis();
         long elapsedTime = 0;
         while (elapsedTime < GeneralCommandMonitor.TIMEOUT) {
            if (isMonitoredCommandComplete()) {
               return;
            }
            // The first pass, at elapsed 0, only checks; logging starts on the second pass.
            if (elapsedTime > 0) {
               log.info("The command '{}' has been executing for approximately {} minutes and has not yet completed.",
                        this.command, getElapsedMinutes(elapsedTime));
            }
            // Capping the sleep at the time left keeps the last wait from overshooting the
            // timeout. At 55 minutes elapsed it sleeps 5 minutes, not 10.
            final long timeToSleep = Math.min(GeneralCommandMonitor.TIME_BETWEEN_CHECKS,
                                              GeneralCommandMonitor.TIMEOUT - elapsedTime);
            try {
               Thread.sleep(timeToSleep);
            }
            catch (final InterruptedException suppressedIE) {
               // this is fine
            }
            // Elapsed time is re-read from the clock, so an interrupted sleep only causes an
            // earlier check and does not shift the timeout.
            elapsedTime = System.currentTimeMillis() - startTime;
         }
         // we have timed out before the command has completed
         if (!isMonitoredCommandComplete()) {
            log.warn("The command '{}' has been executing for approximately {} minutes but has not completed. The command will continue to execute but GeneralCommandMonitor will no longer report its progress.",
                     this.command,
                     getElapsedMinutes(System.currentTimeMillis() - startTime));
         }
      }

      /**
       * Determine whether the process is complete or not.
       * @return <code>true</code> if the process is complete;
       * <code>false</code> if it is still running.
       */
      private boolean isMonitoredCommandComplete() {
         try {
            // exitValue throws IllegalThreadStateException while the process is still running.
            // Only whether it throws matters; the value is ignored.
            this.monitoredProcess.exitValue();
            return true;
         }
         catch (final java.lang.IllegalThreadStateException itse) {
            return false;
         }
      }

      /**
       * Convert milliseconds to whole minutes (rounded by truncation).
       * @param elapsedTime a time in milliseconds to convert to minutes.
       * @return the rounded number of minutes.
       */
      private long getElapsedMinutes(final long elapsedTime) {
         // Truncates: 59,999 ms gives 0, and 10 minutes 30 seconds gives 10.
         return TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
      }
   }
}
