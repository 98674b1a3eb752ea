/*
 * Describes a service by process name, port and display name. The constructor trims the process
 * name and the name and requires all three values. The object can be rendered as a debug string or
 * as one comma-separated line.
 */
package com.vmware.vcops.platform.api.model.service;

import java.util.Objects;

public class WhitelistService extends Service {
   private static final long serialVersionUID = 3394107214355019063L;

   private final String processName;
   private final Integer port;

   public WhitelistService(String processName, Integer port, String name) {
      // The trimmed name is passed as both superclass constructor arguments.
      super(name.trim(), name.trim());
      Objects.requireNonNull(processName);
      Objects.requireNonNull(port);
      Objects.requireNonNull(name);
      this.processName = processName.trim();
      this.port = port;
   }

   public String getProcessName() {
      return this.processName;
   }

   public Integer getPort() {
      return this.port;
   }

   @Override
   public String toString() {
      return "WhitelistService{processName='" + this.processName + '\'' + ", port=" + this.port + '\'' + ", name="
            + this.getName() + '}';
   }

   public String toCSV() {
      // For process sshd, port 22 and name SSH this yields sshd,22,SSH.
      return this.processName + ',' + this.port.toString() + ',' + this.getName();
   }
}
