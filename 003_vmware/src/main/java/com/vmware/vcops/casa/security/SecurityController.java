/*
 * Exposes HTTP endpoints for admin password changes, password synchronisation between nodes,
 * certificate upload, signing, trust and activation, credential checks, admin e-mail and SMTP
 * settings, password reset, token retrieval and FIPS mode. Most handlers check little and pass the
 * request to SecurityService. Handlers whose path carries an {address} build a URL to that node
 * with WebappInfo.formUrl and replay the request body there through RestTemplate. Many endpoints
 * come in pairs: a @Deprecated one under /security or /private, and a /cluster one with the same
 * or a similar body. Certificate handlers share the uploadTempDir folder, and single-node
 * certificate activation runs on the Executor so the request returns 202 at once.
 */
package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.audit.CasaAuditLogger;
import com.vmware.vcops.casa.exception.CasaCheckedException;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.status.OperationCheckerService;
import com.vmware.vcops.casa.suiteapi.SuiteApiTokenService;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Controller
public class SecurityController {

    private final Logger       log = LoggerFactory.getLogger(getClass());
    /**
     * Used only by the dry-run branch of the cluster FIPS handler, to check that the cluster state
     * allows a FIPS change.
     */
    private OperationCheckerService operationCheckerService;
    /**
     * Receives almost every call this controller handles. It is package-private, so code in the
     * same package can set it directly as well as through the setter.
     */
    SecurityService            securityService;
    /**
     * Decides whether this node is the admin slice. That choice picks between signing a CSR
     * locally and forwarding it, and it fills the ping reply.
     */
    MembershipHelper           membershipHelper;
    /**
     * Runs single-node certificate activation off the request thread, so the 202 response is sent
     * before activation has finished or failed.
     */
    Executor                   executor;
    /**
     * Turns a node address and a path into the URL that the forwarding handlers call.
     */
    private WebappInfo webappInfo;
    /**
     * Sends forwarded requests to other nodes. The forwarding handlers do not catch its
     * exceptions, so a failed remote call fails the local request.
     */
    private RestTemplate restTemplate;
    /**
     * Source of the token returned by the two /security/suite-api/token handlers.
     */
    private SuiteApiTokenService suiteApiTokenService;
    /**
     * The folder of uploaded files (the multipart resolver's), where an uploaded certificate is kept.
     */
    private String uploadTempDir;

    /**
     * Sets the initial admin password from the password field only. No previous password is read,
     * unlike the non-initial change, which also requires oldPassword. A null password is rejected
     * with IllegalArgumentException before the service is called.
     */
    @RequestMapping(value = "/security/adminpassword/initial", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD, auditMessage = "Changing initial admin password")
    @Deprecated
    public void changeInitialAdminPasswd_D(@RequestBody PasswordRequest pwd) {
        if (pwd.getPassword() == null) {
            throw new IllegalArgumentException("Request to change password must include a password.");
        }
        log.debug("Request to change INITIAL admin user password.");
        securityService.changeInitialAdminPassword(pwd.getPassword());
    }
    
    /**
     * Same flow as the deprecated handler above, but the body type is PasswordChangeRequest and
     * the value is read from newPassword.
     */
    @RequestMapping(value = "/cluster/security/adminpassword/initial", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD, auditMessage = "Changing initial admin password")
    public void changeInitialAdminPasswd(@RequestBody PasswordChangeRequest pwd) {
        if (pwd.getNewPassword() == null) {
            throw new IllegalArgumentException("Request to change password must include a password.");
        }
        log.debug("Request to change INITIAL admin user password.");
        securityService.changeInitialAdminPassword(pwd.getNewPassword());
    }

