/*
 * Checks whether this node, and each node of the cluster, has enough free disk space, and reports
 * disk usage. Local checks read the file store behind the data storage path and each additional
 * path, and judge it against both a minimum free percent and a minimum free size. A path whose
 * store can't be read yields no data and passes. Cluster checks send GET requests to nodes through
 * HttpMapFunction and parse the replies into the same response types the local methods build.
 * Collaborators and thresholds come in through chaining setters before any method is used.
 */
package com.vmware.vcops.casa.status;

import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Determines if a collector instance meets all environmental requirements.
 */
public class EnvironmentRequirementService {

    private Logger log = LoggerFactory.getLogger(getClass());
    private CasaClusterManager casaClusterManager;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private WebappInfo webappInfo;
    private MembershipHelper membershipHelper;
    private GeneralCommandFactory generalCommandFactory;
    private String dataStoragePath;
    /**
     * Starts empty so the loops over it run when no list is configured; the setter replaces it
     * with the caller's list itself.
     */
    private List<String> additionalPathsToCheck = new ArrayList<>();
    /**
     * Lowest whole percent of usable space a partition may have, compared with the truncated
     * percent computed in pathHasDiskSpaceAvailable.
     */
    private long minDiskSpacePercent;
    /**
     * Given in gigabytes and multiplied by 1024 three times into bytes before comparing.
     */
    private long minDiskSpaceGB;

    public EnvironmentRequirementResponse retrieveMissingEnvironmentReqs() {
        Map<EnvironmentRequirementKey, Boolean> result = new HashMap<>();
        // DISKSPACE is the only requirement evaluated; its value combines the data path and all
        // additional paths.
        result.put(EnvironmentRequirementKey.DISKSPACE, hasDiskSpaceAvailable());

        return new EnvironmentRequirementResponse(result);
    }

    public EnvironmentInformationResponse retrieveEnvironmentInformation() {
        EnvironmentInformationResponse result = new EnvironmentInformationResponse();

        // The data path goes under the fixed key STORAGE_DB, which retrieveClusterDataDiskspace
        // reads back from remote nodes; additional paths are keyed by their own path string, and
        // any path whose store can't be read is left out.
        Diskspace ds = retrieveDiskspace(dataStoragePath);
        if(ds != null) {
            result.getDiskspace().put("STORAGE_DB", ds);
        }

        for(String path : additionalPathsToCheck) {
            Diskspace diskspace = retrieveDiskspace(path);
            if(diskspace != null) {
                result.getDiskspace().put(path, diskspace);
            }
        }
        return result;
    }

    public Map<String, Long> retrieveFilesUsedSpaces(List<String> paths) {

        HashMap<String,Long> map = new HashMap<>();
        for(String path: paths){
            // Runs du under sudo in summary byte mode; the -- ends option parsing, so a path
            // starting with a dash is taken as a file name.
            GeneralCommand duCommand = generalCommandFactory.createSudoGeneralCommand("du", "-sb", "--", path);
            String result = duCommand.execute();
            // du prints the byte count, a tab, then the path, so the first field is the size:
            // output 4096\t/var/log gives 4096. Output that doesn't start with a number makes
            // Long.valueOf throw NumberFormatException and ends the whole call; a path given twice
            // keeps one entry.
            map.put(path, Long.valueOf(result.split("\t")[0]));
        }

        return map;
    }

