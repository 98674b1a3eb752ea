/*
 * Checks that this node's data partition has room for the source database before migration. It
 * takes the response body of the workflow's size-compatibility REST task and parses it as an
 * environment information response. The bytes to copy are the STORAGE_DB total minus its usable
 * space. That figure is compared against the usable space of the local file store found by
 * getSourceNodeSpaceInfo. If it fits, the size is stored in the parent document under
 * dataSizeToCopy for this node. Any failure records errorMessage, sets EXECUTION_FAILED and
 * returns false.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.status.Diskspace;
import com.vmware.vcops.casa.status.EnvironmentInformationResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.workflow.common.Event;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

class NodeCompatibilityResultProcessorTask extends MigrationTask  {
    private static final String UUID = "NodeCompatibilityResultProcessor";
    @JsonIgnore
    private final transient NodePreCheckerWorkflow nodePreCheckerWorkflow;


    public NodeCompatibilityResultProcessorTask() {
        this.nodePreCheckerWorkflow = null;
    }

    public NodeCompatibilityResultProcessorTask(final NodePreCheckerWorkflow workflow) throws Exception {
        super(workflow, UUID);
        nodePreCheckerWorkflow = workflow;
    }

    @Override
    public Boolean run() {
        try {
            logger().info("NodeCompatibilityResultProcessorTask");
            // This task is wired to the REST task's responseReady event, so the body is read only
            // after that event fires.
            NodeSizeCompatibilityRestTask restCallTask = nodePreCheckerWorkflow.getNodeSizeCompatibilityRestTask();
            String resultObject = restCallTask.getResponseBody();
            if (null == resultObject) {
                throw new Exception("Can't get ClusterInitInfoRestCallTask result.");
            } else {
                logger().info("Response: " + resultObject);

                ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
                EnvironmentInformationResponse eit = mapper.readValue(resultObject, EnvironmentInformationResponse.class);
                Map<String, Diskspace> diskspace = eit.getDiskspace();
                if (null == diskspace) {
                    throw new Exception("Can't get disk space info");
                }
                Diskspace storageDB = diskspace.get("STORAGE_DB");
                if (null == storageDB) {
                    throw new Exception("Can't get storage db info");
                }
                long totalSpace = storageDB.getTotalSpace();
                long usableSpace = storageDB.getUsableSpace();

                logger().info("TOTAL: " + totalSpace);
                logger().info("USABLE: " + usableSpace);
                // Space used on the source: a total of 100 GB with 40 GB usable gives 60 GB to
                // copy.
                long sizeToCopy = totalSpace - usableSpace;
                Diskspace destinationDiskSpace = new Diskspace();
                getSourceNodeSpaceInfo(destinationDiskSpace);
                logger().info("local: " + destinationDiskSpace.getUsableSpace());
                logger().info("sizeToCopy: " + sizeToCopy);
                // Only strictly less usable space fails; equal sizes pass.
                if (destinationDiskSpace.getUsableSpace() < sizeToCopy) {
                    String errorMsg = "Migration: There is not enough space in destination node to migrate";
                    logger().error("Migration: There is not enough space in destination node to migrate");
                    throw new Exception("Migration: There is not enough space in destination node to migrate");
                }
                // Written to the parent workflow's document and keyed by this node's uuid, as a
                // decimal string of bytes.
                getParent().getDocument().putProperty("dataSizeToCopy", getNodeUuid(), String.valueOf(sizeToCopy));
            }
        } catch (Exception e) {
            String errorMsg = "Error is occurred in NodeCompatibilityResultProcessorTask execution." + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
        return true;
    }

    /**
     * Fills the given object with the total and usable bytes of the local file store. That store
     * holds the directory named by the DATA_DB_DIR system property, or MigrationUtils.DB_PATH when
     * the property is unset. Failures are logged and rethrown as an Exception, so a normal return
     * always gives true.
     */
    public boolean getSourceNodeSpaceInfo(Diskspace diskspace) throws Exception {
        try {
            Path storagePath = new File(System.getProperty("DATA_DB_DIR", MigrationUtils.DB_PATH)).toPath();
            FileStore store = Files.getFileStore(storagePath);

            diskspace.setTotalSpace(store.getTotalSpace());
            diskspace.setUsableSpace(store.getUsableSpace());
        } catch (Exception e) {
            String errorMsg =
                    "Can't determine free diskspace for partition " + "/data/db" + e.getMessage();
            logger().error(errorMsg);
            throw new Exception(errorMsg);
        }
        return true;
    }

}
