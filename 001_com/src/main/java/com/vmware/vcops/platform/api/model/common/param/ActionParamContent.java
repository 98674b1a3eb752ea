package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

/**
 * A file that goes with an action definition (help page, icon or executable): its name and content.
 */
public class ActionParamContent implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String fileName;

   private final byte[] content;

   public ActionParamContent(String fileName, byte[] content) {
      this.fileName = fileName;
      this.content = content;
   }

   public String getFileName() {
      return fileName;
   }

   public byte[] getContent() {
      return content;
   }
}
