/*
 * Tests EmailSender against a GreenMail SMTP server on a free local port. Each test writes an
 * email.properties file that points at that port, loads it into the EmailProperties singleton,
 * sends an Email and checks what the server received. Because the singleton outlives each test,
 * the @After step resets its enableSystemEmails flag.
 */
package com.galvarex.alive.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EmailSenderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // Port 0 with dynamicPort binds a free port, so the test does not depend on a fixed port
        // being free.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.start();
    }

    @After
    public void stopSmtp() {
        smtp.stop();
        // Resets the shared singleton so an enabled flag does not carry over into later tests in
        // this JVM.
        EmailProperties.getInstance().setEnableSystemEmails(false);
    }

    private File propertiesFile(boolean enabled) throws Exception {
        File f = tmp.newFile("email.properties");
        // The port is read after start(), so the file points at the port actually bound.
        Files.write(f.toPath(), String.join("\n",
                "enableSystemEmails=" + enabled,
                "wrapper.event.default.email.sender=ops@example.com",
                "wrapper.event.default.email.recipient=admin@example.com",
                "wrapper.event.default.email.smtp.host=127.0.0.1",
                "wrapper.event.default.email.smtp.port=" + smtp.getSmtp().getPort()).getBytes());
        return f;
    }

    @Test
    public void sendsHtmlMailThroughTheConfiguredSmtpServer() throws Exception {
        assertTrue(EmailProperties.getInstance().loadProperties(propertiesFile(true).getPath()));

        // The body is HTML, and it should arrive with a text/html content type.
        EmailSender.send(new Email("Collector down", "<b>collector-1</b> is down"));

        // Waits up to 5000 ms for one message, since send may return before delivery.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage msg = smtp.getReceivedMessages()[0];
        assertEquals("Collector down", msg.getSubject());
        assertEquals("ops@example.com", msg.getFrom()[0].toString());
        assertEquals("admin@example.com", msg.getAllRecipients()[0].toString());
        assertTrue(msg.getContentType(), msg.getContentType().startsWith("text/html"));
        assertEquals("<b>collector-1</b> is down", msg.getContent().toString().trim());
    }

    @Test
    public void sendsNothingWhenSystemEmailsAreDisabled() throws Exception {
        assertTrue(EmailProperties.getInstance().loadProperties(propertiesFile(false).getPath()));

        EmailSender.send(new Email("Collector down", "down"));

        // With no message to wait for, a fixed pause is given before checking that none arrived.
        Thread.sleep(300);
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
