/*
 * Initialises the shared MemoryCache singleton from the database, using a connection obtained from
 * jdbcDao.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.cache.MemoryCache;

/**
 * 初始化服务实现
 * 
 * 
 */
public class InitServiceImpl extends BaseServiceImpl implements InitService {

	public void init() throws Exception {
		MemoryCache.getInstance().init(jdbcDao.getConnection());
	}

}
