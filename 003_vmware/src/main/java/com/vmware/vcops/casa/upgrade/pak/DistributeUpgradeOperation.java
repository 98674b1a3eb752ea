package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.FileFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vcops.casa.web.ErrorResponse;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Distribute upgrade operation. It uploads the pak file needed by the CaSA node of a slice to that node.
 */
class DistributeUpgradeOperation extends PakUpgradeOperation {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private PakProps                pakProps;
    private WebappInfo              webappInfo;
    private RestTemplate            largeFileRestTemplate;
    private MembershipHelper        membershipHelper;

    @Override
    public OperationName getOperationName() {
        return OperationName.DISTRIBUTE;
    }

    /**
     * For the slice <code>slice</code>, find, if it exists, the set of distinct .pak files in the distribution
     * paths and distribute each of them to the slice.
     */
    @Override
    public void operateOnSlice(String pakID, String slice) {
        if (pakID == null) {
            throw new IllegalArgumentException("pakID is null");
        }
        if (slice == null) {
            throw new IllegalArgumentException("slice is null");
        }
        // Only select distinct SuitePlatform files for distribution, so we do
        // not transmit
        // the same file repeatedly.
        for (SuitePlatform sp : findDistinctSuitePlatformFiles(pakID)) {
            // Runs once per distinct file content. If no distribution file exists for any
            // platform, nothing is sent.
            distributeFile(pakID, slice, sp);
        }

    }

    /**
     *
     * From the distribution paths reported by pakProps, find the different files that are used
     * by the platforms to represent the same pak, so the calling methods can know how many
     * distinct paks should potentially be available for distribution to CaSA nodes.
     *
     * @param pakID which pak we're looking for
     * @return each value that is a SuitePlatform should be treated as a unique value,
     * regardless of how many platforms that value represents.
     */
    protected Collection<SuitePlatform> findDistinctSuitePlatformFiles(String pakID) {

        // Keyed by SHA-1 of the file content, so platforms with byte-identical files collapse into
        // one entry. The platform visited last keeps the key. For example, three platforms where
        // two files match give two entries. Platforms whose file does not exist are skipped.
        Map<String, SuitePlatform> sha1SumToPlatform = new HashMap<String, SuitePlatform>();
        for (SuitePlatform sp : SuitePlatform.values()) {
            final File f = new File(pakProps.formDistributionPath(sp, pakID));
            if (f.exists()) {
                sha1SumToPlatform.put(FileFunction.sha1Sum(f), sp);
            }

        }
        return sha1SumToPlatform.values();
    }

    /**
     *
     * Use the large file RestTemplate to send the file to the slice's CasaNode.
     */
    void distributeFile(String pakID, String slice, SuitePlatform suitePlatform) {

        // The path is rebuilt from the chosen platform, so the file sent is the one for that
        // platform.
        String distFilePath = pakProps.formDistributionPath(suitePlatform, pakID);
        File distFile = new File(distFilePath);

        final String url = webappInfo.formUrl(slice, "/private/upgrade/slice/pak/reserved/operation/upload");
        actionLog.info("distributing file '{}' to slice={}", distFile.getAbsolutePath(), slice);
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        FileSystemResource r = new FileSystemResource(distFile);
        // Sent as one multipart part named "contents", which holds the file.
        parts.add("contents", r);

        try {
            // A null response is only left unlogged; it is not treated as an error.
            UploadResponse response = largeFileRestTemplate.postForObject(url, parts, UploadResponse.class);
            if (response != null) {
                actionLog.debug("sent " + response.getPakID());
            }
        } catch (HttpServerErrorException e) {
            // Is this a copy file error? If so, report it with a readable message
            String fileCopyError = null;
            // Only 500 responses are inspected; other server errors are rethrown unchanged.
            if (e.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                try {
                    actionLog.debug("response body={}", e.getResponseBodyAsString());
                    // A body that ErrorResponse.valueOf rejects with IllegalArgumentException
                    // falls through, and the original exception is rethrown.
                    ErrorResponse candidate = ErrorResponse.valueOf(e.getResponseBodyAsString());
                    if (candidate.getErrorMessageKey().equals(ErrorKey.UPGRADE_PAK_FILE_COPY_FAILED.toString())) {
                        // It is a file-copy error: build a readable message
                        // from the first error argument, if any.
                        String arg;
                        if (candidate.getErrorArguments().length == 0) {
                            arg = "Unknown reason";
                        } else {
                            arg = candidate.getErrorArguments()[0];
                        }
                        // For example, slice "s1" with argument "disk full" gives "File copy error
                        // on node s1. disk full".
                        fileCopyError = String.format("File copy error on node %s. %s", slice, arg);
                        actionLog.debug(fileCopyError);
                    }
                } catch (IllegalArgumentException e2) {
                    // The body is not in the format we're looking for.
                    actionLog.debug("The 500 Response Body is not in the format we're looking for");
                }
            }
            // Rethrow the original exception, or a CasaException for a file copy error
            if (fileCopyError == null) {
                // Rethrowing the original keeps its status and response body for callers.
                throw e;
            } else {
                throw new CasaException(fileCopyError);
            }
        }

    }

    @Override
    public NodeScope getNodeScope() {
        // Remote collectors are excluded here. DownloadPakFileUpgradeOperation covers them with
        // the same expected state, DISTRIBUTED.
        return NodeScope.NON_REMOTE_COLLECTORS;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.DISTRIBUTED;
    }

    PakProps getPakProps() {
        return pakProps;
    }

    /**
     * Marks this setter, like the three below, as a mandatory Spring property.
     */
    @Required
    public DistributeUpgradeOperation setPakProps(PakProps in) {
        this.pakProps = in;
        return this;
    }

    WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public DistributeUpgradeOperation setWebappInfo(WebappInfo in) {
        this.webappInfo = in;
        return this;
    }

    public RestTemplate getLargeFileRestTemplate() {
        return largeFileRestTemplate;
    }

    @Required
    public DistributeUpgradeOperation setLargeFileRestTemplate(RestTemplate in) {
        this.largeFileRestTemplate = in;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public DistributeUpgradeOperation setMembershipHelper(MembershipHelper in) {
        this.membershipHelper = in;
        return this;
    }
}
