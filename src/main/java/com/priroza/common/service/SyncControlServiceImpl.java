/*
 * Reads and writes sync control rows through jdbcDao. findByCodeAndTable looks up the row for a
 * source database code and a config code through query.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncControl;

/**
 * 同步控制服务实现
 * 
 * 
 */
public class SyncControlServiceImpl extends BaseServiceImpl implements SyncControlService {

	public SyncControl create(SyncControl syncControl) throws Exception {
		return (SyncControl) jdbcDao.insert(syncControl);
	}

	public void update(SyncControl syncControl) throws Exception {
		jdbcDao.update(syncControl);
	}

	public void delete(SyncControl syncControl) throws Exception {
		jdbcDao.delete(syncControl);
	}

	public ArrayPageList<SyncControl> query(SyncControl syncControlCriterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception {
		// The order list is passed straight through and may be null.
		return (ArrayPageList<SyncControl>) jdbcDao.query(syncControlCriterion, pageIndex, pageSize, orderList, SyncControl.class);
	}

	public SyncControl findByCodeAndTable(String sourceDbCode, String syncConfigCode) throws Exception {
		// An entity instance serves as the query criterion, carrying only the two codes.
		SyncControl syncControlCriterion = new SyncControl();
		syncControlCriterion.setSourceDbCode(sourceDbCode);
		syncControlCriterion.setSyncConfigCode(syncConfigCode);
		
		// Asks for one row without counting a total. No ordering is given, so if several rows
		// match, the database decides which one comes back.
		ArrayPageList<SyncControl> syncControls = query(syncControlCriterion, ArrayPageList.PAGEINDEX_NO_TOTAL_WITH_PAGE, 1, null);
		if (syncControls.size() > 0) {
			return syncControls.get(0);
		} else {
			return null;
		}
	}
}
