/*
 * Builds a CasaTokenUtils over a fresh RSA private key written as PEM in a temporary folder. The
 * issuer is the fixed slice id "slice-1", and "admin" with ROLE_ADMIN is put in the security
 * context; the refresh token's subject is expected to carry that name. One test goes from refresh
 * token to access token to provider authentication. The other tampers with a payload and replaces
 * the key file. The context is cleared after each test.
 */
package com.vmware.vcops.casa.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.casa.deployment.RoleStatusService;

import io.jsonwebtoken.Claims;

import java.io.File;
import java.io.FileWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * CaSA JWTs: refresh and access tokens signed with the cluster's RSA key, checked by the JWT
 * authentication provider.
 */
public class CasaTokenUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file is kept so the second test can overwrite it with a new key at the same path.
     */
    private File keyFile;
    private CasaTokenUtils tokenUtils;

    @Before
    public void setUp() throws Exception {
        keyFile = folder.newFile("cakey.pem");
        writeKey(keyFile);
        CasaTokenKeyProvider keyProvider = new CasaTokenKeyProvider();
        keyProvider.setPrivateKeyPath(keyFile.getPath());

        tokenUtils = new CasaTokenUtils();
        tokenUtils.setCasaTokenKeyProvider(keyProvider);
        // The access token's validity is 30 minutes. The check at 502 asks for more than 25
        // minutes from now, which leaves five minutes of slack.
        tokenUtils.setAccessTokenValidityMinutes(30);
        // The slice instance id returned here is expected back as the tokens' issuer.
        tokenUtils.setRoleStatusService(new RoleStatusService() {
            @Override
            public String retrieveSliceInstanceId() {
                return "slice-1";
            }
        });
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_ADMIN"))));
    }

    @After
    public void tearDown() {
        // Clearing the context keeps the admin authentication from leaking into other tests on the
        // same thread.
        SecurityContextHolder.clearContext();
    }

    @Test
    public void refreshTokenGivesAccessTokenTheProviderAccepts() {
        String refresh = tokenUtils.generateRefreshToken();
        assertTrue(CasaTokenUtils.isRefreshToken(refresh));
        Claims refreshClaims = tokenUtils.getTokenClaims(refresh);
        assertEquals("admin", refreshClaims.getSubject());
        assertEquals("slice-1", refreshClaims.getIssuer());

        String access = tokenUtils.generateAccessToken(refresh);
        Claims accessClaims = tokenUtils.getTokenClaims(access);
        assertFalse(CasaTokenUtils.isRefreshToken(accessClaims));
        // The access token must carry the refresh token's session claim unchanged.
        assertEquals(refreshClaims.get("session"), accessClaims.get("session"));
        assertTrue(accessClaims.getExpiration().getTime() > System.currentTimeMillis() + 25 * 60 * 1000L);

        VcopsJwtAuthenticationProvider provider = new VcopsJwtAuthenticationProvider();
        provider.setCasaTokenUtils(tokenUtils);
        // The provider is given only the access token string. The principal and authority asserted
        // below must come from the token's claims.
        Authentication authentication = provider.authenticate(new VcopsJwtAuthenticationToken(access));
        assertTrue(authentication.isAuthenticated());
        assertEquals("admin", authentication.getPrincipal());
        assertEquals("ROLE_ADMIN", authentication.getAuthorities().iterator().next().getAuthority());

        // An access token cannot be exchanged for another access token; only refresh tokens are
        // accepted here.
        try {
            tokenUtils.generateAccessToken(access);
            fail("access token made from an access token");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rejectsTamperedTokensAndTokensOfAnotherKey() throws Exception {
        String refresh = tokenUtils.generateRefreshToken();
        String[] parts = refresh.split("\\.");
        // Keeps the refresh token's header and signature but puts in the payload of an internal
        // token for "root". The signature no longer matches the payload.
        String forged = parts[0] + "." + tokenUtils.generateInternalAccessToken("root", Collections.<SimpleGrantedAuthority>emptyList())
                .split("\\.")[1] + "." + parts[2];
        try {
            tokenUtils.getTokenClaims(forged);
            fail("tampered token accepted");
        } catch (BadCredentialsException expected) {
        }

        // A new cluster key replaces the old one; tokens signed with the old key are refused.
        writeKey(keyFile);
        // Moves the timestamp two seconds ahead, so the rewritten file's modification time differs
        // from the first one even when both writes fall within the same coarse file-time tick.
        keyFile.setLastModified(keyFile.lastModified() + 2000);
        try {
            tokenUtils.getTokenClaims(refresh);
            fail("token of the replaced key accepted");
        } catch (BadCredentialsException expected) {
        }
        // A token made after the swap is still accepted, which shows the new key is in use rather
        // than checking simply failing.
        assertEquals("admin", tokenUtils.getTokenClaims(tokenUtils.generateRefreshToken()).getSubject());
    }

    /**
     * Writes only the private key. The provider is given this path alone.
     */
    private static void writeKey(File file) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(file))) {
            writer.writeObject(keyPair.getPrivate());
        }
    }
}
