package com.vmware.vcops.common.subprocess;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

/**
 * Factory for creating command, specifically python command executions
 */
public class GeneralCommandFactory {
    private static final Logger LOG = LogManager.getLogger(GeneralCommandFactory.class);
    /**
     * Resolved once at class load; later changes to the property or variable are not seen.
     */
    private static String[] pythonExecutable = getPythonExecutable();

    public static GeneralCommand createGeneralCommand(String executable, String... arguments) {
        GeneralCommand generalCommand = new GeneralCommand(executable);

        if (arguments != null) {
            generalCommand.addArguments(Arrays.asList(arguments));
        }

        return generalCommand;
    }

    public GeneralCommand createPythonCommand(String scriptPath) {
        GeneralCommand generalCommand;

        if (pythonExecutable.length > 0) {
            // The first token is the executable; the remaining tokens become leading arguments,
            // e.g. interpreter flags.
            generalCommand = createGeneralCommand(pythonExecutable[0]);

            // Invoke python using the executable property
            for (int i = 1; i < pythonExecutable.length; i++) {
                generalCommand.addArgument(pythonExecutable[i]);
            }

            // Add the script path argument
            generalCommand.addArgument(scriptPath);
        } else {
            // Reached only when the configured value splits into no tokens; the script is then run
            // directly as the executable.
            generalCommand = createGeneralCommand(scriptPath);
        }

        return generalCommand;
    }

    /**
     * Creates a general command for executing a python module as a standalone script.
     *
     * @param pythonPath Additional locations to look for a module. If not null, will be added to
     *                   $PYTHONPATH environment variable.
     * @param pythonModule The module to run using the '-m'
     * @param args Arguments to add the execution of the module
     * @return The general command object
     */
    public static GeneralCommand createPythonModuleCommand(String pythonPath,
        String pythonModule, String... args) {

        GeneralCommand generalCommand;

        if (pythonExecutable.length > 0) {
            generalCommand = createGeneralCommand(pythonExecutable[0]);

            if (pythonPath != null) {
                Map<String, String> additionalEnvironment = new HashMap<String, String>(1);
                additionalEnvironment.put("PYTHONPATH", pythonPath);
                // Replaces the command's environment map. PYTHONPATH overrides any inherited value
                // rather than extending it.
                generalCommand.setAdditionalEnvironmentVariables(additionalEnvironment);
            }

            // Invoke python using the executable property
            for (int i = 1; i < pythonExecutable.length; i++) {
                generalCommand.addArgument(pythonExecutable[i]);
            }

            // Add the module as a script argument
            generalCommand.addArgument("-m");
            generalCommand.addArgument(pythonModule);

            // Add other arguments if available
            if (args != null && args.length != 0) {
                generalCommand.addArguments(Arrays.asList(args));
            }
        } else {
            // Callers receive null when no interpreter tokens exist and must check for it.
            generalCommand = null;
        }

        return generalCommand;
    }

    public GeneralCommand createSudoPythonCommand(String scriptPath) {
        // sudo is used only on Linux. Other platforms fall back to the plain python command
        // without elevation.
        if (SystemUtils.IS_OS_LINUX) {
            List<String> middle = new ArrayList<String>();

            // -n runs sudo non-interactively so a password prompt cannot block execution.
            middle.add("-n");

            //using the executable property
            for (int i = 0; i < pythonExecutable.length; i++) {
                // Every token, including the executable itself, follows -n as sudo's command.
                middle.add(pythonExecutable[i]);
            }

            middle.add(scriptPath);
            return createGeneralCommand("/usr/bin/sudo", middle.toArray(new String[middle.size()]));
        } else {
            return createPythonCommand(scriptPath);
        }
    }

    private static String[] getPythonExecutable() {
        // The system property takes precedence over the environment variable of the same name.
        final String pythonExecutableKey = "VMWARE_PYTHON_BIN";

        String pythonExecutable = System.getProperty(pythonExecutableKey);
        if (pythonExecutable == null) {
            pythonExecutable = System.getenv(pythonExecutableKey);
        }

        if (pythonExecutable == null) {
            LOG.warn("Unable to lookup python executable absolute path, will attempt to use default '" + "python" + "'.");
            pythonExecutable = "python";
        }

        // Split on single spaces so the value can carry extra interpreter arguments. A path
        // containing spaces would be broken into separate tokens.
        return pythonExecutable.split(" ");
    }
}
