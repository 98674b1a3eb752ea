/*
 * Holds package-wide string constants: a form field name and line feed for multipart bodies, a
 * reserved PAK ID, dotted upgrade.pak keys, a warning file name and two stage operation names.
 */
package com.vmware.vcops.casa.upgrade.pak;

public class PakConstants {

   // form data field name
   static final String MULTI_PART_FORM_CONTENTS = "contents";	

   // line feed separator used while creating the multi part form data
   static final String LINE_FEED = "\n";

   static final String SUITE_SYSTEM_UPDATE_PAK_ID = "reserved_suite_system_update";

   static final String UPGRADE_PAK_FAILED_GENERAL = "upgrade.pak.failed.general";
   static final String UPGRADE_PAK_WARNING = "upgrade.pak.warning";
   static final String UPGRADE_PAK_WARNING_FILE_NAME = "cyphers.configuration.failed";
   static final String UPGRADE_PAK_FAILED_CASA_ORCHESTRATOR = "upgrade.pak.failed.casa_orchestrator";
   static final String UPGRADE_PAK_FAILED_CASA_SINGLE_NODE_ORCHESTRATOR = "upgrade.pak.failed.casa_single_node_orchestrator";

   static final String OPERATION_FINISH_STAGE = "FINISH_STAGE";
   static final String OPERATION_CANCEL_STAGE = "CANCEL_STAGE";

   /**
    * Private, so the holder cannot be instantiated.
    */
   private PakConstants() {
      super();
   }
}
