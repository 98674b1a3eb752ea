package com.vmware.vcops.casa.debug.gemfirecalls;

import com.vmware.vcops.adminui.gemfirecalls.FunctionCallInfoBean;
import com.vmware.vcops.adminui.gemfirecalls.FunctionCallsListDTO;
import com.vmware.vcops.adminui.gemfirecalls.GemfireFunctionCallsConstants;
import com.vmware.vcops.casa.deployment.RoleStatusService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Reads the per-slice functioncalls log incrementally by byte offset, so clients can poll for new
 * function-call entries.
 */
public class GemfireFunctionCallsService {
   private String logDir;
   private RoleStatusService roleStatusService;
   private final Logger logger = LoggerFactory.getLogger(getClass());

   public String getLogDir() {
      return logDir;
   }

   public void setLogDir(String logDir) {
      this.logDir = logDir;
   }

   public RoleStatusService getRoleStatusService() {
      return roleStatusService;
   }

   @Required
   public void setRoleStatusService(RoleStatusService roleStatusService) {
      this.roleStatusService = roleStatusService;
   }

   public GemfireFunctionCallsService() {
      this.logDir = GemfireFunctionCallsConstants.LOG_FILE_DIR;
   }

   /**
    * Method to get the gemfire calls log file
    * @return
    */
   private File getFunctionCallsFile() {
      // The name depends on the slice instance id. An id of 3 gives <logDir>/functioncalls-3.log,
      // so roleStatusService must be set first.
      final String fullPathFileName = new StringBuilder().append(this.logDir).append(File.separator)
            .append("functioncalls").append("-").append(roleStatusService.retrieveSliceInstanceId()).append(".log").toString();
      final File file = new File(fullPathFileName);
      return file;
   }

   /**
    * Method to get the end offset of the gemfire calls log file
    * @return
    */
   private long markEndOfFile() {
      // A missing file has length 0. The client then keeps getting initial loads until the file
      // exists.
      return getFunctionCallsFile().length();
   }

   /**
    * Method that parses the contents of gemfire calls log file from offset
    * @param nodeIP 
    * @param start offset
    * @return FunctionCallsListDTO the list of calls and end file offset
    */
   private FunctionCallsListDTO readFileFrom(final String nodeIP, Long start) {
      final List<FunctionCallInfoBean> lines = new ArrayList<FunctionCallInfoBean>();// empty line or line with just spaces are handled as well.
      // Returned as the start for the next poll. If no line is read, it stays equal to start.
      long offset = start;
      RandomAccessFile raf = null;
      // A line counts as a call only if it has a bracketed thread name, " User : ", "executed" and
      // "and it took".
      Pattern regex = Pattern.compile(".*\\[.*\\].* User : .*executed.* and it took.*");
      try {
         final File functionCallsFile = getFunctionCallsFile();
         raf = new RandomAccessFile(functionCallsFile, "r");
         if (start > 0) {
            if (start > raf.length()) {
               // the file was rotated or truncated, read it again from the beginning
               start = 0L;
               offset = 0;
            }
            raf.seek(start);// skip to the offset
         }
         // readLine maps each byte to one char, so multi-byte text is not decoded as UTF-8.
         String line = raf.readLine();
         while (line != null) {
            if (raf.getFilePointer() == raf.length() && !endsWithLineBreak(raf)) {
               break;// last line is still being written, read it on the next poll
            }
            offset = raf.getFilePointer();
            Matcher matcher = regex.matcher(line);
            if (matcher.find()) {
               // parse each line and add to the list
               FunctionCallInfoBean functionCallInfo = parseFunctionCallInfo(line, nodeIP);
               // Following lines up to the "stackTrace Ended" marker, or end of file, become the
               // stack trace. The marker line itself is consumed and dropped.
               if (line.indexOf("with following stack trace:") != -1) {
                  StringBuilder stackTrace = new StringBuilder();
                  // parse contents till you find stack marker
                  line = raf.readLine();
                  while (line != null && line.indexOf("stackTrace Ended") == -1) {
                     stackTrace.append(line + System.lineSeparator());
                     line = raf.readLine();
                  }
                  functionCallInfo.setStackTrace(stackTrace.toString());
               }
               lines.add(functionCallInfo);
            }
            line = raf.readLine();
         }
      } catch (IOException e) {
         // Read errors are logged, and whatever was parsed before them is still returned.
         logger.error("Error reading functioncalls log file", e);
      } finally {
         try {
            if (raf != null) {
               raf.close();
            }
         } catch (IOException e) {
            logger.error("Unable to close functioncalls log file", e);
         }
      }
      FunctionCallsListDTO bean = new FunctionCallsListDTO();
      // An empty result is sent as a null list, not an empty one.
      if (lines.size() > 0) {
         bean.setFunctionCallsList(lines);
      } else {
         bean.setFunctionCallsList(null);
      }
      bean.setNodeIP(nodeIP);
      bean.setOffset(offset);
      return bean;
   }

