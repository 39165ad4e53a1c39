/*
 * Implements the SyncRecordBackup service by handing each call to a SimpleJDBCDAO bound to the
 * connection given at construction. Every method runs through that one DAO and therefore on that
 * one connection.
 */
package com.priroza.common.service;

import com.priroza.base.BaseServiceImpl;
import com.priroza.common.ArrayOrderList;
import com.priroza.common.ArrayPageList;
import com.priroza.common.db.SimpleJDBCDAO;
import com.priroza.common.entity.SyncRecordBackup;
import com.priroza.common.entity.SyncRecordBackupCriterion;

import java.sql.Connection;

public class SyncRecordBackupServiceImpl extends BaseServiceImpl implements SyncRecordBackupService {
	
	/**
	 * Binds a new DAO to the caller's connection; nothing in this class opens or closes it.
	 */
	public SyncRecordBackupServiceImpl(Connection connection) {
		this.jdbcDao = new SimpleJDBCDAO();
		this.jdbcDao.setConnection(connection);
	}
	
	public SyncRecordBackup create(SyncRecordBackup syncRecordBackup) throws Exception {
		return (SyncRecordBackup) this.jdbcDao.insert(syncRecordBackup);
	}

	public void update(SyncRecordBackup syncRecordBackup) throws Exception {
		this.jdbcDao.update(syncRecordBackup);
	}

	public void delete(SyncRecordBackup syncRecordBackup) throws Exception {
		this.jdbcDao.delete(syncRecordBackup);
	}

	/**
	 * Builds a criterion holding only the id array, so the DAO deletes all matching rows in one
	 * call rather than one entity at a time.
	 */
	public void deleteAll(Long[] ids) throws Exception {
		SyncRecordBackupCriterion criterion = new SyncRecordBackupCriterion();
		criterion.setIds(ids);
		this.jdbcDao.delete(SyncRecordBackup.class, criterion);
	}

	public ArrayPageList<SyncRecordBackup> query(SyncRecordBackupCriterion criterion, int pageIndex,
			int pageSize, ArrayOrderList orderList) throws Exception {
		// A null order list is replaced by an empty one before it reaches the DAO, so callers may
		// pass null.
		if (null == orderList) {
			orderList = new ArrayOrderList();
		}
		return (ArrayPageList<SyncRecordBackup>) this.jdbcDao.query(criterion, pageIndex, pageSize, orderList, SyncRecordBackup.class);
	}
	
}
