package com.galvarex.alive.common.audit;

import com.galvarex.alive.common.util.Module;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the audit log files in a module's log folder (Module.getDirectoryPath()): regular files
 * whose name starts with "audit" and holds ".log", so rolled files such as "audit.log.1" are taken
 * too.
 */
public class AuditLogFileFilter implements FileFilter {

   private final Module module;

   public AuditLogFileFilter(Module module) {
      this.module = module;
   }

   public Module getModule() {
      return module;
   }

   @Override
   public boolean accept(File file) {
      String name = file.getName().toLowerCase();
      return file.isFile() && name.startsWith("audit") && name.contains(".log");
   }
}
