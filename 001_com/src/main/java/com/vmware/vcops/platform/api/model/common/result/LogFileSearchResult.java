/*
 * Result wrapping one LogFileSearchContent into which partial results are folded through merge.
 * The content is null after the no-argument and error constructors, and it can also be null when
 * passed to the content constructor. Both sortAndLimitContent and merge tolerate a null content.
 * sortAndLimitContent passes the tracer on to the content's own routine.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.controller.LogFileSearchContent;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class LogFileSearchResult extends PlatformResult
{
      
   private static final long serialVersionUID = -419150652049332914L;
   
   private LogFileSearchContent fileSearchContent;
   
   public LogFileSearchResult()
   {
      super();
      fileSearchContent = null;
   }
   
   public LogFileSearchResult(LogFileSearchContent fileSearchContent, PlatformTracer parentTracer)
   {
      super(parentTracer);
      this.fileSearchContent = fileSearchContent;
   }
      
   public LogFileSearchResult(String message, PlatformTracer parentTracer)
   {
      super(message, parentTracer);
      fileSearchContent = null;
   }
   
   public LogFileSearchResult(PlatformError error, PlatformTracer parentTracer)
   {
      super(error, parentTracer);
      fileSearchContent = null;
   }
   
   public LogFileSearchContent getLogFileSearchContent()
   {
      return fileSearchContent;
   }
   
   public void sortAndLimitContent(PlatformTracer tracer){
      // With no content this call does nothing.
      if(fileSearchContent != null){
         fileSearchContent.sortAndLimitContent(tracer);
      }
   }
   
   /**
    * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
    */
   @Override
   public void merge(PlatformResult otherObj)
   {
      // If the object is of the same class
      if (otherObj instanceof LogFileSearchResult)
      {
         // merge the actual content
         LogFileSearchResult otherSearchResult = (LogFileSearchResult) otherObj;
         LogFileSearchContent otherFileSearchContent = otherSearchResult.getLogFileSearchContent();
         if (otherFileSearchContent != null)
         {
            // The first non-null content is adopted by reference. Later ones are merged into it
            // through LogFileSearchContent.merge, so that shared object is changed in place.
            if (fileSearchContent == null)
            {
               fileSearchContent = otherFileSearchContent;
            }
            else
            {
               fileSearchContent.merge(otherFileSearchContent);
            }
         }
          
         // Runs only for another LogFileSearchResult, and only after the content merge. Other
         // argument types are ignored entirely.
         super.merge(otherObj);
      }
   }
   
}
