/*
 * Sends mail through SMTP using JavaMail, configured by an array of host, login user and optional
 * password. The default constructor reads those three from the "sys.mail.config" code table and
 * decrypts the password. The public send stores the sender and recipients in fields, then the
 * private send builds a MimeMessage and delivers it. Recipients and the fallback subject live in
 * fields, so values set through setTo, setSubject or an earlier call carry over to later sends.
 */
package com.priroza.common.message.impl;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.message.SenderInf;
import com.priroza.util.AESEncryptUtil;

import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailSender implements SenderInf {
	private String from;
	private String[] to;
	private String subject;
	private String[] config;

	private Log log = LogFactory.getLog(getClass());

	public EmailSender() {
		String host = CodeHelper.getString("sys.mail.config", "desc_", "mail.mailrouter.net");
		// The password is kept encrypted in the table and decrypted here, once per construction.
		String password = AESEncryptUtil.decrypt(CodeHelper.getString("sys.mail.config", "desc_",
				"mail.smtp.auth.password"));
		String user = CodeHelper.getString("sys.mail.config", "desc_", "mail.smtp.auth.user");
		this.config = new String[] { host, user, password };
	}

	public EmailSender(String[] config) {
		this.config = config;
	}

	@Override
	public void send(String from, String[] to, String subject, String body) throws Exception {
		if (from != null) {
			this.from = from;
		} else {
			// With no explicit sender, the configured login user (config[1]) is used as the From
			// address.
			this.from = config[1];
		}
		// A null recipient array keeps whatever this.to already holds, from setTo or a previous
		// send.
		if (to != null) {
			this.to = to;
		}
		send(subject, body);
	}

	private void send(String subject, String body) throws Exception {
		String host = config[0];
		// Example: {"smtp.host", "noreply"} sends without authentication. A third entry switches
		// SMTP authentication on and is used as the password.
		boolean isAuth = config.length > 2;
		String password = isAuth ? config[2] : null;

		// Get system properties
		Properties properties = System.getProperties();

		// Setup mail server
		properties.setProperty("mail.smtp.host", host);
		if (isAuth) {
			properties.setProperty("mail.smtp.auth", "true");
		}

		// Get the default Session object.
		Session session = Session.getDefaultInstance(properties, null);

		// Create a default MimeMessage object.
		MimeMessage message = new MimeMessage(session);

		try {
			// Set From: header field of the header.
			InternetAddress fromAddresse = new InternetAddress(from);
			message.setFrom(fromAddresse);
			// Set To: header field of the header.

			InternetAddress[] toAddresses = new InternetAddress[to.length];
			for (int i = 0; i < to.length; i++) {
				toAddresses[i] = new InternetAddress(to[i]);
			}
			message.addRecipients(Message.RecipientType.TO, toAddresses);

			// Set Subject: header field
			message.setSubject(subject == null ? this.subject : subject, "UTF-8");

			// For example, "<p>Hi</p>" is sent as a multipart with one UTF-8 HTML part, while "Hi"
			// is sent as plain UTF-8 text. A null body throws NullPointerException here.
			if (body.startsWith("<")) {
				// Create the message part
				Multipart mp = new MimeMultipart();
				// Fill the message
				BodyPart bp = new MimeBodyPart();
				bp.setContent(body, "text/html;charset=utf-8");
				mp.addBodyPart(bp);

				message.setContent(mp);
			} else {
				message.setText(body, "UTF-8");
			}
			if (isAuth) {
				// An explicit transport is opened so the credentials can be passed. It is closed
				// in the finally block even when sending fails.
				Transport transport = session.getTransport("smtp");
				// The login uses the configured user config[1]; from stays the From address.
				transport.connect(host, config[1], password);
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
			} else {
				// Send message
				Transport.send(message);
			}
		} catch (Exception ex) {
			// Sender, each recipient and the host are logged before the original exception is
			// rethrown to the caller.
			log.error("from:" + from);
			for (int i = 0; i < to.length; i++) {
				log.error(i + " to:" + to[i]);
			}
			log.error("host:" + host);
			log.error("Cannot send email. ", ex);
			throw ex;
		}

	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String[] getTo() {
		return to;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
