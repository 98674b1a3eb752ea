package com.vmware.vcops.common.subprocess;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Class used to create a ProcessBuilder wrapper.  This capability has been provided using a factory
 * rather than via a direct implementing call to avoid a direct coupling between GeneralCommand and
 * Java's Process* classes.  This allows mocking to be performed externally to the GeneralCommand
 * class without requiring an interface that itself would be implemented by an inner class of
 * GeneralCommand (and thus achieves no decoupling at all).
 */
public class ProcessBuilderFactory {
    /**
     * Single shared instance; GeneralCommand obtains it once in a static field.
     */
    private static final ProcessBuilderFactory INSTANCE = new ProcessBuilderFactory();

    public static ProcessBuilderFactory getInstance() {
        return INSTANCE;
    }

    private ProcessBuilderFactory() {
        // Singleton
    }

    public ProcessBuilder createProcessBuilder(List<String> command) {
        return new ProcessBuilder(command);
    }

    /**
     * Package-private wrapper exposing only environment and start, the two operations
     * GeneralCommand uses.
     */
    class ProcessBuilder {
        private final java.lang.ProcessBuilder processBuilder;

        private ProcessBuilder(List<String> command) {
            processBuilder = new java.lang.ProcessBuilder(command);
        }

        /**
         * The JDK builder gives each instance its own copy of the JVM environment, so changes here
         * affect only the started child.
         */
        public Map<String, String> environment() {
            return processBuilder.environment();
        }

        public Process start() throws IOException {
            return processBuilder.start();
        }
    }
}