    public List<Diskspace> retrieveClusterDataDiskspace() {

        final List<Diskspace> result = new ArrayList<>();

        try {
            // Only data slices are asked here, not every cluster member.
            Collection<String> addresses = membershipHelper.findDataSlices();
            log.info("Check nodes for data storage diskspace: {}", addresses);
            if (addresses == null || addresses.isEmpty()) {
                log.warn("Collection of node addresses is empty.");
                return result;
            }

            // One GET of /status/slice/environment/info per address with the configured GET
            // timeout, answered on each node by StatusController.retrieveEnvironmentInformation.
            HttpMapFunction f = new HttpMapFunction(addresses.toArray(new String[addresses.size()]),
                    RequestMethod.GET, "/status/slice/environment/info", null, null, webappInfo,
                    httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
            HttpMapResponse[] responses = f.execute();

            for(HttpMapResponse resp : responses) {
                // Replies other than 200 are skipped without logging, and a reply without a
                // STORAGE_DB entry adds nothing, so the list can hold fewer entries than nodes.
                if (resp.getHttpCode() == HttpStatus.OK.value()) {
                    try {
                        EnvironmentInformationResponse data = EnvironmentInformationResponse.valueOf(resp.getDocument());
                        Diskspace diskspace = data.getDiskspace().get("STORAGE_DB");
                        if(diskspace == null) {
                            log.warn("Node {} didn't return data diskspace information: {}", resp.getSliceAddress());
                        } else {
                            log.debug("Node {} provided diskspace information: {}", resp.getSliceAddress(), diskspace);
                            result.add(diskspace);
                        }
                    } catch (InstantiationException e) {
                        log.error("Node {} returned an invalid document: {}", resp.getSliceAddress(), e.toString());
                    }
                }
            }
        } catch (RuntimeException re) {
            // A runtime failure ends the scan and returns whatever entries were gathered so far,
            // possibly none.
            log.error("Error checking node: {}", re.toString());
            log.info("", re);
        }
        return result;
    }

    public boolean hasDiskSpaceAvailable() {
        // Returns false at the first failing path, so later paths aren't read.
        if (!pathHasDiskSpaceAvailable(dataStoragePath)) {
            return false;
        }

        for (String path : additionalPathsToCheck) {
            if (!pathHasDiskSpaceAvailable(path)) {
                return false;
            }
        }
        return true;
    }

    private boolean pathHasDiskSpaceAvailable(final String path) {
        final Diskspace diskspace = retrieveDiskspace(path);
        if(diskspace != null) {
            // The long 100 comes first, so the product is a long and the division truncates: 30
            // GiB usable of 200 GiB total gives 100*30/200 = 15.
            final long percentFree = 100l * diskspace.getUsableSpace() / diskspace.getTotalSpace();
            log.info("Disk partition {} space free: {} of {}: {} %", path, FileUtils.byteCountToDisplaySize(diskspace.getUsableSpace()),
                    FileUtils.byteCountToDisplaySize(diskspace.getTotalSpace()), percentFree);

            // Both limits must hold: with minDiskSpacePercent 10 and minDiskSpaceGB 20, the 15 %
            // case passes only if usable space is at least 21474836480 bytes.
            return percentFree >= minDiskSpacePercent && diskspace.getUsableSpace() >= minDiskSpaceGB * 1024*1024*1024;
        } else {
            // Unknown space counts as enough, so an unreadable or null path never fails the check.
            return true;
        }

    }

    private Diskspace retrieveDiskspace(String path) {
        if(path!=null) {
            try {
                Path storagePath = new File(path).toPath();
                // The file store is the partition holding the path, so the figures describe that
                // whole partition, not the size of the path itself.
                FileStore store = Files.getFileStore(storagePath);
                return new Diskspace(store.getTotalSpace(), store.getUsableSpace());
            } catch (Exception e) {
                log.error("Can't determine free diskspace for partition {}: {}", path, e.toString());
                log.info("", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Verifies all nodes in the cluster meet environment requirements by executing the REST call '/status/slice/environment'
     *
     * @return true if all nodes meet requirements
     */
    public boolean verifyAllNodesMeetRequirements() {
        // Asks every cluster member, while retrieveClusterDataDiskspace asks only data slices.
        Collection<String> addresses = casaClusterManager.getClusterMembers();
        return verifyAllNodesMeetRequirements(addresses);
    }

    /**
     * Verifies all nodes in the cluster meet environment requirements by executing the REST call '/status/slice/environment'
     *
     * @param addresses
     *            the collection of node addresses
     * @return true if all nodes meet requirements
     */
    public boolean verifyAllNodesMeetRequirements(Collection<String> addresses) {
        boolean retval = false;
        try {
            log.info("Checking nodes for requirements: {}", addresses);
            // With no addresses there is nothing to check, so the result is true.
            if (addresses == null || addresses.isEmpty()) {
                log.warn("Collection of node addresses is empty - consider 'all' to be ok.");
                return true;
            }

            // Each node answers through StatusController.retrieveMissingEnvironmentReqs.
            HttpMapFunction f = new HttpMapFunction(addresses.toArray(new String[addresses.size()]),
                    RequestMethod.GET, "/status/slice/environment", null, null, webappInfo,
                    httpMapFunctionConfig.getTimeoutForGetSec(), httpMapFunctionConfig.getRestTemplateFactory());
            HttpMapResponse[] responses = f.execute();

            int failCount = 0;
            for (HttpMapResponse resp : responses) {
                // Only parsed 200 replies that report an unmet requirement raise failCount; other
                // status codes and unparsable documents are skipped or logged but not counted, so
                // they don't make the result false.
                if (resp.getHttpCode() == HttpStatus.OK.value()) {
                    try {
                        EnvironmentRequirementResponse data = EnvironmentRequirementResponse.valueOf(resp
                                .getDocument());
                        if (!data.allRequirementsMet()) {
                            failCount++;
                            log.warn("Node {} doesn't meet environmental requirements: {}", resp.getSliceAddress(),
                                    data.getEnvRequirements());
                        } else {
                            log.debug("Node {} meets all environmental requirements", resp.getSliceAddress());
                        }
                    } catch (InstantiationException e) {
                        log.error("Node {} returned an invalid document: {}", resp.getSliceAddress(), e.toString());
                    }
                }
            }

            // Three nodes with one reporting low disk space give failCount 1 and a false result.
            if (failCount == 0) {
                log.info("All {} nodes meet all environmental requirements", addresses.size());
                retval = true;
            } else {
                log.warn("{} nodes of {} don't meet the environmental requirements.", failCount, addresses.size());
            }
        } catch (RuntimeException re) {
            // retval stays false, so the cluster is reported as not meeting requirements.
            log.error("Error checking node: {}", re.toString());
            log.info("", re);
        }
        return retval;
    }

    /**
     * @return the minimum percent of disk space needed
     */
    public long getMinDiskSpacePercent() {
        return minDiskSpacePercent;
    }

    /**
     * @param minDiskSpacePercent
     *            the minimum percent of disk space needed
     * @return this for chaining
     */
    @Required
    public EnvironmentRequirementService setMinDiskSpacePercent(long minDiskSpacePercent) {
        this.minDiskSpacePercent = minDiskSpacePercent;
        return this;
    }

    /**
     * @return the minimum gigabytes of disk space needed
     */
    public long getMinDiskSpaceGB() {
        return minDiskSpaceGB;
    }

    /**
     * @param minDiskSpaceGB
     *            the minimum gigabytes of disk space needed
     * @return this for chaining
     */
    @Required
    public EnvironmentRequirementService setMinDiskSpaceGB(long minDiskSpaceGB) {
        this.minDiskSpaceGB = minDiskSpaceGB;
        return this;
    }

    public List<String> getAdditionalPathsToCheck() {
        return additionalPathsToCheck;
    }

    public String getDataStoragePath() {
        return dataStoragePath;
    }

    @Required
    public EnvironmentRequirementService setDataStoragePath(String dataStoragePath) {
        this.dataStoragePath = dataStoragePath;
        return this;
    }

    @Required
    public EnvironmentRequirementService setAdditionalPathsToCheck(List<String> paths) {
        // Stores the given list itself, so later changes by the caller show up in the checks.
        additionalPathsToCheck = paths;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public EnvironmentRequirementService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public EnvironmentRequirementService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public EnvironmentRequirementService setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public EnvironmentRequirementService setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public EnvironmentRequirementService setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
        return this;
    }
}
