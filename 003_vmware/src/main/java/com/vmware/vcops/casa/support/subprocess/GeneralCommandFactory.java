package com.vmware.vcops.casa.support.subprocess;

import com.vmware.vcops.casa.data.SuiteProps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Factory that is responsible for creating the commands to be used.
 */
public class GeneralCommandFactory {

  /**
   * Used when the BASH_BIN property cannot be read.
   */
  private static final String DEFAULT_BASH_EXECUTABLE = "/bin/bash";
  private static final Logger LOG = LoggerFactory.getLogger(GeneralCommandFactory.class);

  private String bashExecutable;
  /**
   * The sudo program that sudo commands run through.
   */
  private String sudoExecutable = "/usr/bin/sudo";
  private SuiteProps suiteProps;
  /**
   * An empty array means no interpreter is configured. Script commands then run the script path
   * directly, and module commands cannot be built.
   */
  private String[] pythonExecutable = new String[0];
  private String[] python3Executable = new String[0];

   /**
    * Create a {@link GeneralCommand} and set the arguments for that new
    * instance.
    *
    * @param executable
    *           the argument which corresponds to the name of the executable
    *           program
    * @param arguments
    *           zero or more arguments
    * @return a new instance of the GeneralCommand, never <code>null</code>.
    */
   public GeneralCommand createGeneralCommand(final String executable,
         final String... arguments) {
      // The executable is always the first element. A null arguments array adds nothing.
      final GeneralCommand generalCommand = new GeneralCommand(executable);
      if (arguments != null) {
         generalCommand.addArguments(Arrays.asList(arguments));
      }
      return generalCommand;
   }

   /**
    * If the system is Linux, create a {@link GeneralCommand} instance based on
    * the inputs and sudo. If the system is not Linux, no sudo is applied.
    *
    * @param executable
    *           the name of the executable to be executed
    * @param arguments
    *           zero or more arguments
    * @return a new instance of the GeneralCommand which fully represents the
    *         arguments, with a "/usr/bin/sudo" prepended to the original
    *         command
    */
   public GeneralCommand createSudoGeneralCommand(final String executable,
         final String... arguments) {
      // IS_OS_LINUX is false on other Unix systems such as macOS, which get the plain command as
      // well.
      if (SystemUtils.IS_OS_LINUX) {
         // Yields ["-n", executable, arguments...], so the result is /usr/bin/sudo -n executable
         // args. With -n, sudo fails instead of prompting for a password. A null arguments array
         // is tolerated by ArrayUtils.addAll.
         String[] sudoArgs = ArrayUtils.addAll(new String[] {"-n"},
               new String[] {executable});
         sudoArgs = ArrayUtils.addAll(sudoArgs, arguments);

         return createGeneralCommand(sudoExecutable, sudoArgs);

      } else {
         return createGeneralCommand(executable, arguments);
      }
   }

  /**
   * Create a {@link GeneralCommand} in which the executable is the name
   * of the configured Python3 executable and which executes the script
   * found at scriptPath.
   * @param scriptPath the path to a Python3 script, perhaps
   * beginning with ".". That doesn't matter: this is passed
   * through without modification.
   * @return the command instance, represented as fully as is
   * possible.
   */
  public GeneralCommand createPython3Command(final String scriptPath) {
    return createPythonCommand(scriptPath, python3Executable);
  }

   /**
    * Create a {@link GeneralCommand} in which the executable is the name of
    * the configured Python executable and which executes the script found at
    * scriptPath.
    *
    * @param scriptPath
    *           the path to a Python script, perhaps beginning with ".".
    *           That doesn't matter: this is passed through without
    *           modification.
    * @return the command instance, represented as fully as is
    *         possible.
    */
   public GeneralCommand createPythonCommand(final String scriptPath) {
     return createPythonCommand(scriptPath, pythonExecutable);
   }

