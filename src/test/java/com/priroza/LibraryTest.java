/*
 * Integration tests. The sequence and mail tests run against the application started by
 * TestSupport, the mail test through an in-process GreenMail SMTP server. The snapshot test reads
 * a page from a JDK HttpServer. The last test checks pure helpers: document-id check digits, date
 * arithmetic, type conversion and parameter parsing. Each test releases connections, servers and
 * the mail.smtp.port system property in finally blocks.
 */
package com.priroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priroza.common.U;
import com.priroza.common.Validator.AccountValidator;
import com.priroza.common.message.impl.EmailSender;
import com.priroza.db.seq.impl.DatabaseSequence;
import com.priroza.db.seq.impl.TableSequence;
import com.priroza.toolkit.pagesnapshot.Snapshot;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class LibraryTest {

	@Test
	public void tableAndDatabaseSequencesCount() throws Exception {
		// Borrowed from the dataSource bean of the one shared application context and closed in
		// finally.
		Connection connection = TestSupport.start().getBean("dataSource", DataSource.class).getConnection();
		try {
			// The nanoTime suffix gives a fresh name each run, so create starts at 1 even if
			// earlier runs left sequences behind.
			TableSequence table = new TableSequence("seq" + System.nanoTime());
			table.setConnection(connection);
			// create yields the first value itself, so the first nextVal gives 2.
			assertEquals(1, table.create());
			assertEquals(2, table.nextVal());
			assertEquals(3, table.nextVal());
			// currentVal does not advance: it is still 3 after two nextVal calls.
			assertEquals(3, table.currentVal());
			// another connection's value is seen by the creating one, which create left out of autocommit
			Connection other = TestSupport.start().getBean("dataSource", DataSource.class).getConnection();
			try {
				// Same name on a second connection, so both objects share one stored counter.
				TableSequence same = new TableSequence(table.getName_());
				same.setConnection(other);
				assertEquals(4, same.nextVal());
			} finally {
				other.close();
			}
			// The first connection now reports the 4 drawn by the other one.
			assertEquals(4, table.currentVal());
			TableSequence unknown = new TableSequence("no-such-sequence");
			unknown.setConnection(connection);
			// A name that was never created yields -1 instead of an exception.
			assertEquals(-1, unknown.nextVal());

			String name = "dbseq" + System.nanoTime();
			DatabaseSequence database = new DatabaseSequence(name);
			database.setConnection(connection);
			// The database-side sequence follows the same numbering: create gives 1, and the next
			// value is 2.
			assertEquals(1, database.create());
			assertEquals(2, database.nextVal());
			assertEquals(2, database.currentVal());
			connection.createStatement().execute("drop sequence " + name);
		} finally {
			connection.close();
		}
	}

	@Test
	public void mailGoesOutWithAGivenConfigAndWithTheStoredOne() throws Exception {
		TestSupport.start();
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", "smtp"));
		smtp.start();
		// setProperty returns the previous value; the finally block puts it back, or clears the
		// property if there was none.
		String port = System.setProperty("mail.smtp.port", "3025");
		try {
			// Creates the account the sender logs in with; the array passes host, user and
			// password.
			smtp.setUser("sender@localhost", "sender@localhost", "pw");
			new EmailSender(new String[] { "localhost", "sender@localhost", "pw" }).send("sender@localhost",
					new String[] { "a@localhost" }, "plain", "hello");
			// the stored config: its password is decrypted with the setting aes.key
			smtp.setUser("mailer@localhost", "mailer@localhost", "secret");
			// A null From falls back to the stored account, checked below as mailer@localhost.
			new EmailSender().send(null, new String[] { "b@localhost", "c@localhost" }, "主题", "<p>html</p>");

			MimeMessage[] received = smtp.getReceivedMessages();
			// One message per recipient: one from the first send plus two from the second gives 3.
			assertEquals(3, received.length);
			// trim ignores line breaks around the plain body.
			assertEquals("hello", ((String) received[0].getContent()).trim());
			assertEquals("主题", received[1].getSubject());
			assertEquals("mailer@localhost", received[1].getFrom()[0].toString());
			// HTML content arrives as a multipart whose first part is text/html.
			assertTrue(((Multipart) received[1].getContent()).getBodyPart(0).getContentType().startsWith("text/html"));

			try {
				new EmailSender(new String[] { "localhost", "sender@localhost", "pw" }).send("sender@localhost",
						new String[] { "not an address" }, "x", "y");
				fail("sent to a bad address");
			} catch (AddressException e) {
				// The count is still 3, so the bad recipient stopped the send before any message
				// went out.
				assertEquals(3, smtp.getReceivedMessages().length);
			}
			// a From address other than the SMTP user: the login is still the configured user
			new EmailSender(new String[] { "localhost", "sender@localhost", "pw" }).send("boss@localhost",
					new String[] { "d@localhost" }, "from", "boss");
			// The message reaches d@localhost with boss as its From header.
			assertEquals("boss@localhost", smtp.getReceivedMessagesForDomain("d@localhost")[0].getFrom()[0].toString());
		} finally {
			if (port == null)
				System.clearProperty("mail.smtp.port");
			else
				System.setProperty("mail.smtp.port", port);
			smtp.stop();
		}
	}

	@Test
	public void snapshotWritesTheElementOfAServedPageAfterTheTemplate() throws Exception {
		// Port 0 lets the system choose a free port, read back below through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] page = ("<html><body><div id=\"other\">no</div><div id=\"quote\"><p>price</p><div>12.5</div>"
						+ "<span title=\"&quot;q&quot;\">1 &lt; 2</span></div><p>after</p></body></html>").getBytes("UTF-8");
				// The content length is the UTF-8 byte count of the page.
				exchange.sendResponseHeaders(200, page.length);
				OutputStream out = exchange.getResponseBody();
				out.write(page);
				out.close();
			}
		});
		server.start();
		try {
			File dir = new File("target/snapshot");
			dir.mkdirs();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			// Written in GBK; the ASCII header reads the same in GBK and UTF-8.
			FileUtils.writeStringToFile(new File(dir, "quote.template"), "<!-- header -->", "GBK");
			// The first argument matches the element id and names both the template and the
			// output; the fourth is the output path, to which .html is added.
			Snapshot.main(new String[] { "quote", "1", url, dir.getPath() + "/quote", "utf8" });
			String html = FileUtils.readFileToString(new File(dir, "quote.html"));
			// The template's text comes first in the output.
			assertTrue(html, html.startsWith("<!-- header -->"));
			// decoded values are escaped again, so the page's text stays text
			assertTrue(html, html.contains("<div id=\"quote\"><p>price</p><div>12.5</div><span title=\"&quot;q&quot;\">1 &lt; 2</span></div>"));
			// Only the quote element is copied: the sibling div's "no" and the trailing "after"
			// paragraph are dropped.
			assertFalse(html, html.contains("after") || html.contains("no"));

			FileUtils.writeStringToFile(new File(dir, "missing.template"), "", "GBK");
			Snapshot.main(new String[] { "missing", "1", url, dir.getPath() + "/missing", "utf8" });
			// The page has no element with id missing, and no missing.html is written.
			assertFalse(new File(dir, "missing.html").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void documentIdCheckDigitAndDateHelpers() throws Exception {
		// For 1, the only 1 is in the last place, with weight 2: 11 - 2 = 9, and 9 - 9 = 0, so the
		// digit is 9.
		AccountValidator validator = new AccountValidator();
		// 12 digits weighted 7,4,3,4,1,2,9,6,5,6,3,2; the digit makes (11 - total % 11 - digit) a multiple of 10
		assertEquals(9, validator.getDocumentIdValidateBit(1L));
		// 10 puts its 1 in the eleventh place, weight 3: 11 - 3 = 8.
		assertEquals(8, validator.getDocumentIdValidateBit(10L));
		// Here the 1 is in the first place, weight 7: 11 - 7 = 4.
		assertEquals(4, validator.getDocumentIdValidateBit(100000000000L));

		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-31 08:30:15");
		// date2int packs the fields in yyyyMMddHHmmss order into one number, and int2Date restores
		// the same Date.
		assertEquals(20240131083015L, (long) U.date2int(date));
		assertEquals(date, U.int2Date(U.date2int(date)));
		// One month after January 31 is clamped to February's last day, the 29th in leap year
		// 2024.
		assertEquals("2024-02-29", U.yyyyMMdd_(U.addMonths(date, 1)));
		assertEquals("2024-01-01", U.yyyyMMdd_(U.firstDayOfMonth(date)));
		// addDates adds days, so one day after January 31 is February 1.
		assertEquals("2024-02-01", U.yyyyMMdd_(U.addDates(date, 1)));
		// convert turns a string into the Java value for a java.sql.Types code, here an Integer
		// equal to 42.
		assertEquals(42, U.convert("42", Types.INTEGER));
		assertEquals("2024-01-31 08:30:15", U.yyyyMMddHHmmss_((Date) U.convert("2024-01-31 08:30:15", Types.TIMESTAMP)));
		// Pairs are split on & and on newlines alike.
		assertEquals("b", U.parseParams("a=1&b=b\nc=3").get("b"));
		// an empty value and an empty pair
		assertEquals("", U.parseParams("a=&&b=2").get("a"));
		// The empty pair between && is skipped, and b after it is still read.
		assertEquals("2", U.parseParams("a=&&b=2").get("b"));
	}
}
