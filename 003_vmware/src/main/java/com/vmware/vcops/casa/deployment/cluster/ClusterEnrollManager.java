/*
 * Builds the security package handed to a joining host and records admin and non-admin slices in
 * the cluster document through the cluster manager. retrieveCarePackage picks the next free
 * numeric index in the SSL directory and generates a numbered certificate and key. It also
 * generates client certificates for two postgres users and pushes CA certificates to a replica
 * when one exists. It then appends an all-or-nothing set of custom web certificate files and the
 * configured extra files. The enroll methods add a slice with side steps for NTP, watermark,
 * cached roles and pak installs, and postJoinTasks runs follow-up synchronization that differs for
 * admin and non-admin slices.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.vcops.casa.appconfig.CertificateService;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.ds.support.DocsRefresher;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.security.SecurityService;
import com.vmware.vcops.casa.support.CachedRolesHelper;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.ntp.NtpClusterService;
import com.vmware.vcops.casa.upgrade.pak.PakSupport;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class ClusterEnrollManager {

    private Logger log = LoggerFactory.getLogger(ClusterEnrollManager.class);

    /**
     * Used two ways: compiled as a regex to pull the first run of digits out of existing file
     * names, and as literal text that String.replace swaps for the new index inside the cert and
     * key file patterns, so those patterns must contain the exact characters \d+.
     */
    private final String regexNumberPattern = "\\d+";

    private CasaCertManager casaCertManager;
    private EnrollPackageSpec enrollPackageSpec;
    private NtpClusterService ntpClusterService;
    private MembershipHelper membershipHelper;
    private CertificateService certificateService;
    private ClusterService clusterService;
    private SecurityService securityService;
    private DocsRefresher clusterDocRefresher;
    private CasaClusterManager casaClusterManager;

    private PakSupport pakSupport;
    private CachedRolesHelper cachedRolesHelper;
    private ClusterDefinitionService clusterDefService;

    /**
     * Returns one more than the highest index found among both certificate and key files, so a new
     * pair never reuses an index held by either kind; each name's first run of digits is taken as
     * its index. For example, cert names carrying 0 and 3 plus a key name carrying 5 give 6, and a
     * directory with no matching files gives 0.
     */
    private int getNextFileIndex() {
        int ret = 0;
        File sslDir = new File(enrollPackageSpec.getSslDirectoryPath().getLocalPath());

        Pattern patternNumber = Pattern.compile(regexNumberPattern);

        // File names are matched against the spec's cert pattern as a regex, and listFiles looks
        // only at the SSL directory itself, not its subdirectories.
        FileFilter regexFilterCerts = new RegexFileFilter(enrollPackageSpec.getCertFilePattern());
        File[] certFiles = sslDir.listFiles(regexFilterCerts);

        for (File f : certFiles) {
            Matcher matcherNumber = patternNumber.matcher(f.getName());
            matcherNumber.find();
            int idx = Integer.parseInt(matcherNumber.group());

            // Tracking max plus one rather than counting files tolerates gaps: indexes 0 and 2
            // give 3, not 2.
            if (idx >= ret) {
                ret = idx + 1;
            }
        }

        // The key scan continues from the cert result instead of restarting, so one index ends up
        // free for both kinds.
        FileFilter regexFilterKeys = new RegexFileFilter(enrollPackageSpec.getKeyFilePattern());
        File[] keyFiles = sslDir.listFiles(regexFilterKeys);

        for (File f : keyFiles) {
            Matcher matcherNumber = patternNumber.matcher(f.getName());
            matcherNumber.find();
            int idx = Integer.parseInt(matcherNumber.group());

            if (idx >= ret) {
                ret = idx + 1;
            }
        }
        return ret;
    }
    /**
     * Packages up all certificate and configuration files.
     * 
     * @param remoteHost The name or IP address of the remote host.
     * @return The enroll package.
     * @throws Exception Something unhappy happened.
     */
    public SecurityCarePackage retrieveCarePackage(String remoteHost) throws Exception {
        log.info("Providing security care package to: {}", remoteHost);

        SecurityCarePackage rc;

        rc = new SecurityCarePackage(remoteHost);

        // Index choice, file generation and the replica push run under the instance lock, so two
        // concurrent callers on this object cannot compute the same next index before either has
        // written its files; the custom and miscellaneous file steps below run outside the lock.
        synchronized (this) {

            // Generate certificate
            int nextFileIdx = getNextFileIndex();

            // String.replace is literal, not regex: with index 6, the characters \d+ in the
            // pattern become 6, turning the matching pattern into a concrete file name.
            String replacedCertFileName = enrollPackageSpec.getCertFilePattern()
                    .replace(regexNumberPattern, Integer.toString(nextFileIdx));
            EnrollFilenameSpec certFileName = enrollPackageSpec.getSslDirectoryPath().append(replacedCertFileName);

            String replacedKeyFileName = enrollPackageSpec.getKeyFilePattern().replace(regexNumberPattern,
                    Integer.toString(nextFileIdx));
            EnrollFilenameSpec keyFileName = enrollPackageSpec.getSslDirectoryPath().append(replacedKeyFileName);

            // The index is passed along with two local paths built from that same index, which
            // keeps the certificate and key names paired.
            casaCertManager.generateCertKey(enrollPackageSpec, nextFileIdx, certFileName.getLocalPath(),
                    keyFileName.getLocalPath());

            // Add generated certificate and key to enroll package
            rc.addEnrollFile(new EnrollFileSpec().setSourceFileName(certFileName).setFileMode("0444"));
            // Under chmod semantics 0444 leaves the certificate readable by everyone while 0400
            // limits the key to its owner.
            rc.addEnrollFile(new EnrollFileSpec().setSourceFileName(keyFileName).setFileMode("0400"));

            // Generate certificate for postgres client authentication
            List<String> postgresClients = new ArrayList<String>();
            // Exactly two postgres clients get their own certificate and key on each call.
            postgresClients.add("vcops");
            postgresClients.add("vcopsrepl");

            for (String client : postgresClients) {
                String postgresCertFileName = "postgres_" + client + "_cert.pem";
                String postgresKeyFileName = "postgres_" + client + "_key.pem";

                // Only the vcops client key uses a .pk8 name; vcopsrepl keeps .pem for both its
                // files.
                if (client.equals("vcops")) {
                    postgresKeyFileName = "postgres_" + client + "_key.pk8";
                }
                EnrollFilenameSpec clientCertFileName =
                        enrollPackageSpec.getSslDirectoryPath().append(postgresCertFileName);
                EnrollFilenameSpec clientKeyFileName =
                        enrollPackageSpec.getSslDirectoryPath().append(postgresKeyFileName);

                // Create temporary cert and key file.
                EnrollFilenameSpec clientCertFileNameTmp =
                        enrollPackageSpec.getSslDirectoryPath().append("tmp_" + postgresCertFileName);
                EnrollFilenameSpec clientKeyFileNameTmp =
                        enrollPackageSpec.getSslDirectoryPath().append("tmp_" + postgresKeyFileName);

                // Generation is pointed at the tmp_ paths, not the final names; the final names
                // are used only as package destinations, so files already at those names in the
                // local SSL directory are not handed to the generator.
                casaCertManager.generatePostgresClientCertKey(enrollPackageSpec, client,
                        clientCertFileNameTmp.getLocalPath(), clientKeyFileNameTmp.getLocalPath());

                // Add generated certificate and key to enroll package
                rc.addEnrollFile(new EnrollFileSpec().setSourceFileName(clientCertFileNameTmp).setFileMode("0444")
                        .setDestinationFileName(clientCertFileName));
                // The destination drops the tmp_ prefix, so the receiving host gets the normal
                // names while the package source stays the temporary file.
                rc.addEnrollFile(new EnrollFileSpec().setSourceFileName(clientKeyFileNameTmp).setFileMode("0400")
                        .setDestinationFileName(clientKeyFileName));

                // Clean up temp files that are already copied to enrollment
                // package.
                File TmpClientCertFileName = new File(clientCertFileNameTmp.getLocalPath());
                File TmpClientKeyFileName = new File(clientKeyFileNameTmp.getLocalPath());

                // The existence checks guard each delete; File.delete reports failure as false,
                // which is ignored here, so a temp file that cannot be removed produces no error.
                if (TmpClientCertFileName.exists()) {
                    TmpClientCertFileName.delete();
                }

                if (TmpClientKeyFileName.exists()) {
                    TmpClientKeyFileName.delete();
                }
            }

            // Push certificate to replica
            String replicaSliceIp = membershipHelper.findReplicaSlicePublicIp();
            // Replication is skipped entirely when no replica slice address is found.
            if (replicaSliceIp != null) {
                log.info("Copy CA store certificates to replica {}", replicaSliceIp);
                certificateService.replicateCertificates(replicaSliceIp);
            }
        }

        // Add any customer certificate files to the package.
        List<EnrollFileSpec> customCertFiles = new ArrayList<>(3);

        EnrollFilenameSpec customCertPath = enrollPackageSpec.getCustomCertPath();

        log.debug("Looking for customer certificate: {}", customCertPath);

        // Custom web certificate files are only looked for, never generated, and each of the three
        // paths is checked on its own.
        if (new File(customCertPath.getLocalPath()).exists()) {
            log.debug("Adding customer certificate to enroll package: {}", customCertPath);
            customCertFiles.add(new EnrollFileSpec().setSourceFileName(customCertPath).setFileMode("0444"));
        }

        EnrollFilenameSpec customKeyPath = enrollPackageSpec.getCustomKeyPath();

        log.debug("Looking for customer certificate key: {}", customKeyPath);

        if (new File(customKeyPath.getLocalPath()).exists()) {
            log.debug("Adding customer certificate key to enroll package: {}", customKeyPath);
            customCertFiles.add(new EnrollFileSpec().setSourceFileName(customKeyPath).setFileMode("0400"));
        }

        EnrollFilenameSpec customChainPath = enrollPackageSpec.getCustomChainPath();

        log.debug("Looking for customer certificate chain: {}", customChainPath);

        if (new File(customChainPath.getLocalPath()).exists()) {
            log.debug("Adding customer certificate chain to enroll package: {}", customChainPath);
            customCertFiles.add(new EnrollFileSpec().setSourceFileName(customChainPath).setFileMode("0444"));
        }

        // The custom web certificate is all or nothing: three found are all added, none found adds
        // nothing, and one or two found is an error. For example, cert and key present without the
        // chain gives size 2, which logs expected versus found paths and throws.
        if (customCertFiles.size() == 3) {
            for (EnrollFileSpec e : customCertFiles) {
                log.debug("Adding custom certificate to enroll package: {}", e.getSourceFileName());
                rc.addEnrollFile(e);
            }
        } else if (!customCertFiles.isEmpty()) {
            // Builds a quoted, comma-separated list of the found portable paths, such as 'a', 'b',
            // for the error message below.
            StringBuilder actualFilesBuilder = new StringBuilder("\'");
            actualFilesBuilder.append(customCertFiles.get(0).getSourceFileName().getPortablePath()).append("\'");
            for (int index = 1; index < customCertFiles.size(); index++) {
                actualFilesBuilder.append(", '").append(customCertFiles.get(index).getSourceFileName().getPortablePath())
                        .append("'");
            }
            log.error("Found an incomplete set of files for customer supplied web certificate." + "  Expected ['"
                    + enrollPackageSpec.getCustomCertPath().getPortablePath() + "', '"
                    + enrollPackageSpec.getCustomKeyPath().getPortablePath() + "', '"
                    + enrollPackageSpec.getCustomChainPath().getPortablePath() + "'], but got only ["
                    + actualFilesBuilder.toString() + "]");
            // Throwing here returns no package, and the numbered certificate and key generated in
            // the locked section are not removed.
            throw new CasaException("Imcomplete set of web certificate files");
        }

        // Add any other miscellaneous files to the enroll package.
        for (EnrollFileSpec enrollFileSpec : enrollPackageSpec.getEnrollFiles()) {
            log.debug("Adding miscellaneous file to enroll package: {}", enrollFileSpec.getSourceFileName());
            rc.addEnrollFile(enrollFileSpec);
        }

        return rc;
    }

    /**
     * Add an Admin Slice to the cluster.
     * 
     * @param sliceAddress the slice address
     * @param enrollRequest the request description
     * 
     * @return Cluster the updated cluster document
     */
    public Cluster enrollAdminSlice(final String sliceAddress, final EnrollRequest enrollRequest) {
        // StringUtils.isEmpty rejects both null and empty addresses before any NTP or cluster
        // change is made.
        if (StringUtils.isEmpty(sliceAddress)) {
            throw new IllegalArgumentException("Missing local address");
        }

        log.info("Enroll new admin member {}: {}", sliceAddress, enrollRequest);

        // replace NTP config when there is no admin slice yet
        if (casaClusterManager.getAdminSlices().isEmpty()) {
            ntpClusterService.conditionallyReplaceConfig(sliceAddress, false);
        }

        // Unlike the non-admin path, any failure from addSliceToCluster here propagates to the
        // caller.
        log.info("adding slice {} with address {} to cluster", enrollRequest.getSliceUuid(), sliceAddress);
        // add slice to cluster doc
        return casaClusterManager.addSliceToCluster(enrollRequest.getSliceUuid(), sliceAddress, true, true);
    }

    /**
     * Add a non-Admin Slice to the cluster.
     * 
     * @param addr the slice address
     * @param enrollRequest the request description
     * 
     * @return Cluster the updated cluster document
     */
    public Cluster enrollNonAdminSlice(final String addr, final EnrollRequest enrollRequest) {
        log.info("Enroll new non-admin member {}: {}", addr, enrollRequest);
        Cluster result;
        // A CasaException from adding the slice is treated as partial success: the slice counts as
        // enrolled, the manager's current cluster is returned instead, and the later steps still
        // run.
        try {
            result = casaClusterManager.addSliceToCluster(enrollRequest.getSliceUuid(), addr, false, false);
        } catch (CasaException e) {
            log.warn("Propagation of the cluster document was not fully successful: {}", e.toString());
            // the new slice is enrolled but the propagation of the cluster doc was not successful to every slice
            result = casaClusterManager.getCluster();
        }
        // Any exception from the watermark update is logged and dropped, so role caching and the
        // pak install request still happen.
        try {
            clusterDefService.updateWatermarkOnNewNode(addr);
        } catch (Exception e) {
            // failing to update the watermark does not stop the enrollment
            log.warn("Couldn't update the watermark on the new node.");
        }

        RoleStatusResponse roleStatusResponse = enrollRequest.getRoleStatusResponse();

        // Roles are cached only when a role status is supplied and it enables the remote collector
        // or witness role; other slices skip this step.
        if (roleStatusResponse != null && (roleStatusResponse.getEnabled().isRemoteCollector()
                || roleStatusResponse.getEnabled().isWitness())) {
            cachedRolesHelper.updateCachedRoles(roleStatusResponse);
        }

        // Pak installation is requested last, after the cluster and watermark steps, and runs even
        // when cluster document propagation failed above.
        pakSupport.requestInstallPaksForNewSlice(addr);
        return result;
    }

    /**
     * Unenrolls the specified slice from the Cluster
     * 
     * @param uuid Unique identifier of the slice to unenroll.
     *
     */
    public void unenrollSlice(String uuid) {
        try {
            // Only a CasaException is rewrapped, into a new one naming the uuid; its message is
            // not carried over, and other exceptions pass through unchanged.
            casaClusterManager.removeFromCluster(uuid);
        }  catch (CasaException e) {
            throw new CasaException("Failed to unenroll slice " + "slice does not exist; uuid=" + uuid);
        }
    }

    /**
     * Steps depend on whether membershipHelper reports an admin slice: an admin slice only updates
     * the role-state admin address, while any other slice syncs the password, mirrors HA role
     * config from the admin and then launches the cluster document refresh, in that order.
     */
    public void postJoinTasks() {
        log.info("Performing post-Join tasks");
        if (membershipHelper.isAdminSlice()) {
            log.info("Synchronize rolestate admin address");
            clusterService.configAdminUpdateRoleStateAddress();
        } else {
            log.info("Sync password from admin");
            securityService.syncPasswordFromAdmin();
            log.info("Reconfigure HA if different from Admin Slice");
            clusterService.replicateHaRoleConfigFromAdmin();

            log.info("Synchronize the Cluster document");
            clusterDocRefresher.launch();
        }
    }

    public CasaClusterManager getClusterManager() {
        return casaClusterManager;
    }

    @Required
    public ClusterEnrollManager setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public CasaCertManager getCasaCertManager() {
        return casaCertManager;
    }

    @Required
    public ClusterEnrollManager setCasaCertManager(CasaCertManager casaCertManager) {
        this.casaCertManager = casaCertManager;
        return this;
    }

    public EnrollPackageSpec getEnrollPackageSpec() {
        return enrollPackageSpec;
    }

    @Required
    public void setEnrollPackageSpec(EnrollPackageSpec enrollPackageSpec) {
        this.enrollPackageSpec = enrollPackageSpec;
    }

    public NtpClusterService getNtpClusterService() {
        return ntpClusterService;
    }

    @Required
    public ClusterEnrollManager setNtpClusterService(NtpClusterService ntpClusterService) {
        this.ntpClusterService = ntpClusterService;
        return this;
    }

    public PakSupport getPakSupport() {
        return pakSupport;
    }

    @Required
    public ClusterEnrollManager setPakSupport(PakSupport pakSupport) {
        this.pakSupport = pakSupport;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return this.membershipHelper;
    }

    @Required
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    public CertificateService getCertificateService() {
        return certificateService;
    }

    @Required
    public ClusterEnrollManager setCertificateService(CertificateService certificateService) {
        this.certificateService = certificateService;
        return this;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    @Required
    public ClusterEnrollManager setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    @Required
    public ClusterEnrollManager setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
        return this;
    }

    public DocsRefresher getClusterDocRefresher() {
        return clusterDocRefresher;
    }

    @Required
    public void setClusterDocRefresher(DocsRefresher docsRefresher) {
        this.clusterDocRefresher = docsRefresher;
    }

    public CachedRolesHelper getCachedRolesHelper() {
        return cachedRolesHelper;
    }

    @Required
    public void setCachedRolesHelper(CachedRolesHelper cachedRolesHelper) {
        this.cachedRolesHelper = cachedRolesHelper;
    }

    public ClusterDefinitionService getClusterDefService() {
        return clusterDefService;
    }

    @Required
    public void setClusterDefService(ClusterDefinitionService clusterDefService) {
        this.clusterDefService = clusterDefService;
    }
}
