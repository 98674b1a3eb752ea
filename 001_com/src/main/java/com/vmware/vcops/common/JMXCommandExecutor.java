/*
 * Command-line tool that connects to a JMX port on localhost and runs one named command against
 * its MBean server. main first parses the arguments into the static port, command and
 * command-argument fields. It then connects and calls the command's executeCommand. The only
 * command, DUMPHEAP, reads the argument array filled during parsing, so parsing must run before
 * execution.
 */
package com.vmware.vcops.common;

import com.vmware.vcops.metrics.JMXUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;

public class JMXCommandExecutor {

   private static final Logger logger = LogManager.getLogger(JMXCommandExecutor.class);
   private static final String HOTSPOT_BEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";
   /**
    * Static state shared between argument parsing and the enum commands; it is only meaningful
    * after validateAndExtractArgs returns true.
    */
   private static int jmxPort = 0;
   private static JMXCommand jmxCommand = null;
   private static String[] jmxCommandArgs = null;

   public static void main(String[] args) throws Exception {
      System.out.println("Parsing cmd");

      // Invalid arguments print the usage text and exit with status -1 before any connection is
      // tried.
      if (!validateAndExtractArgs(args)) {
         printUsage();
         System.exit(-1);
      }

      JMXConnector connector = null;
      try {
         System.out.println("Try to connect to the JMX port - " + jmxPort);
         connector = JMXUtils.getJMXConnector("localhost", jmxPort);
         System.out.println("Successfully connected to the JMX port - " + jmxPort);
         MBeanServerConnection mbeanServer = connector.getMBeanServerConnection();
         if (mbeanServer == null) {
            System.out.println("Failed to obtain mbean server");
            System.exit(-1);
         }
         System.out.println("Successfully got mbean server");
         jmxCommand.executeCommand(mbeanServer);
      } catch (Exception e) {
         // Connection and command failures are printed and the process exits with a failure
         // status.
         e.printStackTrace();
         System.exit(-1);
      } finally {
         // Reached when the command completes; the System.exit calls above end the process without
         // returning here.
         JMXUtils.closeJMXConnection(connector);
      }
   }

   private static boolean validateAndExtractArgs(String[] args) {
      // At least a port and a command name are required; anything after them becomes the command's
      // arguments.
      if ((args == null) || (args.length < 2)) {
         System.out.println("Please specify valid arguments");
         return false;
      }

      try {
         jmxPort = Integer.parseInt(args[0]);
      } catch (Exception ex) {
         System.out.println(args[0] + " is not a valid port number");
         return false;
      }

      try {
         // Matching ignores case, so "dumpHeap" resolves to DUMPHEAP; an unknown name throws,
         // which the catch below reports as an invalid command.
         jmxCommand = Enum.valueOf(JMXCommand.class, args[1].toUpperCase());
         if (args.length > 2) {
            // Example: args ["9999","dumpheap","/tmp"] gives port 9999, DUMPHEAP, and command args
            // ["/tmp"]; with only two args the array is empty rather than null.
            jmxCommandArgs = new String[args.length - 2];
            for (int i = 2; i < args.length; i++) {
               jmxCommandArgs[i-2] = args[i];
            }
         } else {
            jmxCommandArgs = new String[0];
         }

         return jmxCommand.validateCommandArgs(jmxCommandArgs);
      } catch(Exception ex) {
         System.out.println("Invalid JMX command - " + args[1]);
         ex.printStackTrace();
         return false;
      }
   }

   private static enum JMXCommand {
      DUMPHEAP {
         public boolean validateCommandArgs(String[] commandArgs) {
            if (commandArgs.length < 1) {
               System.out.println("Please specify directory location for heapdump file");
               return false;
            }
            return true;
         }

         public void executeCommand(MBeanServerConnection mbeanServer) throws Exception {
            // The diagnostic bean is loaded by name through reflection and proxied onto the remote
            // server's HotSpotDiagnostic MBean.
            Class clazz = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
            Object bean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, HOTSPOT_BEAN_NAME, clazz);
            Method m = clazz.getMethod("dumpHeap", new Class[]{String.class, Boolean.TYPE});
            // The millisecond timestamp in the file name keeps repeated dumps into one directory
            // from reusing the same name.
            String fileLocation = jmxCommandArgs[0] + File.separator + "heapDump_" + System.currentTimeMillis() + ".hprof";
            System.out.println("Generating heapdump at - " + fileLocation);
            // The false flag asks for all objects, including unreachable ones, rather than only
            // live ones.
            m.invoke(bean, new Object[]{fileLocation, false});
            System.out.println("Succesfully generated heapdump");
         }
      };

      /**
       * Each command checks its own argument array before main connects, then runs against the
       * connected MBean server.
       */
      public abstract boolean validateCommandArgs(String[] commandArgs);
      public abstract void executeCommand(MBeanServerConnection mbeanServer) throws Exception;
   }

   private static void printUsage() {
      System.out.println("Permitted JMX commands - ");
      System.out.println("<jmxPortNumber> dumpHeap <heapDumpDirectory>");
   }
}
