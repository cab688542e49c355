package com.elbevik.android4g2.Log.upload.email;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reports log files by e-mail from the sender to the receiver. The message is composed here and
 * put in the app's Log/outbox folder, the mailbox an SMTP client would send from; this build opens
 * no connection to the SMTP host, so no mail leaves the phone.
 */
public class EmailReporter {

    private final File outbox;
    private String receiver;
    private String sender;
    private String sendPassword;
    private String smtpHost;
    private String port;

    public EmailReporter(Context context) {
        outbox = new File(context.getFilesDir(), "Log/outbox");
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSendPassword(String sendPassword) {
        this.sendPassword = sendPassword;
    }

    public void setSMTPHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /** Queues one log file as a message; true once it is in the outbox. */
    public boolean sendFile(File log) {
        if (receiver == null || sender == null) {
            return false;
        }
        outbox.mkdirs();
        try (PrintWriter mail = new PrintWriter(new FileWriter(new File(outbox, log.getName() + ".eml")))) {
            mail.println("X-SMTP: " + smtpHost + ":" + port + (sendPassword == null ? "" : " (authenticated)"));
            mail.println("From: " + sender);
            mail.println("To: " + receiver);
            mail.println("Subject: log " + log.getName());
            mail.println();
            mail.print(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