   /**
    * Create a {@link GeneralCommand} in which the executable is the given
    * Python executable (with any of its own arguments) and which executes the
    * script found at scriptPath.
    */
  private GeneralCommand createPythonCommand(final String scriptPath,
                                             final String[] pythonExecutable) {
    final GeneralCommand pythonCommand;
    // The property value was split on spaces. "python3 -u" gives ["python3", "-u"], which produces
    // python3 -u script.py. With no tokens, the script path itself becomes the executable and
    // relies on its own interpreter line.
    if (pythonExecutable.length > 0) {
       pythonCommand = createGeneralCommand(pythonExecutable[0]);
       for (int i = 1; i < pythonExecutable.length; i++) {
          pythonCommand.addArgument(pythonExecutable[i]);
       }
       pythonCommand.addArgument(scriptPath);
    }
    else {
      // Use Python from the script's directive.
      pythonCommand = createGeneralCommand(scriptPath);
    }
    return pythonCommand;
  }

   /**
    * Create a {@link GeneralCommand} for executing a Python module script
    * using the configured Python executable.
    *
    * @param pythonModule
    *           the path to a Python module script, using dots instead of
    *           path separators (e.g., "foo.bar" would refer to
    *           "foo/bar.py").
    * @param pythonPath
    *           the additional set of search paths for imported Python
    *           modules, set as an environment variable in the spawned
    *           process. Path elements are separated by colon (":").
    * @return the command instance, represented as fully as is possible.
    */
  public GeneralCommand createPythonModuleCommand(final String pythonModule,
                                                  final String pythonPath) {
    return createPythonModuleCommand(pythonModule, pythonPath, pythonExecutable);
  }

  /**
   * Create a {@link GeneralCommand} for executing a Python module script
   * using the configured Python3 executable.
   *
   * @param pythonModule
   *           the path to a Python module script, using dots instead of
   *           path separators (e.g., "foo.bar" would refer to
   *           "foo/bar.py").
   * @param pythonPath
   *           the additional set of search paths for imported Python
   *           modules, set as an environment variable in the spawned
   *           process. Path elements are separated by colon (":").
   * @return the command instance, represented as fully as is
   *         possible.
   */
  public GeneralCommand createPython3ModuleCommand(final String pythonModule,
                                                   final String pythonPath) {
    return createPythonModuleCommand(pythonModule, pythonPath, python3Executable);
  }

  private GeneralCommand createPythonModuleCommand(final String pythonModule,
                                                   final String pythonPath,
                                                   final String[] pythonExecutable) {
    final GeneralCommand pythonCommand;
    // Returns null when no interpreter is configured, so callers must check before use.
    if (pythonExecutable.length > 0) {
      pythonCommand = createGeneralCommand(pythonExecutable[0]);
      // PYTHONPATH replaces any inherited value rather than extending it. A null path leaves the
      // inherited value in place.
      if (pythonPath != null) {
        final Map<String, String> additionalEnvironment =
                new HashMap<String, String>(1);
        additionalEnvironment.put("PYTHONPATH", pythonPath);
        pythonCommand.setAdditionalEnvironmentVariables(additionalEnvironment);
      }
      for (int i = 1; i < pythonExecutable.length; i++) {
        pythonCommand.addArgument(pythonExecutable[i]);
      }
      // "-m" and the module follow any configured interpreter flags: ["python3", "-u"] with
      // "foo.bar" gives python3 -u -m foo.bar.
      pythonCommand.addArgument("-m");
      pythonCommand.addArgument(pythonModule);
    }
    else {
      // Without a configured Python executable a module cannot be run.
      pythonCommand = null;
    }
    return pythonCommand;
  }

   /**
    * If the system is Linux, create a {@link GeneralCommand} in which the
    * executable is the name of the configured Python executable, in which sudo
    * is used to spawn the command password-free, and which executes the
    * script found at scriptPath. If the system is not Linux, no sudo/root
    * access is used.
    *
    * @param scriptPath
    *           the path to a Python script, perhaps beginning with ".".
    *           That doesn't matter: this is passed through without
    *           modification.
    * @return the command instance, represented as fully as is
    *         possible.
    */
   public GeneralCommand createSudoPythonCommand(final String scriptPath) {
      return createSudoPythonCommand(scriptPath, pythonExecutable);
   }

