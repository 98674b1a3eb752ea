package com.vmware.vcops.platform.common.controller;

import java.io.File;
import java.util.Collection;

/**
 * Interface for handling file uploads within controller.
 */
public interface FileUploaderInterface {
   
   /**
    * Uploads the files to the controller.
    * 
    * @param collectorNodeNames
    *           - names of the nodes to upload the files to.
    * @param uploadSrcUuid
    *           - a unique value that will be used in the resulting bundle file
    *           name on the controller side.
    * @param files
    *           - a list of files to be uploaded. The paths should be full paths
    *           to these files.
    */
   public void upload(Collection<String> collectorNodeNames, String uploadSrcUuid, File... files);
   
}
