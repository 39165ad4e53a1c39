package com.priroza.common.web;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.db.ConnectionProvider;
import com.priroza.common.scheduling.TaskScheduler;
import com.priroza.common.service.InitServiceImpl;
import com.priroza.datasync.SyncConfigLoader;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class InitConfigServlet extends HttpServlet {

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Neither GET nor POST writes anything to the response.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

	}

	/**
	 * The real path and the Spring context go into CodeHelper before initService runs, so code
	 * calling CodeHelper.getAppContext() can reach beans. Then the sync definitions are loaded and
	 * the scheduler starts the active task definitions. Any failure is only logged, and the
	 * servlet still starts.
	 */
	public void init(ServletConfig config) {
		try {
			logger.info("init servlet start");
			super.init(config);
			WebApplicationContext appContext = WebApplicationContextUtils.getWebApplicationContext(config
					.getServletContext());
			// GenCode joins it without a separator, and not every host ends it with one
			String realPath = config.getServletContext().getRealPath("/");
			CodeHelper.setWebConfig("realPath", realPath.endsWith(File.separator) ? realPath : realPath + File.separator);
			CodeHelper.setWebConfig("appContext", appContext);
			
			InitServiceImpl initService = (InitServiceImpl) appContext.getBean("initService");
			initService.init();

			ConnectionProvider connectionProvider = new ConnectionProvider();
			try {
				SyncConfigLoader.getInstance().load(connectionProvider.getDefaultConnection());
			} catch (Exception e) {
				// the syncs stay unloaded, and the other tasks are still scheduled
				logger.error("Init Error:", e);
			} finally {
				connectionProvider.closeAllConnection();
			}
			TaskScheduler.getInstance().initialize(appContext);
			TaskScheduler.getInstance().scheduleAll();
		} catch (Exception e) {
			logger.error("Init Error:", e);
		}
	}

	/**
	 * The scheduler stops before the context is cleared. An error from shutdown is not caught here
	 * and skips the clearing.
	 */
	public void destroy() {
		TaskScheduler.getInstance().shutdown();
		try {
			CodeHelper.setWebConfig("appContext",null);
		} catch (Exception e) {
			logger.error("destroy Error:", e);
		}
	}

}
