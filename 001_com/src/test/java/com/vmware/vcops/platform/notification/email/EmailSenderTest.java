package com.vmware.vcops.platform.notification.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.notification.NotificationResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmailSenderTest {

    private ServerSocket smtp;
    private Thread receiver;
    private final StringBuffer transcript = new StringBuffer();

    /** A one-connection SMTP receiver that accepts every command and records what it is sent. */
    @Before
    public void startReceiver() throws Exception {
        smtp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        receiver = new Thread(() -> {
            try (Socket s = smtp.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                 PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
                out.print("220 localhost ready\r\n");
                out.flush();
                boolean data = false;
                String line;
                while ((line = in.readLine()) != null) {
                    transcript.append(line).append('\n');
                    if (data) {
                        if (line.equals(".")) {
                            data = false;
                            out.print("250 queued\r\n");
                            out.flush();
                        }
                    } else if (line.startsWith("DATA")) {
                        data = true;
                        out.print("354 go ahead\r\n");
                        out.flush();
                    } else if (line.startsWith("QUIT")) {
                        out.print("221 bye\r\n");
                        out.flush();
                        break;
                    } else {
                        out.print("250 ok\r\n");
                        out.flush();
                    }
                }
            } catch (Exception e) {
                transcript.append("receiver failed: ").append(e);
            }
        });
        receiver.start();
    }

    @After
    public void stopReceiver() throws Exception {
        smtp.close();
        receiver.join(5000);
    }

    @Test
    public void sendsMailOverSmtp() throws Exception {
        EmailConfig config = new EmailConfig("p1", "email", null, null, "127.0.0.1", smtp.getLocalPort(), null, null,
                "alerts@example.com", "Alerts", false, false, null, new Properties(), null);
        EmailSender sender = new EmailSender(config);
        try {
            EmailMessage message = new EmailMessage(new HashSet<>(Arrays.asList("ops@example.com")), null, null,
                    "Host down", "<b>host1</b> is down", "host1 is down", null, null, Locale.ENGLISH);
            NotificationResult result = sender.send(message, true);
            assertEquals(NotificationResult.SUCCESS, result.getStatusCode());
        } finally {
            sender.shutdown();
        }
        receiver.join(5000);
        String mail = transcript.toString();
        assertTrue(mail, mail.contains("RCPT TO:<ops@example.com>"));
        assertTrue(mail, mail.contains("Subject: Host down"));
        assertTrue(mail, mail.contains("host1 is down"));
    }
}
