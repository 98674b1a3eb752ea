/*
 * Wraps the JDK process builder behind one shared factory instance: a caller gets a builder for a
 * command list, edits its environment map, then starts the process.
 */
package com.vmware.vcops.casa.support.subprocess;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A factory producing process builders for sub-process commands.
 */
public class ProcessBuilderFactory {

  private static final ProcessBuilderFactory INSTANCE = new ProcessBuilderFactory();

  public static ProcessBuilderFactory getInstance() {
    return INSTANCE;
  }

  private ProcessBuilderFactory() {
  }

  public ProcessBuilder createProcessBuilder(List<String> command) {
    return new ProcessBuilder(command);
  }

  class ProcessBuilder {

    /**
     * Fully qualified because the nested class name hides java.lang.ProcessBuilder in this file.
     */
    private final java.lang.ProcessBuilder processBuilder;

    private ProcessBuilder(List<String> command) {
      processBuilder = new java.lang.ProcessBuilder(command);
    }

    /**
     * Returns the JDK builder's live map, so entries put here before start reach the child
     * process.
     */
    public Map<String, String> environment() {
      return processBuilder.environment();
    }

    public Process start() throws IOException {
      return processBuilder.start();
    }

  }
}
