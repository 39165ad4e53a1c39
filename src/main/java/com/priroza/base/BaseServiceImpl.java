/*
 * Service base giving subclasses a logger named by their runtime class and a SimpleJDBCDAO set
 * through setJdbcDao.
 */
package com.priroza.base;

import com.priroza.common.db.SimpleJDBCDAO;

import org.apache.log4j.Logger;

public class BaseServiceImpl {
	protected Logger logger = Logger.getLogger(getClass());
	
	protected SimpleJDBCDAO jdbcDao;
	
	
	public void setJdbcDao(SimpleJDBCDAO jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

}