    @RequestMapping(value = "/security/adminpassword/initial/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.REQUEST_PASSWORD_UPDATE, auditMessage = "Forwarding initial admin password change request.")
    @Deprecated
    public void forwardChangeInitialAdminPasswd_D(@PathVariable String address, @RequestBody PasswordRequest pwd) {
        // The target path has no address, so the receiving node runs its own local
        // initial-password handler rather than forwarding again.
        String url = webappInfo.formUrl(address, "/security/adminpassword/initial");
        log.debug("Forwarding request to change INITIAL admin user password: {}", url);
        restTemplate.put(url, pwd);
    }
    
    /**
     * Forwards to the /cluster initial-password path on the target node, where
     * changeInitialAdminPasswd applies the change locally.
     */
    @RequestMapping(value = "/cluster/security/adminpassword/initial/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.REQUEST_PASSWORD_UPDATE, auditMessage = "Forwarding initial admin password change request.")
    public void forwardChangeInitialAdminPasswd(@PathVariable String address, @RequestBody PasswordChangeRequest pwd) {
        String url = webappInfo.formUrl(address, "/cluster/security/adminpassword/initial");
        log.debug("Forwarding request to change INITIAL admin user password: {}", url);
        restTemplate.put(url, pwd);
    }

    /**
     * Both fields are required and are checked in order: new password first, then old. A request
     * missing both therefore fails with the "must include a password" message. Only then does the
     * service get the old and new values.
     */
    @RequestMapping(value = "/security/adminpassword", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD, auditMessage = "User updating system admin password")
    @Deprecated
    public void updateAdminPassword_D(@RequestBody PasswordRequest pwd) throws CasaException {
        if (pwd.getPassword() == null) {
            throw new IllegalArgumentException("Request to change password must include a password.");
        }
        if (pwd.getOldPassword() == null) {
            throw new IllegalArgumentException("Request to change password must include a previous password.");
        }
        log.debug("Request to change the admin user password.");
        securityService.changeAdminPassword(pwd.getOldPassword(),pwd.getPassword());
    }
    
    /**
     * Passes oldPassword and newPassword to changeAdminPassword exactly as they arrive in the
     * body.
     */
    @RequestMapping(value = "/cluster/security/adminpassword", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.UPDATE_PASSWORD, auditMessage = "User updating system admin password")
    public void updateAdminPassword(@RequestBody PasswordChangeRequest pwd) {
        log.debug("Request to change the admin user password.");
        securityService.changeAdminPassword(pwd.getOldPassword(),pwd.getNewPassword());
    }
    
    @RequestMapping(value = "/security/adminpassword/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.REQUEST_PASSWORD_UPDATE, auditMessage = "Forwarding user request to update system admin password")
    @Deprecated
    public void forwardUpdateAdminPassword_D(@PathVariable String address, @RequestBody PasswordRequest pwd) throws CasaException {

        // The target path has no address, so the receiving node runs updateAdminPassword_D
        // locally.
        String url = webappInfo.formUrl(address, "/security/adminpassword");
        log.debug("Forwarding request to change the admin user password to: {}", url);
        restTemplate.put(url, pwd);
    }
    
    @RequestMapping(value = "/cluster/security/adminpassword/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.REQUEST_PASSWORD_UPDATE, auditMessage = "Forwarding user request to update system admin password")
    public void forwardUpdateAdminPassword(@PathVariable String address, @RequestBody PasswordChangeRequest pwd) throws CasaException {

        // The receiving node runs updateAdminPassword with the same body.
        String url = webappInfo.formUrl(address, "/cluster/security/adminpassword");
        log.debug("Forwarding request to change the admin user password to: {}", url);
        restTemplate.put(url, pwd);
    }

    /**
     * Applies the admin user data first and the OS user data second. If the first call throws, the
     * OS user password is not synchronised.
     */
    @RequestMapping(value = "/private/security/passwordsync", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "CaSA synchronizing admin passwords")
    @Deprecated
    public void syncSuiteAdminPassword_D(@RequestBody PasswordSyncData data) throws CasaException {
        securityService.syncSuiteAdminPassword(data.getAdminUserData());
        securityService.syncOsUserPassword(data.getOsUserData());
    }
    
    @RequestMapping(value = "/cluster/security/private/passwordsync", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "CaSA synchronizing admin passwords")
    public void syncSuiteAdminPassword(@RequestBody PasswordSyncData data) throws CasaException {
        // Same order as the deprecated handler: the suite admin password first, then the OS user
        // password.
        securityService.syncSuiteAdminPassword(data.getAdminUserData());
        securityService.syncOsUserPassword(data.getOsUserData());
    }

    /**
     * Returns the local node's password sync data for another node to read. It shares the audit
     * category of the PUT handlers.
     */
    @RequestMapping(value = "/private/security/passwordsync", method = RequestMethod.GET, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "CaSA synchronizing admin passwords")
    @Deprecated
    public PasswordSyncData passwordSyncData_D() throws CasaException {
        return securityService.getPasswordSyncData();
    }
    
    @RequestMapping(value = "/cluster/security/private/passwordsync", method = RequestMethod.GET, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "CaSA synchronizing admin passwords")
    public PasswordSyncData passwordSyncData() throws CasaException {
        return securityService.getPasswordSyncData();
    }

    /**
     * Uses exchange rather than put because RestTemplate.put discards the response. exchange lets
     * the per-slice HttpMapResponse array from the target node be read and returned to the caller.
     */
    @RequestMapping(value = "/security/passwordsync/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "User synchronizing passwords for admin user")
    @Deprecated
    public HttpMapResponse[] syncPassword_D(@PathVariable String address, @RequestBody PasswordSyncRequest request) throws CasaException {
        String url = webappInfo.formUrl(address, "/security/passwordsync");
        log.debug("Forwarding request to sync the admin user password to: {}", url);
        HttpEntity<PasswordSyncRequest> requestEntity = new HttpEntity<>(request);
        return restTemplate.exchange(url, HttpMethod.PUT, requestEntity, HttpMapResponse[].class).getBody();
    }
    
    @RequestMapping(value = "/cluster/security/passwordsync/{address:.+}", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "User synchronizing passwords for admin user")
    public HttpMapResponse[] syncPassword(@PathVariable String address, @RequestBody PasswordSyncRequest request) throws CasaException {
        // The receiving node handles this path with the local syncPassword(request) handler below.
        String url = webappInfo.formUrl(address, "/cluster/security/passwordsync");
        log.debug("Forwarding request to sync the admin user password to: {}", url);
        HttpEntity<PasswordSyncRequest> requestEntity = new HttpEntity<>(request);
        return restTemplate.exchange(url, HttpMethod.PUT, requestEntity, HttpMapResponse[].class).getBody();
    }
    
    /**
     * Runs the sync on this node and returns the service's per-slice results. This is the handler
     * that the address-based variant calls on the target node.
     */
    @RequestMapping(value = "/cluster/security/passwordsync", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.SYNCHRONIZE_PASSWORD, auditMessage = "User synchronizing passwords for admin user")
    public HttpMapResponse[] syncPassword(@RequestBody PasswordSyncRequest request) throws CasaException {
        return securityService.syncPassword(request);
    }
    
    /**
     * The body is a bare JSON boolean, true or false, telling whether an admin login attempt
     * succeeded. It is logged at info level and passed on unchanged.
     */
    @RequestMapping(value = "/security/adminloginresult", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.REGISTER_USER, auditMessage = "SuiteAPI & Product UI registering an admin user login attempt")
    @Deprecated
    public void registerAdminLoginResult_D(@RequestBody Boolean success) {
        log.info("registerAdminLoginResult: success {}", success);
        securityService.registerAdminLoginResult(success);
    }
    
    @RequestMapping(value = "/cluster/security/adminloginresult", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.REGISTER_USER, auditMessage = "SuiteAPI registering an admin user login attempt")
    public void registerAdminLoginResult(@RequestBody Boolean success) {
        log.info("registerAdminLoginResult: success {}", success);
        securityService.registerAdminLoginResult(success);
    }
    
    /**
     * Takes the key from the multipart part named cluster_key and hands the upload to the service.
     * The response has no body.
     */
    @RequestMapping(value = "/cluster/security/private/slice/uploadclusterkey", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.UPLOAD_CLUSTER_KEY_TO_SLICE, auditMessage = "Uploading cluster key to slice")
    public void uploadClusterKeyToSlice(@RequestParam("cluster_key") MultipartFile multipartFile) {
        log.debug("upload cluster key to slice");
        securityService.uploadClusterKeyToSlice(multipartFile);
    }
    
    /**
     * Takes no input; the service distributes the cluster key file across the cluster.
     */
    @RequestMapping(value = "/cluster/security/clusterkeyfile/distribute", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.DISTRIBUTE_CLUSTER_KEY, auditMessage = "Distributing cluster key over cluster")
    public void distributeClusterKeyFile() {
        log.debug("distribute cluster key over cluster");
        securityService.distributeClusterKeyFile();
    }

    /**
     * Validates an uploaded PEM on this node and then sends it to every slice. Any slice that does
     * not answer 200 makes the whole request fail. On success it returns the parsed certificate
     * descriptions.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/security/cluster/webservercert", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @Auditable(category = Auditable.Category.UPLOAD_USER, auditMessage = "User uploading server certificate (pem file) for distribution.")
    @Deprecated
    public RootCertificateChainDescription uploadPemFileToCluster_D(@RequestParam("pemfile") MultipartFile multipartFile,
            @RequestParam(value = "password", required = false) String password) {
        // Both are set to null so the try block can assign them and the final return can read
        // certDescriptions.
        RootCertificateChainDescription certChainDescription = null;
        List<CertificateDescription> certDescriptions = null;
        log.debug("Upload pem file original name: {}", multipartFile.getOriginalFilename());
        log.debug("Upload pem file password was provided.");
        InputStream certificateInputStream = null;
        try {
            // Parsing receives the upload and its target path. The stream below is opened on that
            // path afterwards, so a file must be there once parsing returns. If it is missing,
            // FileNotFoundException is wrapped as "pemupload failed".
            File certAbsolutePath = securityService.getCertAbsolutePath(multipartFile);
            certDescriptions = securityService.parseAndValidatePemFileWithError(multipartFile, password, 
                    certAbsolutePath);
            certificateInputStream = new FileInputStream(certAbsolutePath);
            // An upload that parses to no certificates fails with a localizable key. The stream is
            // already open at this point and is closed in finally.
            if (certDescriptions.size() < 1) {
                throw new CasaLocalizableException(ErrorKey.SECURITY_PEMUPLOAD_FAILED_INVALID);
            }
            // send it everywhere
            HttpMapResponse[] results = securityService.distributePem(multipartFile.getOriginalFilename(),
                    password, certificateInputStream);
            // were all slices successful?
            List<String> failedSlices = new ArrayList<>();
            // Collects the address of each slice whose code is not 200. For example, responses
            // 200, 500 and 200 give one failed slice and the request fails. A 202 also counts as a
            // failure.
            for (HttpMapResponse response : results) {
                if (response.getHttpCode() != HttpStatus.OK.value()) {
                    failedSlices.add(response.getSliceAddress());
                }
            }
            if (failedSlices.size() > 0) {
                throw new CasaException("pemupload failed incompletedistribution");
            }
        } catch (CasaLocalizableException e) {
            throw e;
        } catch (Exception ce) {
            log.error("Error uploading pemfile", ce);
            throw new CasaException(ce, "pemupload failed");
        } finally {
            // closeQuietly also accepts null, which covers failures before the stream was opened.
            IOUtils.closeQuietly(certificateInputStream);
        }
        // Reached only when every slice answered 200. The descriptions are those parsed locally,
        // not anything returned by the slices.
        return new RootCertificateChainDescription().setCertificateDescriptions(certDescriptions);
    }

    /**
     * Passes the upload, the optional password and the optional activate flag to the service.
     * Either optional value arrives as null when omitted.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/uploadcert", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    @Auditable(category = Auditable.Category.UPLOAD_USER, auditMessage = "User uploading server certificate (pem file) for distribution.")
    public RootCertificateChainDescription uploadPemFileToCluster(@RequestParam("pemfile") MultipartFile multipartFile,
            @RequestParam(value = "password", required = false) String password,
            @RequestParam(value = "activate", required = false) Boolean activate) {
        return securityService.uploadCertFileToCluster(multipartFile, password, activate);
    }
    
    /**
     * Lets a certificate be posted as plain text. The text is wrapped in a MultipartFile so it
     * goes through the same uploadCertFileToCluster path as a file upload.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/postcert", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    @Auditable(category = Auditable.Category.UPLOAD_USER, auditMessage = "User posting server certificate (as a plain text) for distribution.")
    public RootCertificateChainDescription uploadCertificateToCluster(@RequestBody String certificate,
            @RequestParam(value = "password", required = false) String password,
            @RequestParam(value = "activate", required = false) Boolean activate) throws IOException {
        // Declared outside the try so the finally block can delete the temporary item whatever
        // happens.
        DiskFileItem fileItem = null;
        try {
            // A size threshold of 0 makes the item store its content in a file under uploadTempDir
            // rather than in memory. The field name is fileData, the content type text/plain and
            // the file name certificate.
            fileItem = (DiskFileItem) new DiskFileItemFactory(0, new File(uploadTempDir)).createItem("fileData", "text/plain", true, "certificate");
            // The stream must be closed before the item is wrapped, so the service reads the
            // complete text; try-with-resources ensures this.
            try (OutputStream os = fileItem.getOutputStream()) {
                // getBytes() with no argument encodes the text with the platform default charset.
                os.write(certificate.getBytes());
            }
            
            MultipartFile multipartFile = new CommonsMultipartFile(fileItem);
            return securityService.uploadCertFileToCluster(multipartFile, password, activate);
        } catch (Exception e) {
            throw new CasaException(e);
        } finally {
            // Deletes the temporary file once the service returns or throws. The service therefore
            // has to finish with the file within this call.
            if (fileItem != null) {
                fileItem.delete();
            }
        }
    }

    /**
     * Re-runs validation of a certificate file already stored by an earlier upload, now with the
     * password given in the request. It passes false for activate.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/validatecertpasswd", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE})
    @ResponseBody
    @Auditable(category = Auditable.Category.VALIDATE_PASSWORD, auditMessage = "Re-validate the custom certificate file with the given password.")
    public RootCertificateChainDescription reValidateCertificateFile(@RequestBody ValidateCertificatePasswordRequest request) {
        // The file name is fixed as uploaded_cert.tmp in uploadTempDir. If it does not exist, the
        // request fails before any copy is made.
        File uploadedCertFile = new File(uploadTempDir, "uploaded_cert.tmp");
        if (!uploadedCertFile.exists()) {
            throw new CasaException("Could not find uploaded custom certificate");
        }

        DiskFileItem fileItem = null;
        // The stored file is copied into a fresh disk item rather than handed over directly. Only
        // that copy is deleted in finally, so uploaded_cert.tmp stays in place.
        try (InputStream input = new FileInputStream(uploadedCertFile)) {
            fileItem = (DiskFileItem) new DiskFileItemFactory(0, new File(uploadTempDir)).createItem("file", "text/plain", true, "certificate");
            try (OutputStream os = fileItem.getOutputStream()) {
                os.write(IOUtils.toByteArray(input));
            }

            MultipartFile multipartFile = new CommonsMultipartFile(fileItem);
            return securityService.uploadCertFileToCluster(multipartFile, request.getCertificatePassword(), false);
        } catch (IOException e) {
            log.error("Could not read {}, exception={}", uploadedCertFile, e.toString());
            throw new CasaException(e);
        } finally {
            if (fileItem != null) {
                fileItem.delete();
            }
        }
    }
    
    /**
     * Signs an uploaded CSR (multipart part csr). On the admin slice it signs locally; on any
     * other node it forwards the upload through the service. Either way it returns a description
     * of the certificate.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/security/agent/clientcert", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @Auditable(category = Auditable.Category.SIGNING_REQUEST, auditMessage = "User sent a client certificate signing request.")
    @Deprecated
    public CertificateDescription signClientCertRequest_D(@RequestParam("csr") MultipartFile multipartFile) {
        
        if (membershipHelper.isAdminSlice()) {
            try {
                // The CSR is read fully into memory before signing.
                X509Certificate certificate = securityService.signClientCertRequest(multipartFile.getBytes());
                return new CertificateDescription(certificate);
            } catch (GeneralSecurityException | IOException | CasaCheckedException e) {
                log.error("Error signing agent certificate", e);
                throw new CasaException(e, "Certificate signing failed");
            }
        }
        // Reached only on a non-admin slice, because the admin branch always returns or throws.
        try {
            CertificateDescription response = securityService.forwardClientCertRequest(multipartFile);
            return response;
        } catch (IOException e) {
            log.error("Error forwarding client certificate signing request to master", e);
            throw new CasaException(e, "Certificate signing request forwarding failed");
        }
    }
    
    /**
     * Same flow as the deprecated handler above: sign on the admin slice, otherwise forward.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/agent/clientcert", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @Auditable(category = Auditable.Category.SIGNING_REQUEST, auditMessage = "User sent a client certificate signing request.")
    public CertificateDescription signClientCertRequest(@RequestParam("csr") MultipartFile multipartFile) {
        
        // Each node decides at request time whether it is the admin slice.
        if (membershipHelper.isAdminSlice()) {
            try {
                X509Certificate certificate = securityService.signClientCertRequest(multipartFile.getBytes());
                return new CertificateDescription(certificate);
            } catch (GeneralSecurityException | IOException | CasaCheckedException e) {
                log.error("Error signing agent certificate", e);
                throw new CasaException(e, "Certificate signing failed");
            }
        }
        // Only IOException is wrapped here; other failures from forwarding propagate unchanged.
        try {
            CertificateDescription response = securityService.forwardClientCertRequest(multipartFile);
            return response;
        } catch (IOException e) {
            log.error("Error forwarding client certificate signing request to master", e);
            throw new CasaException(e, "Certificate signing request forwarding failed");
        }
    }
    
    /**
     * Installs an uploaded PEM (multipart part pemfile) on this node only. The response has status
     * 200 and no body.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/private/security/slice/webservercert", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.UPLOAD_USER, auditMessage = "User uploading server certificate (pem file) for installation.")
    @Deprecated
    public void uploadPemFileToSlice_D(@RequestParam("pemfile") MultipartFile multipartFile) {
        securityService.uploadPemFile(multipartFile);
    }
    
    /**
     * Node-level target of a cluster upload. The service installs the file locally.
     */
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/private/slice/uploadcert", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.UPLOAD_USER, auditMessage = "User uploading server certificate (pem file) for installation.")
    public void uploadPemFileToSlice(@RequestParam("pemfile") MultipartFile multipartFile) {
        securityService.uploadPemFile(multipartFile);
    }

    /**
     * Returns 202 straight away and activates the certificate type on the executor.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/private/security/slice/activewebservercert", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.ACTIVATE_CERTIFICATE, auditMessage = "User activating certificate.")
    @Deprecated
    public void activateWebServerCertOnSlice(@RequestBody final ActiveWebServerCertRequest request) {
        // The request parameter is final so the anonymous Runnable can capture it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException is caught and logged inside run because the HTTP response has
                // already been sent and no caller can receive it.
                try {
                    securityService.activateWebServerCert(request.getCertificateType());
                } catch (RuntimeException e) {
                    log.error("Failed to activate the web server certificate: " +request.getCertificateType(), e);
                }
            }
        });
    }

    /**
     * action defaults to ACTIVATE when omitted, and certType is required. Both strings go to
     * activateWebCert unparsed, and the call runs on the executor after 202 is returned. A
     * RuntimeException thrown inside run is not caught here, so what happens to it depends on the
     * Executor.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/cluster/security/private/slice/certificate", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.ACTIVATE_CERTIFICATE, auditMessage = "User activating certificate.")
    public void manageCertOnSlice(
            @RequestParam(required = false, defaultValue = "ACTIVATE") final String action,
            @RequestParam final String certType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                securityService.activateWebCert(certType, action);
            }
        });
    }

    /**
     * Passes the request to the service's cluster-wide activation. It returns one HttpMapResponse
     * per slice with status 202.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    @RequestMapping(value = "/security/cluster/activewebservercert", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.ACTIVATE_CERTIFICATE, auditMessage = "User activating certificate.")
    @Deprecated
    public HttpMapResponse[] activateWebServerCertOnCluster(@RequestBody ActiveWebServerCertRequest request) {
        return securityService.delegateActivateWebServerCert_D(request);
    }
    
    /**
     * Parses action and certType into enums, then activates across the cluster. The strings can be
     * in any case because both are upper-cased before valueOf.
     */
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    @RequestMapping(value = "/cluster/security/certificate", method = RequestMethod.POST)
    @Auditable(category = Auditable.Category.ACTIVATE_CERTIFICATE, auditMessage = "User activating certificate.")
    public HttpMapResponse[] manageCertOnCluster(
            @RequestParam(required = false, defaultValue = "ACTIVATE") String action,
            @RequestParam String certType) {
        WebServerCertificateAction certificateAction;
        try {
            // For example, action "activate" becomes ACTIVATE. A value such as "enable" that names
            // no constant throws IllegalArgumentException, which is logged and rethrown as
            // CasaException.
            certificateAction = WebServerCertificateAction.valueOf(action.toUpperCase());
        } catch (IllegalArgumentException e) {
            log.error("Illegal enum for certificate action: " + action);
            throw new CasaException(e);
        }
        WebServerCertificateType certificateType;
        try {
            // Parsed after action, so when both values are invalid only the action error is
            // reported.
            certificateType = WebServerCertificateType.valueOf(certType.toUpperCase());
        } catch (IllegalArgumentException e) {
            log.error("Illegal enum for certificate type: " + certType);
            throw new CasaException(e);
        }
        return securityService.delegateActivateWebServerCert(certificateAction, certificateType);
    }
    
    /**
     * Checks the credentials and then passes the result and the request to the audit logger.
     */
    @RequestMapping(value = "/security/credentialscheck", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.VALIDATE_CREDENTIALS, auditMessage = "User validating credentials")
    @Deprecated
    public String checkCredentials_D(@RequestBody CredentialsValidationRequest credRequest) {
        Boolean checkResult = securityService.checkCredentials(credRequest);
        CasaAuditLogger.checkCredentialsPostLogger(checkResult, credRequest);
        // A false result returns null rather than an error, so the status stays 200. Callers must
        // look at the body, where "OK" means valid.
        return checkResult ? "OK" : null;
    }
    
    @RequestMapping(value = "/cluster/security/credentialscheck", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE }, produces={MediaType.APPLICATION_JSON_VALUE})
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.VALIDATE_CREDENTIALS, auditMessage = "User validating credentials")
    public String checkCredentials(@RequestBody CredentialsValidationRequest credRequest) {
        // The audit call runs after the check, so it records the actual outcome.
        Boolean checkResult = securityService.checkCredentials(credRequest);
        CasaAuditLogger.checkCredentialsPostLogger(checkResult, credRequest);
        return checkResult ? "OK" : null;
    }

    /**
     * Returns the certificate chain presented by the server at addr and port, as described by the
     * service.
     */
    @RequestMapping(value = "/security/certificatechain/{addr:.+}/{port}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.GET_CERTIFICATE, auditMessage = "User getting certificate chain from addr:port")
    public List<CertificateDescription> getRemotePortServerCertChain_D(@PathVariable String addr, @PathVariable int port) {
        return securityService.getServerCertChain(addr, port);
    }
    
    @RequestMapping(value = "/cluster/security/certificate/expiration/info", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public CertificateExpirationInfo getClusterCertificateExpirationInfo() {
        return securityService.getClusterCertificateExpirationInfo();
    }
    
    @RequestMapping(value = "/cluster/security/certificatechain/{addr:.+}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Auditable(category = Auditable.Category.GET_CERTIFICATE, auditMessage = "User getting certificate chain from addr")
    public List<CertificateDescription> getRemotePortServerCertChain(@PathVariable String addr) {
        // Unlike the handler above, the port is fixed at 443.
        return securityService.getServerCertChain(addr, 443);
    }

    @RequestMapping(value = "/security/slice/trustedcert", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.GET_CERTIFICATE, auditMessage = "User getting all trusted certs")
    @Deprecated
    public List<CertificateDescription> getSliceTrustedCerts_D() {
        // Lists the certificates this node trusts.
        return securityService.getTrustedCerts();
    }
    
    @RequestMapping(value = "/cluster/security/slice/trustedcert", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.GET_CERTIFICATE, auditMessage = "User getting all trusted certs")
    public List<CertificateDescription> getSliceTrustedCerts() {
        return securityService.getTrustedCerts();
    }
    

    @RequestMapping(value = "/security/slice/trustedcert", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.POST_CERTIFICATE, auditMessage = "User posting certs to trust")
    @Deprecated
    public void sliceTrustCerts_D(@RequestBody TrustedCertRequest[] req) {
        // Arrays.asList gives a fixed-size list view of the array. An empty array logs size 0 and
        // is still passed to the service.
        Collection<TrustedCertRequest> requests = Arrays.asList(req);
        log.debug("Trusted cert requests size {}", requests.size());

        securityService.trustCerts(requests);
    }

    @RequestMapping(value = "/cluster/security/slice/trustedcert", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.POST_CERTIFICATE, auditMessage = "User posting certs to trust")
    public void sliceTrustCerts(@RequestBody TrustedCertRequest[] req) {
        // Same as the deprecated handler: the request array is wrapped as a collection and trusted
        // on this node.
        Collection<TrustedCertRequest> requests = Arrays.asList(req);
        log.debug("Trusted cert requests size {}", requests.size());

        securityService.trustCerts(requests);
    }

    @RequestMapping(value = "/security/cluster/trustedcert", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.DELEGATE_CERTIFICATE, auditMessage = "User delegating cluster certs to trust")
    @Deprecated
    public HttpMapResponse[] delegateTrustCerts_D(@RequestBody TrustedCertRequest[] req) {
        Collection<TrustedCertRequest> requests = Arrays.asList(req);
        log.debug("Trusted cert requests size {}", requests.size());
        // Returns the service's per-slice results from delegating the certificates to the cluster.
        return securityService.delegateCerts(requests);
    }

    @RequestMapping(value = "/cluster/security/trustedcert", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.DELEGATE_CERTIFICATE, auditMessage = "User delegating cluster certs to trust")
    public HttpMapResponse[] delegateTrustCerts(@RequestBody TrustedCertRequest[] req) {
        Collection<TrustedCertRequest> requests = Arrays.asList(req);
        log.debug("Trusted cert requests size {}", requests.size());
        // The result carries one HttpMapResponse per slice, as returned by delegateCerts.
        return securityService.delegateCerts(requests);
    } 

    @RequestMapping(value = "/security/ping", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    @Deprecated
    public String securityPing_D(final HttpServletRequest req) {
        // The JSON is built by string concatenation. A boolean prints as true or false, for
        // example {"is_admin_slice":true}. A null request is logged as unknown.
        log.debug("ping request from: {}", req == null ? "unknown" : req.getRemoteAddr());
        boolean isAdminSlice = this.membershipHelper.isAdminSlice();
        return "{\"is_admin_slice\":" + isAdminSlice + "}";
    }
    
    @RequestMapping(value = "/cluster/security/ping", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public String securityPing(final HttpServletRequest req) {
        log.debug("ping request from: {}", req == null ? "unknown" : req.getRemoteAddr());
        boolean isAdminSlice = this.membershipHelper.isAdminSlice();
        // Same reply as the deprecated ping: a one-field JSON object built by hand.
        return "{\"is_admin_slice\":" + isAdminSlice + "}";
    }
    
    @RequestMapping(value = "/security/securedping", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SECURE_PING, auditMessage = "User secure-pinging casa")
    @Deprecated
    public void securitySecurePing_D(final HttpServletRequest req) {
        // Only logs. A 200 with an empty body is the whole answer.
        log.debug("secure ping request from: {}", req == null ? "unknown" : req.getRemoteAddr());
    }
    
    @RequestMapping(value = "/cluster/security/securedping", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @Auditable(category = Auditable.Category.SECURE_PING, auditMessage = "User secure-pinging casa")
    public void securitySecurePing(final HttpServletRequest req) {
        // Like the deprecated handler, it only logs and answers 200 with no body.
        log.debug("secure ping request from: {}", req == null ? "unknown" : req.getRemoteAddr());
    }

    @RequestMapping(value = "/cluster/security/email", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void putAdminEmail(@RequestBody final Email email) {
        // Rejects a null body with CasaException before logging or storing anything.
        if (null == email) {
            throw new CasaException("Email is null. Unable to put.");
        }
        log.info("Setting admin email information: " + email.toString());
        securityService.setAdminEmailInfo(email);
    }

    @RequestMapping(value = "/cluster/security/email", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Email getAdminEmail() {
        log.info("Getting admin email information.");
        // Returns the stored admin e-mail information as the service supplies it.
        return securityService.getAdminEmailInfo();
    }

    @RequestMapping(value = "/cluster/security/smtp", method = RequestMethod.PUT, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void putAdminSMTP(@RequestBody final Smtp smtp) throws Exception {
        // Passes the SMTP settings straight to the service. The declared Exception lets any
        // failure from setSmtp propagate.
        securityService.setSmtp(smtp);
    }

    @RequestMapping(value = "/cluster/security/smtp/validate", method = RequestMethod.POST, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public void validateSMTP(@RequestBody final Smtp smtp) {
        // A null body is rejected before logging. The settings are then passed to confirmSmtp to
        // test them.
        if (null == smtp) {
            throw new CasaException("SMTP configuration is null. Unable to put.");
        }
        log.debug("Start validation SMTP: " + smtp.toString());
        securityService.confirmSmtp(smtp);
    }

    @RequestMapping(value = "/cluster/security/smtp", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Smtp getAdminSMTP() {
        log.info("Getting smtp configuration.");
        // The stored password is never returned. passwordSpecified is set from whether a password
        // exists, and then the password is cleared. For example, a stored password gives
        // passwordSpecified true and password null.
        Smtp smtp = securityService.getSmtp();
        if (null != smtp) {
            smtp.setPasswordSpecified(null != smtp.getPassword());
            smtp.setPassword(null);
        }
        return smtp;
    }

    @RequestMapping(value = "/cluster/security/adminpasswd/resetallowed", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public void getAdminPasswdResetAllowed(HttpServletResponse response) {
        log.info("Check to allow reset admin password.");
        if (securityService.isAdminPasswordResetAllowed()) {
            response.setStatus(200);
        } else {
            response.setStatus(400);
        }
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/adminpasswd/sendresetmail", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE}, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @Auditable(category = Auditable.Category.EMAIL_RESET_PASSWORD, auditMessage = "Send Admin password resetting email")
    public void sendPasswdResetMail(@RequestBody UrlTemplate urlTemplate) {
        log.info("Preparing to send admin password resetting e-mail.");
        // The URL template from the body goes to the service, which prepares and sends the reset
        // e-mail.
        securityService.sendPasswdResetMail(urlTemplate);
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/adminpasswd/reset", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE}, consumes = { MediaType.APPLICATION_JSON_VALUE })
    @ResponseBody
    @Auditable(category = Auditable.Category.RESET_PASSWORD, auditMessage = "Resets Admin Password")
    public void resetPasswd(@RequestBody TokenResetBody tokenResetBody) {
        log.info("Resetting admin password");
        // The token and the new password travel together in TokenResetBody; checking them is left
        // to the service.
        securityService.resetAdminPasswd(tokenResetBody);
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/security/suite-api/token",method = RequestMethod.GET)
    @ResponseBody
    @Auditable(category = Auditable.Category.GET_TOKEN, auditMessage = "Get Suite-API Token")
    public String getToken(){
        log.info("Getting suite-api token");
        // Returns the token string from the token service as the plain response body.
        return suiteApiTokenService.getToken();
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/security/suite-api/token/ifonline",method = RequestMethod.GET)
    @ResponseBody
    @Auditable(category = Auditable.Category.GET_TOKEN, auditMessage = "Get Suite-API Token")
    public String getTokenIfOnline(){
        log.info("Getting suite-api token");
        // Uses the token service's getTokenIfOnline rather than getToken.
        return suiteApiTokenService.getTokenIfOnline();
    }

    @ResponseBody
    @RequestMapping(value = "/cluster/security/fips", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @Auditable(category = Auditable.Category.CLUSTER_FIPS, auditMessage = "Enable cluster FIPS mode")
    public List<Object> changeClusterFIPSMode(@RequestBody FIPSAction action, @RequestParam(value = "dry-run", required = false, defaultValue = "false") Boolean dryRun, HttpServletResponse httpServletResponse) {
        log.info("Enabling cluster FIPS mode: dry-run:{}", dryRun);
        if (Boolean.TRUE.equals(dryRun)) {
            // A dry run only checks that the cluster is in a consistent state for a FIPS change.
            // It returns 200 with no body. If the check throws, the status set below is never
            // reached.
            operationCheckerService.verifyConsistentState(OperationCheckerService.Operation.FIPS_STATE_CHANGE);
            httpServletResponse.setStatus(HttpServletResponse.SC_OK);
            return null;
        } else {
            // A real change answers 202 and returns the list that the service produces.
            httpServletResponse.setStatus(HttpServletResponse.SC_ACCEPTED);
            return securityService.changeClusterFIPSMode(action);
        }
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/slice/security/fips", method = RequestMethod.POST, produces={MediaType.APPLICATION_JSON_VALUE})
    @Auditable(category = Auditable.Category.SLICE_FIPS, auditMessage = "Enable slice FIPS mode")
    public void changeSliceFIPSMode(@RequestBody FIPSAction action) {
        // Applies the FIPS action on this node only. The response has status 200 and no body.
        securityService.changeSliceFIPSMode(action);
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/slice/security/fips", method = RequestMethod.GET)
    @ResponseBody
    @Auditable(category = Auditable.Category.SLICE_FIPS, auditMessage = "Get local slice FIPS state")
    public FIPSState getSliceFIPSMode() {
        // Reads the FIPS state of this node without asking other nodes.
        return securityService.getFipsStateLocally();
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/cluster/security/fips", method = RequestMethod.GET)
    @ResponseBody
    @Auditable(category = Auditable.Category.CLUSTER_FIPS, auditMessage = "Retrieves FIPS state")
    public ClusterFIPSState getClusterFIPSState() {
        log.info("Retrieves FIPS state");
        // Returns the cluster-wide FIPS state from the service.
        return securityService.getFIPSState();
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    public void setSecurityService(SecurityService securityService) {
        this.securityService = securityService;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    /**
     * Returns this so it can be chained with setRestTemplate.
     */
    public SecurityController setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Returns this, like setWebappInfo, for chained setup.
     */
    public SecurityController setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }

    public SuiteApiTokenService getSuiteApiTokenService() {
        return suiteApiTokenService;
    }

    public void setSuiteApiTokenService(SuiteApiTokenService suiteApiTokenService) {
        this.suiteApiTokenService = suiteApiTokenService;
    }

    /**
     * Both certificate-text handlers build paths from this value, so it should be set before they
     * are called.
     */
    public void setUploadTempDir(String uploadTempDir) {
        this.uploadTempDir = uploadTempDir;
    }

    /**
     * Needed only for the dry-run branch of changeClusterFIPSMode.
     */
    public void setOperationCheckerService(OperationCheckerService operationCheckerService) {
        this.operationCheckerService = operationCheckerService;
    }

    public OperationCheckerService getOperationCheckerService() {
        return operationCheckerService;
    }
}