   private static boolean endsWithLineBreak(RandomAccessFile raf) throws IOException {
      long pos = raf.getFilePointer();
      if (pos == 0) {
         return false;
      }
      raf.seek(pos - 1);
      int b = raf.read();
      return b == '\n' || b == '\r';
   }

   /**
    * Method to parse the information from a given function call log entry
    * @param line 
    * @param nodeIP 
    * @return FunctionCallInfoBean a bean having all the parsed information we are interested in
    */
   private FunctionCallInfoBean parseFunctionCallInfo(final String line, final String nodeIP) {
      FunctionCallInfoBean functionCallInfo = new FunctionCallInfoBean();
      // Find the first occurrence of leading pattern <DATE> <TIME>
      int index = 0;
      // The timestamp is everything before the second space. For "D T [main] User : u ..." it is
      // "D T".
      int endIndex = line.indexOf(' ', line.indexOf(' ') + 1);// position till the second whitespace
      String temp = line.substring(index, endIndex);
      functionCallInfo.setTimestamp(temp);
      // Find the last occurrence of User : <TEXT>
      index = line.lastIndexOf("User : ") + "User : ".length();
      endIndex = line.indexOf(' ', index);// position till the consecutive whitespace
      functionCallInfo.setUser(line.substring(index, endIndex));
      // Find first occurrence of executed <TEXT>
      index = line.indexOf(" executed ", endIndex) + " executed ".length();
      endIndex = line.indexOf(' ', index);// position till the consecutive whitespace
      functionCallInfo.setFunction(line.substring(index, endIndex));
      // Get the Time it took
      index = line.lastIndexOf(" and it took ") + " and it took ".length();
      // The time runs through the last " ms". "and it took 42 ms" gives "42 ms". Without " ms",
      // the call is labelled long running or aborted.
      if (line.lastIndexOf(" ms") >= 0) {
         endIndex = line.lastIndexOf(" ms") + " ms".length();
         functionCallInfo.setTimeTaken(line.substring(index, endIndex));
      } else {
         functionCallInfo.setTimeTaken("Long running / Aborted");
      }
      // The thread name lies between the first '[' and the next ']'.
      index = line.indexOf('[') + 1;
      endIndex = line.indexOf(']', index);
      functionCallInfo.setThreadName(line.substring(index, endIndex));
      functionCallInfo.setNodeIP(nodeIP);
      return functionCallInfo;
   }

   /**
    * Method to get the log file offset so we can load only future contents
    * @param nodeIP
    * @return FunctionCallsListDTO the list is empty but the end file offset, nodeIP information is loaded
    */
   public FunctionCallsListDTO getLogFileEndOffset(final String nodeIP) {

      // The call list is left unset. Only the end offset and the node IP are filled.
      FunctionCallsListDTO bean = new FunctionCallsListDTO();
      long offset = markEndOfFile();
      bean.setNodeIP(nodeIP);
      bean.setOffset(offset);
      return bean;
   }

   /**
    * Method to get updates from the gemfire calls log since offset
    * @param nodeIP
    * @param offset
    * @return FunctionCallsListDTO list of calls, end file offset, nodeIP information
    */
   public FunctionCallsListDTO getUpdatesSinceOffset(final String nodeIP, Long offset) {

   return readFileFrom(nodeIP, offset);
   }

}
