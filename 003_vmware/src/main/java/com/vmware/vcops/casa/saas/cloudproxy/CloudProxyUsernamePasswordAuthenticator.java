/*
 * Checks cloud proxy credentials against the CLOUD_PROXIES document, fetched on each call through
 * the SAAS security service's document service. authenticate scans every stored proxy, skips
 * entries with no username or password, and succeeds on the first entry whose username and salted
 * password both match. checkIfCloudProxyUser checks only for a username. Both return false when
 * the document service or the document is absent.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.saas.security.SaasSecurityService;
import com.vmware.vcops.platform.utils.PasswordHelper;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudProxyUsernamePasswordAuthenticator {
    private static final Logger log = LoggerFactory.getLogger(SaasSecurityService.class);
    private SaasSecurityService saasSecurityService;

    /**
     * Null credentials are rejected before any document lookup.
     */
    public boolean authenticate(String receivedUsername, String receivedPassword) {
        if (null == receivedUsername || null == receivedPassword) {
            return false;
        }

        Optional<CloudProxiesDTO> cloudProxies = getCloudProxies();
        if (!cloudProxies.isPresent()) {
            return false;
        }
        Set<Map.Entry<String, CloudProxyDTO>> entries = cloudProxies.get().getCloudproxies().entrySet();
        for (Map.Entry<String, CloudProxyDTO> entry : entries) {
            CloudProxyDTO cloudProxy = entry.getValue();
            String username = cloudProxy.getUsername();
            String encryptedPassword = cloudProxy.getPassword();
            byte[] salt = cloudProxy.getSalt();
            if (null == username || null == encryptedPassword) {
                continue;
            }
            if (validateUsernamePassword(receivedUsername, receivedPassword, username, encryptedPassword, salt)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkIfCloudProxyUser(String receivedUsername) {
        if (null == receivedUsername) {
            return false;
        }
        Optional<CloudProxiesDTO> savedCPData = getCloudProxies();
        if (!savedCPData.isPresent()) {
            return false;
        }
        // Unlike authenticate, this comparison is case-sensitive, so "Proxy" does not match a
        // stored "proxy".
        for (CloudProxyDTO cloudProxy : savedCPData.get().getCloudproxies().values()) {
            if (receivedUsername.equals(cloudProxy.getUsername())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The document service is fetched twice, and a null document becomes an empty Optional.
     */
    private Optional<CloudProxiesDTO> getCloudProxies() {
        if (null != saasSecurityService.getDocumentService()) {
            return Optional
                            .ofNullable(saasSecurityService.getDocumentService().getDocument(DocName.CLOUD_PROXIES,
                                            CloudProxiesDTO.class));
        } else {
            return Optional.empty();
        }
    }

    private boolean validateUsernamePassword(String receivedUsername, String receivedPassword, String username,
                    String encryptedPassword, byte[] salt) {
        // Usernames match case-insensitively, so "Proxy" matches a stored "proxy".
        if (!username.equalsIgnoreCase(receivedUsername)) {
            return false;
        }
        boolean isValidPassword = false;
        // Any exception from hashing or validation rejects the password. For example, a null salt
        // makes new String throw, and the method returns false.
        try {
            // result unused; a failure here rejects the password
            PasswordHelper.generateHashedPswdDetails(receivedPassword).getHashedPassword();
            // The salt bytes become a String using the platform default charset before validation.
            isValidPassword = PasswordHelper.validatePassword(receivedPassword, new String(salt), encryptedPassword);

        } catch (Exception e) {
            return false;
        }
        return isValidPassword;
    }

    public SaasSecurityService getSaasSecurityService() {
        return saasSecurityService;
    }

    public void setSaasSecurityService(SaasSecurityService saasSecurityService) {
        this.saasSecurityService = saasSecurityService;
    }
}
