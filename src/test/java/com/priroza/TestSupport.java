package com.priroza;

import com.priroza.common.web.InitConfigServlet;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * Starts the application once per test run as the web container does: the real
 * applicationContext.xml, then InitConfigServlet.init (cache, sync definitions, scheduler).
 */
public class TestSupport {
	private static XmlWebApplicationContext context;

	private static MockServletContext servletContext;

	public static synchronized WebApplicationContext start() {
		if (context == null) {
			servletContext = new MockServletContext("file:src/main/webapp");
			XmlWebApplicationContext ctx = new XmlWebApplicationContext();
			ctx.setServletContext(servletContext);
			ctx.setConfigLocation("classpath:applicationContext.xml");
			ctx.refresh();
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
			new InitConfigServlet().init(new MockServletConfig(servletContext));
			context = ctx;
		}
		return context;
	}

	/** The servlet context of the web application started here (its real path is src/main/webapp). */
	public static MockServletContext servletContext() {
		start();
		return servletContext;
	}

	/** SQL for test data on the database of a data source bean: dataSource, dataSource_db2, ... */
	public static JdbcTemplate jdbc(String dataSourceName) {
		return new JdbcTemplate(start().getBean(dataSourceName, DataSource.class));
	}

	public static void waitUntil(String what, long millis, Check check) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(200);
		}
	}

	public interface Check {
		boolean ok() throws Exception;
	}
}
