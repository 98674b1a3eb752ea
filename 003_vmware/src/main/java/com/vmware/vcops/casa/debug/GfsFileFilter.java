package com.vmware.vcops.casa.debug;

import com.vmware.vcops.casa.deployment.RoleStatusService;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter to filter out files based on the file name pattern.
 *
 * @see FilenameFilter
 */
public class GfsFileFilter implements FilenameFilter {

    private String inputFilePrefix;

    /**
     * Uses the roleStatusService to get slice instance Id and creates the file name prefix dynamically
     * Replace the - in the slice instance id with _
     *
     * @param fileType - Analytics vs. Collector
     * @param roleStatusService
     */
    public GfsFileFilter(final String fileType, final RoleStatusService roleStatusService) {
        // The prefix is "gemfire_vRealize Ops " + fileType + "_" + the slice instance id with '-'
        // replaced by '_'. For example, id a-b gives a prefix ending in "_a_b".
        inputFilePrefix = "gemfire_vRealize Ops " + fileType + "_"
                + roleStatusService.retrieveSliceInstanceId().replace('-', '_');
    }

    @Override
    public boolean accept(final File dir, final String fileName) {
        // Both the prefix and the ".gfs" suffix are matched case-sensitively.
        final boolean ans = fileName.startsWith(inputFilePrefix) && fileName.endsWith(".gfs");
        return ans;
    }

}
