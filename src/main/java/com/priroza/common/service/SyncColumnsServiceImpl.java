/*
 * Provides create, update, delete, bulk delete by ids and paged query for sync column definitions,
 * each delegating to jdbcDao.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.entity.SyncColumns;
import com.priroza.common.entity.SyncColumnsCriterion;

/**
 * 同步字段服务实现
 * 
 * 
 */
public class SyncColumnsServiceImpl extends BaseServiceImpl implements SyncColumnsService {

	public SyncColumns create(SyncColumns syncColumns) throws Exception {
		return (SyncColumns) jdbcDao.insert(syncColumns);
	}

	public void update(SyncColumns syncColumns) throws Exception {
		jdbcDao.update(syncColumns);
	}

	public void delete(SyncColumns syncColumns) throws Exception {
		jdbcDao.delete(syncColumns);
	}

	public void deleteAll(Long[] ids) throws Exception {
		SyncColumnsCriterion criterion = new SyncColumnsCriterion();

		criterion.setIds(ids);
		jdbcDao.delete(SyncColumns.class, criterion);
	}

	public ArrayPageList<SyncColumns> query(SyncColumnsCriterion criterion, int pageIndex, int pageSize, ArrayOrderList orderList)
			throws Exception {
		// A null order list becomes an empty one, so results carry no default sort.
		if (orderList == null) {
			orderList = new ArrayOrderList();
		}
		return (ArrayPageList<SyncColumns>) jdbcDao.query(criterion, pageIndex, pageSize, orderList, SyncColumns.class);
	}

}
