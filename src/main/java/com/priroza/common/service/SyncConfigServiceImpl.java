/*
 * Provides create, update, delete, bulk delete by ids and paged query for sync configurations
 * through jdbcDao. A SyncColumnsService can be injected through the setter.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncConfig;
import com.priroza.common.entity.SyncConfigCriterion;

/**
 * 同步服务配置
 * 
 * 
 */
public class SyncConfigServiceImpl extends BaseServiceImpl implements SyncConfigService {

	private SyncColumnsService syncColumnsService;

	public SyncConfig create(SyncConfig syncConfig) throws Exception {
		return (SyncConfig) jdbcDao.insert(syncConfig);
	}

	public void update(SyncConfig syncConfig) throws Exception {
		jdbcDao.update(syncConfig);
	}

	public void delete(SyncConfig syncConfig) throws Exception {
		jdbcDao.delete(syncConfig);
	}

	public void deleteAll(Long[] ids) throws Exception {
		SyncConfigCriterion criterion = new SyncConfigCriterion();

		criterion.setIds(ids);
		jdbcDao.delete(SyncConfig.class, criterion);
	}

	public ArrayPageList<SyncConfig> query(SyncConfigCriterion criterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception {
		// A null order list becomes an empty one, with no default sort.
		if (orderList == null) {
			orderList = new ArrayOrderList();
		}
		return (ArrayPageList<SyncConfig>) jdbcDao.query(criterion, pageIndex, pageSize, orderList, SyncConfig.class);
	}

	/**
	 * @param syncColumnsService
	 *            the syncColumnsService to set
	 */
	public void setSyncColumnsService(SyncColumnsService syncColumnsService) {
		// Setter injection point for the column service.
		this.syncColumnsService = syncColumnsService;
	}

}