  /**
   * If the system is Linux, create a {@link GeneralCommand} in which the
   * executable is the name of the configured Python3 executable, in which sudo
   * is used to spawn the command password-free, and which executes the
   * script found at scriptPath. If the system is not Linux, no sudo/root
   * access is used.
   *
   * @param scriptPath
   *           the path to a Python script, perhaps beginning with ".".
   *           That doesn't matter: this is passed through without
   *           modification.
   * @return the command instance, represented as fully as is
   *         possible.
   * @see #createPython3Command(String)
   */
  public GeneralCommand createSudoPython3Command(final String scriptPath) {
    return createSudoPythonCommand(scriptPath, python3Executable);
  }

  /**
   * Create a sudo GeneralCommand for the given Python executable.
   *
   * @see #createSudoPython3Command(String)
   * @see #createSudoPythonCommand(String)
   */
  private GeneralCommand createSudoPythonCommand(final String scriptPath,
                                                 final String[] pythonExecutable) {
    if (SystemUtils.IS_OS_LINUX) {
      // Builds /usr/bin/sudo -n <interpreter tokens> script. With no interpreter configured this
      // becomes sudo -n script.
      final List<String> middle = new ArrayList<String>();
      middle.add("-n");
      for (int i = 0; i < pythonExecutable.length; i++) {
        middle.add(pythonExecutable[i]);
      }
      middle.add(scriptPath);
      return createGeneralCommand(sudoExecutable,
                                  middle.toArray(new String[middle.size()]));
    }
    else {
      // Off Linux the result is identical to the non-sudo form.
      return createPythonCommand(scriptPath, pythonExecutable);
    }
  }

   /**
    * Create a {@link GeneralCommand} for a System command, which is just a
    * regular system command. The command itself becomes the executable in the
    * GeneralCommand instance, and if and only if that system is a Linux
    * variant, the path to bash is the executable and the system command is
    * passed after the "-c" flag. If not (e.g., Windows), then just the command itself
    * becomes the executable and there are no arguments.
    */
   public GeneralCommand createSystemCommand(final String command) {
      if (SystemUtils.IS_OS_LINUX) {
         // Bash gets the string as a command string after "-c"; under the default this is
         // ["/bin/bash", "-c", command].
         return createGeneralCommand(this.bashExecutable, "-c", command);
      } else {
         return createGeneralCommand(command);
      }
  }

  /**
   * getValue reports a missing property with IllegalStateException, and the default path is used
   * then.
   */
  private void setBashExecutable() {
     try {
       bashExecutable = suiteProps.getValue(SuiteProps.PropertyName.BASH_BIN);
     } catch (IllegalStateException e) {
       // If the property can't be found, use the default.
       bashExecutable = DEFAULT_BASH_EXECUTABLE;
    }
  }

  private void setPython3Executable() {
     try {
       // On failure the previous value is kept, which is the empty array on the first load.
       python3Executable = suiteProps.getValue(SuiteProps.PropertyName.VMWARE_PYTHON_3_BIN).split(" ");
     } catch (IllegalStateException isE) {
       LOG.warn(
          "The path to the Python executable could not be found. " +
             "The system will attempt to utilize scripts' directives.");
     }
  }

  private void setPythonExecutable() {
    try {
      pythonExecutable = suiteProps.getValue(SuiteProps.PropertyName.VMWARE_PYTHON_BIN).split(" ");
    } catch (IllegalStateException isE) {
      LOG.warn(
          "The path to the Python executable could not be found. " +
             "The system will attempt to utilize scripts' directives.");
    }
  }

   public SuiteProps getSuiteProps() {
      return suiteProps;
   }

   /**
    * All three executables are resolved here, once per call. Property changes made later are not
    * seen until this setter runs again.
    */
   @Required
   public void setSuiteProps(SuiteProps suiteProps) {
      this.suiteProps = suiteProps;
      setBashExecutable();
      setPythonExecutable();
      setPython3Executable();
   }

  public GeneralCommandFactory setSudoExecutable(String sudoExecutable) {
    this.sudoExecutable = sudoExecutable;
    return this;
  }
}
