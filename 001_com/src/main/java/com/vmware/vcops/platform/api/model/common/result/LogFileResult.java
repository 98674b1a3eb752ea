/*
 * Result carrying either a collection of LogFileInfo entries or a single LogFileContent, depending
 * on the constructor. The constructor sets the unused field to null. The no-argument and error
 * constructors set both fields to null. Both fields are final, so every constructor has to assign
 * both.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.controller.LogFileContent;
import com.galvarex.alive.common.dataobject.LogFileInfo;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;

public class LogFileResult extends PlatformResult
{

   private static final long serialVersionUID = -3953342927032850279L;
   
   public LogFileResult()
   {
      super();
      logFileInfos = null;
      fileContent = null;
   }
   
   public LogFileResult(Collection<LogFileInfo> logFileInfos)
   {
      super();
      this.logFileInfos = logFileInfos;
      fileContent = null;
   }
   
   public LogFileResult(LogFileContent fileContent)
   {
      super();
      logFileInfos = null;
      this.fileContent = fileContent;
   }
      
   public LogFileResult(String message, PlatformTracer parentTracer)
   {
      super(message, parentTracer);
      logFileInfos = null;
      fileContent = null;
   }
   
   public LogFileResult(PlatformError error, PlatformTracer parentTracer)
   {
      super(error, parentTracer);
      logFileInfos = null;
      fileContent = null;
   }

   public Collection<LogFileInfo> getLogFileInfos()
   {
      return logFileInfos;
   }
   
   public LogFileContent getLogFileContent()
   {
      return fileContent;
   }
   
   /**
    * Declared after the methods but assigned in every constructor. Each getter returns null for
    * whichever side was not supplied.
    */
   private final Collection<LogFileInfo> logFileInfos;
   private final LogFileContent fileContent;
}
