/*
 * For a remote collector slice, downloads the pak file for the platform in the local build info
 * into a temporary file, streams it through pakService's non-master upload and then deletes the
 * temporary file. shouldRun and completed always return true, so the operation never asks to be
 * skipped and reports completion without inspecting any slice. Its expected state is DISTRIBUTED,
 * as for DistributeUpgradeOperation. buildInfoService and pakService must be set before
 * operateOnSlice is called.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.FileSystemResource;

/**
 * 
 * Download operation for remote collector nodes: the pak file for this
 * node's platform is downloaded and then uploaded through the non-master
 * upload path, instead of being pushed by
 * {@link DistributeUpgradeOperation}.
 * 
 */
class DownloadPakFileUpgradeOperation implements UpgradeOperation {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;
    private BuildInfoService buildInfoService;
    private PakService pakService;

    @Override
    public OperationName getOperationName() {
        return OperationName.REQUEST_PAK_FILE_FROM_NON_ADMIN_NODE;
    }

    @Override
    public void operateOnSlice(String pakID, String slice) {
        if (pakID == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        if (slice == null) {
            throw new IllegalArgumentException("slice is null");
        }
        // The platform comes from this node's own build info, not from the slice argument.
        final BuildInfoService.BuildInfoResult buildInfo = buildInfoService.retrieve();
        File tempFile = null;
        try {
            // Assigned before the upload so the finally block can delete the file even when the
            // upload fails.
            tempFile = pakService.downloadPakFile(pakID, buildInfo.suitePlatform);
            final FileSystemResource fsr = new FileSystemResource(tempFile);
            // try-with-resources closes the stream before the finally block runs, so the file is
            // no longer open when it is deleted.
            try (InputStream is = fsr.getInputStream()) {
                final UploadResponse response = pakService.uploadFileNonMaster(is, pakID);
                if (response != null) {
                    actionLog.debug("downloaded pak ID {} successfully", response.getPakID());
                }
            }
        } catch (IOException e) {
            // A download or upload IOException is wrapped unchecked; the deletion below still
            // runs.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            // A failed deletion is only logged and does not replace an exception already thrown
            // from the try.
            try {
                if (tempFile != null) {
                    Files.delete(tempFile.toPath());
                }
            } catch (IOException e) {
                actionLog.warn("Could not delete temporary file: {}", e.toString());
            }
        }
    }

    @Override
    public boolean shouldRun(String pakID, OrchestratorRunType orchestratorRun) {
        return true;
    }

    @Override
    public boolean completed(String pakID, Collection<String> slices) {
        return true;
    }
    
    @Override
    public NodeScope getNodeScope() {
        // Runs on remote collector nodes, while DistributeUpgradeOperation uses
        // NON_REMOTE_COLLECTORS.
        return NodeScope.REMOTE_COLLECTORS;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.DISTRIBUTED;
    }

    public BuildInfoService getBuildInfoService() {
        return buildInfoService;
    }

    @Required
    public DownloadPakFileUpgradeOperation setBuildInfoService(BuildInfoService buildInfoService) {
        this.buildInfoService = buildInfoService;
        return this;
    }

    public PakService getPakService() {
        return pakService;
    }

    @Required
    public DownloadPakFileUpgradeOperation setPakService(PakService pakService) {
        this.pakService = pakService;
        return this;
    }

}
