/*
 * Expects the admin Basic check to accept a password that itself contains colons, and to reject
 * that password cut at its first colon or left empty. The admin helper writes a fresh credentials
 * file and points ADMIN_CREDENTIALS_FILE at it, and clear removes the property after each test.
 */
package com.vmware.workflow.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workflow engine's Basic check of the admin against the admin's properties file.
 */
public class SecurityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty("ADMIN_CREDENTIALS_FILE");
    }

    /**
     * Writes the line hashed_password=HASH$SALT, hashing with a newly generated salt.
     * TemporaryFolder deletes the file after the test.
     */
    private void admin(String password) throws Exception {
        String salt = Security.generateSALT();
        Path file = folder.newFile("adminuser.properties").toPath();
        Files.write(file, ("username=admin\nhashed_password=" + Security.hashPasswordWithSALT(password, salt) + "$" + salt + "\n")
            .getBytes(StandardCharsets.UTF_8));
        System.setProperty("ADMIN_CREDENTIALS_FILE", file.toString());
    }

    /**
     * For example, "admin:x" becomes "Basic YWRtaW46eA==".
     */
    private static String basic(String userPass) {
        return "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void adminPasswordWithAColonIsAccepted() throws Exception {
        admin("My:Secret1!");
        assertTrue(Security.checkCredentials(basic("admin:My:Secret1!")));
        assertFalse(Security.checkCredentials(basic("admin:My")));
        assertFalse(Security.checkCredentials(basic("admin:")));
    }
}
