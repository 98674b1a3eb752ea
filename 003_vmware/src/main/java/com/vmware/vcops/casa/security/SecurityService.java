/*
 * Runs the cluster's security operations: SMTP and admin email settings, emailed admin password
 * reset, password changes pushed to other slices, credential checks, web server certificate
 * upload, validation and distribution, trust store edits, cluster key distribution and FIPS mode
 * changes. Many public methods first test whether this is the admin slice and otherwise forward
 * the same request to it over REST. Cluster-wide steps fan out HTTP calls through execute or
 * HttpMapFunction and count HTTP 200 as success. Shared instance state is small: the reset-mail
 * counter and time, the FIPS transition state and a cached trust manager factory.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.ops.casa.cluster.ClusterDefinitionService;
import com.vmware.vcops.casa.deployment.RoleService;
import com.vmware.vcops.casa.deployment.cluster.BouncyCastleCertManager;
import com.vmware.vcops.casa.deployment.cluster.ClusterEnrollManager;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.deployment.cluster.EnrollPackageSpec;
import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.impl.DSDocumentService;
import com.vmware.vcops.casa.exception.CasaCheckedException;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.exception.HttpMapFunctionException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.localization.MessageKey;
import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.os.user.OperatingSystemUser;
import com.vmware.vcops.casa.os.user.OperatingSystemUserService;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.support.CommandLineExitException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.HttpPostTask;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RestTemplateFactory;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.support.function.SystemFunction;
import com.vmware.vcops.casa.support.subprocess.GeneralCommand;
import com.vmware.vcops.casa.support.subprocess.GeneralCommandFactory;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.otp.OtpService;
import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;
import com.vmware.vrops.secure.connection.CertificateUtil;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.PasswordFinder;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class SecurityService {

    Logger log = LoggerFactory.getLogger(getClass());

    private OperatingSystemUserService operatingSystemUserService;
    private RestTemplateFactory restTemplateFactory;
    private WebappInfo webappInfo;
    private CasaClusterManager casaClusterManager;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private ClusterService clusterService;

    /**
     * Directory prefix for the uploaded PEM; uploadPemFile joins it to uploadedCertFileName by
     * plain string concatenation, so the configured value must end with a path separator, e.g.
     * "/data/certs/" gives "/data/certs/uploaded_cert.pem".
     */
    private String webServerCertDir;

    private CaSACertificateStoreConfig casaCertificateStoreConfig;
    private String truststoreType = KeyStore.getDefaultType();

    private MembershipHelper membershipHelper;
    private GeneralCommandFactory generalCommandFactory;
    private OtpUtils otpUtils;
    private UsernamePasswordAuthenticator upAuthenticator;
    private String httpdGracefulRestartScript;
    private String activateWebServerCertificateCommandString;
    private String validateWebServerCertificateCommandString;
    private CasaAdminUserUtils adminUserUtils;
    private RoleService roleService;
    private Executor executor;
    private PasswordSyncer passwordSyncer;
    private ClusterDefinitionService clusterDefService;

    /**
     * Cached by getTrustManagerFactory on first use and kept for the life of the instance.
     */
    private TrustManagerFactory trustManagerFactory;

    /**
     * Fixed name of the PEM written by uploadPemFile, so each upload overwrites the previous one.
     */
    private final static String uploadedCertFileName = "uploaded_cert.pem";
    /**
     * Name of the temporary copy placed next to the multipart upload's own store location;
     * getCertAbsolutePath passes it as the child of that directory, and java.io.File resolves a
     * child with a leading slash under the parent, so the file lands inside the directory rather
     * than at the root.
     */
    private static String uploadedCertFileTmp = "/uploaded_cert.tmp";

    /**
     * Provider name given to every JcaX509CertificateConverter here; it must be registered in the
     * JVM under this name or certificate conversion fails, which the PEM parsing methods turn into
     * localized errors.
     */
    private static String provider = "BCFIPS";

    /**
     * Supplies the retry wrapper for setAdminEmailInfo and the attempt count and pause between
     * rounds for distributeClusterKeyFile.
     */
    private FailureRecoveryUtility failureRecoveryUtility;

    private DSDocumentService documentService;

    private OtpService otpService;
    private RestTemplate restTemplate;
    private int resetOtpSize;
    private String resetMailBodyFile;
    private String resetMailLinkKey;
    private DocumentTemplateService documentTemplateService;
    private EmailSenderService emailSenderService;
    /**
     * Rate-limit state for sendPasswdResetMail, read and written under that method's lock:
     * emailSentTime is the time of the most recent successful send, or null before the first, and
     * resetMailSentCounter counts successful sends since the window was last cleared.
     */
    private LocalDateTime emailSentTime;
    /**
     * Lock window in hours and the send count that triggers the lock. Both are Integer and stay
     * null until set, and sendPasswdResetMail unboxes them as soon as an earlier send exists, so
     * an unset value ends that call with an exception.
     */
    private Integer resetMailSentLockTimeHours;
    private Integer resetMailSentMaxAttemptBeforeLock;
    private int resetMailSentCounter = 0;
    /**
     * Path of the admin properties file that resetAdminPasswd renames to the same path plus ".bkp"
     * before setting the new password, and restores or deletes afterwards.
     */
    private String adminPropertiesFilePath;
    /**
     * Location of the cluster key on disk: uploadClusterKeyToSlice writes the received file here
     * and createHttpEntityForClusterKey reads it for distribution.
     */
    private String clusterKeyFilePath;
    private String fipsConfiguratorFilePath;
    /**
     * File whose mere existence makes getFipsStateLocally report ENABLED; its content is not read.
     */
    private String fipsEnabledFilePath;
    private SystemFunction systemFunction;
    private OperationCheckerService operationCheckerService;
    /**
     * NONE lets getFIPSState read the marker file; doFIPSAction sets ENABLING before starting the
     * background work, and that work sets FAILED when it throws, after which getFIPSState reports
     * the converted transition state instead of the file.
     */
    private FIPSTransitionState fipsTransitionState = FIPSTransitionState.NONE;
    /**
     * Trust store aliases left out of the expiration check; matching is exact and case-sensitive.
     */
    private static final List<String> certAliasesToExclude = Arrays.asList("vmwarespc", "vmwarespc_test");

    // Install the trust manager
    public void init() {
        // Builds the trust manager factory at start-up, so a missing or unreadable trust store or
        // a wrong store password shows up here as an IllegalStateException rather than on first
        // use; setCasaCertificateStoreConfig must have run before this.
        this.getTrustManagerFactory();
    }

    public void setAdminEmailInfo(final Email email) {
        // Runs the read-modify-write under failureRecoveryUtility's retry policy. The cluster is
        // read from the master, not from the local copy, and a missing cluster document raises
        // CasaException inside the retried block before updateClusterWide pushes the change out.
        failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable() {
            @Override
            public Object execute() {
                Cluster cluster = casaClusterManager.getClusterFromMaster();
                if (null == cluster) {
                    throw new CasaException("Unable to get cluster Document.");
                }
                cluster.setEmail(email);
                casaClusterManager.updateClusterWide(cluster);
                return null;
            }
        });
    }

    public Email getAdminEmailInfo() {
        // Reads the local cluster copy, unlike setAdminEmailInfo which reads from the master; a
        // missing document throws, so callers such as isAdminPasswordResetAllowed throw too
        // instead of returning false.
        Cluster cluster = casaClusterManager.getCluster();
        if (null == cluster) {
            throw new CasaException("Unable to get cluster Document.");
        }
        return cluster.getEmail();
    }

    public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
        this.failureRecoveryUtility = failureRecoveryUtility;
    }

    public FailureRecoveryUtility getFailureRecoveryUtility() {
        return failureRecoveryUtility;
    }

    public void setSmtp(Smtp smtp) throws CasaLocalizableException, Exception {
        // Checks run in a fixed order so the first problem decides the error: host and port
        // present, a username when authentication is on, then a sender address that exists and
        // passes Email.isValidEmail; only then is the stored password touched and the document
        // distributed.
        if (null == smtp || null == smtp.getHost() || null == smtp.getPort()) {
            log.error("SMTP configuration is empty or invalid. Unable to put.");
            throw new CasaLocalizableException(ErrorKey.SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID);
        } else if (smtp.getAuthenticationEnabled() && null == smtp.getUsername()) {
            log.error("Authorized SMTP server username is empty");
            throw new CasaLocalizableException(ErrorKey.SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID);
        }
        Email email = smtp.getEmail();
        if (null == email || email.getAddress() == null) {
            log.info("Sender email null or empty");
            throw new CasaLocalizableException(ErrorKey.EMAIL_SETTINGS_NULL_OR_EMPTY);
        } else if (!email.isValidEmail(email.getAddress())) {
            log.error("Email address is not valid.");
            throw new CasaLocalizableException(ErrorKey.EMAIL_VERIFICATION_FAILED);
        }

        log.debug("Setting SMTP configuration: " + smtp.toString());

        // A request that does not flag a new password keeps the stored one: an edit that only
        // changes the port, with passwordSpecified false, copies the previously stored password
        // across unchanged. A flagged, non-null password is encrypted before storage.
        if (smtp.getPasswordSpecified()) {
            if (null != smtp.getPassword()) {
                smtp.encryptPassword();
            }
        } else {
            Smtp currentSmtp = documentService.getDocument(DocName.SMTP_CONFIG, Smtp.class);
            if (null != currentSmtp) {
                smtp.setPassword(currentSmtp.getPassword());
            }
        }

        // Checked after the carry-over so an authenticated setup passes when the password comes
        // from the stored document; with authentication on, no flagged password and no stored
        // document, the password is still null and the call fails.
        if (smtp.getAuthenticationEnabled() && null == smtp.getPassword()) {
            log.error("Authorized SMTP server password is empty");
            throw new CasaLocalizableException(ErrorKey.SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID);
        }
        // Distributes to the cluster only after every check has passed, so a rejected request
        // leaves the stored settings as they were.
        documentService.distributeDocument(smtp, DocName.SMTP_CONFIG);
    }

    public Smtp getSmtp() {
        return documentService.getDocument(DocName.SMTP_CONFIG, Smtp.class);
    }

    public void setDocumentService(DSDocumentService documentService) {
        this.documentService = documentService;
    }

    public DSDocumentService getDocumentService() {
        return documentService;
    }

    public void confirmSmtp(Smtp smtp) {
        // Passes the given settings to the email sender's confirmSMTP; they are not stored here.
        emailSenderService.confirmSMTP(smtp);
    }

    public synchronized void sendPasswdResetMail(UrlTemplate urlTemplate) {
        log.info("Starting send mail operation for resetting admin password.");
        // The method is synchronized, so the rate-limit fields are read and updated by one caller
        // at a time on this instance; the URL template must carry a URL before anything else runs.
        if (null == urlTemplate || null == urlTemplate.getUrl()) {
            throw new CasaLocalizableException(ErrorKey.URL_VERIFICATION_FAILED);
        }
        // Only the admin slice sends reset mail and holds the counters, so other slices post the
        // same template to it and return; an unparsable forward URI becomes
        // PASSWD_RESET_EMAIL_SENDING_FAILED.
        if (!membershipHelper.isAdminSlice()) {
            log.info("Not running on the master node, forward the request");
            try {
                URI uri = new URI(webappInfo.formUrl(membershipHelper.findAdminSlicePublicIp(),
                        "/cluster/security/adminpasswd/sendresetmail"));
                log.info("Forwarding request to: {}", uri);
                restTemplate.postForObject(uri, urlTemplate, UrlTemplate.class);
                return;
            } catch (URISyntaxException e) {
                log.error("Could not forward to master slice: ", e);
                throw new CasaLocalizableException(ErrorKey.PASSWD_RESET_EMAIL_SENDING_FAILED);
            }
        }
        try {
            if (null != emailSentTime) {
                log.info("Checking last email sending time and current time.");
                LocalDateTime currentTime = LocalDateTime.now();
                // The window is counted from the last successful send. With 24 hours and a maximum
                // of 3, a request within 24 hours of the last send is refused once the counter
                // reads 3, while one arriving later clears both fields and starts from 0. Because
                // emailSentTime moves with every send, sends at hours 0, 10 and 20 still block a
                // request at hour 30. The refusal is thrown inside this try, so the caller
                // receives PASSWD_RESET_EMAIL_SENDING_FAILED, as for every other failure in the
                // block.
                if (currentTime.minusHours(resetMailSentLockTimeHours).isBefore(emailSentTime)) {
                    if (resetMailSentCounter == resetMailSentMaxAttemptBeforeLock) {
                        log.error("Recovery email has been sent {} maximum times in last {} hours. Please try later.",
                                resetMailSentMaxAttemptBeforeLock, resetMailSentLockTimeHours);
                        throw new CasaLocalizableException(ErrorKey.RECOVERY_EMAIL_SENT);
                    }
                } else {
                    log.info("Clearing counters and email sent time.");
                    emailSentTime = null;
                    resetMailSentCounter = 0;
                }
            }

            log.info("Generating otp token.");
            // The OTP is generated in memory on the admin slice, the same slice on which
            // resetAdminPasswd validates it.
            String otp = otpService.generateInMemory(getResetOtpSize());

            log.info("Creating email body");
            Map<String, String> keyValue = new HashMap<>();
            String localSliceAddress = casaClusterManager.getLocalSliceAddress();
            String url = urlTemplate.getUrl()
                            .replace(urlTemplate.getIpAddressKey(), localSliceAddress)
                            .replace(urlTemplate.getToken(), otp);
            if (!isUrlOnHost(url, localSliceAddress)) {
                log.error("Password reset link does not point to the local slice.");
                throw new CasaLocalizableException(ErrorKey.URL_VERIFICATION_FAILED);
            }
            // Fills the body template with the link under resetMailLinkKey plus the localized
            // title, two content lines and the button texts, each keyed by its MessageKey name.
            keyValue.put(resetMailLinkKey, url);
            keyValue.put(MessageKey.RESET_ADMIN_PASSWORD_EMAIL_TITLE.toString(),
                    MessageKey.RESET_ADMIN_PASSWORD_EMAIL_TITLE.getLocalizedMessage());
            keyValue.put(MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_1.toString(),
                    MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_1.getLocalizedMessage());
            keyValue.put(MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_2.toString(),
                    MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_LINE_2.getLocalizedMessage());
            keyValue.put(MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TITLE.toString(),
                    MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TITLE.getLocalizedMessage());
            keyValue.put(MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TEXT.toString(),
                    MessageKey.RESET_ADMIN_PASSWORD_EMAIL_CONTENT_BTN_TEXT.getLocalizedMessage());
            Object content = documentTemplateService.getContentFromPath(resetMailBodyFile, keyValue);

            log.info("Creating email sender");
            EmailTemplate emailTemplate = new EmailTemplate(content);
            // The recipient is the admin email held in the local cluster document, and the SMTP
            // settings are read at send time, so the most recently stored configuration is used.
            emailTemplate.setEmail(casaClusterManager.getCluster().getEmail());
            emailTemplate.setLocalizedSubject(MessageKey.RESET_ADMIN_PASSWORD_MAIL_SUBJECT);

            Smtp smtp = documentService.getDocument(DocName.SMTP_CONFIG, Smtp.class);
            log.info("Sending email...");
            emailSenderService.sendEmail(emailTemplate, smtp);
            log.info("Email successfully sent.");
            // Counter and time advance only after sendEmail returns, so a failed send does not
            // count toward the limit.
            resetMailSentCounter++;
            emailSentTime = LocalDateTime.now();
            log.info("Setting current time to sendEmailTime variable: " + emailSentTime.toString());
        } catch (Exception e) {
            log.error("Failed to send password resetting e-mail:  ", e);
            throw new CasaLocalizableException(ErrorKey.PASSWD_RESET_EMAIL_SENDING_FAILED);
        }
    }

    private static boolean isUrlOnHost(String url, String host) {
        if (url == null || host == null) {
            return false;
        }
        try {
            String urlHost = new URI(url).getHost();
            if (urlHost == null) {
                return false;
            }
            return stripBrackets(urlHost).equalsIgnoreCase(stripBrackets(host));
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private static String stripBrackets(String host) {
        if (host.startsWith("[") && host.endsWith("]") && host.length() > 1) {
            return host.substring(1, host.length() - 1);
        }
        return host;
    }

    public void setDocumentTemplateService(DocumentTemplateService documentTemplateService) {
        this.documentTemplateService = documentTemplateService;
    }

    public DocumentTemplateService getDocumentTemplateService() {
        return documentTemplateService;
    }

    public void setEmailSenderService(EmailSenderService emailSenderService) {
        this.emailSenderService = emailSenderService;
    }

    public EmailSenderService getEmailSenderService() {
        return emailSenderService;
    }

    public boolean isAdminPasswordResetAllowed() {
        // Reset mail needs a recipient and a usable server: an admin email on the cluster document
        // plus an SMTP host and port that are neither null nor empty. Authentication details are
        // not checked here.
        Smtp smtp = getSmtp();
        if (null != getAdminEmailInfo() && null != smtp && null != smtp.getHost() && null != smtp.getPort()
                && !smtp.getHost().isEmpty() && !smtp.getPort().isEmpty()) {
            return true;
        }
        return false;
    }

    public void resetAdminPasswd(TokenResetBody tokenResetBody) {
        try {
            // A missing body, password or token raises a bare RuntimeException, which the outer
            // catch turns into PASSWD_RESET_FAILED after the random delay.
            if (null == tokenResetBody || null == tokenResetBody.getPassword() || null == tokenResetBody.getToken()) {
                throw new RuntimeException();
            }

            if (membershipHelper.isAdminSlice()) {
                // Order on the admin slice: the OTP is validated before any file is touched, the
                // properties file is moved aside, the password is set as an initial password so no
                // old one is needed, then the backup is restored on failure or deleted on success.
                // The OTP is cleared only after success.
                otpService.validateInMemoryOtp(tokenResetBody.getToken());
                prepareAdminPasswordReset();
                try {
                    changeInitialAdminPassword(tokenResetBody.getPassword());
                } catch (Exception e) {
                    // Restores the backup before rethrowing; if the restore itself fails, its
                    // GENERAL_FAILURE error replaces the original exception.
                    completeAdminPasswordReset(true);
                    throw e;
                }
                completeAdminPasswordReset(false);
                otpService.cleanInMemoryOtp();
            } else {
                log.debug("Not running on the master node, forward the request");
                try {
                    // Other slices forward the token and the new password to the admin slice,
                    // which holds the OTP.
                    URI uri = new URI(webappInfo.formUrl(membershipHelper.findAdminSlicePublicIp(), "/cluster/security/adminpasswd/reset"));
                    log.info("Forwarding request to: {}", uri);
                    restTemplate.postForObject(uri, tokenResetBody, TokenResetBody.class);
                } catch (URISyntaxException e) {
                    log.error("Could not forward to master slice: ", e);
                    throw e;
                }
            }
        } catch (Exception e) {
            log.error("Failed to reset admin password: " + e.getMessage());
            try {
                // Every failure waits a random 0 to 5000 ms before it is reported, e.g.
                // Math.random() of 0.4 gives 2000 ms; localized errors are then rethrown as they
                // are and anything else becomes PASSWD_RESET_FAILED.
                Thread.sleep((long) (Math.random() * 5000));
            } catch (InterruptedException e1) {
                log.error("Error during the random sleep: " + e1.getMessage());
            }
            if (e instanceof CasaLocalizableException) {
                throw (CasaLocalizableException) e;
            } else {
                throw new CasaLocalizableException(ErrorKey.PASSWD_RESET_FAILED);
            }
        }
    }

    private void prepareAdminPasswordReset() {
        try {
            // Renames the file to path.bkp, replacing any older backup; a failure aborts the reset
            // with PASSWD_RESET_FAILED before the password is changed.
            Files.move(Paths.get(adminPropertiesFilePath), Paths.get(adminPropertiesFilePath.concat(".bkp")), StandardCopyOption.REPLACE_EXISTING);
            log.info(MessageFormat.format("{0} file successfully renamed", adminPropertiesFilePath));
        } catch (IOException e) {
            log.error(MessageFormat.format("Unable to backup {0} file {1}", adminPropertiesFilePath, e.getMessage()));
            throw new CasaLocalizableException(ErrorKey.PASSWD_RESET_FAILED);
        }
    }

    private void completeAdminPasswordReset(boolean isResetFailed) {
        // On failure the backup is moved back over the original path; on success it is deleted,
        // and a failed delete is only logged because the new password is already in place.
        if (isResetFailed) {
            try {
                Files.move(Paths.get(adminPropertiesFilePath.concat(".bkp")), Paths.get(adminPropertiesFilePath), StandardCopyOption.REPLACE_EXISTING);
                log.info(MessageFormat.format("{0} file successfully renamed", adminPropertiesFilePath.concat(".bkp")));
            } catch (IOException e) {
                log.error(MessageFormat.format("Unable to rename {0} file {1}", adminPropertiesFilePath.concat(".bkp"), e.getMessage()));
                throw new CasaLocalizableException(ErrorKey.GENERAL_FAILURE);
            }
        } else {
            try {
                Files.delete(Paths.get(adminPropertiesFilePath.concat(".bkp")));
                log.info(MessageFormat.format("{0} file successfully deleted", adminPropertiesFilePath.concat(".bkp")));
            } catch (IOException e) {
                log.error(MessageFormat.format("Failed to delete {0} backup file {1}", adminPropertiesFilePath.concat(".bkp"), e.getMessage()));
            }
        }
    }

    public File getCertAbsolutePath(MultipartFile multipartFile) {

        // Works only for uploads backed by CommonsMultipartFile over a DiskFileItem; any other
        // implementation fails with ClassCastException. The returned file sits in the directory of
        // the item's store location, e.g. a store location /tmp/upload_x.tmp yields
        // /tmp/uploaded_cert.tmp.
        String certParentPath = ((DiskFileItem)((CommonsMultipartFile)multipartFile).getFileItem()).getStoreLocation().getParent();
        return new File (certParentPath, uploadedCertFileTmp);
    }

    public ClusterFIPSState getFIPSState() {
        // The admin slice answers for the cluster, so other slices fetch the state from it. On the
        // admin slice a transition in progress or failed overrides the marker file; only in NONE
        // is the local file consulted.
        String master = membershipHelper.findAdminSlice();
        if (!systemFunction.isLocalSystem(master)) {
            String url = webappInfo.formUrl(master, "/cluster/security/fips");
            return restTemplate.getForObject(url, ClusterFIPSState.class);
        }
        ClusterFIPSState clusterFIPSState = new ClusterFIPSState();
        if (FIPSTransitionState.NONE.equals(fipsTransitionState)) {
            clusterFIPSState.setState(getFipsStateLocally());
        } else {
            clusterFIPSState.setState(FIPSState.convert(fipsTransitionState));
        }
        return clusterFIPSState;
    }


    // A simple password finder for private key files
    private static class SimplePasswordFinder implements PasswordFinder {

        /**
         * Character copy of the password for Bouncy Castle's PasswordFinder; a null password stays
         * null rather than becoming an empty array.
         */
        final char[] password;

        SimplePasswordFinder(String password) {
            this.password = password != null ? password.toCharArray() : null;
        }

        @Override
        public char[] getPassword() {
            return password;
        }
    }

    /**
     * Sets the initial admin password; no old password is required.
     *
     * @param newPassword New admin password
     */
    public void changeInitialAdminPassword(String newPassword) {
        log.debug("Changing initial admin user password");
        // Passing null as the old password makes changeAdminPassword treat this as the first
        // password and clear the suite credentials if any step fails.
        changeAdminPassword(null, newPassword);
    }

    /**
     * Change password for the user, if the user is an admin user.  It is ok for the old password to be null,
     * which will set the suite admin password initially.
     *
     * @param oldPassword Current admin password
     * @param newPassword New admin password
     */
    public void changeAdminPassword(String oldPassword, String newPassword) throws CasaException {
        // Validation runs first, so nothing changes for a rejected pair. Then the OS account
        // password is set on Linux, the suite credentials are updated, and the data is pushed to
        // the other slices; because the OS step comes first, a failure there leaves the suite
        // credentials untouched.
        adminUserUtils.validateCredentialsChange(oldPassword, newPassword);
        try {
            if (SystemUtils.IS_OS_LINUX) {
                operatingSystemUserService.changePassword(adminUserUtils.getAdminName(), newPassword);
            }
            adminUserUtils.changeCredentials(oldPassword, newPassword);
            log.info("Admin password changed");
            propagateLocalPasswordToCluster();
        } catch (RuntimeException e) {
            // Any runtime failure is rethrown, including a propagation failure that arrives after
            // both local changes succeeded. When there was no old password, the suite credentials
            // are cleared before rethrowing; an error during that cleanup is only logged and the
            // original exception is still the one thrown.
            if (oldPassword == null) {
                // Things will basically be broken... so clean up the suite credentials
                log.error("Setting the initial password failed - cleaning up suite admin credentials.");
                try {
                    adminUserUtils.clearCredentials();
                } catch (Exception e2) {
                    // got an error while cleaning up.
                    log.error("Caught error while cleaning up suite admin credentials: ", e2.toString());
                    log.info("Caught error while cleaning up suite admin credentials: ", e2);
                }
            }
            throw e;
        }
    }

    private void propagateLocalPasswordToCluster() {
        // Set it up on other slices
        PasswordSyncRequest syncRequest = new PasswordSyncRequest();
        HttpMapResponse[] propResult = syncPassword(syncRequest);

        Set<String> failedSlices = new HashSet<>();
        Set<String> successSlices = new HashSet<>();
        for (HttpMapResponse entry : propResult) {
            if (entry.getHttpCode() == HttpStatus.OK.value()) {
                successSlices.add(entry.getSliceAddress());
            } else {
                failedSlices.add(entry.getSliceAddress());
            }
        }
        if (failedSlices.isEmpty() == false) {
            String successes = StringUtils.join(successSlices, ",");
            String failures = StringUtils.join(failedSlices, ",");
            log.error("Failed to propagate password change to all slices - Success: " + successes + " - Failed: " + failures);
            throw new CasaException("Security failed pwd propagation; successes=" + successes + ", failures=" + failures);
        }
    }

    /**
     * This method propagates the account lockout and lockout period end attributes to the cluster
     */
    public void propagateLockoutStatusToClusterAsynchronously() {
        // Does nothing unless the login bookkeeping flagged a lockout change. The flag is cleared
        // as soon as the task is queued, not when it finishes, and exceptions in the task stay on
        // the executor thread, so the caller never sees a failed push and this method does not
        // retry it.
        if (adminUserUtils.isLockoutStatusChanged()) {
            log.info("Need to push the admin lockout change to the cluster");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        log.info("Asynchronously pushing the admin lockout change to the cluster");
                        syncPassword(new PasswordSyncRequest());
                    } catch (CasaException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new CasaException(e, "Security failed pwd propagation");
                    }
                }
            });
            adminUserUtils.setLockoutStatusChanged(false);
        } else {
            log.debug("Admin lockout status didn't change.");
        }
    }

    public void registerAdminLoginResult(boolean loginSuccess) {
        // Records the attempt first so adminUserUtils can update the lockout state and its changed
        // flag, which the following call then reads.
        adminUserUtils.registerLoginResult(loginSuccess);
        propagateLockoutStatusToClusterAsynchronously();
    }

    /**
     * Synchronize user passwords.
     *
     * @param request The request object holding the target nodes.  If no nodes are given, all cluster members
     * except this slice are used.
     *
     * @return An array with the success/failure of each slice.
     * @throws IllegalStateException If the service isn't initialized correctly
     * @throws IllegalArgumentException If the request argument is null
     */
    public HttpMapResponse[] syncPassword(PasswordSyncRequest request) throws CasaException {
        // The service check comes before target resolution because the OS hash is read from that
        // service; an empty target list returns an empty array before any password data is read.
        if (operatingSystemUserService == null) {
            throw new IllegalStateException(
                    "SecurityService object is not initialized correctly.  OperatingSystemUserService is null.");
        }

        if (request == null) {
            throw new IllegalArgumentException("Cannot syncronize user passwords.  Request is null.");
        }

        // Re-calculate the list of slices so we can reference it later.
        String[] slices = determineTargetSlices(request.nodes);

        if (slices.length == 0) {
            // Nothing to do.
            log.info("No slices to call.");
            return new HttpMapResponse[0];
        }

        // Now shift gears and get system passwords to broadcast
        String adminName = adminUserUtils.getAdminName();

        PasswordSyncData syncData = new PasswordSyncData();

        // On Linux the OS account's password hash is sent along with the suite package; on other
        // systems osUserData stays unset.
        if (SystemUtils.IS_OS_LINUX) {
            log.info("Syncing password of os user '{}'", adminName);
            String hashedPassword = operatingSystemUserService.getHashedPassword(adminName);
            OperatingSystemUser osData = new OperatingSystemUser().setUsername(adminName).setHashedPassword(
                    hashedPassword);
            syncData.setOsUserData(osData);
        }

        log.info("Syncing password of suite admin user '{}'", adminName);
        syncData.setAdminUserData(adminUserUtils.getSyncPackage());

        // Sending is left to passwordSyncer; the array it returns goes back to the caller
        // unchanged.
        HttpMapResponse[] results = passwordSyncer.syncPassword(slices, syncData);
        return results;
    }

    /**
     * Builds the password sync data of the admin user.
     */
    public PasswordSyncData getPasswordSyncData() {
        // Now build the suite admin password package to broadcast
        String adminName = adminUserUtils.getAdminName();

        // Builds the same payload as syncPassword, but neither resolves targets nor sends it.
        PasswordSyncData syncData = new PasswordSyncData();

        if (SystemUtils.IS_OS_LINUX) {
            log.info("getting os password data of os user '{}'", adminName);
            String hashedPassword = operatingSystemUserService.getHashedPassword(adminName);
            OperatingSystemUser osData = new OperatingSystemUser().setUsername(adminName).setHashedPassword(
                    hashedPassword);
            syncData.setOsUserData(osData);
        }

        log.info("getting password of suite admin user '{}'", adminName);
        syncData.setAdminUserData(adminUserUtils.getSyncPackage());

        return syncData;
    }

    /**
     * Determines the list of slices to broadcast to.
     *
     * Returns a set of IP addresses (in string format) that should be sync destinations
     */
    private String[] determineTargetSlices(String[] targetSlices) {
        Set<String> sliceSet;
        // Without explicit targets all cluster members are used. Explicit targets must each be a
        // member: one unknown address throws before anything is sent, and duplicates collapse in
        // the set.
        if (targetSlices == null || targetSlices.length == 0) {
            // Sync all slices - use the cluster membership
            sliceSet = casaClusterManager.getClusterMembers();
        } else {
            // Others were specified - use the provided set.
            // But only slices that are members of the cluster.
            sliceSet = new HashSet<>();
            for (String target : targetSlices) {
                if (!membershipHelper.isMember(target)) {
                    throw new CasaException("Slice '" + target + "' is not a cluster member.");
                }
                sliceSet.add(target);
            }
        }

        // Remove any slice in the set that corresponds to us, since we apparently already have the password.
        String uuid = roleService.doLocalRoleStatusRequest().getSliceInstanceId();
        Cluster cluster = casaClusterManager.getCluster();
        Slice thisSlice = cluster.getSlices().get(uuid);
        if (thisSlice != null) {
            String thisIp = thisSlice.ipAddress;
            sliceSet.remove(thisIp);
        }

        // Convert the set to an array - it's what the HttpMapFunction expects.
        return sliceSet.toArray(new String[sliceSet.size()]);
    }


    /**
     * Sets/updates the suite admin user password from the sync data provided.
     */
    public void syncSuiteAdminPassword(CasaAdminUserUtils.SyncPackage data) {
        // A null package is ignored, so a sync that carries only OS data leaves the suite
        // credentials alone.
        if (data != null) {
            adminUserUtils.applySyncPackage(data);
        }
    }

    /**
     * If running on Linux, either sets/updates the hashed password for the OS user given or applies the hash provided.
     */
    public void syncOsUserPassword(OperatingSystemUser data) {
        // Does nothing off Linux or for null data. A supplied hash is applied only when it differs
        // from the current one; without a hash, the plain password is set through changePassword.
        if ((data != null) && SystemUtils.IS_OS_LINUX) {
            if (data.getHashedPassword() != null) {
                // Make sure the hashed password is different, and set it if so.
                String oldHashedPassword = operatingSystemUserService.getHashedPassword(data.getUsername());
                if (data.getHashedPassword().equals(oldHashedPassword)) {
                    log.info("Hashed password didn't change for the operating system user: " + data.getUsername());
                } else {
                    operatingSystemUserService.replicatePassword(data.getUsername(), data.getHashedPassword());
                }
            } else {
                // Replace the os password
                operatingSystemUserService.changePassword(data.getUsername(), data.getPassword());
            }
        }
    }

    // given a key file and password return the certificates
    public List<CertificateDescription> parseAndValidatePemFileWithError(MultipartFile multipartFile, String password, File certAbsolutePath) {

        // Copies the upload to certAbsolutePath and restricts it to the owner, runs the validation
        // script on that copy, then parses the same copy. There are three outcomes: a null script
        // result throws a parse error, a result without a result value becomes a one-entry list
        // whose error holds the script output, and a valid file becomes the list of its
        // certificates.
        List<CertificateDescription> chain = null;
        // Create temporary certificate file under the upload directory.
        // Upon creating the file, change the permission to 600 to restrict the access to the file.
        try {
            multipartFile.transferTo(certAbsolutePath);
            setCertFilePermission(certAbsolutePath);
        } catch (IOException e) {
            log.error("Temporary certeficate file {} uploading failed", uploadedCertFileTmp);
            throw new CasaException(e, "Temporary certeficate file uploading failed");
        }

        // Validate certificate file using validatewebservercert script
        ErrorInfo certValidOut = validateCertificateFile(certAbsolutePath.getPath(), password);
        if (null == certValidOut) {
            log.error("Uploaded pem file could not be parsed.");
            throw new CasaLocalizableException(ErrorKey.SECURITY_PARSEPEMFILE_PARSEERROR);
        } else {
            // The error text is ErrorInfo.toString, which uploadCertFileToCluster parses as JSON
            // with error_code and error_args fields, so the two sides must agree on that format.
            if (null == certValidOut.getResult()) {
                chain = new ArrayList<>();
                CertificateDescription cert = new CertificateDescription();
                cert.setError(certValidOut.toString());
                chain.add(cert);
            } else {
                try {
                    InputStream certificateInputSream = new FileInputStream(certAbsolutePath);
                    chain = parsePemStream(new InputStreamReader(certificateInputSream));
                    // At least two certificates are required, e.g. a server certificate plus its
                    // issuer; a file holding only one certificate fails with
                    // SECURITY_PARSEPEMFILE_NOCERTIFICATES.
                    if (chain == null || chain.size() < 2) {
                        log.error("Uploaded pem file does not contain proper certificates.");
                        throw new CasaLocalizableException(ErrorKey.SECURITY_PARSEPEMFILE_NOCERTIFICATES);
                    }
                } catch (IOException e) {
                    log.error("Uploaded pem file could not be parsed.  Exception: ", e);
                    throw new CasaLocalizableException(e, ErrorKey.SECURITY_PARSEPEMFILE_PARSEERROR);
                }
            }
        }
        return chain;
    }

    /**
     * Change certifiacate file permissions.
     * @param filePath - File path of the certificate.
     */
    private void setCertFilePermission(File filePath) {
        // Sets exactly owner read and write, i.e. mode 600, dropping all other bits; an
        // IOException is logged and the file keeps its previous mode.
        Set perms = new HashSet();
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_WRITE);
        try {
            Files.setPosixFilePermissions(filePath.toPath(), perms);
        } catch (IOException e) {
            log.warn("Couldn't change"+ filePath.toString() + "certifaicate file permissions: ", e.toString());
        }
    }

    public void uploadClusterKeyToSlice(MultipartFile multipartFile) {
        // Overwrites the key file at clusterKeyFilePath with the upload; any failure, including an
        // unset path, is wrapped in CasaException.
        try {
            log.debug("Saving uploaded file {} to {}", multipartFile.getOriginalFilename(), clusterKeyFilePath);
            File clusterKeyFile = new File(clusterKeyFilePath);
            multipartFile.transferTo(clusterKeyFile);
            log.info("Cluster key successfully uploaded to slice");
        } catch (Exception e) {
            throw new CasaException(e, "Error uploading cluster key to slice");
        }
    }

    public RootCertificateChainDescription uploadCertFileToCluster (MultipartFile multipartFile, String password, Boolean activate) {
        // Refused outright while the cluster is inconsistent. Otherwise the file is validated, any
        // validation error is raised as a localized error, the PEM is converted and sent to every
        // member, and activation is considered only when all members answer 200.
        if(clusterService.isClusterInInconsistentState()){
            String errorMsg = "Cluster is in inconsistant state";
            log.error(errorMsg);
            throw new CasaLocalizableException(ErrorKey.SECURITY_PEMUPLOAD_CLUSTER_INCONSISTENT_STATE);
        }else{
            List<CertificateDescription> certDescriptions = null;
            try {
                File certAbsolutePath = getCertAbsolutePath(multipartFile);
                certDescriptions = parseAndValidatePemFileWithError(multipartFile, password, certAbsolutePath);

                if(certDescriptions.size()<1){
                    throw new CasaLocalizableException(ErrorKey.SECURITY_PEMUPLOAD_FAILED_INVALID);
                }else{
                    //if error
                    Iterator<CertificateDescription> iterator = certDescriptions.iterator();
                    while(iterator.hasNext()){
                        String errorMsg = iterator.next().getError();
                        if(null != errorMsg) {
                            // Turns the script's JSON error into a localized error. error_code
                            // must name an ErrorKey constant and error_args is split on commas
                            // into message arguments, so
                            // {"error_code":"SOME_KEY","error_args":"a,b"} throws SOME_KEY with
                            // arguments a and b. The first description with an error decides. An
                            // unknown code makes valueOf throw IllegalArgumentException, which the
                            // generic catch below turns into a plain CasaException.
                            JSONObject jsonObject = new JSONObject(errorMsg);
                            String errorCode = jsonObject.getString("error_code");
                            String errorArgs = jsonObject.getString("error_args");
                            if(null != errorArgs){
                                String[] args = errorArgs.split(",");
                                throw new CasaLocalizableException(ErrorKey.valueOf(errorCode),args);
                            }else if(null != errorCode){
                                throw new CasaLocalizableException(ErrorKey.valueOf(errorCode));
                            }else{
                                throw new CasaLocalizableException(ErrorKey.SECURITY_CERTIFICATE_VALIDATION_ERROR_GENERAL);
                            }
                        } //end if
                    } //end while

                    //if Non error format
                    InputStream certificateinputStream = new FileInputStream(certAbsolutePath);
                    HttpMapResponse[] results = distributePem(multipartFile.getOriginalFilename(), password, certificateinputStream);
                    List<String> failedSlices = new ArrayList<>();
                    for (HttpMapResponse response : results) {
                        if (response.getHttpCode() != HttpStatus.OK.value()) {
                            failedSlices.add(response.getSliceAddress());
                        }
                    }
                    if (failedSlices.size() > 0) {
                        throw new CasaException("pemupload failed incompletedistribution");
                    } //end if
                } //end if
            } catch (CasaLocalizableException e) {
                throw e;
            } catch (CasaException ce) {
                log.error("Error uploading pemfile", ce);
                throw new CasaException(ce, "pemupload failed");
            }catch(Exception e){
                throw new CasaException(e.getMessage());
            } //end catch
            // Activation is opt-in, so null or false skips it. It asks every member to activate
            // the custom certificate; the per-slice responses are not inspected, so only an
            // exception from the delegation itself fails the call.
            if (Boolean.TRUE.equals(activate)) {
                try {
                    delegateActivateWebServerCert(WebServerCertificateAction.ACTIVATE, WebServerCertificateType.CUSTOM);
                } catch (Exception e) {
                    log.error("Error while activating custom certificate", e);
                    throw new CasaException(e, "Custom certificate activation failed");
                }
            }
            return new RootCertificateChainDescription().setCertificateDescriptions(certDescriptions);
        } //end if - else
    } //end uploadCertFileToCluster method

    String uploadPemFile(MultipartFile multipartFile) {
        // Writes to the fixed name in webServerCertDir, replacing any earlier upload, then
        // restricts the file to its owner; the returned path is the same string used to create the
        // file.
        String fileName = webServerCertDir + uploadedCertFileName;
        try {
            log.debug("Saving uploaded file {} to {}", multipartFile.getOriginalFilename(), fileName);
            File pemfile = new File(webServerCertDir + uploadedCertFileName);
            multipartFile.transferTo(pemfile);
            setCertFilePermission(pemfile);
            return fileName;
        } catch (Exception e) {
            throw new CasaException(e, "Error installing pemfile");
        }
    }

    // convert input pemFileName to pkcs8 format without encryption
    byte[] convertPemFile(InputStream inputStream, String password)
            throws IOException {
        // Reads every PEM object in order. Each one that BouncyCastleCertManager can turn into a
        // private key with the password is written back unencrypted, and all others, such as
        // certificates, are copied unchanged. The writer is closed before the buffer is read so
        // its buffered text reaches the bytes; closing it again in finally then has no effect.
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        OutputStreamWriter osw = new OutputStreamWriter(bao);
        PEMWriter pw = new PEMWriter(osw);
        PasswordFinder pwdFinder;
        Reader reader = new InputStreamReader(inputStream);
        // create SimplePasswordFinder to find the encrypted password
        pwdFinder = new SimplePasswordFinder(password);

        try (PEMParser pemReaderCert = new PEMParser(new PEMFilterReader(reader));){
            Object obj = null;
            while ((obj = pemReaderCert.readObject()) != null) {
                PrivateKey privateKey = BouncyCastleCertManager.getPrivateKey(obj, password);
                if (null != privateKey) {
                    // write the decrypted private key
                    pw.writeObject(privateKey);
                } else {
                    pw.writeObject(obj);
                }
            }
            pw.close();

            return bao.toByteArray();
        } catch (CasaLocalizableException cle) {
            throw cle;
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_PARSING_PEMFILE);
        }finally{
            pw.close();
        }
    }

    /**
     * Resends the key to every non-admin member until each has answered 200. Each round targets
     * only the slices still missing. Rounds follow the failureRecoveryUtility's strategy: it sleeps
     * sleepMsBetweenRetries between rounds and stops after numAttempts rounds, throwing a
     * CasaException that names the slices still missing.
     */
    void distributeClusterKeyFile() {
        // With numAttempts 3, round one runs at once, rounds two and three each sleep first, and
        // the loop stops after round three even if slices remain. The slices collection shrinks in
        // place after each round. An InterruptedException from the sleep is wrapped in
        // RuntimeException, while CasaException passes through. With no targets the first round
        // leaves nothing outstanding and the method succeeds.
        log.debug("cluster key file original name: " + clusterKeyFilePath);
        try {
            HttpEntity<MultiValueMap<String, Object>> requestEntity = createHttpEntityForClusterKey();
            Collection<String> slices = getAllPotentiallyUnreachableSlicesExceptMaster();
            int unreachableSlicesCount;
            int rounds = 0;
            do {
                if (rounds++ > 0) {
                    Thread.sleep(failureRecoveryUtility.getSleepMsBetweenRetries());
                }
                HttpMapResponse[] responses = execute(slices.toArray(new String[slices.size()]),
                        "//cluster/security/private/slice/uploadclusterkey", requestEntity);
                unreachableSlicesCount = keepOnlyUnreachableSlicesAndReturnTheirsCount(responses, slices);
            } while (unreachableSlicesCount != 0 && rounds < failureRecoveryUtility.getNumAttempts());
            if (unreachableSlicesCount != 0) {
                throw new CasaException("cluster key distribution failed for slices " + slices);
            }
        } catch (CasaException ce) {
            throw ce;
        } catch (Exception e) {
            throw new RuntimeException("cluster key distribution failed", e);
        }

    }

    private Collection<String> getAllPotentiallyUnreachableSlicesExceptMaster() {
        // Cluster members minus the admin slice's public IP; the caller then removes slices from
        // this collection as they answer 200.
        Collection<String> targetSlices = casaClusterManager.getClusterMembers();

        // Don't send to the master node
        String adminSlice = membershipHelper.findAdminSlicePublicIp();
        targetSlices.remove(adminSlice);

        return targetSlices;
    }

    private HttpEntity<MultiValueMap<String, Object>> createHttpEntityForClusterKey() {
        // A single multipart part named cluster_key, backed by the file at clusterKeyFilePath; the
        // entity is built once and reused for every retry round.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>(1);
        File clusterKeyFile = new File(clusterKeyFilePath);
        FileSystemResource clusterKeyFileResource = new FileSystemResource(clusterKeyFile);
        parts.add("cluster_key", clusterKeyFileResource);

        return new HttpEntity<>(parts);
    }

    private int keepOnlyUnreachableSlicesAndReturnTheirsCount(HttpMapResponse[] responses, Collection<String> slices) {
        // Removes each slice that answered 200 and returns how many remain; execute reports a
        // timeout as 500, so timed-out slices stay. Slices {A, B, C} with A at 200, B at 500 and C
        // timed out leave {B, C} and return 2.
        for (HttpMapResponse response : responses) {
            if (response.getHttpCode() == HttpStatus.OK.value()) {
                slices.remove(response.getSliceAddress());
            }
        }
        return slices.size();
    }

    // Distribute pem file to all nodes
    HttpMapResponse[] distributePem(final String fileName, String password, InputStream certificateInputStream ) {

        // Where to send the file to.
        Collection<String> targetSlices = casaClusterManager.getClusterMembers();

        // Every member receives the file, this slice included; the fallback applies only when the
        // membership set is empty.
        if (targetSlices.size() == 0) {
            // This is install case, only localhost
            targetSlices = Arrays.asList("localhost");
        }
        String[] slices = targetSlices.toArray(new String[targetSlices.size()]);

        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>(1);

        try {
            // The PEM is converted once and the same bytes go to all slices. getFilename is
            // overridden because a byte array resource has no file name of its own, so the part
            // travels under the uploaded file's original name. An IOException becomes
            // CasaException, while localized parse errors from convertPemFile propagate as they
            // are.
            ByteArrayResource contentsAsResource = new ByteArrayResource(convertPemFile(certificateInputStream,password)) {
                public String getFilename() {
                    return fileName;
                }
            };
            parts.add("pemfile", contentsAsResource);
        } catch (IOException e) {
            throw new CasaException(e, "Uploadpemfile distributefailed");
       }
        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(parts);

        return execute(slices, "//cluster/security/private/slice/uploadcert", requestEntity);
    }

    /*
     * Sign a certificate signing request (pem) from a CaSA Agent.
     * The certificate is signed with the cluster key.
     */
    public X509Certificate signClientCertRequest(byte[] certRequest) throws CasaCheckedException {
        // Signs with the cluster enroll manager's current enrollment spec; a CasaCheckedException
        // from the signer reaches the caller.
        ClusterEnrollManager clusterEnrollManager =  getClusterService().getClusterEnrollManager();
        EnrollPackageSpec enrollPackageSpec = clusterEnrollManager.getEnrollPackageSpec();

        return clusterEnrollManager.getCasaCertManager().signClientCertRequest(enrollPackageSpec, certRequest);
    }

    public CertificateDescription forwardClientCertRequest(MultipartFile multipartFile) throws IOException {
        // Forwards to the admin slice whichever slice it runs on. The CSR bytes are sent unchanged
        // as a multipart part named csr with file name csr.pem, and the admin slice's
        // CertificateDescription body is returned as it is.
        String masterSlice = membershipHelper.findAdminSlice();
        log.info("Not on the master slice. Forwarding client certificate signing request to {}", masterSlice);
        String url = webappInfo.formUrl(masterSlice, "/cluster/security/agent/clientcert");

        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        ByteArrayResource contentsAsResource = new ByteArrayResource(multipartFile.getBytes()) {
            public String getFilename() {
                return "csr.pem";
            }
        };
        parts.add("csr", contentsAsResource);

        RestTemplate restTemplate = restTemplateFactory.getRestTemplate(masterSlice);
        ResponseEntity<CertificateDescription> response = restTemplate.postForEntity(url, parts, CertificateDescription.class);
        log.info("Client certificate signing request has been forwarded to master, response HTTP code=" + response.getStatusCode().value());
        return  response.getBody();
    }

    public HttpMapResponse[] execute(String hosts[], String relativeUrl, HttpEntity<?> requestEntity) {
        // Posts the same multipart entity to every host in parallel and returns one response per
        // host. A fresh cached thread pool serves each call and is shut down afterwards. A POST
        // timeout of -1 waits for all posts; any other value bounds the whole batch, and posts
        // still running at the deadline are cancelled by invokeAll.
        String timeoutBody = "{\"reason\": \"timeout\"}";

        RequestMethod op = RequestMethod.POST;
        WebappInfo context = webappInfo;
        MediaType requestMediaType = MediaType.MULTIPART_FORM_DATA;
        int timeoutSec = httpMapFunctionConfig.getTimeoutForPostSec();

        log.debug("execute, hosts={}, op={}, relativeUrl={}, doc={}", hosts, op, relativeUrl, requestEntity.getBody()
                .toString());

        ExecutorService executor = Executors.newCachedThreadPool();

        Collection<Callable<HttpMapResponse>> tasks = new ArrayList<>();
        Collection<String> shouldHearFrom = new ArrayList<>();

        for (String host : hosts) {
            String url = context.formUrl(host, relativeUrl);
            HttpPostTask task = new HttpPostTask(host, url, requestMediaType, requestEntity);
            RestTemplate restTemplate = restTemplateFactory.getRestTemplate(host);
            task.setRestTemplate(restTemplate);
            tasks.add(task);
            shouldHearFrom.add(host);
        }

        Collection<Future<HttpMapResponse>> futures = new ArrayList<>();
        try {
            if (timeoutSec == -1) {
                futures = executor.invokeAll(tasks);
            } else {
                futures = executor.invokeAll(tasks,
                        timeoutSec, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ignore) {
            // if this is interrupted, just pick up what we have
            Thread.currentThread().interrupt();
        }
        executor.shutdown();

        Set<String> heardFrom = new HashSet<>();
        Collection<HttpMapResponse> responses = new ArrayList<>();
        HttpMapResponse resp;
        // Every future is done by now, so get with a zero wait does not block. A post that failed
        // with HttpMapFunctionException still yields that slice's code and body; other failures,
        // including cancellation at the timeout, are only logged and fall to the timeout step
        // below.
        for (Future<HttpMapResponse> f : futures) {
            try {
                resp = f.get(0, TimeUnit.SECONDS);
                responses.add(resp);
                heardFrom.add(resp.getSliceAddress());
            } catch (Exception e) {
                if (e.getCause() instanceof HttpMapFunctionException) {
                    HttpMapFunctionException fe = (HttpMapFunctionException)e.getCause();
                    resp = new HttpMapResponse(fe.getHttpCode(), "application/json", fe.getDocument(), fe.getSliceAddress());
                    responses.add(resp);
                    heardFrom.add(resp.getSliceAddress());
                } else {
                    log.info("While retrieving future:" + e.getClass().getName() + ", " + e.toString());
                }
            }
        }

        // populate error messages for timeout results
        for (String requestSlice : shouldHearFrom) {
            if (!heardFrom.contains(requestSlice)) {
                log.error("adding timeout for " + requestSlice);
                responses.add(new HttpMapResponse(500, "application/json", timeoutBody, requestSlice));
            }
        }
        return responses.toArray(new HttpMapResponse[responses.size()]);
    }

    // given a pem file name return the certificates
    List<CertificateDescription> parsePemFile(String fileName) {
        // The reader is closed whatever happens; a file that cannot be opened or read becomes
        // SECURITY_ERROR_OPENING_PEMFILE with the file name.
        try (Reader reader = new FileReader(new File(fileName));) {
            return parsePemStream(reader);
        } catch (IOException e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_OPENING_PEMFILE, fileName);
        }

    }

    /*
    * Validate certificate given certificate file path and password.
    */
    public ErrorInfo validateCertificateFile (String certPAth, String password) {
        // Runs the validation script under python3 with JSON output and the description step off,
        // adding the password only when it is non-empty. A normal exit returns the output wrapped
        // in ErrorInfo; a non-zero exit arrives as CommandLineExitException, whose stdout carries
        // the JSON verdict.
        if(!new File(validateWebServerCertificateCommandString).exists()){
            throw new CasaException("validatewebservercert script not present; validateWebServerCertificateCommand="
                    +validateWebServerCertificateCommandString);
        }
        GeneralCommand command = generalCommandFactory.createPython3Command(validateWebServerCertificateCommandString);
        command.addArgument("-i");
        command.addArgument(certPAth);
        command.addArgument("--no_describe");
        command.addArgument("--json");
        command.addArgument("--level");
        command.addArgument("NONE");
        if(null != password && !password.isEmpty())
            command.addArgument("--password", password);
        String certValidOut = null;
        ErrorInfo info = null;
        try {
            certValidOut = command.execute(false);
        } catch (Exception e){
            // validateWebServerCert Script return JSON/exit code information in case of success and failure scneraio.
            // exit code 0 - success
            // exit code -1 - failure
            // usage, general, io and OSError exit code
            String stdErr = ((CommandLineExitException) e).getStderr();
            // Only an exit with empty stderr is read as a validation verdict; a null or non-empty
            // stderr aborts with CasaException.
            if(null == stdErr || !stdErr.isEmpty()){
                log.error("Unexpected error during validateCertificate script execution: {}", stdErr);
                throw new CasaException("Unexpected error during validateCertificate script execution.");
            }
            String stdOut = ((CommandLineExitException)e).getStdout();
            log.info("validateCertificateFile script's STDOUT:\n" + stdOut);
            ObjectMapper mapper = new ObjectMapper();
            try{
                // Error code -1 is returned as the failure verdict, code 0 with warnings returns
                // an ErrorInfo with empty text, and code 0 without warnings throws. Every
                // exception in this block, including those thrown here, leaves as CasaException
                // "Incorrect JSON received.". Any other code falls through to the final return
                // while certValidOut is still null.
                info = mapper.readValue(stdOut, ErrorInfo.class);
                if(null == info)
                {
                    log.error("Unknown JSON format.");
                    throw new CasaException(e,"Unknown JSON format.");
                }
                else if(info.getErrorCode() == -1)
                    return info;
                else if(info.getErrorCode() == 0)
                    if(info.getWarnings().length != 0)
                        return new ErrorInfo("");
                    else{
                        log.error("Unexpected exit code: 0");
                        throw new CasaException("Unexpected exit code: 0");
                    }
                } catch (Exception ioe){
                throw new CasaException(ioe, "Incorrect JSON received.");
            }
        } //end catch
        return new ErrorInfo(certValidOut);
    }

    // given an inputstream return the certificates
    List<CertificateDescription> parsePemStream(Reader reader) {
        // Keeps only X.509 certificates, in file order, converting each with the configured
        // provider; keys and other PEM objects are skipped, and an empty stream gives an empty
        // list.
        List<CertificateDescription> certs = new ArrayList<>(1);


        try (PEMParser pemParserCert = new PEMParser(new PEMFilterReader(reader));) {
            Object obj = null;
            while ((obj = pemParserCert.readObject()) != null) {
                if (obj instanceof X509CertificateHolder) {
                    X509CertificateHolder certHolder = (X509CertificateHolder)obj;
                    JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter();
                    certConverter.setProvider(provider);
                    X509Certificate x509Cert = certConverter.getCertificate(certHolder);

                    certs.add(new CertificateDescription().setCert(x509Cert));
                }
            }
            return certs;
        } catch (CasaLocalizableException cle) {
            throw cle;
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_PARSING_PEMFILE);
        }
    }


    public void activateWebCert(String certType, String action) {
        WebServerCertificateType certificateType;
        try {
            // The type name is matched regardless of case, e.g. "custom" becomes CUSTOM; an
            // unknown name throws CasaException.
            certificateType = WebServerCertificateType.valueOf(certType.toUpperCase());
        } catch (IllegalArgumentException e) {
            log.error("Illegal enum for certificate type: " + certType);
            throw new CasaException(e);
        }

        // Only the ACTIVATE action, in any letter case, does anything; other actions are ignored,
        // and activation failures are logged rather than rethrown, so the caller cannot tell
        // success from failure.
        if (action.equalsIgnoreCase(WebServerCertificateAction.ACTIVATE.toString())) {
            try {
                activateWebServerCert(certificateType);
            } catch (RuntimeException e) {
                log.error("Failed to activate the web server certificate: " + certType, e);
            }
        }
    }

    /*
     * Activates the given web server certificate type on this slice and restarts Apache httpd.
     */
    public void activateWebServerCert(WebServerCertificateType certType) {
        // A null type changes nothing. Otherwise the activation script runs first and httpd is
        // restarted only after it succeeds. Each script's existence is checked just before that
        // script runs, so a missing restart script is reported after activation has already
        // happened.
        log.debug("Activate the web server certificiate: {}", certType);

        if (certType != null) {
            if (!new File(activateWebServerCertificateCommandString).exists()) {
                throw new CasaException("activewebservercert script not present; activateWebServerCertificateCommand="
                        + activateWebServerCertificateCommandString);
            }

            GeneralCommand command = generalCommandFactory
                    .createPython3Command(activateWebServerCertificateCommandString);

            command.addArgument(certType.toString());

            try {
                command.execute(false);
            } catch (Exception e) {
                throw new CasaException(e, "activewebservercert script_failed");
            }

            log.debug("Restart Apache httpd");
            if (!new File(httpdGracefulRestartScript).exists()) {
                throw new CasaException("restartHttpd script not present; restartHttpdCommand="
                        + httpdGracefulRestartScript);
            }
            command = generalCommandFactory.createPython3Command(httpdGracefulRestartScript);
            try {
                command.execute(true);
            } catch (Exception e) {
                throw new CasaException(e, "restartHttpd script_failed");
            }
        } else {
            log.debug("certificate_type is null.  Do not make changes to certificates.");
        }
    }


    /*
     * This method schedules the certificate activation operation on all cluster slices.
     * The responses of the slices are returned.
     */
    public HttpMapResponse[] delegateActivateWebServerCert_D(ActiveWebServerCertRequest request) {

        // Where to send the request to.
        Collection<String> targetSlices = casaClusterManager.getClusterMembers();

        // Sends the request as JSON to every member, or to localhost when there are none, using
        // the configured PUT timeout, and returns the per-slice responses unchecked.
        if (targetSlices.size() == 0) {
            // This is install case, only localhost
            targetSlices = Arrays.asList("localhost");
        }

        String[] slices = targetSlices.toArray(new String[targetSlices.size()]);

        //Initialize the helper class
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST,
                "//private/security/slice/activewebservercert", MediaType.APPLICATION_JSON,
                StrFunction.toJson(request), webappInfo, httpMapFunctionConfig.getTimeoutForPutSec(),
                httpMapFunctionConfig.getRestTemplateFactory());

        // executes the call , maps the responses to the slices
        return f.execute();
    }

    /**
     * Delegates a web server certificate action to all cluster slices.
     */
    public HttpMapResponse[] delegateActivateWebServerCert (WebServerCertificateAction action, WebServerCertificateType certType){
        // Where to send the request to.
        Collection<String> targetSlices = casaClusterManager.getClusterMembers();

        // Action and type travel in the query string as their toString values, e.g.
        // ?action=ACTIVATE&certType=CUSTOM, with no body or content type; all members are
        // targeted, or localhost when there are none.
        if (targetSlices.size() == 0) {
            // This is install case, only localhost
            targetSlices = Arrays.asList("localhost");
        }

        String[] slices = targetSlices.toArray(new String[targetSlices.size()]);

        // Initialize the helper class
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST,
                "/cluster/security/private/slice/certificate?action=" + action + "&certType=" + certType, null,
                null, webappInfo, httpMapFunctionConfig.getTimeoutForPutSec(), httpMapFunctionConfig.getRestTemplateFactory());

        // execute the call, maps the responses to the slices
        return f.execute();
    }

    private synchronized TrustManagerFactory getTrustManagerFactory() {
        // Built once, under this instance's lock, from the trust store as loaded at that moment;
        // later calls return the cached factory, so entries that trustCerts adds afterwards are
        // not in it. Any load or setup failure becomes IllegalStateException.
        if (trustManagerFactory == null) {
            try {
                KeyStore keyStore = loadTrustStore();

                trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
            } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException
                    | IOException e) {
                throw new IllegalStateException("Cannot construct keystore with current configuration", e);
            }
        }
        return trustManagerFactory;
    }

    public Boolean checkCredentials(CredentialsValidationRequest request) {
        // No admin address and forwarding allowed: a passphrase is checked on the admin slice, and
        // username and password alone are checked locally.
        return checkCredentials(request, null, false);
    }

    /**
     * Decision order: forceLocalCheck wins, a non-empty admin address always forwards, a shared
     * passphrase forwards only from a non-admin slice, and username with password alone stay
     * local. A passphrase-only request on a non-admin slice without an address therefore forwards.
     */
    boolean mustForwardCredentialsCheck(CredentialsValidationRequest request, String optAdminSliceAddress, boolean forceLocalCheck) {
        if (forceLocalCheck) {
            return false;
        }
        if (!StringUtils.isEmpty(optAdminSliceAddress)) {
            return true; // if a admin IP address is provided, always forward
        }
        if (!StringUtils.isEmpty(request.getSharedPassphrase())) {
            // only the master slice may check a token
            return !membershipHelper.isAdminSlice();
        }
        return false;
    }

    /**
     * Checks the credentials provided.
     *
     * Checks for an OTP token and/or admin credentials.
     *
     * If a token is provided, forwards the request to the master slice unless prohibited to do so with forceLocalCheck
     *
     * If both tokens and credentials are provided, all of them need to be valid.
     *
     * @param request the credentials/token to check
     * @param optAdminSliceAddress (optional) address of the admin slice
     * @param forceLocalCheck do not forward the request
     * @return true if all provided credentials/tokens are valid; false if any is invalid or none is provided
     */
    public Boolean checkCredentials(CredentialsValidationRequest request, String optAdminSliceAddress,
                    boolean forceLocalCheck) {
        boolean rc = false;

        // default the username to the admin name
        String adminName = adminUserUtils.getAdminName();
        // A username that differs from the admin name only by case is rewritten to it before
        // checking, e.g. "Admin" becomes "admin"; this matches only when the admin name is itself
        // lower-case.
        if ((request.getUsername() != null) && request.getUsername().toLowerCase().equals(adminName)) {
            request.setUsername(adminName);
        }

        if (mustForwardCredentialsCheck(request, optAdminSliceAddress, forceLocalCheck)) {
            // Without an explicit address the admin slice is looked up, and if it cannot be
            // determined the check returns false. Provided credentials are used for the remote
            // call only when an address was given.
            String masterSlice = optAdminSliceAddress;
            if (masterSlice == null) {
                try {
                    masterSlice = membershipHelper.findAdminSlice();
                } catch (IllegalStateException e) {
                    log.warn("Can't determine master slice - rejecting credentials: {}", e.toString());
                    return false;
                }
            }
            boolean useProvidedCredentials = !StringUtils.isEmpty(optAdminSliceAddress);
            log.info("Not the master slice. Forwarding request to {}, use provided credentials: {}", masterSlice,
                            useProvidedCredentials);
            rc = checkRemoteCredentials(masterSlice, request, useProvidedCredentials);
        } else {
            // local validation

            boolean valid = true;
            // Every credential supplied must pass and at least one must be supplied: a passphrase
            // is checked as an OTP, a username and password go to the authenticator, both together
            // need both, and none gives false. A username with an empty password counts as not
            // supplied.
            boolean hasCredentials = false;

            if (!StringUtils.isEmpty(request.getSharedPassphrase())) {
                boolean ok = otpUtils.checkOtpCredentials(request.getSharedPassphrase());
                log.debug("Shared pass phrase valid: {}", ok);
                valid = valid && ok;
                hasCredentials = true;
            }
            if (!StringUtils.isEmpty(request.getUsername()) && !StringUtils.isEmpty(request.getPassword())) {
                String role = upAuthenticator.authenticateUser(request.getUsername(), request.getPassword());
                log.debug("Username/password valid: {}", role);
                valid = valid && (role != null);
                hasCredentials = true;
            }

            rc = valid && hasCredentials;
        }
        return rc;
    }

    /**
     * Checks the OTP via the master slice.
     *
     * If useProvidedCredentials is set to true, make a request with the provided credentials as first attempt. Upon
     * failure, also make a request without credentials.
     *
     * If useProvidedCredentials is set to false, make one request without credentials.
     */
    public Boolean checkRemoteCredentials(String remoteAddress, CredentialsValidationRequest request,
                    boolean useProvidedCredentials) {
        // Success means HTTP 200 with a body of exactly "OK". The first attempt uses the provided
        // credentials and thumbprint, and a miss there, a 4xx error included, triggers a second
        // attempt with the plain template for that address. 4xx errors are swallowed and read as
        // false; other exceptions reach the caller.
        log.info("checkRemoteCredentials on {}", remoteAddress);
        boolean ok = false;
        String url = webappInfo.formUrl(remoteAddress, "/cluster/security/credentialscheck");

        if (useProvidedCredentials) {
            /*
             * Use the provided credentials to access the URL
             */
            log.debug("thumbprint for request is " + request.getMasterThumbprint());
            RestTemplate restTemplate =
                            restTemplateFactory.getAuthorizationRestTemplate(request.getMasterThumbprint(),
                                            request.getUsername(), request.getPassword(), request.getSharedPassphrase());
            try {
                ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
                log.info("Using provided credentials - Response HTTP code {}", response.getStatusCode().value());
                if (response.getStatusCode() == HttpStatus.OK) {
                    String value = response.getBody();
                    log.info("Response value {}", value);
                    ok = "OK".equals(value);
                }
            } catch (HttpClientErrorException e) {
                log.info("Using provided credentials - Caught exception: {}", e.toString());
            }
        }

        // Once more without credentials
        if (!ok) {
            try {
                RestTemplate restTemplate = restTemplateFactory.getRestTemplate(remoteAddress);
                ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
                log.info("Response HTTP code {}", response.getStatusCode().value());
                if (response.getStatusCode() == HttpStatus.OK) {
                    String value = response.getBody();
                    log.info("Response value {}", value);
                    ok = "OK".equals(value);
                }
            } catch (HttpClientErrorException e) {
                log.info("Caught exception: {}", e.toString());
            }
        }


        return ok;
    }

    public WebServerCertificateType determineCertificateType(){
        // Runs the activation script with QUERY and maps its trimmed output to an enum name, e.g.
        // "CUSTOM\n" becomes CUSTOM; an unknown name or a script failure becomes CasaException.
        if(!new File(activateWebServerCertificateCommandString).exists()){
            throw new CasaException("activewebservercert script not present; activateWebServerCertificateCommand="
                    +activateWebServerCertificateCommandString);
        }

        GeneralCommand command = generalCommandFactory
                .createPython3Command(activateWebServerCertificateCommandString);

        command.addArgument("QUERY");

        try {
            String certTypeString = command.execute(false).trim();
            WebServerCertificateType certType = WebServerCertificateType.valueOf(certTypeString);
            return certType;
        } catch (Exception e){
            throw new CasaException(e, "activewebservercert script_failed");
        }
    }


    /**
     * JSON container for the is_admin_slice value.
     */
    public static class AdminSlice {
        /**
         * Bound to the JSON key is_admin_slice in the ping endpoint's answer.
         */
        @JsonProperty(value = "is_admin_slice")
        public boolean is_admin_slice;
    }

    public boolean isAdminSlice(String remoteAddress, String thumbprint) {
        // A null thumbprint returns true without any call. Otherwise the ping endpoint is asked
        // through a template built from the thumbprint, and a non-200 answer or a 4xx error gives
        // false.
        if (thumbprint == null) {
            // weird, but ... okay
            return true;
        }
        log.info("calling {} on {}", "/cluster/security/ping", remoteAddress);
        boolean isAdminSlice = false;
        String url = webappInfo.formUrl(remoteAddress, "/cluster/security/ping");
        try {
            RestTemplate restTemplate = restTemplateFactory.getNonSecureNonAuthorizedRestTemplate(thumbprint);
            ResponseEntity<AdminSlice> response = restTemplate.getForEntity(url, AdminSlice.class);
            log.info("Response HTTP code {}", response.getStatusCode().value());
            if (response.getStatusCode() == HttpStatus.OK) {
                log.info("Response value: {}", response.toString());
                isAdminSlice = response.getBody().is_admin_slice;
                log.info("Returning {} for isAdminSlice.", isAdminSlice);
            } else {
                log.info("Failed response code.  Assuming remoteAddress is not an admin slice.");
            }
        } catch (HttpClientErrorException e) {
            log.info("Caught exception: {}", e.toString());
        }
        return isAdminSlice;
    }

    public List<CertificateDescription> getServerCertChain(String addr, int port) {
        // For a remote address the chain is fetched first and handed to the socket factory; for
        // the local system null is passed instead. Reads time out after 10 seconds, and the socket
        // is closed whether or not the handshake works.
        log.debug("Get certificate chain for {}:{}", (addr==null ? "localhost" : addr), port);
        List<CertificateDescription>descriptionList = new ArrayList<>();
        SSLSession session = null;
        try {
            final Certificate[] certificates = systemFunction.isLocalSystem(addr) ? null :
                    CertificateUtil.getCertificateChain(addr, port);
            final SSLSocketFactory sslSocketFactory =
                    vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER,  certificates);
            final SSLSocket socket = (SSLSocket)  sslSocketFactory.createSocket(addr, port);
            socket.setSoTimeout(10*1000);
            Certificate[] peerCertificates = null;

            try {
                socket.startHandshake();
                session = socket.getSession();
                if (null != session) {
                    peerCertificates = session.getPeerCertificates();
                }
            } catch (SSLException ssle) {
                // This is okay. Untrusted certificate is expected.
                log.debug("SSL exception during handshake. Untrusted certificate may be expected.", ssle);
            } finally {
                socket.close();
            }

            // Without peer certificates the result is a single description carrying only a fixed
            // thumbprint, not an empty list. Any other failure, such as an unreachable address,
            // becomes SECURITY_ERROR_QUERYING_SSL_CERTIFICATE_CHAIN.
            if (null == peerCertificates) {
                CertificateDescription certificateDescription = new CertificateDescription();
                certificateDescription.setThumbprint("00:00:00:00:00:00:00:00:00:00:" +
                        "00:00:00:00:00:00:00:00:00:00");
                descriptionList.add(certificateDescription);
                return descriptionList;
            }
            for (Certificate cert : peerCertificates) {
                descriptionList.add(new CertificateDescription().setCert((X509Certificate) cert));
            }
            return descriptionList;
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_QUERYING_SSL_CERTIFICATE_CHAIN);
        }
    }

    /**
     * All requests are parsed before the store is written, so one bad PEM means nothing is saved.
     * Within one PEM the last certificate wins: a leaf followed by its CA stores only the CA under
     * the alias, overwriting any certificate entry already held under that alias. Any failure
     * becomes SECURITY_ERROR_IMPORTING_CERTS.
     */
    public void trustCerts(Collection<TrustedCertRequest> requests) {
        if (log.isDebugEnabled()) {
            log.debug("Trust certificate chain request {}", requests);
        }

        try {
            KeyStore keyStore = loadTrustStore();

            for (TrustedCertRequest req : requests) {
                X509Certificate cert = null;
                try (PEMParser pemParserCert =
                        new PEMParser(new BufferedReader(
                                new PEMFilterReader(
                                        new InputStreamReader(
                                                new ByteArrayInputStream(req.getPemFile().getBytes())))));) {
                    Object obj = null;
                    while ((obj = pemParserCert.readObject()) != null) {
                        if (obj instanceof X509CertificateHolder) {
                            X509CertificateHolder certHolder = (X509CertificateHolder)obj;
                            JcaX509CertificateConverter certConverter = new JcaX509CertificateConverter();
                            certConverter.setProvider(provider);
                            cert = certConverter.getCertificate(certHolder);
                        }
                    }
                }
                if (cert==null) {
                    throw new IllegalArgumentException("Error reading cert.");
                }
                keyStore.setCertificateEntry(req.getAlias(), cert);
            }
            // Rewrites the whole store file at the configured location with the configured
            // password.
            try (FileOutputStream trustStoreOutputStream = new FileOutputStream(this.getTrustStoreFilename())) {
                keyStore.store(trustStoreOutputStream, getTrustStorePassword().toCharArray());
            }
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_IMPORTING_CERTS);
        }
    }

    /**
     * This method returns the latest expiration date among the non-build trusted certificates
     * and a flag telling whether that date is within 90 days from now.
     */
    public CertificateExpirationInfo getClusterCertificateExpirationInfo() {
        // Takes the latest validTo among non-build trusted certificates by sorting the text
        // values, which matches date order only if every value shares one fixed-width layout and
        // offset; that value is then converted to milliseconds and given the 90-day test. With no
        // non-build certificates, get(-1) throws IndexOutOfBoundsException.
        log.info("Get cluster certificate expiration info");
        List<CertificateDescription> trustedCerts = getNonBuildCerts();
        List<String> validToOfAllTrustedCerts = new ArrayList<>();

        for (CertificateDescription trustedCert : trustedCerts) {
            //Collect all the certificates (except the build certificate) so we have a list of all expiration dates (validTo)
            String validTo = trustedCert.getValidTo();
            validToOfAllTrustedCerts.add(validTo);
        }

        //sort the list so we can get the last validTo date
        Collections.sort(validToOfAllTrustedCerts);
        String lastCertificateExpirationDate = validToOfAllTrustedCerts.get(validToOfAllTrustedCerts.size() - 1);

        long lastCertificateExpirationDateByMilliseconds = xsDateTimeToLong(lastCertificateExpirationDate);
        boolean certificateIsAboutToExpire = checkIfCertificateIsAboutToExpire(lastCertificateExpirationDateByMilliseconds);

        return buildCertificateExpirationInfo(certificateIsAboutToExpire, lastCertificateExpirationDateByMilliseconds);
    }

    /**
     * Method receives a xmlSchemaDateTime timestamp format and return a long number representing this date in
     * milliseconds since January 1, 1970.
     *
     * @param xsDateTime the timestamp to convert
     * @return the timestamp in milliseconds
     */
    private static long xsDateTimeToLong(String xsDateTime) {
        // The pattern requires milliseconds and an ISO offset: "2030-01-15T10:00:00.000Z" parses
        // to 1894701600000, while a value without the fraction fails and becomes a CasaException
        // with no message. A new formatter is made per call, so no formatter instance is shared
        // between threads.
        final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX"; //use capital s for milliseconds
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT);

        Date date = null;
        try {
            date = formatter.parse(xsDateTime);
        }
        catch (Exception e) {
            throw new CasaException();
        }
        if (null == date) {
            throw new NullPointerException("unable to convert xsDateTime string to long");
        }

        return date.getTime();
    }

    /**
     * Method to check if given date of the biggest certificate expirationDate is within 90 days from now.
     *
     * @param lastCertificateExpirationDateByMilliseconds the expiration date in milliseconds
     * @return boolean
     */
    private boolean checkIfCertificateIsAboutToExpire(long lastCertificateExpirationDateByMilliseconds) {
        //Set the needed dates objects and parameters
        Date now = new Date();
        // Inclusive 90-day window from now. 90 days is 7,776,000,000 ms, more than an int holds,
        // so the long literal on the last factor moves the product into long arithmetic. A
        // certificate expiring in 89 days gives true, one in 91 days gives false, and one already
        // expired also gives true.
        long nowByMilliseconds = now.getTime();
        long ninetyDayByMilliseconds = 1000 * 60 * 60 * 24 * 90L;
        long ninetyDayAfterNowByMilliseconds = nowByMilliseconds + ninetyDayByMilliseconds;

        //If expiration date is lower or equal than date now after add 90 days,
        // meaning certificate is at least about to expire in 90 days
        return lastCertificateExpirationDateByMilliseconds <= ninetyDayAfterNowByMilliseconds;
    }

    /**
     * Create CertificateExpirationInfo object including expiration date in millisconds and boolean
     * indicating if certificate is about to expire in less then 90 days
     */
    private CertificateExpirationInfo buildCertificateExpirationInfo(boolean certificateIsAboutToExpire,
            long lastCertificateExpirationDateByMilliseconds) {

        CertificateExpirationInfo certificateExpirationInfo = new CertificateExpirationInfo();
        certificateExpirationInfo.setCertIsAboutToExpire(certificateIsAboutToExpire);
        certificateExpirationInfo.setExpirationDateByMillisconds(lastCertificateExpirationDateByMilliseconds);

        return certificateExpirationInfo;
    }

    public HttpMapResponse[] delegateCerts(Collection<TrustedCertRequest> req) {
        if (log.isDebugEnabled()) {
            log.debug("Delegate certificate chain request {}", req);
        }

        // Posts the request list as JSON to every member, this slice included, with the POST
        // timeout; unlike the activation calls there is no localhost fallback, so an empty
        // membership gives no targets.
        Set<String> members = casaClusterManager.getClusterMembers();

        String [] slices = members.toArray(new String[members.size()]);
        String requestBody = StrFunction.toJson(req);

        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST, "/cluster/security/slice/trustedcert",
                MediaType.APPLICATION_JSON, requestBody, webappInfo, httpMapFunctionConfig.getTimeoutForPostSec(),
                httpMapFunctionConfig.getRestTemplateFactory());

        // Execute the call, to collect the responses from the slices
        return f.execute();
    }

    public List<CertificateDescription> getTrustedCerts(){
        List<CertificateDescription> certDescriptions = new ArrayList<>();
        // Lists every alias in the current store file, build certificates included, in the store's
        // alias order; a failure to load is reported with SECURITY_ERROR_IMPORTING_CERTS.
        try {
            KeyStore keyStore = loadTrustStore();

            Enumeration<String> enumeration = keyStore.aliases();
            while(enumeration.hasMoreElements()) {
                String alias = enumeration.nextElement();
                certDescriptions.add(new CertificateDescription().setCert((X509Certificate)keyStore.getCertificate(alias)));
            }
            return certDescriptions;
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_IMPORTING_CERTS);
        }
    }

    private List<CertificateDescription> getNonBuildCerts(){
        // Same listing as getTrustedCerts without the aliases in certAliasesToExclude.
        List<CertificateDescription> certDescriptions = new ArrayList<>();
        try {
            KeyStore keyStore = loadTrustStore();

            Enumeration<String> enumeration = keyStore.aliases();
            while(enumeration.hasMoreElements()) {
                String alias = enumeration.nextElement();
                if(checkIfCertNonBuildCertByAlias(alias)) {
                    certDescriptions.add(new CertificateDescription().setCert((X509Certificate) keyStore.getCertificate(alias)));
                }
            }
            return certDescriptions;
        } catch (Exception e) {
            throw new CasaLocalizableException(e, ErrorKey.SECURITY_ERROR_IMPORTING_CERTS);
        }
    }

    private boolean checkIfCertNonBuildCertByAlias (String alias) {
        for (String certAliasToExclude : certAliasesToExclude) {
            if (alias.equals(certAliasToExclude)) {
                return false;
            }
        }
        return true;
    }

    public void syncPasswordFromAdmin() {
        // Asks the admin slice to push its password data to this slice only, by sending a PUT
        // whose target list holds just this slice's address. Only exceptions fail the call; every
        // status combination below is logged and the method returns normally.
        String sliceAddress = casaClusterManager.getLocalSliceAddress();
        String adminSliceIp = membershipHelper.findAdminSlice();
        String URI = webappInfo.formUrl(adminSliceIp, "/cluster/security/passwordsync");
        log.debug("Sending request for admin password sync: {}", URI);

        // setup the headers
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        List<MediaType> acceptableMediaTypes = new ArrayList<>();
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        acceptableMediaTypes.add(MediaType.APPLICATION_XML);
        headers.setAccept(acceptableMediaTypes);
        HttpEntity<PasswordSyncRequest> requestEntity = new HttpEntity<>(
                        new PasswordSyncRequest(new String[] { sliceAddress }), headers);

        // Make the call
        ResponseEntity<HttpMapResponse[]> response = null;
        try {
            RestTemplate restTemplate = restTemplateFactory.getRestTemplate();
            response = restTemplate.exchange(URI, HttpMethod.PUT, requestEntity, HttpMapResponse[].class);
            HttpStatus adminHttpCode = response.getStatusCode();
            // get the inner httpMapResponse object
            int myHttpCode = -1;
            if (response.getBody().length > 0) {
                myHttpCode = response.getBody()[0].getHttpCode();
            }
            if (adminHttpCode != HttpStatus.OK) {
                log.error("passwordsync request to " + adminSliceIp + " failed with result " + myHttpCode);
            } else if (myHttpCode == -1) {
                log.info("passwordsync request to " + adminSliceIp + " succeeded, but nothing needed to be synced.");
            } else if (myHttpCode != 200) {
                log.info("passwordsync request to " + adminSliceIp + " succeeded; the sync back to " + sliceAddress + " itself failed with result " + myHttpCode);
            } else {
                log.info("passwordsync request to " + adminSliceIp + ", and sync to " + sliceAddress + " succeeded");
            }

        } catch (Exception e) {
            log.error("passwordsync call to " + adminSliceIp + " failed: " + e.toString());
            log.info("passwordsync call to " + adminSliceIp + " failed: " + e.toString(), e);
            throw new CasaException("passwordsync call to " + adminSliceIp + " failed", e);
        }
    }

    List<Object> changeClusterFIPSMode(FIPSAction action) {
        // Only the admin slice runs FIPS changes; other slices post the action to it and relay its
        // answer, a list holding the status link.
        String adminIP = membershipHelper.findAdminSlice();
        if (!systemFunction.isLocalSystem(adminIP)) {
            log.info("Forwarding FIPS operation request to admin node: {}", adminIP);
            String url = webappInfo.formUrl(adminIP, "/cluster/security/fips");
            return restTemplate.postForObject(url, action, List.class);
        }
        return doFIPSAction(action, adminIP);
    }

    private synchronized List<Object> doFIPSAction(final FIPSAction action, String adminIP) {
        // The method is synchronized and checks for a consistent state before any state changes.
        // The state becomes ENABLING for both enable and disable actions, the cluster work runs on
        // the executor, and the caller gets back at once a link to the same /cluster/security/fips
        // URL that getFIPSState reads. A background failure sets FAILED, and its exception stays
        // on the executor thread.
        operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.FIPS_STATE_CHANGE);
        fipsTransitionState = FIPSTransitionState.ENABLING;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    log.info("Asynchronously configuring FIPS mode for all nodes");
                    operateClusterFIPSMode(action);
                } catch (Exception e) {
                    fipsTransitionState = FIPSTransitionState.FAILED;
                    throw new CasaException(e, "Failed to start FIPS operation on nodes");
                }
            }
        });
        List<Object> response = new ArrayList<>();
        response.add(new Link(webappInfo.formUrl(adminIP, "/cluster/security/fips"), "FIPS Action Status"));
        return response;
    }

    private void operateClusterFIPSMode(final FIPSAction action) {
        // The other nodes are told first, and the admin slice changes its own mode last, because
        // changeSliceFIPSMode ends by restarting the operating system; the other nodes' responses
        // are not checked before that.
        String[] allSlicesExceptAdmin = membershipHelper.getAllNodesExceptAdmin().toArray(new String[0]);
        log.info("Started to operate cluster FIPS mode on nodes: {}", Arrays.toString(allSlicesExceptAdmin));
        if (allSlicesExceptAdmin.length > 0) {
            makeClusterWideChangeFIPSRequest(allSlicesExceptAdmin, action);
        }
        changeSliceFIPSMode(action);
    }

    private HttpMapResponse[] makeClusterWideChangeFIPSRequest(String[] slices, FIPSAction action) {
        // Posts the action as JSON to the given slices' /slice/security/fips endpoint and returns
        // their responses.
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST, "/slice/security/fips",
                MediaType.APPLICATION_JSON, StrFunction.toJson(action), webappInfo, -1L,
                httpMapFunctionConfig.getRestTemplateFactory());
        return f.execute();
    }

    private HttpMapResponse[] rebootAllNodes() {
        String[] slices = getAllSlicesAsArray();
        HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.POST, "/node/os/restart", null, null,
                webappInfo, -1L, httpMapFunctionConfig.getRestTemplateFactory());

        return f.execute();
    }

    public void changeSliceFIPSMode(FIPSAction action) {
        // Runs the configurator script through sudo: ENABLE passes -ef and every other action
        // passes -d. Only exit code 0 counts as success and leads to an OS restart through
        // clusterDefService; a script that cannot run or exits non-zero throws without restarting.
        log.info("Starting FIPS manager script with action: {}", action.getAction());
        GeneralCommand pythonCommand = generalCommandFactory.createSudoPython3Command(fipsConfiguratorFilePath);
        if (FIPSAction.Action.ENABLE.equals(action.getAction())) {
            pythonCommand.addArgument("-ef");
        } else {
            pythonCommand.addArgument("-d");
        }
        boolean success;
        try {
            pythonCommand.execute();
            success = pythonCommand.getExitCode() == 0;
        } catch (CommandLineExitException e) {
            log.error("Could not run command='{}'\nstdout:\n{}\nstderr:\n{}",
                    pythonCommand.toString(),
                    e.getStdout(),
                    e.getStderr(), e);
            throw new CasaException("Could not run FIPS manger script: " + e.getMessage());
        }
        if (success) {
            log.info("Finished FIPS manger script");
            clusterDefService.nodeOSRestart(false,true);
        } else {
            throw new CasaException("FIPS manager script has failed");
        }
    }

    private void updateFIPSState(FIPSState state) {
        log.info("Updating FIPS state to " + state);
        FIPS doc = documentService.getDocument(DocName.FIPS, FIPS.class);
        if (doc == null) {
            doc = new FIPS();
        }
        documentService.updateDocument(doc, DocName.FIPS);
        documentService.distributeDocument(doc, DocName.FIPS);
    }

    public FIPS retrieveFIPSStateFromDoc() {
        // Returns the stored FIPS document as held by the document service; getFIPSState does not
        // read it.
        return documentService.getDocument(DocName.FIPS, FIPS.class);
    }

    public FIPSState getFipsStateLocally() {
        // Decided purely by whether the marker file exists; an unset path makes new File throw
        // NullPointerException.
        File fipsFile = new File(fipsEnabledFilePath);
        if (fipsFile.exists()) {
            return FIPSState.ENABLED;
        }
        return FIPSState.DISABLED;
    }

    private String[] getAllSlicesAsArray() {
        Set<String> targetSlices = casaClusterManager.getClusterMembers();
        return targetSlices.toArray(new String[targetSlices.size()]);
    }

	public OperatingSystemUserService getOperatingSystemUserService() {
        return operatingSystemUserService;
    }

    @Required
    public void setOperatingSystemUserService(OperatingSystemUserService operatingSystemUserService) {
        this.operatingSystemUserService = operatingSystemUserService;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public SecurityService setWebappInfo(WebappInfo webappInfo) {
        // Returns this so setters can be chained when the bean is built in code.
        this.webappInfo = webappInfo;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public SecurityService setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public SecurityService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    @Required
    public SecurityService setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public String getWebServerCertDir() {
        return webServerCertDir;
    }

    @Required
    public SecurityService setWebServerCertDir(String webServerCertDir) {
        this.webServerCertDir = webServerCertDir;
        return this;
    }

    @Required
    public SecurityService setTruststoreType(String type) {
        this.truststoreType = type;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public SecurityService setCasaCertificateStoreConfig(CaSACertificateStoreConfig casaCertificateStoreConfig) {
        this.casaCertificateStoreConfig = casaCertificateStoreConfig;
        return this;
    }

    @Required
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    public CaSACertificateStoreConfig getCasaCertificateStoreConfig() {
        return casaCertificateStoreConfig;
    }

    public String getTrustStoreFilename() {
       // Both trust store accessors read casaCertificateStoreConfig on each call; loadTrustStore
       // and trustCerts use them to find and unlock the file.
       return this.casaCertificateStoreConfig.getTrustStoreLocation();
    }

    public String getTrustStorePassword() {
        return this.casaCertificateStoreConfig.getTrustStorePassword();
    }

    /** The trust store as its file holds it now. */
    private KeyStore loadTrustStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        // Type, path and password all come from casaCertificateStoreConfig; the stream is closed
        // after loading, and a wrong password surfaces as an IOException from KeyStore.load.
        KeyStore keyStore = KeyStore.getInstance(casaCertificateStoreConfig.getTrustStoreType());
        try (InputStream trustStoreInputStream = new FileInputStream(this.getTrustStoreFilename())) {
            keyStore.load(trustStoreInputStream, getTrustStorePassword().toCharArray());
        }
        return keyStore;
    }

    public GeneralCommandFactory getGeneralCommandFactory() {
        return generalCommandFactory;
    }

    @Required
    public void setGeneralCommandFactory(GeneralCommandFactory generalCommandFactory) {
        this.generalCommandFactory = generalCommandFactory;
    }

    public String getHttpdGracefulRestartScript() {
        return httpdGracefulRestartScript;
    }

    @Required
    public void setHttpdGracefulRestartScript(String httpdGracefulRestartScript) {
        this.httpdGracefulRestartScript = httpdGracefulRestartScript;
    }

    @Required
    public SecurityService setActivateWebServerCertificateCommandString(
            String activateWebServerCertificateCommandString) {
        this.activateWebServerCertificateCommandString = activateWebServerCertificateCommandString;
        return this;
    }

    @Required
    public SecurityService setValidateWebServerCertificateCommandString(
            String validateWebServerCertificateCommandString) {
        this.validateWebServerCertificateCommandString = validateWebServerCertificateCommandString;
        return this;
    }

    public OtpUtils getOtpUtils() {
        return otpUtils;
    }

    @Required
    public void setOtpUtils(OtpUtils otpUtils) {
        this.otpUtils = otpUtils;
    }

    public UsernamePasswordAuthenticator getUpAuthenticator() {
        return upAuthenticator;
    }

    @Required
    public void setUpAuthenticator(UsernamePasswordAuthenticator upAuthenticator) {
        this.upAuthenticator = upAuthenticator;
    }

    public RestTemplateFactory getRestTemplateFactory() {
        return restTemplateFactory;
    }

    @Required
    public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
        this.restTemplateFactory = restTemplateFactory;
    }


    public CasaAdminUserUtils getAdminUserUtils() {
        return adminUserUtils;
    }

    @Required
    public void setAdminUserUtils(CasaAdminUserUtils adminUserUtils) {
        this.adminUserUtils = adminUserUtils;
    }

    public RoleService getRoleService() {
        return roleService;
    }

    @Required
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    public Executor getExecutor() {
        return executor;
    }

    @Required
    public void setExecutor(Executor executor) {
        // Runs the background lockout push and the cluster FIPS work; execute uses its own
        // short-lived pool instead.
        this.executor = executor;
    }

    public PasswordSyncer getPasswordSyncer() {
        return passwordSyncer;
    }

    @Required
    public void setPasswordSyncer(PasswordSyncer passwordSyncer) {
        // Performs the actual sends in syncPassword.
        this.passwordSyncer = passwordSyncer;
    }

    @Required
    public void setOtpService(OtpService otpService) {
        this.otpService = otpService;
    }

    public OtpService getOtpService() {
        return otpService;
    }

    @Required
    public void setRestTemplate(RestTemplate restTemplate) {
        // This shared template carries the admin-slice forwards for reset mail, password reset and
        // FIPS; the other REST calls take templates from restTemplateFactory.
        this.restTemplate = restTemplate;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public void setResetOtpSize(int resetOtpSize) {
        this.resetOtpSize = resetOtpSize;
    }

    public int getResetOtpSize() {
        return resetOtpSize;
    }

    @Required
    public void setResetMailBodyFile(String resetMailBodyFile) {
        this.resetMailBodyFile = resetMailBodyFile;
    }

    public String getResetMailBodyFile() {
        return resetMailBodyFile;
    }

    @Required
    public void setResetMailLinkKey(String resetMailLinkKey) {
        this.resetMailLinkKey = resetMailLinkKey;
    }

    public String getResetMailLinkKey() {
        return resetMailLinkKey;
    }

    public SecurityService setResetMailSentLockTimeHours(int resetMailSentLockTimeHours) {
        this.resetMailSentLockTimeHours = resetMailSentLockTimeHours;
        return this;
    }

    public int getResetMailSentLockTimeHours() {
        return resetMailSentLockTimeHours;
    }

    /**
     * Same unboxing rule as the lock window; the lock applies when the counter equals this value.
     */
    public SecurityService setResetMailSentMaxAttemptBeforeLock(int resetMailSentMaxAttemptBeforeLock) {
        this.resetMailSentMaxAttemptBeforeLock = resetMailSentMaxAttemptBeforeLock;
        return this;
    }

    public int getResetMailSentMaxAttemptBeforeLock() {
        return resetMailSentMaxAttemptBeforeLock;
    }

    @Required
    public void setAdminPropertiesFilePath(String adminPropertiesFilePath) {
        this.adminPropertiesFilePath = adminPropertiesFilePath;
    }

    public String getAdminPropertiesFilePath() {
        return adminPropertiesFilePath;
    }

    public String getClusterKeyFilePath() {
        return clusterKeyFilePath;
    }

    public void setClusterKeyFilePath(String clusterKeyFilePath) {
        this.clusterKeyFilePath = clusterKeyFilePath;
    }

    public String getFipsConfiguratorFilePath() {
        return fipsConfiguratorFilePath;
    }

    public void setFipsConfiguratorFilePath(String fipsConfiguratorFilePath) {
        this.fipsConfiguratorFilePath = fipsConfiguratorFilePath;
    }

    public OperationCheckerService getOperationCheckerService() {
        return operationCheckerService;
    }

    /**
     * doFIPSAction asks it to verify a consistent state before starting a FIPS change.
     */
    public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
        this.operationCheckerService = operationCheckerService;
    }

    public SystemFunction getSystemFunction() {
        return systemFunction;
    }

    /**
     * Needed by getFIPSState, changeClusterFIPSMode and getServerCertChain to tell whether an
     * address is this system.
     */
    public void setSystemFunction(SystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    public String getFipsEnabledFilePath() {
        return fipsEnabledFilePath;
    }

    public void setFipsEnabledFilePath(String fipsEnabledFilePath) {
        this.fipsEnabledFilePath = fipsEnabledFilePath;
    }

    public void setClusterDefService(ClusterDefinitionService clusterDefService) {
        // Used after a successful FIPS script run to restart the node's operating system.
        this.clusterDefService = clusterDefService;
    }

    public ClusterDefinitionService getClusterDefService() {
        return clusterDefService;
    }
}
